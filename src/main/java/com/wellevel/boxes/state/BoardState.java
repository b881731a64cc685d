/*
 * Holds a board snapshot that BoxGame.writeState sends and BoxGame.takeState rebuilds: a
 * game-state enum, a score, and collections of boxes, colours, lanes and slots. The constructor
 * keeps the given references and each getter returns them, so callers share the same collection
 * objects.
 */
package com.wellevel.boxes.state;

import com.wellevel.boxes.state.animation.Board;

import java.io.Serializable;
import java.util.Collection;

@SuppressWarnings("serial")
public class BoardState implements Serializable{
	private Board.GameState board;
	private Integer score;
	private Collection<Box> boxes;
	private Collection<Board.CellColor> colors;
	private Collection<Integer> lanes;
	private Collection<Integer> slots;

	public BoardState(Board.GameState board, Integer score, Collection<Box> boxes, Collection<Board.CellColor> colors, Collection<Integer> lanes, Collection<Integer> slots){
		this.board = board;
		this.score = score;
		this.boxes = boxes;
		this.colors = colors;
		this.lanes = lanes;
		this.slots = slots;
	}

	public Board.GameState getBoard(){
		return board;
	}

	public Integer getScore(){
		return score;
	}

	public Collection<Box> getBoxes(){
		return boxes;
	}

	public Collection<Board.CellColor> getColors(){
		return colors;
	}

	public Collection<Integer> getLanes(){
		return lanes;
	}

	public Collection<Integer> getSlots(){
		return slots;
	}
}
