/*
 * Adds read and write pairs to the play-room message for battleship shots, markers and board
 * state. Each writer sends a null flag, then its fields in a fixed order, and the matching reader
 * consumes them in the same order, so a change to one side needs the same change to the other.
 * Collections go through writeCollection and readCollection, with callbacks that delegate to the
 * single-item methods.
 */
package com.wellevel.battleships;

import com.wellevel.battleships.ai.ShipBoard.CellState;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants;

import java.util.Collection;

public class BattleshipsMessage extends PlayroomSession {
	public BattleshipsMessage(NetMessage pipe) {
		// The base class gets the range 0 to BOARD_WIDTH - 1, then 0 to BOARD_HEIGHT - 1.
		super(pipe, 0, BattleshipsConfig.BOARD_WIDTH - 1, 0, BattleshipsConfig.BOARD_HEIGHT - 1);
	}
	
	public BattleshipsMessage(Boolean isOwner,
			Boolean isPrivate) {
		super(AppConstants.GameType.BATTLESHIPS, isOwner, isPrivate);
	}
	
	public void writeShot(Shot shot) {
		// For a null shot only the flag is written, and readShot returns null when it reads that
		// flag.
		if (writeNullFlag(shot)) {
			return;
		}
		
		writeInt(shot.getIndex());
		// The position is written with applyRange and read back in readShot with readMoveLocation.
		applyRange(shot.getPosition());
		writeEnum(shot.getCellType());
		writeBoolean(shot.getHit());
	}
	
	public Shot readShot() {
		if (readNullFlag()) {
			return null;
		}
		
		// Java evaluates constructor arguments left to right, so index, position, cell state and
		// hit are read in the order writeShot wrote them.
		return new Shot(readInt(), readMoveLocation(), readEnum(CellState.class), readBoolean());
	}
	
	public void writeShots(Collection<Shot> shots) {
		writeCollection(shots, new NetMessage.ValueWriter<Shot>() {
			@Override
			public void write(Shot item) {
				writeShot(item);
			}			
		});
	}
	
	public Collection<Shot> readShots() {
		return readCollection(new NetMessage.ValueReader() {
			@Override
			public Object read() {
				return readShotItem();
			}
			
			public Shot readShotItem() {
				return readShot();
			}
		});
	}
	
	public void writeShotList(ShotList shots) {
		if (writeNullFlag(shots)) {
			return;
		}
		
		writeShots(shots.getShots());
	}
	
	public ShotList readShotList() {
		if (readNullFlag()) {
			return null;
		}
		
		return new ShotList(readShots());
	}
	
	public Collection<ShotList> readBoardList() {
		return readCollection(new NetMessage.ValueReader() {
			@Override
			public Object read() {
				return readShotListItem();
			}
			
			public ShotList readShotListItem() {
				return readShotList();
			}
		});
	}
	
	public void writeShotLists(Collection<ShotList> boards) {
		writeCollection(boards, new NetMessage.ValueWriter<ShotList>() {
			@Override
			public void write(ShotList item) {
				writeShotList(item);
			}
		});
	}
	
	public void writeMarker(Marker marker) {
		if (writeNullFlag(marker)) {
			return;
		}
		
		writeInt(marker.getIndex());
		applyRange(marker.getPosition());
	}
	
	public Marker readMarker() {
		if (readNullFlag()) {
			return null;
		}
		
		return new Marker(readInt(), readMoveLocation());
	}
	
	public void writeBoardState(BoardState state) {
		if (writeNullFlag(state)) {
			return;
		}
		
		writeInt(state.getWidth());
		writeInt(state.getHeight());
		
		writeShotLists(state.getBoards());
		writeIntegers(state.getMarks());
	}
	
	public BoardState readBoardState() {
		if (readNullFlag()) {
			return null;
		}
		
		// The same left-to-right evaluation reads width, height, board list and marks in
		// writeBoardState's order.
		return new BoardState(readInt(), readInt(), readBoardList(), readIntegers());
	}
}
