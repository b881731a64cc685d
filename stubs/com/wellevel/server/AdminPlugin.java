package com.wellevel.server;

import com.wellevel.admin.AdminCommands.AdminCommandType;
import com.wellevel.admin.AdminListener.AdminEvent;
import com.wellevel.admin.AdminListener.ChatPolicy;
import com.wellevel.admin.AdminListener.LogDestination;
import com.wellevel.admin.AdminStore;
import com.wellevel.admin.ReportSummary;
import com.wellevel.b.b.a.auth.ClientEvents.ClientEvent;
import com.wellevel.b.b.a.auth.ClientEvents.ModerationEvent;
import com.wellevel.b.b.a.auth.UserPacket;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): the ADMIN plugin. Chat policy texts, log options
 * and minimum versions are kept in memory; the one report lists the connected users; the GC is the
 * server's own; broadcasts and forced disconnections reach the connected clients.
 */
class AdminPlugin implements StandInServer.Plugin {
	private final StandInServer server;
	private final Map<ChatPolicy, String> policies = new EnumMap<ChatPolicy, String>(ChatPolicy.class);
	private final Map<LogDestination, Boolean> logOptions = new EnumMap<LogDestination, Boolean>(LogDestination.class);
	private final Map<String, Integer> versions = new LinkedHashMap<String, Integer>();

	AdminPlugin(StandInServer server) {
		this.server = server;
		for (ChatPolicy policy : ChatPolicy.values()) {
			policies.put(policy, "");
		}
		for (LogDestination destination : LogDestination.values()) {
			logOptions.put(destination, false);
		}
		for (AppConstants.GameInfo game : AppConstants.getGameInfos()) {
			versions.put(game.key, 0);
		}
	}

	private static AdminStore event(AdminEvent event) {
		AdminStore reply = new AdminStore();
		reply.writeEnum(event);
		return reply;
	}

	@Override
	public synchronized void onMessage(Client client, NetMessage message) {
		final AdminStore in = new AdminStore(message);
		AdminCommandType command = in.readEnum(AdminCommandType.class);
		in.readIntPair();
		final AdminStore out;
		switch (command) {
		case GET_OPTION_STRING:
		case SET_OPTION_STRING: {
			ChatPolicy policy = in.readEnum(ChatPolicy.class);
			if (command == AdminCommandType.SET_OPTION_STRING) {
				policies.put(policy, in.readString());
				return;
			}
			out = event(AdminEvent.ON_OPTION_STRING_RECEIVED);
			out.writeEnum(policy);
			out.writeString(policies.get(policy));
			break;
		}
		case GET_OPTION_BOOLEAN:
		case SET_OPTION_BOOLEAN: {
			LogDestination destination = in.readEnum(LogDestination.class);
			if (command == AdminCommandType.SET_OPTION_BOOLEAN) {
				logOptions.put(destination, in.readBoolean());
			}
			out = event(AdminEvent.ON_OPTION_BOOLEAN_RECEIVED);
			out.writeEnum(destination);
			out.writeBoolean(logOptions.get(destination));
			break;
		}
		case FORCE_DISCONNECT: {
			UserPacket logout = new UserPacket();
			logout.writeEnum(ClientEvent.FORCE_LOGOUT);
			logout.writeString(client.account().login);
			logout.writeEnum(ModerationEvent.MODERATION);
			ModeratorPlugin.sendTo(server, in.readProfile(), logout);
			return;
		}
		case GET_ADMIN_REPORTS_NAMES:
			out = event(AdminEvent.ON_ADMIN_REPORTS_LIST_RECEIVED);
			ModeratorPlugin.writeAll(out, Arrays.asList("Connected users"), new ModeratorPlugin.Writer<String>() {
				@Override
				public void write(String name) {
					out.writeString(name);
				}
			});
			break;
		case GET_ADMIN_REPORT_DATA: {
			long start = System.currentTimeMillis();
			in.readString();
			List<List<String>> rows = new ArrayList<List<String>>();
			rows.add(Arrays.asList("Id", "Nickname"));
			for (Client other : server.clients) {
				if (other.account() != null) {
					rows.add(Arrays.asList(String.valueOf(other.account().id), other.account().login));
				}
			}
			out = event(AdminEvent.ON_ADMIN_REPORT_DATA_RECEIVED);
			ModeratorPlugin.writeAll(out, rows, new ModeratorPlugin.Writer<List<String>>() {
				@Override
				public void write(List<String> row) {
					ModeratorPlugin.writeAll(out, row, new ModeratorPlugin.Writer<String>() {
						@Override
						public void write(String cell) {
							out.writeString(cell);
						}
					});
				}
			});
			out.writeLong(System.currentTimeMillis() - start);
			break;
		}
		case EXPLICIT_GC: {
			long start = System.currentTimeMillis();
			System.gc();
			out = event(AdminEvent.ON_EXPLICIT_GC_DONE);
			out.writeLong(System.currentTimeMillis() - start);
			break;
		}
		case SET_MINIMUM_REQUIRED_VERSIONS:
			for (ReportSummary version : in.loadReports()) {
				versions.put(version.getName(), version.getCount());
			}
			return;
		case GET_MINIMUM_REQUIRED_VERSIONS:
			out = event(AdminEvent.ON_MINIMUM_REQUIRED_VERSIONS_RECEIVED);
			Collection<ReportSummary> list = new ArrayList<ReportSummary>();
			for (Map.Entry<String, Integer> version : versions.entrySet()) {
				list.add(new ReportSummary(version.getKey(), version.getValue()));
			}
			out.saveReports(list);
			break;
		case BROADCAST_MESSAGE:
		default: {
			String text = in.readString();
			ProfileData recipient = in.readProfile();
			AdminStore broadcast = event(AdminEvent.ON_MESSAGE_BROADCASTED);
			broadcast.writeString(text);
			for (Client other : server.clients) {
				if (other.account() != null && (recipient == null || other.account().id == recipient.getUserId())) {
					other.send(broadcast);
				}
			}
			return;
		}
		}
		client.send(out);
	}
}
