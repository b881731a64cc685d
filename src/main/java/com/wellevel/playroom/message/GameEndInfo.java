/*
 * Holds the outcome, move number and reason of a finished game. PlayroomSession.getGameEnd fills
 * these from the message in that field order.
 */
package com.wellevel.playroom.message;

import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import java.io.Serializable;

public class GameEndInfo implements Serializable {

	private GameOutcome outcome;
	private Integer moveNumber;
	private String reason;
	
	public GameEndInfo(GameOutcome outcome, Integer moveNumber, String reason) {
		this.outcome = outcome;
		this.moveNumber = moveNumber;
		this.reason = reason;
	}
	
	public GameOutcome getOutcome() { return outcome; }
	public String getReason() { return reason; }
}
