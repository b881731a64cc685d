package com.wellevel.server;

import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.PlayroomListener.ClockType;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.PlayroomListener.SeatError;
import com.wellevel.playroom.message.PlayroomListener.ServerEvent;
import com.wellevel.playroom.message.PlayroomRequests.ClientAction;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.playroom.message.PlayroomSettings;
import com.wellevel.playroom.message.SeatInfo.SeatState;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener.RoomEvent;
import com.wellevel.room.RoomListener.Visibility;
import com.wellevel.room.RoomRequests.RoomRequest;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in server (see StandInServer): the room layer and the play room that every
 * game shares. It answers the room requests (list with pages, join or create, sit from the lobby,
 * leave, chat) and the play-room requests (form ready, seats, ready/start, settings, resign, tie
 * and cancel offers and answers, clock flag, game records), keeps the turn and the clocks, ends
 * the game and keeps the ratings and the game records. The game rules, where any, are in the hooks.
 *
 * How a game plugs in: subclass it, pass the game type to the constructor, and fill the hook
 * below (the codec's two constructors, the board at the start, the ON_GAME_STATUS snapshot, the
 * ON_MOVE_REQUEST with its list of legal moves, the move the client sends, and the game's
 * extra at the end of GameEndInfo). A move the hook has read goes back through
 * {@link #played}, which relays it to every user of the room and hands the turn on; a game won
 * on the board ends through {@link #endGame}. Then register it with one line in StandInServer:
 * {@code plugins.put(GameType.X, new XPlugin());}.
 * Message layers: [true] = room (RoomRequest / RoomEvent), [false][true] = play room
 * (ClientAction / ServerEvent), [false][false] = the game's own events.
 */
public abstract class PlayroomPlugin implements StandInServer.Plugin {

	// ---------------------------------------------------------------- the hook of each game

	/** The game's codec over a received message. */
	protected abstract PlayroomSession read(NetMessage message);

	/** A new message of the game's codec: (true, x) room layer, (false, true) play room, (false, false) game. */
	protected abstract PlayroomSession create(Boolean roomLevel, Boolean playroomLevel);

	/** A new game: set {@code table.board}, then send the ON_GAME_STATUS snapshot to the room with {@link #gameMessage}. */
	protected abstract void startGame(Table table);

	/** Sends ON_MOVE_REQUEST (room, player, legal moves, ms left) to the player on turn. */
	protected abstract void requestMove(Table table, int player);

	/** A game-layer message from a player: read the move, apply it, then call {@link #played}. */
	protected abstract void onGameMessage(Client client, PlayroomSession message);

	/** Writes the game's extra after outcome, move number and reason (nothing by default). */
	protected void writeEndExtra(Table table, PlayroomSession message, GameOutcome outcome) {
	}

	/** The number of seats. */
	protected int seats() {
		return 2;
	}

	// ---------------------------------------------------------------- shared state

	/** The page size of the room list. */
	static final int PAGE = 10;
	static final int FIRST_RATING = 1200;
	/** Ratings per game and login, and the game records per login, shared by every game. */
	static final Map<String, Integer> ratings = new ConcurrentHashMap<String, Integer>();
	static final Map<String, List<Record>> records = new ConcurrentHashMap<String, List<Record>>();

	/** A played game as the records window shows it (GameRecord's wire fields). */
	static class Record {
		final GameType game;
		final Date date = new Date();
		final int opponentRating, rating, moves, result;
		final ProfileData opponent;

		Record(GameType game, int opponentRating, int rating, ProfileData opponent, int moves, int result) {
			this.game = game;
			this.opponentRating = opponentRating;
			this.rating = rating;
			this.opponent = opponent;
			this.moves = moves;
			this.result = result;
		}
	}

	protected final GameType type;
	protected final Map<String, Table> tables = Collections.synchronizedMap(new LinkedHashMap<String, Table>());
	private int nextRoom = 1;

	/** A play room. */
	public class Table {
		public final String name;
		public Client host;
		final Date created = new Date();
		public final List<Client> users = new ArrayList<Client>();
		public final Client[] seats = new Client[seats()];
		final boolean[] ready = new boolean[seats()];
		public PlayroomSettings settings = new PlayroomSettings(Visibility.PUBLIC, null, null, ClockType.NONE, 0, false);
		public boolean playing;
		public int turn;
		public int moves;
		/** Per player ms left, null entries without a clock. */
		public Integer[] clocks = new Integer[seats()];
		/** The game's board, kept by the hook. */
		public Object board;
		ClientAction offer;

		Table(String name) {
			this.name = name;
		}

		public int seatOf(Client client) {
			for (int i = 0; i < seats.length; i++) {
				if (seats[i] == client) {
					return i;
				}
			}
			return -1;
		}

		boolean hasFreeSeat() {
			return seatOf(null) >= 0;
		}

		public void sendAll(PlayroomSession message) {
			for (Client user : users) {
				user.send(message);
			}
		}
	}

	protected PlayroomPlugin(GameType type) {
		this.type = type;
	}

	// ---------------------------------------------------------------- helpers for the hook

	/** A new game-layer message: the event, then the room name. */
	protected PlayroomSession gameMessage(Enum<?> event, Table table) {
		PlayroomSession message = create(false, false);
		message.writeNullFlag(event);
		message.writeInt(event.ordinal());
		message.writeString(table.name);
		return message;
	}

	private PlayroomSession playroomMessage(ServerEvent event, Table table) {
		PlayroomSession message = create(false, true);
		message.writeEnum(event);
		if (table != null) {
			message.writeString(table.name);
		}
		return message;
	}

	private PlayroomSession roomMessage(RoomEvent event, Table table) {
		PlayroomSession message = create(true, false);
		message.writeEnum(event);
		if (table != null) {
			message.writeString(table.name);
		}
		return message;
	}

	protected Table table(String name) {
		return tables.get(name);
	}

	/** The ms a player gets when the turn comes to him, or null without a clock. */
	private Integer turnTime(Table table, int player) {
		switch (table.settings.getClockType()) {
		case PER_MOVE:
			return table.settings.getClockValue() * 1000;
		case PER_GAME:
			return table.clocks[player];
		default:
			return null;
		}
	}

	/** The ms the player on turn has left, as sent in ON_MOVE_REQUEST. */
	protected Integer timeLeft(Table table) {
		return turnTime(table, table.turn);
	}

	/**
	 * A move was played: the hook has written it into {@code relay} (game event ON_MOVE_PLAYED,
	 * room, player, move, ms left), which goes to every user; the clock of the mover is kept and
	 * the turn goes to {@code next}, or the game goes on no further when {@code next} is negative.
	 */
	protected void played(Table table, int player, Integer msLeft, PlayroomSession relay, int next) {
		table.moves++;
		if (table.settings.getClockType() == ClockType.PER_GAME && msLeft != null) {
			table.clocks[player] = msLeft;
		}
		table.sendAll(relay);
		if (next >= 0 && table.playing) {
			giveTurn(table, next);
		}
	}

	/** Hands the turn to a player: ON_MOVE_REQUEST to him, ON_PLAYER_TURN to the others. */
	protected void giveTurn(Table table, int player) {
		table.turn = player;
		for (Client user : table.users) {
			if (user != table.seats[player]) {
				PlayroomSession message = playroomMessage(ServerEvent.ON_PLAYER_TURN, table);
				message.writeInt(player);
				message.writeInt(turnTime(table, player));
				user.send(message);
			}
		}
		requestMove(table, player);
	}

	/** The players' clocks in ms, for the snapshot. */
	protected List<Integer> clocks(Table table) {
		List<Integer> clocks = new ArrayList<Integer>();
		for (int i = 0; i < table.clocks.length; i++) {
			clocks.add(turnTime(table, i));
		}
		return clocks;
	}

	/** Ends the game won by the player of the higher score, a tie when the two are equal. */
	protected void endOnScores(Table table, int first, int second) {
		endGame(table, first == second ? GameOutcome.TIE : GameOutcome.WIN_GAME, first > second ? 0 : second > first ? 1 : -1);
	}

	/**
	 * Ends the game: GameEndInfo (outcome, move number, the winner's name) to every user, the new
	 * ratings if rated, the records, then the seats of a new game.
	 */
	protected void endGame(Table table, GameOutcome outcome, int winner) {
		if (!table.playing) {
			return;
		}
		table.playing = false;
		Client won = winner >= 0 ? table.seats[winner] : null;
		PlayroomSession end = playroomMessage(ServerEvent.ON_GAME_END, table);
		end.writeNullFlag(outcome);
		end.writeEnum(outcome);
		end.writeInt(table.moves);
		end.writeString(won != null ? won.account().login : null);
		writeEndExtra(table, end, outcome);
		table.sendAll(end);
		if (outcome != GameOutcome.CANCEL) {
			record(table, won);
		}
		for (int i = 0; i < table.seats.length; i++) {
			table.ready[i] = false;
		}
		for (Client user : table.users) {
			PlayroomSession unlock = playroomMessage(ServerEvent.ON_QUIT_LOCKED, table);
			unlock.writeBoolean(false);
			user.send(unlock);
			sendSeats(table, user);
		}
	}

	private void record(Table table, Client won) {
		Client a = table.seats[0], b = table.seats[1];
		if (a == null || b == null) {
			return;
		}
		int ratingA = rating(a), ratingB = rating(b);
		int change = table.settings.isRated() && won != null ? 16 : 0;
		int newA = ratingA + (won == a ? change : -change), newB = ratingB + (won == b ? change : -change);
		for (int i = 0; i < 2; i++) {
			Client player = i == 0 ? a : b;
			Client opponent = i == 0 ? b : a;
			int newRating = i == 0 ? newA : newB;
			ratings.put(type + ":" + player.account().login, newRating);
			List<Record> own = records.computeIfAbsent(player.account().login.toLowerCase(),
					k -> Collections.synchronizedList(new ArrayList<Record>()));
			own.add(0, new Record(type, i == 0 ? ratingB : ratingA, newRating, opponent.account().profile(),
					table.moves, won == null ? 0 : won == player ? 1 : -1));
			if (table.settings.isRated()) {
				PlayroomSession rating = playroomMessage(ServerEvent.YOUR_NEW_RATING, table);
				rating.writeInt(newRating);
				player.send(rating);
				PlayroomSession changed = playroomMessage(ServerEvent.ON_USER_RATING_CHANGED, table);
				writeRoomUser(changed, player);
				table.sendAll(changed);
			}
		}
	}

	protected int rating(Client client) {
		Integer rating = ratings.get(type + ":" + client.account().login);
		return rating != null ? rating : FIRST_RATING;
	}

	// ---------------------------------------------------------------- requests

	@Override
	public synchronized void onMessage(Client client, NetMessage netMessage) {
		PlayroomSession message = read(netMessage);
		if (message.readBoolean()) {
			onRoomRequest(client, message, message.readEnum(RoomRequest.class));
		} else if (message.readBoolean()) {
			onPlayroomRequest(client, message, message.readEnum(ClientAction.class));
		} else {
			onGameMessage(client, message);
		}
	}

	private void onRoomRequest(Client client, PlayroomSession request, RoomRequest action) {
		switch (action) {
		case GET_ROOMS_LIST: {
			int page = request.readInt();
			List<Table> shown = new ArrayList<Table>();
			for (Table table : new ArrayList<Table>(tables.values())) {
				if (table.settings.getVisibility() == Visibility.PUBLIC) {
					shown.add(table);
				}
			}
			List<Table> rows = shown.subList(Math.min(page * PAGE, shown.size()), Math.min((page + 1) * PAGE, shown.size()));
			PlayroomSession reply = roomMessage(RoomEvent.ON_ROOMS_LIST_RECEIVED, null);
			reply.writeInt(page);
			reply.writeNullFlag(rows);
			reply.writeInt((shown.size() + PAGE - 1) / PAGE);
			reply.writeNullFlag(rows);
			reply.writeInt(rows.size());
			for (Table table : rows) {
				reply.writeNullFlag(table);
				reply.writeString(table.name);
				reply.writeProfile(table.host != null ? table.host.account().profile() : null);
				reply.writeDate(table.created);
				reply.writeInt(table.users.size());
				reply.writeVisibilityFilter(table.settings);
				reply.writeBoolean(table.hasFreeSeat());
			}
			client.send(reply);
			break;
		}
		case JOIN_ROOM: {
			String name = request.readString();
			request.readEnum(Visibility.class);
			Boolean sit = request.readBoolean();
			Table table;
			if (name == null) {
				table = new Table(type.name().toLowerCase() + (nextRoom++));
				table.host = client;
				tables.put(table.name, table);
			} else {
				table = table(name);
				if (table == null) {
					return;
				}
				if (sit && table.seatOf(client) < 0 && !table.hasFreeSeat()) {
					PlayroomSession denied = playroomMessage(ServerEvent.ON_LOBBY_SIT_DENIED, table);
					denied.writeEnum(SeatError.ALL_SITS_TAKEN);
					client.send(denied);
					return;
				}
			}
			boolean seated = false;
			if (sit && table.seatOf(client) < 0 && !table.playing && inRange(table, client)) {
				table.seats[table.seatOf(null)] = client;
				seated = true;
			}
			if (!table.users.contains(client)) {
				for (Client user : table.users) {
					PlayroomSession joined = roomMessage(RoomEvent.ON_ROOM_USER_JOINED, table);
					writeRoomUser(joined, client);
					user.send(joined);
				}
				table.users.add(client);
			}
			PlayroomSession joined = roomMessage(RoomEvent.ON_ROOM_JOINED, table);
			joined.writeBoolean(false);
			client.send(joined);
			PlayroomSession users = roomMessage(RoomEvent.ON_ROOM_USERS_LIST_RECEIVED, table);
			users.writeNullFlag(table.users);
			users.writeInt(table.users.size());
			for (Client user : table.users) {
				writeRoomUser(users, user);
			}
			client.send(users);
			if (table.host == client) {
				client.send(roomMessage(RoomEvent.ON_ROOM_NEW_HOST, table));
			}
			if (seated) {
				for (Client user : table.users) {
					if (user != client) {
						sendSeats(table, user);
					}
				}
			}
			break;
		}
		case LEAVE_ROOM: {
			Table table = table(request.readString());
			if (table != null) {
				leave(table, client);
			}
			break;
		}
		case SEND_ROOM_MESSAGE: {
			Table table = table(request.readString());
			String text = request.readString();
			if (table != null) {
				PlayroomSession said = roomMessage(RoomEvent.ON_ROOM_MSG_RECEIVED, table);
				said.writeProfile(client.account().profile());
				said.writeString(text);
				table.sendAll(said);
			}
			break;
		}
		default:
			break;
		}
	}

	private void writeRoomUser(PlayroomSession message, Client user) {
		message.writeNullFlag(user);
		message.writeBoolean(true);
		message.writeProfile(user.account().profile());
		message.writeInt(rating(user));
	}

	private boolean inRange(Table table, Client client) {
		int rating = rating(client);
		PlayroomSettings settings = table.settings;
		return (settings.getMinRating() == null || rating >= settings.getMinRating())
				&& (settings.getMaxRating() == null || rating <= settings.getMaxRating());
	}

	private void leave(Table table, Client client) {
		int seat = table.seatOf(client);
		if (seat >= 0 && table.playing) {
			endGame(table, GameOutcome.WIN_RESIGN, 1 - seat);
		}
		if (seat >= 0) {
			table.seats[seat] = null;
			table.ready[seat] = false;
		}
		table.users.remove(client);
		if (table.users.isEmpty()) {
			tables.remove(table.name);
			return;
		}
		for (Client user : table.users) {
			PlayroomSession left = roomMessage(RoomEvent.ON_ROOM_USER_LEFT, table);
			left.writeProfile(client.account().profile());
			user.send(left);
			sendSeats(table, user);
		}
		if (table.host == client) {
			table.host = table.users.get(0);
			table.host.send(roomMessage(RoomEvent.ON_ROOM_NEW_HOST, table));
		}
	}

	/** ON_GAME_PREPARE, every seat, and whether the user may start. */
	private void sendSeats(Table table, Client user) {
		if (table.playing) {
			return;
		}
		user.send(playroomMessage(ServerEvent.ON_GAME_PREPARE, table));
		int own = table.seatOf(user);
		for (int i = 0; i < table.seats.length; i++) {
			PlayroomSession seat = playroomMessage(ServerEvent.ON_SEAT_STATUS_CHANGE, table);
			seat.writeNullFlag(seat);
			seat.writeInt(i);
			seat.writeString(table.seats[i] != null ? table.seats[i].account().login : null);
			seat.writeEnum(table.seats[i] == null ? SeatState.FREE : table.ready[i] ? SeatState.READY : SeatState.OCCUPIED);
			seat.writeBoolean(table.seats[i] == null ? own < 0 : table.seats[i] == user && !table.ready[i]);
			user.send(seat);
		}
		PlayroomSession start = playroomMessage(ServerEvent.ON_START_ENABLED_CHANGE, table);
		start.writeBoolean(own >= 0 && !table.ready[own]);
		user.send(start);
	}

	private void sendSettings(Table table, Client user) {
		PlayroomSession settings = playroomMessage(ServerEvent.ON_LOAD_PLAYROOM_SETTINGS, table);
		settings.writeVisibilityFilter(table.settings);
		user.send(settings);
	}

	private void onPlayroomRequest(Client client, PlayroomSession request, ClientAction action) {
		if (action == ClientAction.GET_GAME_RECORDS) {
			sendRecords(client, request.readProfile(), request.readEnum(GameType.class), request.readInt());
			return;
		}
		Table table = table(request.readString());
		if (table == null) {
			return;
		}
		int seat = table.seatOf(client);
		switch (action) {
		case ON_FORM_READY:
			sendSettings(table, client);
			sendSeats(table, client);
			break;
		case ON_SEAT_CLICK: {
			int clicked = request.readInt();
			if (table.playing) {
				return;
			}
			if (seat == clicked) {
				table.seats[seat] = null;
				table.ready[seat] = false;
			} else if (seat < 0 && table.seats[clicked] == null) {
				if (!inRange(table, client)) {
					client.send(playroomMessage(ServerEvent.ON_PLAYROOM_SIT_DENIED, table));
					return;
				}
				table.seats[clicked] = client;
			} else {
				return;
			}
			for (Client user : table.users) {
				sendSeats(table, user);
			}
			break;
		}
		case ON_START_CLICK:
			if (seat < 0 || table.playing) {
				return;
			}
			table.ready[seat] = true;
			for (Client user : table.users) {
				if (user != client) {
					user.send(playroomMessage(ServerEvent.ON_OPPONENT_READY, table));
				}
				sendSeats(table, user);
			}
			boolean all = true;
			for (int i = 0; i < table.seats.length; i++) {
				all &= table.seats[i] != null && table.ready[i];
			}
			if (all) {
				start(table);
			}
			break;
		case ON_SAVE_PLAYROOM_SETTINGS:
			if (client == table.host && !table.playing) {
				table.settings = (PlayroomSettings) request.getVisibilityFilter();
				for (Client user : table.users) {
					sendSettings(table, user);
				}
			}
			break;
		case ON_RESIGN:
			if (seat >= 0 && table.playing) {
				endGame(table, GameOutcome.WIN_RESIGN, 1 - seat);
			}
			break;
		case ON_TIE_OFFERED:
		case ON_CANCEL_OFFERED:
			if (seat >= 0 && table.playing) {
				table.offer = action;
				Client other = table.seats[1 - seat];
				other.send(playroomMessage(action == ClientAction.ON_TIE_OFFERED ? ServerEvent.ON_TIE_OFFERED
						: ServerEvent.ON_CANCEL_OFFERED, table));
			}
			break;
		case ON_TIE:
		case ON_CANCEL:
			if (seat >= 0 && table.playing && table.offer == (action == ClientAction.ON_TIE ? ClientAction.ON_TIE_OFFERED
					: ClientAction.ON_CANCEL_OFFERED)) {
				table.offer = null;
				endGame(table, action == ClientAction.ON_TIE ? GameOutcome.TIE : GameOutcome.CANCEL, -1);
			}
			break;
		case ON_CLOCK_FLAG:
			if (seat >= 0 && table.playing) {
				endGame(table, GameOutcome.WIN_FLAG, 1 - seat);
			}
			break;
		default:
			break;
		}
	}

	/** All are ready: the game starts, and the first seat is on turn. */
	private void start(Table table) {
		table.playing = true;
		table.moves = 0;
		table.offer = null;
		for (int i = 0; i < table.clocks.length; i++) {
			table.clocks[i] = table.settings.getClockType() == ClockType.PER_GAME ? table.settings.getClockValue() * 60000 : null;
		}
		List<String> names = new ArrayList<String>();
		for (Client player : table.seats) {
			names.add(player.account().login);
		}
		for (Client user : table.users) {
			PlayroomSession locked = playroomMessage(ServerEvent.ON_QUIT_LOCKED, table);
			locked.writeBoolean(table.seatOf(user) >= 0);
			user.send(locked);
			PlayroomSession started = playroomMessage(ServerEvent.ON_GAME_START, table);
			started.writeNullFlag(names);
			started.writeInt(names.size());
			for (String name : names) {
				started.writeString(name);
			}
			user.send(started);
			user.send(playroomMessage(ServerEvent.ON_GAME_START_SOUND, table));
			if (table.seatOf(user) >= 0) {
				PlayroomSession player = playroomMessage(ServerEvent.YOU_ARE_A_PLAYER, table);
				player.writeInt(table.seatOf(user));
				user.send(player);
			}
		}
		startGame(table);
		giveTurn(table, 0);
	}

	private void sendRecords(Client client, ProfileData profile, GameType game, int page) {
		List<Record> shown = new ArrayList<Record>();
		List<Record> own = records.get(profile.getUserName().toLowerCase());
		if (own != null) {
			synchronized (own) {
				for (Record record : own) {
					if (game == null || record.game == game) {
						shown.add(record);
					}
				}
			}
		}
		Collection<Record> rows = shown.subList(Math.min(page * PAGE, shown.size()), Math.min((page + 1) * PAGE, shown.size()));
		PlayroomSession reply = playroomMessage(ServerEvent.ON_GAME_RECORDS_RECEIVED, null);
		reply.writeProfile(profile);
		reply.writeEnum(game);
		reply.writeInt(page);
		reply.writeNullFlag(rows);
		reply.writeInt((shown.size() + PAGE - 1) / PAGE);
		reply.writeNullFlag(rows);
		reply.writeInt(rows.size());
		for (Record record : rows) {
			reply.writeNullFlag(record);
			reply.writeEnum(record.game);
			reply.writeDate(record.date);
			reply.writeInt(record.opponentRating);
			reply.writeInt(record.rating);
			reply.writeProfile(record.opponent);
			reply.writeInt(record.moves);
			reply.writeInt(record.result);
		}
		client.send(reply);
	}
}
