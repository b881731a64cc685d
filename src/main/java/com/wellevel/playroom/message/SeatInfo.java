/*
 * Describes one seat: its number, the occupant's name, its state and a ready flag.
 * PlayroomSession.getSeatInfo reads these in that order.
 */
package com.wellevel.playroom.message;

import java.io.Serializable;

public class SeatInfo implements Serializable {

	private Integer seatNumber;
	private String playerName;
	private SeatState state;
	private Boolean ready;
	
	public SeatInfo(Integer seatNumber, String playerName, SeatState state, Boolean ready) {
		this.seatNumber = seatNumber;
		this.playerName = playerName;
		this.state = state;
		this.ready = ready;
	}
	
	public Integer getSeatNumber() { return seatNumber; }
	public String getPlayerName() { return playerName; }
	public SeatState getState() { return state; }
	public Boolean isReady() { return ready; }
	
	/**
	 * Nested enums are implicitly static, so SeatState can be used without a SeatInfo instance.
	 */
	public static enum SeatState {
		FREE, OCCUPIED, READY
	}
}
