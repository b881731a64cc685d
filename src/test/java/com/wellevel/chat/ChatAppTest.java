package com.wellevel.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellevel.chat2.ChatRoom;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.room.RoomListener.RoomEvent;
import com.wellevel.room.RoomListener.Visibility;
import com.wellevel.room.RoomRequests.RoomRequest;
import com.wellevel.seabattle.main.android.AppHost;

/** The talk jobs through the app against the stand-in server, a second user on a plain connection. */
@RunWith(RobolectricTestRunner.class)
public class ChatAppTest {

	static void say(AppHost app, String text) {
		EditText input = app.inputs().get(app.inputs().size() - 1);
		input.setText(text);
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppHost.runUiTasks();
	}

	static ChatRoom chat(RoomRequest request, String room) {
		ChatRoom message = new ChatRoom(true);
		message.writeEnum(request);
		message.writeString(room);
		return message;
	}

	/** The peer's next room event, its room flag and event read. */
	static ChatRoom nextRoomEvent(Peer peer, RoomEvent expected) throws Exception {
		while (true) {
			ChatRoom message = new ChatRoom(peer.next(GameType.CHAT));
			message.readBoolean();
			if (message.readEnum(RoomEvent.class) == expected) {
				return message;
			}
		}
	}

	@Test
	public void aRoomIsCreatedJoinedTalkedInAndLeft() throws Exception {
		AppHost app = AppHost.loggedIn("carol");
		app.click("Talk");
		app.click("Chat rooms");
		app.waitFor("Join a chat room");
		app.inputs().get(0).setText("Tea");
		app.click("OK");
		app.waitFor("Be polite");

		Peer dave = new Peer("dave", Gender.MALE);
		ChatRoom join = chat(RoomRequest.JOIN_ROOM, "Tea");
		join.writeEnum(Visibility.PUBLIC);
		join.writeBoolean(false);
		dave.send(join);
		app.activity.findViewById(42).performClick(); // the users' side of the room window
		app.waitFor("dave");
		assertTrue(app.screen().toString(), app.screen().contains("@carol"));
		app.activity.findViewById(42).performClick(); // back to the talk side
		AppHost.runUiTasks();

		say(app, "hello dave");
		ChatRoom heard = nextRoomEvent(dave, RoomEvent.ON_ROOM_MSG_RECEIVED);
		assertEquals("Tea", heard.readString());
		assertEquals("carol", heard.readProfile().getUserName());
		assertEquals("hello dave", heard.readString());

		ChatRoom reply = chat(RoomRequest.SEND_ROOM_MESSAGE, "Tea");
		reply.writeString("hi carol");
		dave.send(reply);
		app.waitFor("hi carol");

		app.closeWindow("#Tea");
		ChatRoom left = nextRoomEvent(dave, RoomEvent.ON_ROOM_USER_LEFT);
		assertEquals("Tea", left.readString());
		assertEquals("carol", left.readProfile().getUserName());
	}
}
