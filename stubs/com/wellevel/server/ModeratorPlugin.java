package com.wellevel.server;

import com.wellevel.b.b.a.moderation.ClosedChatroom;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationInfo;
import com.wellevel.b.b.a.moderation.ModerationListener.BanDuration;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationEvent;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationType;
import com.wellevel.b.b.a.moderation.ModerationListener.TimePeriod;
import com.wellevel.b.b.a.moderation.ModerationProtocol.ModerationRequest;
import com.wellevel.b.b.a.moderation.ModerationResponseParser;
import com.wellevel.b.b.a.moderation.ModeratorLevel;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in server (see StandInServer): the MODERATOR plugin. Moderator levels are given
 * per login (by a nomination, or by a host through setLevel before the login) and sent before
 * LOGIN_OK; moderations, nominations and profile alerts are kept in memory. One team exists.
 */
public class ModeratorPlugin implements StandInServer.Plugin {
	static final int PAGE = 10;
	static final ClosedChatroom TEAM = new ClosedChatroom(1L, "Team");
	private static final Map<String, IntPair> levels = new ConcurrentHashMap<String, IntPair>();
	/** The chat rooms that DELETE_ROOM closed (the CHAT plugin adds them), newest first: date, moderator, room. */
	static final List<Object[]> closedRooms = new CopyOnWriteArrayList<Object[]>();

	/** One moderation as kept: the fields of a ModerationDetail, some of them changed later. */
	static class Moderation {
		long id;
		Date date = new Date();
		ProfileData moderator, target, cancelledBy;
		ModerationType type;
		BanDuration duration;
		ModerationReason reason;
		byte[] picture;
		Date cancelledAt, complaintDate;
		String cancelReason, complaint;
	}

	/** One profile alert: sender, target, and who handled it. */
	static class Alert {
		long id;
		Date date = new Date(), handledAt;
		ProfileData sender, target, handledBy;
		Boolean valid;
	}

	private final List<Moderation> moderations = new ArrayList<Moderation>();
	/** Nominations: date, nominator, nominated, level. */
	private final List<Object[]> nominations = new ArrayList<Object[]>();
	private final List<Alert> alerts = new ArrayList<Alert>();
	private final Map<Long, ProfileData> moderators = new LinkedHashMap<Long, ProfileData>();
	private final Map<Long, ProfileData> nominators = new ConcurrentHashMap<Long, ProfileData>();
	private final StandInServer server;

	ModeratorPlugin(StandInServer server) {
		this.server = server;
	}

	/** Writes one element of a collection. */
	interface Writer<T> {
		void write(T value);
	}

	/** A collection as the codecs write it: null flag, size, then each element. */
	static <T> void writeAll(NetMessage out, Collection<T> items, Writer<T> writer) {
		if (!out.writeNullFlag(items)) {
			out.writeInt(items.size());
			for (T item : items) {
				writer.write(item);
			}
		}
	}

	/** Gives a login a moderator level (and the highest level it may grant), from its next login. */
	public static void setLevel(String login, int level, int maxGrant) {
		levels.put(login.toLowerCase(), new IntPair(level, maxGrant));
	}

	@Override
	public void beforeLogin(Client client) {
		IntPair params = levels.get(client.account().login.toLowerCase());
		if (params != null) {
			synchronized (this) {
				// the latest logged in is listed first
				moderators.remove(client.account().id);
				moderators.put(client.account().id, client.account().profile());
			}
			ModerationResponseParser reply = event(ModerationEvent.ON_MODERATOR_PARAMS_RECEIVED);
			reply.writeIntPair(params);
			client.send(reply);
		}
	}

	private static ModerationResponseParser event(ModerationEvent event) {
		ModerationResponseParser reply = new ModerationResponseParser();
		reply.writeEnum(event);
		return reply;
	}

	private static int pages(int count) {
		return (count + PAGE - 1) / PAGE;
	}

	private static <T> List<T> page(List<T> all, Integer page) {
		int from = Math.min(all.size(), (page == null ? 0 : page) * PAGE);
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	/** Sends a message to every client logged in as the given user. */
	static void sendTo(StandInServer server, ProfileData user, NetMessage message) {
		for (Client other : server.clients) {
			if (other.account() != null && user != null && other.account().id == user.getUserId()) {
				other.send(message);
			}
		}
	}

	private static void writeDetail(ModerationResponseParser out, Moderation m) {
		if (!out.writeNullFlag(m)) {
			out.writeLong(m.id);
			out.writeDate(m.date);
			out.writeProfile(m.moderator);
			out.writeString(TEAM.getName());
			out.writeProfile(m.target);
			out.writeString("127.0.0.1");
			out.writeEnum(m.type);
			out.writeDate(m.duration == null ? null : new Date(m.date.getTime() + 86400000L));
			out.writeEnum(m.duration);
			out.writeEnum(m.reason);
			out.writeDate(m.cancelledAt);
			out.writeProfile(m.cancelledBy);
			out.writeString(m.cancelReason);
			out.writeDate(m.complaintDate);
			out.writeString(m.complaint);
			out.writeBytes(m.picture);
		}
	}

	private static void writeTeams(ModerationResponseParser out) {
		writeAll(out, Collections.singletonList(TEAM), new Writer<ClosedChatroom>() {
			@Override
			public void write(ClosedChatroom team) {
				if (!out.writeNullFlag(team)) {
					out.writeLong(team.getId());
					out.writeString(team.getName());
				}
			}
		});
	}

	/** A page of rows: the page, then (flag, number of pages, the rows). */
	private static <T> void writePage(final ModerationResponseParser out, Integer page, List<T> all,
			final Writer<T> writer) {
		out.writeInt(page);
		out.writeNullFlag(all);
		out.writeInt(pages(all.size()));
		writeAll(out, page(all, page), new Writer<T>() {
			@Override
			public void write(T row) {
				if (!out.writeNullFlag(row)) {
					writer.write(row);
				}
			}
		});
	}

	@Override
	public synchronized void onMessage(Client client, NetMessage message) {
		final ModerationResponseParser in = new ModerationResponseParser(message);
		ModerationRequest request = in.readEnum(ModerationRequest.class);
		final ProfileData me = client.account().profile();
		if (request != ModerationRequest.COMPLAIN && request != ModerationRequest.ALERT_PROFILE) {
			in.readIntPair();
		}
		final ModerationResponseParser out;
		switch (request) {
		case GET_MODERATOR_NOMINATION_INFOS: {
			ProfileData target = in.readProfile();
			IntPair level = levels.get(target.getUserName().toLowerCase());
			out = event(ModerationEvent.ON_MODERATOR_LEVEL_RECEIVED);
			out.writeProfile(target);
			out.writeModeratorLevel(new ModeratorLevel(level == null ? null : level.getFirst(), TEAM.getId()));
			writeTeams(out);
			break;
		}
		case NOMINATE_MODERATOR: {
			ProfileData target = in.readProfile();
			ModeratorLevel level = in.readModeratorLevel();
			setLevel(target.getUserName(), level.getLevel(), Math.max(0, level.getLevel() - 1));
			moderators.put(target.getUserId(), target);
			nominators.put(target.getUserId(), me);
			nominations.add(0, new Object[] { new Date(), me, target, level.getLevel() });
			return;
		}
		case GET_MODERATORS_LIST: {
			out = event(ModerationEvent.ON_MODERATORS_LIST_RECEIVED);
			Integer page = in.readInt();
			List<ProfileData> listed = new ArrayList<ProfileData>(moderators.values());
			Collections.reverse(listed);
			writePage(out, page, listed, new Writer<ProfileData>() {
				@Override
				public void write(ProfileData moderator) {
					out.writeProfile(moderator);
					out.writeInt(levels.get(moderator.getUserName().toLowerCase()).getFirst());
					out.writeString(TEAM.getName());
					out.writeProfile(nominators.getOrDefault(moderator.getUserId(), moderator));
				}
			});
			break;
		}
		case GET_MODERATORS_LIST_FILTERS:
			out = event(ModerationEvent.ON_MODERATORS_LIST_FILTERS_RECEIVED);
			writeTeams(out);
			break;
		case GET_NOMINATIONS_LIST:
			out = event(ModerationEvent.ON_NOMINATIONS_LIST_RECEIVED);
			writePage(out, in.readInt(), nominations, new Writer<Object[]>() {
				@Override
				public void write(Object[] row) {
					out.writeDate((Date) row[0]);
					out.writeProfile((ProfileData) row[1]);
					out.writeProfile((ProfileData) row[2]);
					out.writeInt((Integer) row[3]);
					out.writeString(TEAM.getName());
				}
			});
			break;
		case MODERATE: {
			Moderation m = new Moderation();
			m.moderator = me;
			m.target = in.readProfile();
			m.type = in.readEnum(ModerationType.class);
			m.duration = in.readEnum(BanDuration.class);
			m.reason = in.readEnum(ModerationReason.class);
			m.picture = in.readBytes();
			Boolean confirmed = in.readBoolean();
			Moderation last = null;
			for (Moderation earlier : moderations) {
				if (earlier.target.getUserId().equals(m.target.getUserId()) && earlier.cancelledAt == null) {
					last = earlier;
				}
			}
			if (last != null && !Boolean.TRUE.equals(confirmed)) {
				out = event(ModerationEvent.ON_MULTIPLE_MODERATIONS_WARNING);
				out.writeProfile(m.target);
				writeDetail(out, last);
				out.writeEnum(m.type);
				out.writeEnum(m.duration);
				out.writeEnum(m.reason);
				out.writeBytes(m.picture);
				break;
			}
			m.id = moderations.size() + 1;
			moderations.add(m);
			ModerationResponseParser told;
			if (m.type == ModerationType.WARN) {
				told = event(ModerationEvent.ON_WARNING_RECEIVED);
				told.writeEnum(m.reason);
			} else if (m.type == ModerationType.BAN) {
				told = event(ModerationEvent.ON_BAN_RECEIVED);
				told.writeModerationInfo(new ModerationInfo(m.id, m.target.getUserId(), m.duration, m.date, m.reason, true));
			} else {
				return;
			}
			sendTo(server, m.target, told);
			return;
		}
		case GET_MODERATIONS_LIST_FILTERS:
			out = event(ModerationEvent.ON_MODERATIONS_LIST_FILTERS_RECEIVED);
			writeAll(out, new ArrayList<ProfileData>(moderators.values()), new Writer<ProfileData>() {
				@Override
				public void write(ProfileData moderator) {
					out.writeRecord(new PornPicture(moderator.getUserId(), moderator.getUserName(), 1, TEAM.getId(), TEAM.getName()));
				}
			});
			break;
		case GET_MODERATIONS_LIST: {
			Integer page = in.readInt();
			PornPicture filter = in.readRecord();
			List<Moderation> rows = new ArrayList<Moderation>();
			for (int i = moderations.size() - 1; i >= 0; i--) {
				Moderation m = moderations.get(i);
				if (filter == null || filter.getId() == null || filter.getId().equals(m.moderator.getUserId())) {
					rows.add(m);
				}
			}
			out = event(ModerationEvent.ON_MODERATIONS_LIST_RECEIVED);
			out.writeInt(page);
			out.writeNullFlag(rows);
			out.writeInt(pages(rows.size()));
			writeAll(out, page(rows, page), new Writer<Moderation>() {
				@Override
				public void write(Moderation m) {
					writeDetail(out, m);
				}
			});
			break;
		}
		case CANCEL_MODERATE: {
			Long id = in.readLong();
			String reason = in.readString();
			for (Moderation m : moderations) {
				if (id != null && m.id == id) {
					m.cancelledAt = new Date();
					m.cancelledBy = me;
					m.cancelReason = reason;
				}
			}
			return;
		}
		case COMPLAIN: {
			ModerationInfo info = in.readModerationInfo();
			String complaint = in.readString();
			for (Moderation m : moderations) {
				if (info != null && info.getId() != null && m.id == info.getId()) {
					m.complaintDate = new Date();
					m.complaint = complaint;
				}
			}
			return;
		}
		case GET_PORN_PIC: {
			ProfileData target = in.readProfile();
			out = event(ModerationEvent.ON_PORN_PIC_RECEIVED);
			out.writeProfile(target);
			out.writeBytes(ProfilePlugin.picture(target.getUserId()));
			break;
		}
		case ALERT_PROFILE: {
			Alert alert = new Alert();
			alert.id = alerts.size() + 1;
			alert.sender = me;
			alert.target = in.readProfile();
			alerts.add(0, alert);
			return;
		}
		case GET_ALERT_PROFILE_LIST:
			out = event(ModerationEvent.ON_ALERT_PROFILE_LIST_RECEIVED);
			writePage(out, in.readInt(), alerts, new Writer<Alert>() {
				@Override
				public void write(Alert alert) {
					out.writeLong(alert.id);
					out.writeDate(alert.date);
					out.writeProfile(alert.sender);
					out.writeProfile(alert.target);
					out.writeBytes(ProfilePlugin.picture(alert.target.getUserId()));
					out.writeDate(alert.handledAt);
					out.writeProfile(alert.handledBy);
					out.writeBoolean(alert.valid);
				}
			});
			break;
		case HANDLE_ALERT_PROFILE:
		case SET_ALERT_PROFILE_WAS_VALID: {
			ProfileData target = in.readProfile();
			Long id = in.readLong();
			Boolean valid = request == ModerationRequest.SET_ALERT_PROFILE_WAS_VALID ? in.readBoolean() : null;
			boolean mine = true;
			for (Alert alert : alerts) {
				if (id != null && alert.id == id) {
					if (alert.handledBy == null) {
						alert.handledBy = me;
						alert.handledAt = new Date();
					}
					mine = alert.handledBy.getUserId().equals(me.getUserId());
					if (valid != null) {
						alert.valid = valid;
					}
				}
			}
			if (valid != null) {
				return;
			}
			out = event(ModerationEvent.ON_HANDLE_ALERT_PROFILE_RESULT);
			out.writeProfile(target);
			out.writeBoolean(mine);
			break;
		}
		case GET_CLOSED_CHATROOMS_LIST:
			out = event(ModerationEvent.ON_CLOSED_CHATROOMS_LIST_RECEIVED);
			writePage(out, in.readInt(), closedRooms, new Writer<Object[]>() {
				@Override
				public void write(Object[] row) {
					out.writeDate((Date) row[0]);
					out.writeProfile((ProfileData) row[1]);
					out.writeString((String) row[2]);
				}
			});
			break;
		case GET_MOD_STAT:
		default: {
			TimePeriod period = in.readEnum(TimePeriod.class);
			// counted: what was done in the last day, week, month or year
			Calendar calendar = Calendar.getInstance();
			calendar.add(new int[] { Calendar.DATE, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR }[period.ordinal()], -1);
			final Date since = calendar.getTime();
			// the team's totals first, then one row per moderator of the team
			List<ProfileData> rows = new ArrayList<ProfileData>();
			rows.add(null);
			rows.addAll(moderators.values());
			out = event(ModerationEvent.ON_MOD_STAT_RECEIVED);
			out.writeEnum(period);
			writeAll(out, rows, new Writer<ProfileData>() {
				@Override
				public void write(ProfileData moderator) {
					int[] counts = new int[7];
					for (Moderation m : moderations) {
						if (m.date.after(since) && (moderator == null || m.moderator.getUserId().equals(moderator.getUserId()))) {
							counts[m.type == ModerationType.WARN ? 0 : m.type == ModerationType.BAN ? 1
									: m.type == ModerationType.PORNO_PICTURE ? 4 : 5]++;
							if (m.type == ModerationType.BAN && m.duration != null
									&& m.duration.compareTo(BanDuration.DAYS_1) >= 0) {
								counts[2]++;
							}
							if (m.complaint != null) {
								counts[3]++;
							}
						}
					}
					for (ForumPlugin.Moderation m : ForumPlugin.moderations) {
						if (m.created.after(since) && (moderator == null || m.moderator.getUserId().equals(moderator.getUserId()))) {
							counts[6]++;
						}
					}
					out.writeNullFlag(counts);
					out.writeString(TEAM.getName());
					out.writeProfile(moderator);
					for (int count : counts) {
						out.writeInt(count);
					}
				}
			});
			break;
		}
		}
		client.send(out);
	}
}
