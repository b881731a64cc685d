/*
 * Writes this game's values into a message session and reads them back. Each add/write method puts
 * a null flag first and, for a present value, its fields in a fixed order. The matching take
 * method reads the flag and then the fields in that same order. Collections go through per-item
 * callbacks, and a board snapshot nests a box collection. getGameEnd appends a row list to the
 * end-of-game details.
 */
package com.wellevel.boxes.state;

import com.wellevel.boxes.state.animation.Board;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants;

import java.util.Collection;

public class BoxGame extends PlayroomSession{
	public BoxGame(NetMessage message){
		// Location bounds are inclusive, hence the minus one: rows 0..7, then columns 0..8.
		super(message, 0, GameConstants.ROW_COUNT - 1, 0, GameConstants.COLUMN_COUNT - 1);
	}

	/**
	 * Tags the session with the BOXES game type; hasHash and canUndo go straight to the base
	 * session.
	 */
	public BoxGame(Boolean hasHash, Boolean canUndo){
		super(AppConstants.GameType.BOXES, hasHash, canUndo);
	}

	/**
	 * Writes a null flag first; only a non-null box writes its location then its colour, the
	 * order takeBox reads back.
	 */
	public void addBox(final Box box){
		// The cast to Object picks the general null-flag overload. When the flag reports null,
		// nothing more is written, and takeBox stops at the same point.
		boolean isNull = writeNullFlag((Object) box);
		if(!isNull){
			applyRange(box.getCell());
			writeEnum(box.getKind());
		}
	}

	public Box takeBox(){
		final boolean isNull = readNullFlag();
		Box box = null;
		// A set null flag returns null without reading further, which keeps later reads aligned
		// with what addBox wrote.
		if(isNull){
			box = null;
		}else{
			// Reads the location written by applyRange in addBox, before the colour.
			MoveLocation cell = readMoveLocation();
			Class<Board.CellColor> type = Board.CellColor.class;
			Board.CellColor kind = readEnum(type);
			box = new Box(cell, kind);
		}
		return box;
	}

	/**
	 * Each item goes through addBox, so null entries are kept as null flags.
	 */
	public void addBoxes(Collection<Box> boxes){
		// Adapts addBox to the per-item callback that writeCollection calls once for each element.
		NetMessage.ValueWriter<Box> writer = new NetMessage.ValueWriter<Box>(){
			@Override
			public void write(Box box){
				addBox(box);
			}
		};
		writeCollection(boxes, writer);
	}

	public Collection<Box> collectBoxes(){
		// Calls takeBox once per item; readBox is reached only through read.
		NetMessage.ValueReader<Box> reader = new NetMessage.ValueReader<Box>(){
			@Override
			public Box read(){
				return readBox();
			}

			public Box readBox(){
				Box item = takeBox();
				return item;
			}
		};
		return readCollection(reader);
	}

	/**
	 * Same layout as addBox without a colour: null flag, then location.
	 */
	public void addCell(final Selection cell){
		boolean isNull = writeNullFlag((Object) cell);
		if(!isNull){
			applyRange(cell.getCell());
		}
	}

	/**
	 * Mirror of addCell: a set null flag gives null, otherwise one location is read and wrapped in
	 * a Selection.
	 */
	public Selection takeCell(){
		final boolean isNull = readNullFlag();
		Selection cell = null;
		if(isNull){
			cell = null;
		}else{
			MoveLocation location = readMoveLocation();
			cell = new Selection(location);
		}
		return cell;
	}

	public Collection<Selection> collectCells(){
		NetMessage.ValueReader<Selection> reader = new NetMessage.ValueReader<Selection>(){
			@Override
			public Selection read(){
				return readCell();
			}

			public Selection readCell(){
				Selection item = takeCell();
				return item;
			}
		};
		return readCollection(reader);
	}

	/**
	 * Order is board, score, boxes, colours, lanes, slots
	 * and must match takeState exactly.
	 */
	public void writeState(final BoardState settings){
		boolean isNull = writeNullFlag((Object) settings);
		if(!isNull){
			writeEnum(settings.getBoard());
			writeInt(settings.getScore());
			// Boxes nest as a collection, and each item carries its own null flag, location and
			// colour.
			addBoxes(settings.getBoxes());
			writeEnums(settings.getColors());
			writeIntegers(settings.getLanes());
			writeIntegers(settings.getSlots());
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public BoardState takeState(){
		final boolean isNull = readNullFlag();
		BoardState settings = null;
		if(isNull){
			settings = null;
		}else{
			Class<Board.GameState> type = Board.GameState.class;
			Board.GameState board = readEnum(type);
			Integer score = readInt();
			Collection<Box> boxes = collectBoxes();
			// The raw Class lets readEnums return an untyped collection that the BoardState
			// constructor accepts as colours; the suppressed warnings cover this.
			Class borderType = Board.CellColor.class;
			Collection colors = readEnums(borderType);
			Collection<Integer> lanes = readIntegers();
			Collection<Integer> slots = readIntegers();
			settings = new BoardState(board, score, boxes, colors, lanes, slots);
		}
		return settings;
	}

	@Override
	public GameEndInfo getGameEnd(){
		// Reads outcome, move number, reason, then rows. A leading null flag returns null and
		// reads nothing else. The value is a BoxColumn, so callers can cast it to reach getRows.
		final boolean isNull = readNullFlag();
		BoxColumn details = null;
		if(isNull){
			details = null;
		}else{
			Class<PlayroomListener.GameOutcome> gameClass = PlayroomListener.GameOutcome.class;
			PlayroomListener.GameOutcome result = readEnum(gameClass);
			Integer moveNumber = readInt();
			String reason = readString();
			Collection<Integer> rows = readIntegers();
			details = new BoxColumn(result, moveNumber, reason, rows);
		}
		return details;
	}

}
