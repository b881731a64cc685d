package com.wellevel.server;

import com.wellevel.b.b.a.auth.ClientEvents.ClientEvent;
import com.wellevel.b.b.a.auth.ClientEvents.LoginError;
import com.wellevel.b.b.a.auth.ClientEvents.ServerError;
import com.wellevel.b.b.a.auth.LogEntry;
import com.wellevel.b.b.a.auth.ServerRequests.ServerRequest;
import com.wellevel.b.b.a.auth.UserPacket;
import com.wellevel.net.Connection;
import com.wellevel.net.NetListener;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.AppConstants.Platform;
import com.wellevel.protocol.data.AppConstants.ProtocolVersion;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.translation.Translations.Language;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game server, which can't be had here: listens on 127.0.0.1 at the port the
 * client uses (PROTO_V3), speaks the client's own framing through net/Connection and the client's
 * own codecs, and answers each request from what it holds in memory. It enforces no game rule.
 */
public class StandInServer implements Runnable {

	/** A feature's part of the server: it answers the messages of one plugin type. */
	public interface Plugin {
		void onMessage(Client client, NetMessage message);

		/** Pushes what the client needs right after its login. */
		default void onLogin(Client client) {
		}

		/** Pushes what the client must hold before its LOGIN_OK (the main menu is built on it). */
		default void beforeLogin(Client client) {
		}

		/** Forgets the client once its connection has closed. */
		default void onDisconnect(Client client) {
		}
	}

	/** A user account, held in memory for the life of the server. */
	public static class Account {
		public final long id;
		public final String login;
		final String passwordHash;
		public final Gender gender;
		public final Date birthDate;

		Account(long id, String login, String passwordHash, Gender gender, Date birthDate) {
			this.id = id;
			this.login = login;
			this.passwordHash = passwordHash;
			this.gender = gender;
			this.birthDate = birthDate;
		}

		public ProfileData profile() {
			Calendar born = Calendar.getInstance();
			born.setTime(birthDate);
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
				age--;
			}
			return new ProfileData(id, login, gender, age);
		}
	}

	private final ServerSocket serverSocket;
	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private final Random random = new Random();
	private final Map<GameType, Plugin> plugins = new EnumMap<GameType, Plugin>(GameType.class);
	/** The connected clients, for the features that relay between them. */
	public final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private long nextId = 1;
	private boolean held = false;
	private volatile int minVersion = AppConstants.clientVersion;

	public StandInServer() throws IOException {
		serverSocket = new ServerSocket(AppConstants.requestCodeC, 50, InetAddress.getByName("127.0.0.1"));
		plugins.put(GameType.USERSETTINGS, new UserSettingsPlugin());
		plugins.put(GameType.CHAT, new ChatPlugin(this));
		plugins.put(GameType.PRIVCHAT, new PrivChatPlugin(this));
		plugins.put(GameType.USERLIST, new UserlistPlugin(this));
		plugins.put(GameType.LIVEUSER, new LiveUserPlugin(this));
		plugins.put(GameType.MAIL, new MailPlugin(this));
		plugins.put(GameType.PROFILE, new ProfilePlugin(this));
		plugins.put(GameType.CRUSH, new CrushPlugin(this));
		plugins.put(GameType.OXO, new OxoPlugin());
		plugins.put(GameType.BATTLESHIPS, new BattleshipsPlugin());
		plugins.put(GameType.BOCCE, new BoccePlugin());
		plugins.put(GameType.BOXES, new BoxesPlugin());
		plugins.put(GameType.POOL, new PoolPlugin());
		plugins.put(GameType.SUDOKU, new SudokuPlugin());
		plugins.put(GameType.REMOTEDEBUG, new RemoteDebugPlugin());
		plugins.put(GameType.CONNECT4, new Connect4Plugin());
		plugins.put(GameType.CHECKERS, new CheckersPlugin());
		plugins.put(GameType.CHESS, new ChessPlugin());
		plugins.put(GameType.OTHELLO, new OthelloPlugin());
		plugins.put(GameType.MEMORY, new MemoryPlugin());
		plugins.put(GameType.MODERATOR, new ModeratorPlugin(this));
		plugins.put(GameType.ADMIN, new AdminPlugin(this));
		plugins.put(GameType.FORUM, new ForumPlugin());
		plugins.put(GameType.ADS, new AdsPlugin(this));
	}

	public static void main(String[] args) throws IOException {
		new StandInServer().start();
	}

	public StandInServer start() {
		Thread thread = new Thread(this, "StandInServer");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				new Client(socket);
			} catch (IOException e) {
				// closed: the loop ends
			}
		}
	}

	/** While held, requests wait unanswered: a host can finish its own start first. */
	public synchronized void hold(boolean held) {
		this.held = held;
		notifyAll();
	}

	private synchronized void waitWhileHeld() {
		while (held) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The lowest client version the server lets in (START_APP); an older client is asked to update. */
	public void setMinVersion(int minVersion) {
		this.minVersion = minVersion;
	}

	/** The registered accounts, for the features that look users up. */
	public java.util.Collection<Account> accounts() {
		return accounts.values();
	}

	/** Adds an account, as a registration does. Returns false when the login is taken. */
	public synchronized boolean register(String login, String passwordHash, Gender gender, Date birthDate) {
		if (accounts.containsKey(login.toLowerCase())) {
			return false;
		}
		accounts.put(login.toLowerCase(), new Account(nextId++, login, passwordHash, gender, birthDate));
		return true;
	}

	/** One connected client: its connection, and who logged in on it. */
	public class Client implements NetListener {
		private final Connection connection;
		private Account account;

		Client(Socket socket) throws IOException {
			connection = new Connection(ProtocolVersion.PROTO_V3, socket, this, true);
			clients.add(this);
			connection.start();
		}

		public void send(NetMessage message) {
			connection.send(message);
		}

		/** The logged-in account, or null. */
		public Account account() {
			return account;
		}

		@Override
		public void onMessage(Long connectionID, NetMessage msg) {
			waitWhileHeld();
			GameType type = msg.getConnection();
			if (type == GameType.USER) {
				onUser(new UserPacket(msg));
			} else if (account != null && plugins.containsKey(type)) {
				plugins.get(type).onMessage(this, msg);
			}
		}

		@Override
		public void onDisconnect(Connection connection) {
			account = null;
			clients.remove(this);
			for (Plugin plugin : plugins.values()) {
				plugin.onDisconnect(this);
			}
		}

		private void onUser(UserPacket request) {
			ServerRequest action = request.readEnum(ServerRequest.class);
			UserPacket reply = new UserPacket();
			switch (action) {
			case ASK_START_APP:
			case ASK_START_APP_OLD:
				reply.writeEnum(ClientEvent.START_APP);
				reply.writeInt(minVersion);
				reply.writeInt(random.nextInt(1000000));
				break;
			case LOGIN: {
				// LoginInfo: token, platform, login, password hash, language, moderation id
				request.readNullFlag();
				request.readString();
				request.readEnum(Platform.class);
				String login = request.readString();
				String passwordHash = request.readString();
				request.readEnum(Language.class);
				request.readLong();
				Account found = login == null ? null : accounts.get(login.toLowerCase());
				if (found != null && found.passwordHash.equals(passwordHash)) {
					account = found;
					for (Plugin plugin : plugins.values()) {
						plugin.beforeLogin(this);
					}
					reply.writeEnum(ClientEvent.LOGIN_OK);
					reply.writeProfile(found.profile());
					reply.writeBoolean(true);
					send(reply);
					for (Plugin plugin : plugins.values()) {
						plugin.onLogin(this);
					}
					return;
				} else {
					reply.writeEnum(ClientEvent.LOGIN_ERROR);
					reply.writeEnum(ServerError.LOGIN_ERROR);
				}
				break;
			}
			case REGISTER: {
				LogEntry entry = request.readLogEntry();
				if (entry == null || entry.getAuthor() == null) {
					reply.writeEnum(ClientEvent.REGISTER_ERROR);
					reply.writeEnum(LoginError.LOGIN_FORMAT_LENGTH);
					reply.writeLogEntry(null);
				} else if (entry.getType() == null) {
					reply.writeEnum(ClientEvent.REGISTER_ERROR);
					reply.writeEnum(LoginError.GENDER_NOT_SEIZURED);
					reply.writeLogEntry(null);
				} else if (entry.getCreatedAt() == null) {
					reply.writeEnum(ClientEvent.REGISTER_ERROR);
					reply.writeEnum(LoginError.BIRTHDATE_NOT_SEIZURED);
					reply.writeLogEntry(null);
				} else if (!register(entry.getAuthor(), entry.getBody(), entry.getType(), entry.getCreatedAt())) {
					reply.writeEnum(ClientEvent.REGISTER_ERROR);
					reply.writeEnum(LoginError.LOGIN_ALREADY_TAKEN);
					String proposal = entry.getAuthor();
					for (int n = 1; accounts.containsKey((proposal = entry.getAuthor() + n).toLowerCase()); n++) {
					}
					reply.writeLogEntry(new LogEntry(entry.getTitle(), proposal, entry.getBody(), entry.getType(),
							entry.getCreatedAt()));
				} else {
					reply.writeEnum(ClientEvent.REGISTER_OK);
				}
				break;
			}
			case GET_TOS:
				reply.writeEnum(ClientEvent.ON_TOS_RECEIVED);
				reply.writeString("Terms of service of the stand-in server: play fair, be kind.");
				break;
			case LOGOUT:
				account = null;
				reply.writeEnum(ClientEvent.LOGOUT_OK);
				break;
			case GRACIOUS_QUIT:
			default:
				account = null;
				return;
			}
			send(reply);
		}
	}
}
