/*
 * Holds a playroom's rating window, clock and rated flag as a visibility filter, and formats the
 * clock and the rating window as short strings.
 */
package com.wellevel.playroom.message;

import com.wellevel.playroom.message.PlayroomListener.ClockType;
import com.wellevel.room.RoomListener.Visibility;
import com.wellevel.room.VisibilityFilter;
import java.io.Serializable;

public class PlayroomSettings extends VisibilityFilter implements Serializable {

	private Integer minRating;
	private Integer maxRating;
	private ClockType clockType;
	private Integer clockValue;
	private Boolean rated;
	
	public PlayroomSettings(Visibility visibility, Integer minRating, Integer maxRating,
			ClockType clockType, Integer clockValue, Boolean rated) {
		super(visibility);
		this.minRating = minRating;
		this.maxRating = maxRating;
		this.clockType = clockType;
		this.clockValue = clockValue;
		this.rated = rated;
	}
	
	public Integer getMinRating() { return minRating; }
	public Integer getMaxRating() { return maxRating; }
	public ClockType getClockType() { return clockType; }
	public Integer getClockValue() { return clockValue; }
	public Boolean isRated() { return rated; }
	
	public String formatClock() {
		String text = null;
		// A null clock type throws NullPointerException in the switch. PER_GAME with value 300
		// gives "300/0", and PER_MOVE with value 30 gives "0/30".
		switch (getClockType()) {
		case NONE:
			text = "";
			break;
		case PER_GAME:
			text = getClockValue() + "/0";
			break;
		case PER_MOVE:
			text = "0/" + getClockValue();
			break;
		}
		return text;
	}
	
	public String formatRatingRange() {
		// With min 1200 and max 1800 this gives "1200, 1800". Only max 1800 gives "1800-", only
		// min 1200 gives "1200+", and neither gives an empty string.
		return getMinRating() == null && getMaxRating() == null ? "" :
			getMinRating() == null ? getMaxRating() + "-" :
			getMaxRating() == null ? getMinRating() + "+" :
			getMinRating() + ", " + getMaxRating();
	}
	
}
