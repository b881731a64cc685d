/*
 * Wraps a single board location; BoxGame reads it by location alone and the renderer marks it as a
 * target.
 */
package com.wellevel.boxes.state;

import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Selection implements Serializable{
	private MoveLocation cell;

	public Selection(MoveLocation cell){
		this.cell = cell;
	}

	public MoveLocation getCell(){
		return cell;
	}
}
