/*
 * Pairs a board location with a colour. BoxGame writes and reads both. Afterwards only the colour
 * can change, through setKind.
 */
package com.wellevel.boxes.state;

import com.wellevel.boxes.state.animation.Board;
import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Box implements Serializable{
	private MoveLocation cell;
	private Board.CellColor kind;

	public Box(MoveLocation cell, Board.CellColor kind){
		this.cell = cell;
		this.kind = kind;
	}

	public MoveLocation getCell(){
		return cell;
	}

	public Board.CellColor getKind(){
		return kind;
	}

	public void setKind(Board.CellColor kind){
		this.kind = kind;
	}
}
