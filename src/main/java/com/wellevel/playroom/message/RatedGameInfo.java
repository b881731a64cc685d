package com.wellevel.playroom.message;

import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.Room;
import com.wellevel.room.VisibilityFilter;
import java.io.Serializable;
import java.util.Date;

/**
 * Adds to Room only the flag that a seat is free (the rated flag is in the PlayroomSettings).
 * PlayroomSession.getRoom reads the Room fields and visibility filter before it.
 */
public class RatedGameInfo extends Room implements Serializable {

	private Boolean seatFree;
	
	public RatedGameInfo(String name, ProfileData host, Date createdAt, Integer watcherCount,
			VisibilityFilter visibility, Boolean seatFree) {
		super(name, host, createdAt, watcherCount, visibility);
		this.seatFree = seatFree;
	}
	
	public Boolean hasFreeSeat() { return seatFree; }

}
