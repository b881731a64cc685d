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
import com.wellevel.usersettings2.UserSettings;
import com.wellevel.usersettings2.UserSettingsConstants.NotificationType;
import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsEvent;
import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsField;
import com.wellevel.usersettings2.UserSettingsEntry;
import com.wellevel.usersettings2.UserSettingsRequests.UserSettingsAction;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game server, which can't be had here: listens on 127.0.0.1 at the port the
 * client uses (PROTO_V3), speaks the client's own framing through net/Connection and the client's
 * own codecs, and answers each request from what it holds in memory. It enforces no game rule.
 */
public class StandInServer implements Runnable {

	/** A user account, held in memory for the life of the server. */
	static class Account {
		final long id;
		final String login;
		final String passwordHash;
		final Gender gender;
		final Date birthDate;
		final Map<UserSettingsField, Boolean> fields = Collections.synchronizedMap(new HashMap<UserSettingsField, Boolean>());
		final Map<NotificationType, UserSettingsEntry> accepts = Collections.synchronizedMap(new HashMap<NotificationType, UserSettingsEntry>());

		Account(long id, String login, String passwordHash, Gender gender, Date birthDate) {
			this.id = id;
			this.login = login;
			this.passwordHash = passwordHash;
			this.gender = gender;
			this.birthDate = birthDate;
		}

		ProfileData profile() {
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
	private long nextId = 1;
	private boolean held = false;

	public StandInServer() throws IOException {
		serverSocket = new ServerSocket(AppConstants.requestCodeC, 50, InetAddress.getByName("127.0.0.1"));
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

	/** Adds an account, as a registration does. Returns false when the login is taken. */
	public synchronized boolean register(String login, String passwordHash, Gender gender, Date birthDate) {
		if (accounts.containsKey(login.toLowerCase())) {
			return false;
		}
		accounts.put(login.toLowerCase(), new Account(nextId++, login, passwordHash, gender, birthDate));
		return true;
	}

	/** One connected client: its connection, and who logged in on it. */
	class Client implements NetListener {
		private final Connection connection;
		private Account account;

		Client(Socket socket) throws IOException {
			connection = new Connection(ProtocolVersion.PROTO_V3, socket, this, true);
			connection.start();
		}

		void send(NetMessage message) {
			connection.send(message);
		}

		@Override
		public void onMessage(Long connectionID, NetMessage msg) {
			waitWhileHeld();
			GameType type = msg.getConnection();
			if (type == GameType.USER) {
				onUser(new UserPacket(msg));
			} else if (type == GameType.USERSETTINGS && account != null) {
				onUserSettings(new UserSettings(msg));
			}
		}

		@Override
		public void onDisconnect(Connection connection) {
			account = null;
		}

		/** Settings are kept per account; a field never set reads false. */
		private void onUserSettings(UserSettings request) {
			UserSettingsAction action = request.readEnum(UserSettingsAction.class);
			UserSettings reply = new UserSettings();
			switch (action) {
			case SET_USER_SETTINGS_ACCEPT: {
				NotificationType notificationType = request.readEnum(NotificationType.class);
				UserSettingsEntry entry = request.readEntry();
				account.accepts.put(notificationType, entry);
				reply.writeEnum(UserSettingsEvent.ON_USER_SETTINGS_ACCEPT_RECEIVED);
				reply.writeEnum(notificationType);
				reply.writeValue(entry);
				break;
			}
			case GET_USER_SETTINGS_FIELD: {
				UserSettingsField field = request.readEnum(UserSettingsField.class);
				Boolean value = account.fields.get(field);
				reply.writeEnum(UserSettingsEvent.ON_USER_SETTINGS_FIELD_BOOLEAN_RECEIVED);
				reply.writeEnum(field);
				reply.writeBoolean(value != null && value);
				break;
			}
			case SET_USER_SETTINGS_FIELD_BOOLEAN:
			default:
				UserSettingsField field = request.readEnum(UserSettingsField.class);
				account.fields.put(field, request.readBoolean());
				return;
			}
			send(reply);
		}

		private void onUser(UserPacket request) {
			ServerRequest action = request.readEnum(ServerRequest.class);
			UserPacket reply = new UserPacket();
			switch (action) {
			case ASK_START_APP:
			case ASK_START_APP_OLD:
				reply.writeEnum(ClientEvent.START_APP);
				reply.writeInt(AppConstants.clientVersion);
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
					reply.writeEnum(ClientEvent.LOGIN_OK);
					reply.writeProfile(found.profile());
					reply.writeBoolean(true);
				} else {
					reply.writeEnum(ClientEvent.LOGIN_ERROR);
					reply.writeEnum(ServerError.LOGIN_ERROR);
				}
				break;
			}
			case REGISTER: {
				LogEntry entry = request.nextSalt();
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
