package com.wellevel.protocol.gameplay.games.connect4;

import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants;
import java.util.Collection;

/**
 * The CONNECT4 codec. Locations are range-checked against the board: rows 0..HEIGHT-1, columns
 * 0..WIDTH-1.
 */
public class Connect4Message extends PlayroomSession {

	public Connect4Message(NetMessage message) {
		// The row range comes before the column range, both inclusive: 0..5, then 0..6.
		super(message, 0, Connect4Constants.HEIGHT - 1, 0, Connect4Constants.WIDTH - 1);
	}
	
	public Connect4Message(Boolean roomLevel, Boolean playroomLevel) {
		// No bounds are passed here; only the reading constructor has them.
		super(AppConstants.GameType.CONNECT4, roomLevel, playroomLevel);
	}
	
	/**
	 * Relies on Java evaluating arguments left to right to read the location before the player
	 * number.
	 */
	public PlacedPawn readPlacedPawn() {
		// Field order: location, player number.
		return readNullFlag() ? null : new PlacedPawn(readMoveLocation(), readInt());
	}
	
	public BoardState readBoardState() {
		// Field order: the pawns, then the player clocks.
		if (readNullFlag())
			return null;
		// Each pawn carries its own null flag, so a null entry reads as null.
		Collection<PlacedPawn> pawns = readCollection(this::readPlacedPawn);
		return new BoardState(pawns, readIntegers());
	}
	
	/**
	 * The inline reads run in argument order, left to right; moving an argument changes what is
	 * read.
	 */
	@Override
	public GameEndInfo getGameEnd() {
		// Field order: outcome, move number, reason, winning locations.
		return readNullFlag() ? null :
			new Connect4EndInfo(readEnum(GameOutcome.class), readInt(), readString(),
				getRangeSettingsList());
	}
}
