package com.wellevel.a.c.d.g.form;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.room.RoomClient;
import com.wellevel.chat.room.RoomMessageHandler;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.GameRecordList;
import com.wellevel.playroom.message.PlayroomListener.SeatError;
import com.wellevel.playroom.message.PlayroomListener.ServerEvent;
import com.wellevel.playroom.message.PlayroomRequests;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.playroom.message.PlayroomSettings;
import com.wellevel.playroom.message.SeatInfo;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomMessage;
import com.wellevel.room.RoomUser;

import java.util.Collection;

/**
 * Object that will respond to, and send server messages.
 * 
 */
public abstract class GameForm extends RoomClient implements ItemSource, PlayroomRequests {

	// ----------------------------------------
	// Properties
	// ----------------------------------------

	// the form
	protected LobbyPanelBase view = (LobbyPanelBase) handler;

	// ----------------------------------------
	// Methods (protected)
	// ----------------------------------------

	// create the form
	@Override
	protected RoomMessageHandler createHandler(Session context, GameClient roomClient) {

		// generate it
		return this.createView(context);

	}

	// downcast the message
	@Override
	protected RoomMessage parseMessage(NetMessage message) {

		// parse it
		return this.createRequest(message);

	}

	// ----------------------------------------
	// Constructors
	// ----------------------------------------

	/**
	 * Create the client.
	 * 
	 * @param context     Program state
	 * @param roomClient Chat client
	 */
	public GameForm(Session context, GameClient roomClient) {
		// The base constructor builds the message handler through createHandler, which in turn
		// calls createView, so subclasses must be able to build their view before their own fields
		// are set.
		super(context, roomClient);
	}

	// ----------------------------------------
	// Methods (public)
	// ----------------------------------------

	// handle inbound messages
	@Override
	public void dispatchMessage(EmptyHolder state, RoomMessage msg) {

		// read it
		PlayroomSession msgTyped = this.createRequest(msg);

		// based on type
		if (!msgTyped.readBoolean()) {

			// generic
			this.handleRequest(state, msgTyped);

		} else {

			// base action
			ServerEvent action = msgTyped.readEnum(ServerEvent.class);
			// Every case reads its fields in exactly the order the server writes them. Adding,
			// removing or reordering a read shifts every later field, so any change here must be
			// matched on the sending side.
			switch (action) {
			// Both reads happen before the view is called, so the view never sees a half-read
			// message.
			case ON_LOBBY_SIT_DENIED: {

				// read it
				String roomId = msgTyped.readString();
				// The reason is sent as an enum, so a value this client does not know will fail in
				// readEnum instead of being passed on.
				SeatError txt = msgTyped.readEnum(SeatError.class);

				// handle it
				this.view.showSitFailure(state, roomId, txt);

				// done
				break;

			}
			case ON_QUIT_LOCKED: {

				// read it
				String roomId = msgTyped.readString();
				// This second flag is passed to setActive unchanged, and it is the only field
				// after the room id.
				Boolean qrEnabled = msgTyped.readBoolean();

				// handle it
				this.view.setActive(state, roomId, qrEnabled);

				// done
				break;

			}
			// This message carries only the room id.
			case ON_TIE_OFFERED: {

				// read it
				String roomId = msgTyped.readString();

				// handle it
				this.view.showPanel(state, roomId);

				// done
				break;

			}
			case ON_CANCEL_OFFERED: {

				// read it
				String roomId = msgTyped.readString();

				// handle it
				this.view.hidePanel(state, roomId);

				// done
				break;

			}
			// This flag controls the visibility of the room's panel.
			case ON_START_ENABLED_CHANGE: {

				// read it
				String roomId = msgTyped.readString();
				Boolean enabled = msgTyped.readBoolean();

				// handle it
				this.view.setVisible(state, roomId, enabled);

				// done
				break;

			}
			case ON_PLAYER_TURN: {

				// read it
				String roomId = msgTyped.readString();
				// The turn player is read before the seconds left. Swapping the two reads would
				// still parse, but the values would be silently exchanged.
				Integer turnPlayer = msgTyped.readInt();
				Integer secondsLeft = msgTyped.readInt();

				// handle it
				this.view.setCellPosition(state, roomId, turnPlayer, secondsLeft);

				// done
				break;

			}
			// This carries the rating for this client only, tied to the room it was earned in.
			case YOUR_NEW_RATING: {

				// read it
				String roomId = msgTyped.readString();
				Integer rating = msgTyped.readInt();

				// handle it
				this.view.setScore(state, roomId, rating);

				// done
				break;

			}
			// The player number read here is what the view uses as this client's seat index.
			case YOU_ARE_A_PLAYER: {

				// read it
				String roomId = msgTyped.readString();
				Integer playerNum = msgTyped.readInt();

				// handle it
				this.view.setCount(state, roomId, playerNum);

				// done
				break;

			}
			case ON_SEAT_STATUS_CHANGE: {

				// read it
				String roomId = msgTyped.readString();
				// After the room id, the seat layout is decoded as one structured value.
				SeatInfo seats = msgTyped.getSeatInfo();

				// handle it
				this.view.setBoard(state, roomId, seats);

				// done
				break;

			}
			case ON_USER_RATING_CHANGED: {

				// read it
				String roomId = msgTyped.readString();
				// This event carries a whole room user rather than a bare rating number.
				RoomUser usr = msgTyped.getRoomUser();

				// handle it
				this.view.removePlayer(state, roomId, usr);

				// done
				break;

			}
			case ON_PLAYROOM_SIT_DENIED: {

				// read it
				String roomId = msgTyped.readString();

				// handle it
				this.view.clearList(state, roomId);

				// done
				break;

			}
			// The game-end details arrive as one structured value after the room id.
			case ON_GAME_END: {

				// read it
				String roomId = msgTyped.readString();
				GameEndInfo info = msgTyped.getGameEnd();

				// handle it
				this.view.onGameEnd(state, roomId, info);

				// done
				break;

			}
			case ON_GAME_PREPARE: {

				// read it
				String roomId = msgTyped.readString();

				// handle it
				this.view.resetGame(state, roomId);

				// done
				break;

			}
			// The player names follow as a string collection, and the view shows them in the order
			// received.
			case ON_GAME_START: {

				// read it
				String roomId = msgTyped.readString();
				Collection<String> usrs = msgTyped.readStrings();

				// handle it
				this.view.onPlayroomUpdate(state, roomId, usrs);

				// done
				break;

			}
			case ON_GAME_START_SOUND: {

				// read it
				String roomId = msgTyped.readString();

				// handle it
				this.view.resetView(state, roomId);

				// done
				break;

			}
			// This is the only event without a room id. It starts with the profile, then the game
			// type, then the page number, then the records.
			case ON_GAME_RECORDS_RECEIVED: {

				// read it
				ProfileData profile = msgTyped.readProfile();
				GameType gameType = msgTyped.readEnum(GameType.class);
				Integer pageNum = msgTyped.readInt();
				GameRecordList records = msgTyped.getGameRecordList();

				// handle it
				this.view.openGameRecords(state, profile, gameType, pageNum, records);

				// done
				break;

			}
			// The cast assumes getVisibilityFilter returns a PlayroomSettings object for this
			// event.
			case ON_LOAD_PLAYROOM_SETTINGS: {

				// read it
				String roomId = msgTyped.readString();
				PlayroomSettings settings = (PlayroomSettings) msgTyped.getVisibilityFilter();

				// handle it
				this.view.setPlayRoom(state, roomId, settings);

				// done
				break;

			}
			case ON_OPPONENT_READY: {

				// read it
				String roomId = msgTyped.readString();

				// handle it
				this.view.refreshView(state, roomId);

				// done
				break;

			}
			// Any event without a case ends the whole process. A new ServerEvent constant
			// therefore needs its own case here before the server may send it.
			default:

				// unknown
				System.err.println("Unhandled message " + action.toString());
				// The process exits with status 1, so a launcher can tell this exit apart from a
				// normal one.
				System.exit(1);
				return;

			}

		}

	}

	/**
	 * Send a form-ready request.
	 * 
	 * @param state    Program state
	 * @param roomId Room id
	 * @param localOnly Flag to send
	 */
	public void sendFormReady(EmptyHolder state, String roomId, Boolean localOnly) {

		// prepare
		PlayroomSession msg = this.newMessage2();
		// Every request starts with its action enum and then, except for game records, the room
		// id. The server reads these fields in this same order.
		msg.writeEnum(PlayroomRequests.ClientAction.ON_FORM_READY);
		msg.writeString(roomId);
		msg.writeBoolean(localOnly);

		// now send it
		super.session.send(msg);

	}

	/**
	 * Send a seat-clicked request.
	 * 
	 * @param state       Program state
	 * @param roomId    Room id
	 * @param seatNumber Seat clicked
	 */
	public void sendSeatClick(EmptyHolder state, String roomId, Integer seatNumber) {

		// prepare
		PlayroomSession msg = this.newMessage2();
		// The seat number is written after the room id as a plain int.
		msg.writeEnum(PlayroomRequests.ClientAction.ON_SEAT_CLICK);
		msg.writeString(roomId);
		msg.writeInt(seatNumber);

		// now send it
		super.session.send(msg);

	}

	/**
	 * Send a start-clicked request.
	 * 
	 * @param state    Program state
	 * @param roomId Room id
	 */
	public void sendStartClick(EmptyHolder state, String roomId) {

		// prepare
		PlayroomSession msg = this.newMessage2();
		msg.writeEnum(PlayroomRequests.ClientAction.ON_START_CLICK);
		msg.writeString(roomId);

		// now send it
		super.session.send(msg);

	}

	/**
	 * Save playroom-settings.
	 * 
	 * @param state    Program state
	 * @param roomId Room id
	 * @param settings Preferences
	 */
	public void sendSavePlayroomSettings(EmptyHolder state, String roomId, PlayroomSettings settings) {

		// prepare
		PlayroomSession msg = this.newMessage2();
		// The settings object is serialised whole through writeVisibilityFilter.
		msg.writeEnum(PlayroomRequests.ClientAction.ON_SAVE_PLAYROOM_SETTINGS);
		msg.writeString(roomId);
		msg.writeVisibilityFilter(settings);

		// now send it
		super.session.send(msg);

	}

	/**
	 * Send a resign request.
	 * 
	 * @param state    Program state
	 * @param roomId Room id
	 */
	public void sendResign(EmptyHolder state, String roomId) {

		// prepare
		PlayroomSession msg = this.newMessage2();
		msg.writeEnum(PlayroomRequests.ClientAction.ON_RESIGN);
		msg.writeString(roomId);

		// now send it
		super.session.send(msg);

	}

	/**
	 * Send a tie offer.
	 * 
	 * @param state    Program state
	 * @param roomId Room id
	 */
	public void sendTieOffered(EmptyHolder state, String roomId) {

		// prepare
		PlayroomSession msg = this.newMessage2();
		msg.writeEnum(PlayroomRequests.ClientAction.ON_TIE_OFFERED);
		msg.writeString(roomId);

		// now send it
		super.session.send(msg);

	}

	/**
	 * Send a tie reply.
	 * 
	 * @param state    Program state
	 * @param roomId Room id
	 */
	public void sendTie(EmptyHolder state, String roomId) {

		// prepare
		PlayroomSession msg = this.newMessage2();
		msg.writeEnum(PlayroomRequests.ClientAction.ON_TIE);
		msg.writeString(roomId);

		// now send it
		super.session.send(msg);

	}

	/**
	 * Send a cancel offer.
	 * 
	 * @param state    Program state
	 * @param roomId Room id
	 */
	public void sendCancelOffered(EmptyHolder state, String roomId) {

		// prepare
		PlayroomSession msg = this.newMessage2();
		msg.writeEnum(PlayroomRequests.ClientAction.ON_CANCEL_OFFERED);
		msg.writeString(roomId);

		// now send it
		super.session.send(msg);

	}

	/**
	 * Send a cancel reply.
	 * 
	 * @param state    Program state
	 * @param roomId Room id
	 */
	public void sendCancel(EmptyHolder state, String roomId) {

		// prepare
		PlayroomSession msg = this.newMessage2();
		msg.writeEnum(PlayroomRequests.ClientAction.ON_CANCEL);
		msg.writeString(roomId);

		// now send it
		super.session.send(msg);

	}

	/**
	 * Send a clock-flagged.
	 * 
	 * @param state    Program state
	 * @param roomId Room id
	 */
	public void sendClockFlag(EmptyHolder state, String roomId) {

		// prepare
		PlayroomSession msg = this.newMessage2();
		msg.writeEnum(PlayroomRequests.ClientAction.ON_CLOCK_FLAG);
		msg.writeString(roomId);

		// now send it
		super.session.send(msg);

	}

	/**
	 * Request game-records.
	 * 
	 * @param state    Program state
	 * @param profile  Profile to look up
	 * @param gameType Game played
	 * @param pageNum  Page number
	 */
	public void sendGetGameRecords(EmptyHolder state, ProfileData profile, GameType gameType, Integer pageNum) {

		// prepare
		PlayroomSession msg = this.newMessage2();
		// The game-records request has no room id. Its fields are the profile, the game type and
		// the page number, in the order that the ON_GAME_RECORDS_RECEIVED event reads them back.
		msg.writeEnum(PlayroomRequests.ClientAction.GET_GAME_RECORDS);
		msg.writeProfile(profile);
		msg.writeEnum(gameType);
		msg.writeInt(pageNum);

		// now send it
		super.session.send(msg);

	}

	// ----------------------------------------
	// Methods (abstract/virtual)
	// ----------------------------------------

	/**
	 * Create the view.
	 * 
	 * @param context Program state
	 * @return View
	 */
	protected abstract LobbyPanelBase createView(Session context);

	/**
	 * Handle a message that is not a playroom event.
	 * 
	 * @param state   Program state
	 * @param request Received message
	 */
	protected abstract void handleRequest(EmptyHolder state, PlayroomSession request);

	/**
	 * Parse a message into it's typed reqeust.
	 * 
	 * @param message Network message
	 * @return Typed request
	 */
	protected abstract PlayroomSession createRequest(NetMessage message);

	/**
	 * Create a blank message.
	 * 
	 * @return Blank message
	 */
	protected abstract PlayroomSession newMessage2();

}
