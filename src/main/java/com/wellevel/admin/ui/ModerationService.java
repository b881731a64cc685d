/*
 * Connects the admin protocol to the moderator UI. Incoming NetMessages are decoded by
 * dispatchModeratorMessage and passed to a ModeratorHandler. The command methods encode outgoing
 * requests into an AdminStore and send them through the GameClient. The service and its handler
 * refer to each other: the constructor creates the handler and passes itself in, and getItem
 * exposes that same handler. Every outgoing command writes an AdminCommandType tag, then the
 * IntPair, then that command's own fields.
 */
package com.wellevel.admin.ui;

import com.wellevel.chat.render.Session;
import com.wellevel.app.net.GameClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.admin.AdminCommands;
import com.wellevel.admin.AdminListener.AdminEvent;
import com.wellevel.admin.AdminListener.ChatPolicy;
import com.wellevel.admin.AdminListener.LogDestination;
import com.wellevel.admin.AdminStore;
import com.wellevel.admin.ReportSummary;
import com.wellevel.b.b.a.moderation.IntPair;

import java.util.Collection;

public class ModerationService implements AdminCommands, ItemSource {

	/**
	 * The same client is passed to the handler, and every command method sends its encoded
	 * AdminStore through it.
	 */
	private GameClient messenger;
	private ModeratorHandler moderationHandler;
	
	@Override
	public Item getItem() {
		// Returns the handler created in the constructor, so the item and the listener that
		// receives decoded events are one object.
		return moderationHandler;
	}
	
	public ModerationService(Session store, GameClient messenger) {
		this.messenger = messenger;
		// FIXME: Remove use of "this" before ctor finishes?
		moderationHandler = new ModeratorHandler(store, messenger, this);
	}

	/**
	 * Lifecycle calls are forwarded unchanged to the handler, whose onConnected and onDisconnected
	 * have empty bodies.
	 */
	public void onConnected(EmptyHolder holder) {
		moderationHandler.onConnected(holder);
	}

	public void dispatchModeratorMessage(EmptyHolder holder, NetMessage message) {
		// The first value of every admin message is the AdminEvent tag. Each case then reads its
		// own fields in a fixed order after that tag.
		AdminStore reader = new AdminStore(message);
		AdminEvent messageType = reader.readEnum(AdminEvent.class);

		switch (messageType) {

		// events
		case ON_OPTION_STRING_RECEIVED: {
			ChatPolicy policy = reader.readEnum(ChatPolicy.class);
			String text = reader.readString();
			moderationHandler.handleOptionString(holder, policy, text);
		} break;
		
		case ON_OPTION_BOOLEAN_RECEIVED: {
			LogDestination destination = reader.readEnum(LogDestination.class);
			Boolean selected = reader.readBoolean();
			moderationHandler.handleOptionBoolean(holder, destination, selected);
		} break;

		case ON_ADMIN_REPORTS_LIST_RECEIVED: {
			Collection<String> names = reader.readStrings();
			moderationHandler.handleAdminReportsList(holder, names);
		} break;

		case ON_ADMIN_REPORT_DATA_RECEIVED: {
			// A report arrives as a list of rows of strings. It is followed by a time in
			// milliseconds, which is handed to the handler with the rows.
			Collection<Collection<String>> report = reader.readStringListList();
			Long computeTimeMs = reader.readLong();
			moderationHandler.handleAdminReportData(holder, report, computeTimeMs);
		} break;

		case ON_EXPLICIT_GC_DONE: {
			Long usedTimeMs = reader.readLong();
			moderationHandler.handleExplicitGc(holder, usedTimeMs);
		} break;
		
		case ON_MINIMUM_REQUIRED_VERSIONS_RECEIVED: {
			// Minimum versions are decoded as ReportSummary objects by loadReports, the read side
			// of the saveReports call in sendMinimumRequiredVersions.
			Collection<ReportSummary> versions = reader.loadReports();
			moderationHandler.handleMinimumRequiredVersions(holder, versions);
		} break;

		case ON_MESSAGE_BROADCASTED: {
			// Named message_ because the parameter message already holds the raw NetMessage being
			// decoded.
			String message_ = reader.readString();
			moderationHandler.handleBroadcastMessage(holder, message_);
		} break;

		// Any AdminEvent without a case here, including a newly added enum value, prints its name
		// and ends the whole process with exit status 1. Each new event therefore needs its own
		// case.
		default:
			System.err.println("Unhandled message " + messageType.toString());
			System.exit(1);
			break;
		} // switch
	} // dispatchModeratorMessage

	public void onDisconnected(EmptyHolder holder) {
		moderationHandler.onDisconnected(holder);
	}

	// === command functions ===
	@Override
	public void editChatPolicy(EmptyHolder holder, IntPair params, ChatPolicy policy) {
		// Sends a GET_OPTION_STRING request for the given policy with no text field.
		// sendOptionString uses the same layout and appends the new string.
		AdminStore writer = new AdminStore();

		writer.writeEnum(AdminCommandType.GET_OPTION_STRING);
		writer.writeIntPair(params);
		writer.writeEnum(policy);

		messenger.send(writer);
	}

	public void sendOptionString(EmptyHolder holder, IntPair params, ChatPolicy policy, String name) {
		AdminStore writer = new AdminStore();

		writer.writeEnum(AdminCommandType.SET_OPTION_STRING);
		writer.writeIntPair(params);
		writer.writeEnum(policy);
		writer.writeString(name);

		messenger.send(writer);
	}

	public void requestOptionBoolean(EmptyHolder holder, IntPair params, LogDestination destination) {
		AdminStore writer = new AdminStore();

		writer.writeEnum(AdminCommandType.GET_OPTION_BOOLEAN);
		writer.writeIntPair(params);
		writer.writeEnum(destination);

		messenger.send(writer);
	}

	public void sendOptionBoolean(EmptyHolder holder, IntPair params, LogDestination destination, Boolean selected) {
		AdminStore writer = new AdminStore();

		writer.writeEnum(AdminCommandType.SET_OPTION_BOOLEAN);
		writer.writeIntPair(params);
		writer.writeEnum(destination);
		writer.writeBoolean(selected);

		messenger.send(writer);
	}

	public void forceDisconnect(EmptyHolder holder, IntPair params, ProfileData user) {
		AdminStore writer = new AdminStore();

		writer.writeEnum(AdminCommandType.FORCE_DISCONNECT);
		writer.writeIntPair(params);
		// The target user is serialized with writeProfile after the IntPair.
		writer.writeProfile(user);

		messenger.send(writer);
	}

	public void requestAdminReportsList(EmptyHolder holder, IntPair params) {
		AdminStore writer = new AdminStore();

		writer.writeEnum(AdminCommandType.GET_ADMIN_REPORTS_NAMES);
		writer.writeIntPair(params);

		messenger.send(writer);
	}

	public void requestAdminReportData(EmptyHolder holder, IntPair params, String name) {
		AdminStore writer = new AdminStore();

		writer.writeEnum(AdminCommandType.GET_ADMIN_REPORT_DATA);
		writer.writeIntPair(params);
		writer.writeString(name);

		messenger.send(writer);
	}

	public void runExplicitGc(EmptyHolder holder, IntPair params) {
		AdminStore writer = new AdminStore();

		writer.writeEnum(AdminCommandType.EXPLICIT_GC);
		writer.writeIntPair(params);

		messenger.send(writer);
	}
	
	public void requestMinimumRequiredVersions(EmptyHolder holder, IntPair params) {
		AdminStore writer = new AdminStore();

		writer.writeEnum(AdminCommandType.GET_MINIMUM_REQUIRED_VERSIONS);
		writer.writeIntPair(params);
		
		messenger.send(writer);
	}

	public void sendMinimumRequiredVersions(EmptyHolder holder, IntPair params,
			Collection<ReportSummary> reports) {
		AdminStore writer = new AdminStore();
		
		writer.writeEnum(AdminCommandType.SET_MINIMUM_REQUIRED_VERSIONS);
		writer.writeIntPair(params);
		// saveReports writes the collection in the form that loadReports reads when
		// ON_MINIMUM_REQUIRED_VERSIONS_RECEIVED is decoded.
		writer.saveReports(reports);;
		
		messenger.send(writer);
	}

	public void broadcastMessage(EmptyHolder holder, IntPair params,
			String message, ProfileData user) {
		AdminStore writer = new AdminStore();
		
		writer.writeEnum(AdminCommandType.BROADCAST_MESSAGE);
		writer.writeIntPair(params);
		// The message text comes before the profile, so the receiving side must read the two
		// fields in this order.
		writer.writeString(message);
		writer.writeProfile(user);
		
		messenger.send(writer);
	}

}
