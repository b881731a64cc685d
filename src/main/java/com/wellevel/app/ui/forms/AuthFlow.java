/*
 * Connects the network link to the login UI. Each incoming NetMessage is wrapped in a UserPacket,
 * and the first enum read picks the event. The remaining fields are then read in a fixed order and
 * passed to the LoginHandler. Outgoing requests are built as packets that begin with a
 * ServerRequest enum and are sent through the GameClient. The constructor creates the handler with
 * a back-reference to this object, so both directions share one handler, which getItem also
 * exposes.
 */
package com.wellevel.app.ui.forms;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.b.b.a.auth.ClientEvents.ClientEvent;
import com.wellevel.b.b.a.auth.ClientEvents.LoginError;
import com.wellevel.b.b.a.auth.ClientEvents.ModerationEvent;
import com.wellevel.b.b.a.auth.ClientEvents.ServerError;
import com.wellevel.b.b.a.auth.LogEntry;
import com.wellevel.b.b.a.auth.LoginInfo;
import com.wellevel.b.b.a.auth.ServerRequests;
import com.wellevel.b.b.a.auth.UserPacket;
import com.wellevel.b.b.a.auth.UserProfile;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.protocol.data.ProfileData;

public class AuthFlow implements ServerRequests,ItemSource {
	private GameClient client;
	private LoginHandler loginHandler;
		
	@Override
	public Item getItem() { return loginHandler; }
	
	public AuthFlow(Session session, GameClient client) {
		this.client=client;
		// Passing this lets the handler send requests back through this object; for example,
		// askStartApp calls requestStart.
		this.loginHandler = new LoginHandler(session,client,this);
	}
	
	// ===== Server => Client ======================================================================================= //
	public void onReady(EmptyHolder context) {
		// A ready connection starts the handshake, and the server's reply arrives below as
		// START_APP.
		loginHandler.askStartApp(context);
	}
	public void onMessage(EmptyHolder context, NetMessage message) {
		
		// The reads must follow the order the server wrote them: the event enum first, then that
		// event's fields, or every later field is misread.
		UserPacket packet = new UserPacket(message);	
		final ClientEvent type = packet.readEnum(ClientEvent.class);
				
		switch (type) {
			case START_APP:
				// START_APP carries two ints: the server version, which the handler compares with
				// the client version, then a code that the handler keeps.
				Integer version=packet.readInt();
				Integer code=packet.readInt();
				loginHandler.onStartApp(context, version, code); break;
			case REGISTER_OK:      loginHandler.onRegisterOk(context); break;
			case REGISTER_ERROR:   
				LoginError error = packet.readEnum(LoginError.class); 
				LogEntry entry = packet.readLogEntry();
				loginHandler.onRegisterError(context,error, entry); break;
			case LOGIN_OK:
				ProfileData profile = packet.readProfile();
				Boolean loggedIn = packet.readBoolean();
				loginHandler.onLoginOk(context,profile,loggedIn); break;
			case LOGIN_ERROR:
				ServerError reason = packet.readEnum(ServerError.class);
				loginHandler.onLoginError(context,reason); break;
			case LOGOUT_OK:
				loginHandler.onLogoutOk(context); break;
			case FORCE_LOGOUT:
				String fromUserLogin = packet.readString();
				ModerationEvent modEvent = packet.readEnum(ModerationEvent.class);
				loginHandler.onForceLogout(context,fromUserLogin,modEvent); break;
			case ON_TOS_RECEIVED:
				String tos = packet.readString();
				loginHandler.onTos(context,tos); break;
			default:
				// Any event without a case prints it and ends the whole process with status 1.
				System.err.println("Unhandled message " + type.toString());
				System.exit(1);
				return;
		}
	}
	public void onClosed(EmptyHolder context) {
		loginHandler.onConnected(context);
	}
		
	// ===== Client => Server ======================================================================================= //		
	public void requestStart(EmptyHolder context, UserProfile report) {
		UserPacket packet = new UserPacket();
		// Each request starts with its ServerRequest enum so the server can tell requests apart,
		// followed by that request's payload, if it has one.
		packet.writeEnum(ServerRequest.ASK_START_APP);
		packet.writeUserProfile(report);
		client.send(packet);
	}
	public void sendLogin(EmptyHolder context, LoginInfo session) { 
		UserPacket packet = new UserPacket();
		packet.writeEnum( ServerRequest.LOGIN);
		packet.writeProfile(session);
		client.send(packet);
	}
	/**
	 * handle and send carry no payload, so only the enum distinguishes LOGOUT from GRACIOUS_QUIT.
	 */
	public void handle(EmptyHolder context) {
		UserPacket packet = new UserPacket();
		packet.writeEnum(ServerRequest.LOGOUT);	
		client.send(packet);
	}
	public void send(EmptyHolder context) {
		UserPacket packet = new UserPacket();
		packet.writeEnum(ServerRequest.GRACIOUS_QUIT);
		client.send(packet);
	}

	/**
	 * The handler's retry callback also calls this, after it has replaced the entry's title with
	 * an encoded login.
	 */
	public void sendRegister(EmptyHolder context, LogEntry entry) {
		UserPacket packet = new UserPacket();
		packet.writeEnum(ServerRequest.REGISTER);
		packet.writeLogEntry(entry);
		client.send(packet);
	}
	public void requestTos(EmptyHolder context) {
		UserPacket packet = new UserPacket();
		packet.writeEnum(ServerRequest.GET_TOS);
		client.send(packet);
	}

}
