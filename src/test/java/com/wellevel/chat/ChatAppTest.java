/*
 * Runs the social features end to end. The app, logged in through AppHost, acts as one user, while
 * Peer objects log in as others on their own connections and send requests and read the events the
 * server forwards. The cases cover a chat room, the buddy and bookmark lists, instant messages
 * with online status, and a picture attachment. The static helpers build room requests and skip
 * incoming messages until the wanted event. They read each message's leading fields so that later
 * reads start at the payload, and each wait is bounded by Peer.next's 10 s limit.
 */
package com.wellevel.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.wellevel.chat2.ChatRoom;
import com.wellevel.privatechat2.PrivateChatListener.AttachmentType;
import com.wellevel.privatechat2.PrivateChatListener.PrivateChatEvent;
import com.wellevel.privatechat2.PrivateChatRequest;
import com.wellevel.privatechat2.PrivateChatService.PrivateChatAction;
import com.wellevel.seabattle.R;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.room.RoomListener.RoomEvent;
import com.wellevel.room.RoomListener.Visibility;
import com.wellevel.room.RoomRequests.RoomRequest;
import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.userlist2.Userlist;
import com.wellevel.userlist2.UserlistConstants.UserlistEntryType;
import com.wellevel.userlist2.UserlistConstants.UserlistEvent;
import com.wellevel.userlist2.UserlistConstants.UserlistStatus;
import com.wellevel.userlist2.UserlistEntry;
import com.wellevel.userlist2.UserlistRequests.UserlistAction;

/** The talk jobs through the app against the stand-in server, a second user on a plain connection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded with their pixels, as on a device
public class ChatAppTest {

	/**
	 * Room requests start with a true flag, then the request and the room name; callers append any
	 * further fields.
	 */
	static ChatRoom chat(RoomRequest request, String room) {
		ChatRoom message = new ChatRoom(true);
		message.writeEnum(request);
		message.writeString(room);
		return message;
	}

	/** The peer's next room event, its room flag and event read. */
	static ChatRoom nextRoomEvent(Peer peer, RoomEvent expected) throws Exception {
		while (true) {
			// Each turn takes the next CHAT message and skips other events, so a missing event
			// fails only through Peer.next's timeout.
			ChatRoom message = new ChatRoom(peer.next(GameType.CHAT));
			// The leading flag is read and ignored so that the event comes next in the stream.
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
		Screens.waitIn("FORM_LOBBY_CHAT", "PAN_LIST", "Tea");
		assertTrue(Screens.view("FORM_LOBBY_CHAT", "BTN_REFRESH_LIST").isEnabled());

		Peer dave = new Peer("dave", Gender.MALE);
		ChatRoom join = chat(RoomRequest.JOIN_ROOM, "Tea");
		// A join also carries the visibility and a false flag after the room name.
		join.writeEnum(Visibility.PUBLIC);
		join.writeBoolean(false);
		dave.send(join);
		app.activity.findViewById(42).performClick(); // the users' side of the room window
		app.waitFor("dave");
		// The app's own user is listed with a leading @.
		assertTrue(app.screen().toString(), app.screen().contains("@carol"));
		app.activity.findViewById(42).performClick(); // back to the talk side
		AppHost.runUiTasks();

		Screens.say(app, "hello dave");
		// The message event carries the room name, the sender's profile and the text, read in that
		// order.
		ChatRoom heard = nextRoomEvent(dave, RoomEvent.ON_ROOM_MSG_RECEIVED);
		assertEquals("Tea", heard.readString());
		assertEquals("carol", heard.readProfile().getUserName());
		assertEquals("hello dave", heard.readString());

		ChatRoom reply = chat(RoomRequest.SEND_ROOM_MESSAGE, "Tea");
		reply.writeString("hi carol");
		dave.send(reply);
		app.waitFor("hi carol");

		// Closing the window must make the server tell the peer that the user left that room.
		app.closeWindow("#Tea");
		ChatRoom left = nextRoomEvent(dave, RoomEvent.ON_ROOM_USER_LEFT);
		assertEquals("Tea", left.readString());
		assertEquals("carol", left.readProfile().getUserName());
	}

	/** The peer's next list of the given type and status, as nicknames. */
	static java.util.List<String> nextList(Peer peer, UserlistEntryType type, UserlistStatus status) throws Exception {
		// Reads USERLIST messages until one is a received list of the wanted type and status. The
		// && chain stops reading at the first mismatch, and that message is dropped.
		while (true) {
			Userlist message = new Userlist(peer.next(GameType.USERLIST));
			if (message.popEnum(UserlistEvent.class) == UserlistEvent.ON_USERLIST_RECEIVED && message.popEnum(UserlistEntryType.class) == type
					&& message.popEnum(UserlistStatus.class) == status) {
				java.util.List<String> nicks = new java.util.ArrayList<String>();
				// Only the user names of the popped entries are kept.
				for (UserlistEntry entry : message.popValue()) {
					nicks.add(entry.getUser().getUserName());
				}
				return nicks;
			}
		}
	}

	@Test
	public void aBuddyRequestIsAcceptedThenRemoved() throws Exception {
		AppHost app = AppHost.loggedIn("judy");
		Peer ivan = new Peer("ivan", Gender.MALE);
		app.click("Settings");
		app.click("User lists");
		app.click("My buddies");
		app.waitFor("Requests received");
		Userlist add = new Userlist();
		add.push(UserlistAction.ADD_TO_USERLIST);
		add.push(UserlistEntryType.BUDDY);
		add.push(Peer.profileOf("judy"));
		ivan.send(add);
		app.waitFor("ivan");
		// While the request is pending its row holds two image buttons, and index 0 accepts.
		Screens.clickInRow(app, "ivan", 0, 2); // accept
		// Spins until the peer receives an accepted buddy list holding the app's user; each call
		// may wait up to 10 s.
		while (!nextList(ivan, UserlistEntryType.BUDDY, UserlistStatus.ACCEPTED).contains("judy")) {
		}

		// The accepted row has a single button, so a count of 1 waits for that row.
		Screens.clickInRow(app, "ivan", 0, 1); // remove, now from the accepted row
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Remove ivan from this list?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.runUiTasks();
		// After the removal, the peer's next accepted buddy list must be empty.
		assertTrue(nextList(ivan, UserlistEntryType.BUDDY, UserlistStatus.ACCEPTED).isEmpty());

		Userlist bookmark = new Userlist(); // from judy's other device: the user menu's tabs cannot be laid out here
		bookmark.push(UserlistAction.ADD_TO_USERLIST);
		bookmark.push(UserlistEntryType.BOOKY);
		bookmark.push(Peer.profileOf("ivan"));
		new Peer("judy", Gender.FEMALE).send(bookmark);
		app.closeWindow("List: Buddies");
		app.click("My bookmarks");
		Screens.clickInRow(app, "ivan", 0, 1); // remove
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.runUiTasks();
		// The same request object is sent again; after the removal it must show under the received
		// requests.
		ivan.send(add); // a new buddy request, still handled
		Screens.waitIn("FORM_USERLIST_LISTBUDDY", "PAN_PENDING_RECEIVED_USERS", "ivan");
	}

	/** The app's user accepts the new user's buddy request in his buddy list, then opens instant messaging, which lists him. */
	static Peer buddyInMessaging(AppHost app, String me, String nick) throws Exception {
		// Peer's constructor registers and logs in the new user before any clicks.
		Peer buddy = new Peer(nick, Gender.MALE);
		app.click("Settings");
		app.click("User lists");
		app.click("My buddies");
		app.waitFor("Requests received");
		Userlist add = new Userlist();
		add.push(UserlistAction.ADD_TO_USERLIST);
		add.push(UserlistEntryType.BUDDY);
		add.push(Peer.profileOf(me));
		buddy.send(add);
		// Index 0 of two buttons accepts the pending request; the next call waits until the row
		// has one button and clicks it.
		Screens.clickInRow(app, nick, 0, 2);
		Screens.clickInRow(app, nick, 0, 1); // ... the accepted row is there
		app.closeWindow("List: Buddies");
		app.waitFor("Talk");
		app.click("Talk");
		app.click("Instant messaging");
		app.waitFor(nick);
		return buddy;
	}

	/** The peer's next private chat message of this event, past the typing notices before it. */
	static PrivateChatRequest privateChat(Peer peer, PrivateChatEvent event) throws Exception {
		PrivateChatRequest message;
		do {
			// Reads the event of each PRIVCHAT message and skips the others, so the returned
			// message is positioned just after its event.
			message = new PrivateChatRequest(peer.next(GameType.PRIVCHAT));
		} while (message.readEnum(PrivateChatEvent.class) != event);
		return message;
	}

	@Test
	public void aBuddyIsShownOnlineAndChattedWith() throws Exception {
		AppHost app = AppHost.loggedIn("kate");
		Peer liam = buddyInMessaging(app, "kate", "liam");
		// statusIcon returns the resource the icon's bitmap was created from, so drawable ids are
		// compared.
		assertEquals(R.drawable.online, Screens.statusIcon(app, "liam"));

		Screens.clickInRow(app, "liam", 0, 1);
		Screens.say(app, "hi liam");
		PrivateChatRequest heard = privateChat(liam, PrivateChatEvent.ON_PRIVATE_CHAT_MESSAGE_RECEIVED);
		// The message carries two profiles before the text, and both are the app's user here.
		assertEquals("kate", heard.readProfile().getUserName());
		assertEquals("kate", heard.readProfile().getUserName());
		assertEquals("hi liam", heard.readString());
		app.waitFor("hi liam");

		PrivateChatRequest reply = new PrivateChatRequest();
		reply.writeEnum(PrivateChatAction.SEND_PRIVATE_CHAT_MESSAGE);
		reply.writeProfile(Peer.profileOf("kate"));
		reply.writeString("hello kate");
		liam.send(reply);
		app.waitFor("hello kate");

		app.closeWindow("liam");
		// Closing the peer's socket takes it offline; the icon is then polled until it turns into
		// the offline one.
		liam.close();
		Screens.waitForStatusIcon(app, "liam", R.drawable.offline);
	}

	@Test
	public void aPicturePickedFromTheGalleryIsSentToABuddy() throws Exception {
		AppHost app = AppHost.loggedIn("mona");
		Peer ned = buddyInMessaging(app, "mona", "ned");
		Screens.clickInRow(app, "ned", 0, 1);
		Screens.clickInRow(app, "Say", 1, 2); // the chat box's +, beside Send
		com.wellevel.admin.Screens.click(app, "Picture");
		com.wellevel.admin.Screens.dialog().findViewWithTag("BTN_BROWSE").performClick();
		// The started intent wraps the actual request in EXTRA_INTENT, and that request must be
		// GET_CONTENT.
		Intent pick = shadowOf(app.activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		File file = new File(app.activity.getCacheDir(), "picked.png");
		// A 30 by 20 solid red PNG is written to the cache dir and handed back as the data URI of
		// the picked result.
		Bitmap picked = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(app.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		AppHost.runUiTasks();
		com.wellevel.admin.Screens.click(app, "Send");

		PrivateChatRequest sent = privateChat(ned, PrivateChatEvent.ON_PRIVATE_CHAT_ATTACHMENT_RECEIVED);
		assertEquals("mona", sent.readProfile().getUserName());
		assertEquals("mona", sent.readProfile().getUserName());
		assertEquals(AttachmentType.PICTURE, sent.readEnum(AttachmentType.class));
		PrivateChatRequest ask = new PrivateChatRequest();
		ask.writeEnum(PrivateChatAction.REQUEST_ATTACHMENT_CONTENT);
		// The attachment id follows the type in the event, and the peer asks for the content with
		// that id.
		ask.writeLong(sent.readLong());
		ned.send(ask);
		PrivateChatRequest content = new PrivateChatRequest(ned.next(GameType.PRIVCHAT));
		assertEquals(PrivateChatEvent.ON_ATTACHMENT_CONTENT_REQUESTED, content.readEnum(PrivateChatEvent.class));
		assertEquals(AttachmentType.PICTURE, content.readEnum(AttachmentType.class));
		byte[] bytes = content.readBytes();
		Bitmap received = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// Scaling brings the longer side, the 30-pixel width, to maxMessageLength, so the height
		// is 20/30 of it, i.e. maxMessageLength * 2 / 3 with integer truncation.
		assertEquals(AppConstants.maxMessageLength * 2 / 3, received.getHeight()); // scaled to the longer side's limit
		// The centre pixel must still be pure red after encoding and scaling.
		assertEquals(Color.RED, received.getPixel(received.getWidth() / 2, received.getHeight() / 2));
	}
}
