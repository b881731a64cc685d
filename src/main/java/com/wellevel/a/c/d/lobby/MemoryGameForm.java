package com.wellevel.a.c.d.lobby;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.room.RoomClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants.GameType;

/**
 * Hanlder for Memory game rooms.
 * 
 */
public class MemoryGameForm extends PlayroomListPanel {

	// ----------------------------------------
	// Methods (protected)
	// ----------------------------------------

	// the form layout
	@Override
	protected Point getLayout() {
		// The layout is loaded by the name "memory", which must match the layout resource for this
		// game.
		return uiFactory.loadImage("memory");
	}

	// the room game type
	@Override
	protected GameType getRoomKind() {
		// This game type is what ties this room list to Memory rooms.
		return GameType.MEMORY;
	}

	// ----------------------------------------
	// Constructors
	// ----------------------------------------

	/**
	 * Create the form.
	 * 
	 * @param context     Program state
	 * @param roomClient Chat client
	 * @param handler     Window event handlers
	 * @param state       Program state
	 * @param cloneName   Form name
	 * @param superGuest  Base form flag
	 */
	public MemoryGameForm(Session context, GameClient roomClient, RoomClient handler, EmptyHolder state, String cloneName, Boolean superGuest) {
		// All arguments are passed through unchanged, and this class adds only the layout and the
		// game type.
		super(context, roomClient, handler, state, cloneName, superGuest);
	}

}
