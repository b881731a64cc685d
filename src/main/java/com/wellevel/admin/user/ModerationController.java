/*
 * Connects the moderation screen to the server. Outbound methods each build a fresh
 * ModerationResponseParser, write a ModerationRequest code, then write their arguments in a fixed
 * order and hand the parser to the GameClient. dispatch decodes incoming messages and passes the
 * decoded values to the single ModeratorController created in the constructor. That view is given
 * this object, so user actions in it come back here as send calls, and server replies reach it
 * through dispatch. Apart from the connection and the view, no state is kept between a request and
 * its reply.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.moderation.ClosedChatroom;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationDetail;
import com.wellevel.b.b.a.moderation.ModerationDetailList;
import com.wellevel.b.b.a.moderation.ModerationInfo;
import com.wellevel.b.b.a.moderation.ModerationItemList;
import com.wellevel.b.b.a.moderation.ModerationListEntryList;
import com.wellevel.b.b.a.moderation.ModerationNoteList;
import com.wellevel.b.b.a.moderation.ModerationProtocol;
import com.wellevel.b.b.a.moderation.ModerationProtocol.ModerationRequest;
import com.wellevel.b.b.a.moderation.ModerationResponseParser;
import com.wellevel.b.b.a.moderation.ModeratorAlertProfile;
import com.wellevel.b.b.a.moderation.ModeratorLevel;
import com.wellevel.b.b.a.moderation.ModeratorNominationInfoList;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.b.b.a.moderation.ModerationListener.BanDuration;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationEvent;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationType;
import com.wellevel.b.b.a.moderation.ModerationListener.TimePeriod;

import java.util.Collection;

public class ModerationController implements ModerationProtocol, ItemSource {

	/**
	 * Outbound channel: every request method ends by handing its filled parser to this client.
	 */
	private GameClient connection;
	/**
	 * Created once in the constructor and never replaced; it is both the item returned by getItem
	 * and the target of every reply handled in dispatch.
	 */
	private ModeratorController moderatorView;

	@Override
	public Item getItem() {
		// The moderator view doubles as this source's item, so the object handed out here is the
		// same one that receives decoded replies.
		return moderatorView;
	}

	/**
	 * Stores the connection before building the view, which is given this controller so its
	 * actions call back into the send methods below.
	 */
	public ModerationController(Session uiFactory, GameClient connection) {
		super();

		this.connection = connection;
		this.moderatorView = new ModeratorController(uiFactory, connection, this);
	}

	/**
	 * Entering and leaving the screen (show and hide) are forwarded unchanged to the view's
	 * onEnter and onExit.
	 */
	public void show(EmptyHolder session) {
		moderatorView.onEnter(session);
	}

	/**
	 * Decodes one server message: the leading ModerationEvent selects the case, and each case
	 * reads the rest with a fixed sequence of parser calls, so that sequence must match the
	 * message layout exactly or every later field is misread.
	 */
	public void dispatch(EmptyHolder session, NetMessage response) {
		ModerationResponseParser parser = new ModerationResponseParser(response);

		final ModerationEvent resp = parser.readEnum(ModerationEvent.class);

		switch (resp) {
		case ON_MODERATORS_LIST_FILTERS_RECEIVED:
			// The payload is only a collection of closed chatrooms, which are passed on as team
			// filters.
			Collection<ClosedChatroom> teams = parser.readClosedChatrooms();
			moderatorView.updateTeamFilters(session, teams);
			break;

		case ON_MODERATOR_PARAMS_RECEIVED:
			IntPair params = parser.readIntPair();
			moderatorView.saveParams(session, params);
			break;

		case ON_MODERATOR_LEVEL_RECEIVED:
			// Three fields in this order: the target profile, its moderator level and a chatroom
			// collection, all forwarded to nominate.
			ProfileData target = parser.readProfile();
			ModeratorLevel level = parser.readModeratorLevel();
			Collection<ClosedChatroom> teams_ = parser.readClosedChatrooms();
			moderatorView.nominate(session, target, level, teams_);
			break;

		case ON_MODERATORS_LIST_RECEIVED:
			// In the paged-list cases a leading int comes before the list, and it is passed to the
			// view untouched as the first argument.
			Integer who = parser.readInt();
			ModeratorNominationInfoList page = parser.readModeratorNominationInfoList();
			moderatorView.openModeratorList(session, who, page);
			break;

		case ON_MODERATIONS_LIST_RECEIVED:
			Integer el = parser.readInt();
			ModerationDetailList entries2 = parser.readDetailList();
			moderatorView.openLevelAction(session, el, entries2);
			break;

		case ON_MULTIPLE_MODERATIONS_WARNING:
			// Reads the profile, an existing ModerationDetail, then the type, duration and reason
			// enums and the image bytes, and hands all six to applySanction.
			ProfileData user2 = parser.readProfile();
			ModerationDetail entry2 = parser.readDetail();
			ModerationType action2 = parser.readEnum(ModerationType.class);
			BanDuration banDuration2 = parser.readEnum(BanDuration.class);
			ModerationReason reason2 = parser.readEnum(ModerationReason.class);
			byte[] img2 = parser.readBytes();
			moderatorView.applySanction(session, user2, entry2, action2, banDuration2, reason2, img2);
			break;

		case ON_BAN_RECEIVED:
			ModerationInfo banInfo = parser.readModerationInfo();
			moderatorView.acknowledgeAlert(session, banInfo);
			break;

		case ON_PORN_PIC_RECEIVED:
			ProfileData user4 = parser.readProfile();
			byte[] img4 = parser.readBytes();
			moderatorView.sendPicture(session, user4, img4);
			break;

		case ON_MODERATIONS_LIST_FILTERS_RECEIVED:
			Collection<PornPicture> modes = parser.readRecordList();
			moderatorView.openStatsList(session, modes);
			break;

		case ON_NOMINATIONS_LIST_RECEIVED:
			Integer listId = parser.readInt();
			ModerationListEntryList entries = parser.readModerationListEntryList();
			moderatorView.openHistory(session, listId, entries);
			break;

		case ON_CLOSED_CHATROOMS_LIST_RECEIVED:
			Integer note = parser.readInt();
			ModerationNoteList chatrooms_ = parser.readModerationNoteList();
			moderatorView.openStats(session, note, chatrooms_);
			break;

		case ON_HANDLE_ALERT_PROFILE_RESULT:
			ProfileData user = parser.readProfile();
			Boolean pow = parser.readBoolean();
			moderatorView.setLevel(session, user, pow);
			break;

		case ON_ALERT_PROFILE_LIST_RECEIVED:
			Integer form = parser.readInt();
			ModerationItemList entryList = parser.readModerationItemList();
			moderatorView.openAppeal(session, form, entryList);
			break;

		case ON_MOD_STAT_RECEIVED:
			// The period enum comes first, then the alert profiles read after it.
			TimePeriod timeline = parser.readEnum(TimePeriod.class);
			Collection<ModeratorAlertProfile> events = parser.readModeratorAlertProfiles();
			moderatorView.openPeriodStats(session, timeline, events);
			break;

		case ON_WARNING_RECEIVED:
			ModerationReason warning = parser.readEnum(ModerationReason.class);
			moderatorView.onWarningReceived(session, warning);
			break;

		// Any event not listed above prints its name and ends the whole process with exit status
		// 1, not just this screen.
		default:
			System.err.println("Unhandled message " + resp.toString());
			System.exit(1);
		}
	}

	public void hide(EmptyHolder session) {
		moderatorView.onExit(session);

	}

	public void sendNominateModerator(EmptyHolder session, IntPair params,
			ProfileData target, ModeratorLevel level) {
		// A parser built with no message starts empty; in every method below the request code is
		// written before any argument.
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.NOMINATE_MODERATOR);
		// Object arguments are written with a null flag before their fields, so a null can be sent
		// here as well.
		parser.writeIntPair(params);
		parser.writeProfile(target);
		parser.writeModeratorLevel(level);

		connection.send(parser);
	}

	/**
	 * Unlike most requests, this one writes no moderator IntPair: only the moderation info and the
	 * complaint text.
	 */
	public void sendComplain(EmptyHolder session,
			ModerationInfo moderationInfo, String complaint) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.COMPLAIN);
		parser.writeModerationInfo(moderationInfo);
		parser.writeString(complaint);

		connection.send(parser);
	}

	/**
	 * Writes the moderator pair, then the page as an int and the maximum as a long, in that order.
	 */
	public void sendGetModeratorsList(EmptyHolder session, IntPair nominator,
			Integer whichPage, Long maxNominators) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.GET_MODERATORS_LIST);
		parser.writeIntPair(nominator);
		parser.writeInt(whichPage);
		parser.writeLong(maxNominators);

		connection.send(parser);
	}

	public void sendGetNominationsList(EmptyHolder session, IntPair nominator,
			Integer whichPage) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.GET_NOMINATIONS_LIST);
		parser.writeIntPair(nominator);
		parser.writeInt(whichPage);

		connection.send(parser);
	}

	public void loadProfileAlerts(EmptyHolder session,
			IntPair moderator, Integer whichPage) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.GET_ALERT_PROFILE_LIST);
		parser.writeIntPair(moderator);
		parser.writeInt(whichPage);

		connection.send(parser);
	}

	public void handleAlert(EmptyHolder session,
			IntPair moderator, ProfileData user, Long level) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.HANDLE_ALERT_PROFILE);
		parser.writeIntPair(moderator);
		parser.writeProfile(user);
		parser.writeLong(level);

		connection.send(parser);
	}

	/**
	 * The filter record comes last, after the moderator pair and the page number.
	 */
	public void loadModerations(EmptyHolder session, IntPair moderator,
			Integer whichPage, PornPicture filter) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.GET_MODERATIONS_LIST);
		parser.writeIntPair(moderator);
		parser.writeInt(whichPage);
		parser.writeRecord(filter);

		connection.send(parser);
	}

	/**
	 * Only requests GET_MODERATOR_NOMINATION_INFOS for the target; the nomination itself is sent
	 * by sendNominateModerator.
	 */
	public void nominate(EmptyHolder session,
			IntPair moderator, ProfileData target) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.GET_MODERATOR_NOMINATION_INFOS);
		parser.writeIntPair(moderator);
		parser.writeProfile(target);

		connection.send(parser);
	}

	/**
	 * The largest request: after the moderator pair and target profile it writes three enums
	 * (type, duration, reason), then the bytes in pulp, with recedeYears last; this order is the
	 * message layout and must not change.
	 */
	public void sendModerate(EmptyHolder session, IntPair moderator,
			ProfileData user, ModerationType type, BanDuration banDays,
			ModerationReason reason, byte[] pulp, Boolean recedeYears) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.MODERATE);
		parser.writeIntPair(moderator);
		parser.writeProfile(user);
		parser.writeEnum(type);
		parser.writeEnum(banDays);
		parser.writeEnum(reason);
		parser.writeBytes(pulp);
		parser.writeBoolean(recedeYears);

		connection.send(parser);
	}

	/**
	 * This method and the next differ only in their request code: here the moderations-list
	 * filters, in the next the moderators-list filters.
	 */
	public void loadFilters(EmptyHolder session,
			IntPair moderator) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.GET_MODERATIONS_LIST_FILTERS);
		parser.writeIntPair(moderator);

		connection.send(parser);
	}

	public void sendGetModeratorsListFilters(EmptyHolder session,
			IntPair moderator) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.GET_MODERATORS_LIST_FILTERS);
		parser.writeIntPair(moderator);

		connection.send(parser);
	}

	public void reportPicture(EmptyHolder session, IntPair moderator,
			ProfileData user) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.GET_PORN_PIC);
		parser.writeIntPair(moderator);
		parser.writeProfile(user);

		connection.send(parser);
	}

	public void sendAlertProfile(EmptyHolder session, ProfileData history) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.ALERT_PROFILE);
		parser.writeProfile(history);

		connection.send(parser);
	}

	/**
	 * Cancels one moderation identified by its Long id, with the reason text written last.
	 */
	public void sendCancelModerate(EmptyHolder session, IntPair moderator,
			Long moderation, String complaint) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.CANCEL_MODERATE);
		parser.writeIntPair(moderator);
		parser.writeLong(moderation);
		parser.writeString(complaint);

		connection.send(parser);
	}

	/**
	 * Starts with the same fields as handleAlert (moderator, profile, level) and adds one trailing
	 * boolean.
	 */
	public void validateAlert(EmptyHolder session,
			IntPair moderator, ProfileData user, Long level, Boolean stats) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.SET_ALERT_PROFILE_WAS_VALID);
		parser.writeIntPair(moderator);
		parser.writeProfile(user);
		parser.writeLong(level);
		parser.writeBoolean(stats);

		connection.send(parser);

	}

	/**
	 * The int argument is written as-is after the moderator pair.
	 */
	public void sendGetClosedChatroomsList(EmptyHolder session,
			IntPair moderator, Integer stats) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.GET_CLOSED_CHATROOMS_LIST);
		parser.writeIntPair(moderator);
		parser.writeInt(stats);

		connection.send(parser);

	}

	/**
	 * The TimePeriod value is written as an enum right after the moderator pair.
	 */
	public void loadStatistics(EmptyHolder session, IntPair moderator,
			TimePeriod forceColorChange) {
		ModerationResponseParser parser = new ModerationResponseParser();

		parser.writeEnum(ModerationRequest.GET_MOD_STAT);
		parser.writeIntPair(moderator);
		parser.writeEnum(forceColorChange);

		connection.send(parser);

	}

}
