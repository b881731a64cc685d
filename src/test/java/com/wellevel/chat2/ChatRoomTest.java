/*
 * Checks the ChatRoom codec round trip through Peer.wire. The boolean given to the constructor is
 * read back before any written field, and the read message reports GameType.CHAT. Reading a
 * RoomEvent back as a ChatEvent gives null.
 */
package com.wellevel.chat2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.wellevel.chat.Peer;
import com.wellevel.chat2.ChatConstants.ChatEvent;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.room.RoomListener.RoomEvent;
import com.wellevel.room.RoomListener.Visibility;
import com.wellevel.room.RoomRequests.RoomRequest;

/** The CHAT codec: a lobby message goes out as CHAT with its room flag first; a chat event has no constant yet. */
public class ChatRoomTest {

	@Test
	public void theRoomFlagComesFirstOnTheChatType() throws Exception {
		ChatRoom written = new ChatRoom(true);
		written.writeEnum(RoomRequest.JOIN_ROOM);
		written.writeString("Tea");
		written.writeEnum(Visibility.PRIVATE);

		// The fields come back in the order they were written, after the flag.
		ChatRoom read = new ChatRoom(Peer.wire(written));
		assertEquals(GameType.CHAT, read.getConnection());
		assertEquals(true, read.readBoolean());
		assertEquals(RoomRequest.JOIN_ROOM, read.readEnum(RoomRequest.class));
		assertEquals("Tea", read.readString());
		assertEquals(Visibility.PRIVATE, read.readEnum(Visibility.class));

		ChatRoom event = new ChatRoom(false);
		event.writeEnum(RoomEvent.ON_ROOM_JOINED);
		ChatRoom readEvent = new ChatRoom(Peer.wire(event));
		assertEquals(false, readEvent.readBoolean());
		// The event was written as a RoomEvent; reading it as ChatEvent yields null.
		assertEquals(null, readEvent.readEnum(ChatEvent.class));
	}
}
