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
		// Location bounds are inclusive, hence the minus one: columns 0..8 and rows 0..7.
		super(message, 0, GameConstants.COLUMN_COUNT - 1, 0, GameConstants.ROW_COUNT - 1);
	}

	public BoxGame(Boolean hasHash, Boolean canUndo){
		super(AppConstants.GameType.BOXES, hasHash, canUndo);
	}

	/**
	 * Writes a null marker first; only a non-null box writes its location then its colour, the
	 * order takeBox reads back.
	 */
	public void addBox(final Box box){
		boolean isNull = writeNullMarker((Object) box);
		if(!isNull){
			writeLocation(box.getCell());
			writeEnum(box.getKind());
		}
	}

	public Box takeBox(){
		final boolean isNull = readNullMarker();
		Box box = null;
		if(isNull){
			box = null;
		}else{
			// Reads the location written by writeLocation in addBox, before the colour.
			MoveLocation cell = getRangeSettings();
			Class<Board.CellColor> type = Board.CellColor.class;
			Board.CellColor kind = readEnum(type);
			box = new Box(cell, kind);
		}
		return box;
	}

	/**
	 * Each item goes through addBox, so null entries are kept as null markers.
	 */
	public void addBoxes(Collection<Box> boxes){
		NetMessage.ValueWriter<Box> writer = new NetMessage.ValueWriter<Box>(){
			@Override
			public void write(Box box){
				addBox(box);
			}
		};
		writeItems(boxes, writer);
	}

	public Collection<Box> collectBoxes(){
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
		return readItems(reader);
	}

	/**
	 * Same layout as addBox without a colour: null marker, then location.
	 */
	public void addCell(final Selection cell){
		boolean isNull = writeNullMarker((Object) cell);
		if(!isNull){
			writeLocation(cell.getCell());
		}
	}

	public Selection takeCell(){
		final boolean isNull = readNullMarker();
		Selection cell = null;
		if(isNull){
			cell = null;
		}else{
			MoveLocation location = getRangeSettings();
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
		return readItems(reader);
	}

	/**
	 * Despite the name this writes a state. Order is board, score, boxes, colours, lanes, slots
	 * and must match takeState exactly.
	 */
	public void readCollection(final BoardState settings){
		boolean isNull = writeNullMarker((Object) settings);
		if(!isNull){
			writeEnum(settings.getBoard());
			writeInteger(settings.getScore());
			addBoxes(settings.getBoxes());
			writeEnums(settings.getColors());
			writeIntegers(settings.getLanes());
			writeIntegers(settings.getSlots());
		}
	}

	/**
	 * Raw types are needed because readEnums is given a raw class for the colour collection.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public BoardState takeState(){
		final boolean isNull = readNullMarker();
		BoardState settings = null;
		if(isNull){
			settings = null;
		}else{
			Class<Board.GameState> type = Board.GameState.class;
			Board.GameState board = readEnum(type);
			Integer score = readInteger();
			Collection<Box> boxes = collectBoxes();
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
		final boolean isNull = readNullMarker();
		BoxColumn details = null;
		if(isNull){
			details = null;
		}else{
			Class<PlayroomListener.GameOutcome> gameClass = PlayroomListener.GameOutcome.class;
			PlayroomListener.GameOutcome result = readEnum(gameClass);
			Integer moveNumber = readInteger();
			String reason = readString();
			Collection<Integer> rows = readIntegers();
			details = new BoxColumn(result, moveNumber, reason, rows);
		}
		return details;
	}

}
