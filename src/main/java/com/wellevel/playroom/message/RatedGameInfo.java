package com.wellevel.playroom.message;

import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.Room;
import com.wellevel.room.VisibilityFilter;
import java.io.Serializable;
import java.util.Date;

/**
 * Adds only the rated flag to Room. PlayroomSession.nextSalt reads the Room fields and visibility
 * filter before rated.
 */
public class RatedGameInfo extends Room implements Serializable {

	private Boolean rated;
	
	public RatedGameInfo(String name, ProfileData host, Date createdAt, Integer watcherCount,
			VisibilityFilter visibility, Boolean rated) {
		super(name, host, createdAt, watcherCount, visibility);
		this.rated = rated;
	}
	
	public Boolean isRated() { return rated; }

}
