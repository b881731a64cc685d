/*
 * Serializable snapshot of a board: its width and height, one ShotList per board, and a collection
 * of integer marks, all fixed at construction and only read afterwards.
 */
package com.wellevel.battleships;

import java.io.Serializable;
import java.util.Collection;

public class BoardState implements Serializable {
	private Integer width;
	private Integer height;
	private Collection<ShotList> boards;
	private Collection<Integer> marks;
	
	/**
	 * The collections are stored by reference, so later changes made through them show up here.
	 */
	public BoardState(Integer width, Integer height, Collection<ShotList> boards, Collection<Integer> marks) {
		this.width = width;
		this.height = height;
		this.boards = boards;
		this.marks = marks;
	}

	public Integer getWidth() {
		return width;
	}

	public Integer getHeight() {
		return height;
	}

	public Collection<ShotList> getBoards() {
		return boards;
	}
	
	public Collection<Integer> getMarks() {
		return marks;
	}
}
