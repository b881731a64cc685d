/*
 * Carries one past game as read by PlayroomSession.getGameRecord, which passes the seven wire
 * values to the constructor in the same order as its parameters.
 */
package com.wellevel.playroom.message;

import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.ProfileData;
import java.io.Serializable;
import java.util.Date;

public class GameRecord implements Serializable {

	private GameType player;
	private Date date;
	private Integer opponentRating;
	private Integer rating;
	private ProfileData gameType;
	private Integer moveCount;
	private Integer gameTime;
	
	/**
	 * The field named player holds a GameType, and the field named gameType holds a ProfileData,
	 * so callers must pass them in that order.
	 */
	public GameRecord(GameType player, Date date, Integer opponentRating, Integer rating, ProfileData gameType, Integer moveCount, Integer gameTime) {
		this.player = player;
		this.date = date;
		this.opponentRating = opponentRating;
		this.rating = rating;
		this.gameType = gameType;
		this.moveCount = moveCount;
		this.gameTime = gameTime;
	}
	
	public GameType getPlayer() { return player; }
	public Date getDate() { return date; }
	public Integer getRating() { return rating; }
	public ProfileData getGameType() { return gameType; }
	public Integer getGameTime() { return gameTime; }

}
