package com.wellevel.server;

import com.wellevel.net.NetMessage;
import com.wellevel.profile.ProfileListener.ProfileEvent;
import com.wellevel.profile.ProfileListener.ProfileField;
import com.wellevel.profile.ProfileReader;
import com.wellevel.profile.ProfileRequests.ProfileRequest;
import com.wellevel.profile.SearchResult;
import com.wellevel.protocol.data.AppConstants.LookingFor;
import com.wellevel.protocol.data.AppConstants.MaritalStatus;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.server.StandInServer.Account;
import com.wellevel.server.StandInServer.Client;
import com.wellevel.translation.Translations.Language;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in server (see StandInServer): the PROFILE plugin. Profiles are kept per user in
 * memory, over a small fixed hierarchy of places; a search goes over the registered users; cool
 * votes are counted per profile.
 */
class ProfilePlugin implements StandInServer.Plugin {
	static final int PAGE_SIZE = 15;
	/** id, parent id, name: countries have no parent. */
	private static final Object[][] PLACES = { { 1L, null, "France" }, { 2L, null, "Canada" },
			{ 11L, 1L, "Brittany" }, { 12L, 1L, "Provence" }, { 21L, 2L, "Quebec" },
			{ 111L, 11L, "Rennes" }, { 112L, 11L, "Brest" }, { 121L, 12L, "Marseille" }, { 211L, 21L, "Montreal" } };

	private static class Card {
		final Map<ProfileField, Object> fields = new EnumMap<ProfileField, Object>(ProfileField.class);
		final Map<Long, Boolean> cool = new HashMap<Long, Boolean>();
	}

	private final Users users;
	/** Shared with the MODERATOR plugin, which shows a reported user's picture. */
	private static final Map<Long, Card> cards = new ConcurrentHashMap<Long, Card>();

	ProfilePlugin(StandInServer server) {
		users = new Users(server);
	}

	private Card card(long id) {
		if (!cards.containsKey(id)) {
			cards.put(id, new Card());
		}
		return cards.get(id);
	}

	/** The user's stored profile picture, or null. */
	static byte[] picture(long id) {
		Card card = cards.get(id);
		return card == null ? null : (byte[]) card.fields.get(ProfileField.PICTURE);
	}

	private static Object[] place(Object id) {
		for (Object[] place : PLACES) {
			if (place[0].equals(id)) {
				return place;
			}
		}
		return null;
	}

	private static void writePlace(ProfileReader message, Object id) {
		Object[] place = place(id);
		if (!message.writeNullFlag(place)) {
			message.writeLong((Long) place[0]);
			message.writeString((String) place[2]);
		}
	}

	/** The countries, the regions of the country and the cities of the region. */
	private static void writeHierarchy(ProfileReader message, Long country, Long region) {
		message.writeNullFlag(PLACES);
		Long[] parents = { null, country, region };
		for (int level = 0; level < parents.length; level++) {
			List<Object[]> children = new ArrayList<Object[]>();
			for (Object[] place : PLACES) {
				if (level == 0 ? place[1] == null : parents[level] != null && parents[level].equals(place[1])) {
					children.add(place);
				}
			}
			message.writeNullFlag(children);
			message.writeInt(children.size());
			for (Object[] place : children) {
				writePlace(message, place[0]);
			}
		}
	}

	private static ProfileReader event(ProfileEvent event) {
		ProfileReader message = new ProfileReader();
		message.writeEnum(event);
		return message;
	}

	private void sendLocations(Client client, Integer code, Long country, Long region) {
		ProfileReader reply = event(ProfileEvent.ON_POSSIBLE_LOCATIONS_RECEIVED);
		reply.writeProfile(client.account().profile());
		reply.writeInt(code);
		writeHierarchy(reply, country, region);
		client.send(reply);
	}

	private String where(Card card) {
		String where = "";
		for (ProfileField field : new ProfileField[] { ProfileField.CITY, ProfileField.REGION, ProfileField.COUNTRY }) {
			Object[] place = place(card.fields.get(field));
			if (place != null) {
				where += (where.isEmpty() ? "" : ", ") + place[2];
			}
		}
		return where;
	}

	private long coolCount(long id) {
		long count = 0;
		for (Boolean vote : card(id).cool.values()) {
			count += Boolean.TRUE.equals(vote) ? 1 : 0;
		}
		return count;
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized void onMessage(Client client, NetMessage message) {
		ProfileReader request = new ProfileReader(message);
		ProfileRequest action = request.readEnum(ProfileRequest.class);
		long me = client.account().id;
		Card mine = card(me);
		switch (action) {
		case GET_PROFILE: {
			Account shown = users.byId(request.readProfile().getUserId());
			if (shown == null) {
				return;
			}
			Card card = card(shown.id);
			ProfileReader reply = event(ProfileEvent.ON_PROFILE_RECEIVED);
			reply.writeNullFlag(card);
			reply.writeBoolean(shown.id == me);
			reply.writeProfile(shown.profile());
			reply.writeBytes((byte[]) card.fields.get(ProfileField.PICTURE));
			reply.writeString((String) card.fields.get(ProfileField.FIRST_NAME));
			reply.writeString((String) card.fields.get(ProfileField.LAST_NAME));
			writePlace(reply, card.fields.get(ProfileField.COUNTRY));
			writePlace(reply, card.fields.get(ProfileField.REGION));
			writePlace(reply, card.fields.get(ProfileField.CITY));
			reply.writeString((String) card.fields.get(ProfileField.OCCUPATION));
			reply.writeEnum((MaritalStatus) card.fields.get(ProfileField.RELATIONSHIP_STATUS));
			reply.writeEnum((LookingFor) card.fields.get(ProfileField.LOOKING_FOR));
			reply.writeString((String) card.fields.get(ProfileField.INTRODUCING_MYSELF));
			reply.writeEnums(new ArrayList<com.wellevel.protocol.data.AppConstants.GameType>());
			Collection<Language> spoken = (Collection<Language>) card.fields.get(ProfileField.SPOKEN_LANGUAGES);
			reply.writeEnums(spoken != null ? spoken : new ArrayList<Language>());
			client.send(reply);
			if (shown.id == me) {
				sendLocations(client, null, (Long) mine.fields.get(ProfileField.COUNTRY), (Long) mine.fields.get(ProfileField.REGION));
			}
			break;
		}
		case UPDATE_PROFILE_FIELD_STRING:
			mine.fields.put(request.readEnum(ProfileField.class), request.readString());
			break;
		case UPDATE_PROFILE_FIELD_INTEGER: {
			ProfileField field = request.readEnum(ProfileField.class);
			Integer value = request.readInt();
			Enum<?>[] values = field == ProfileField.LOOKING_FOR ? LookingFor.values() : MaritalStatus.values();
			mine.fields.put(field, value == null ? null : values[value]);
			break;
		}
		case UPDATE_PROFILE_PICTURE:
			mine.fields.put(ProfileField.PICTURE, request.readBytes());
			break;
		case UPDATE_PROFILE_FIELDS_LOCATION: {
			Long country = request.readLong();
			Long region = request.readLong();
			mine.fields.put(ProfileField.COUNTRY, country);
			mine.fields.put(ProfileField.REGION, region);
			mine.fields.put(ProfileField.CITY, request.readLong());
			sendLocations(client, null, country, region);
			break;
		}
		case UPDATE_PROFILE_FIELDS_SPOKEN_LANGUAGES:
			mine.fields.put(ProfileField.SPOKEN_LANGUAGES, request.readEnums(Language.class));
			break;
		case GET_POSSIBLE_LOCATIONS: {
			Integer code = request.readInt();
			Long country = request.readLong();
			sendLocations(client, code, country, request.readLong());
			break;
		}
		case SEARCH_PROFILE:
			search(client, request.readMatch(), request.readInt());
			break;
		case GET_COOL_COUNT:
		case GET_COOL_MY_ADVICE:
		case SET_COOL_MY_ADVICE: {
			ProfileData subject = request.readProfile();
			if (action == ProfileRequest.SET_COOL_MY_ADVICE) {
				card(subject.getUserId()).cool.put(me, request.readBoolean());
			}
			boolean count = action != ProfileRequest.GET_COOL_MY_ADVICE;
			ProfileReader reply = event(count ? ProfileEvent.ON_COOL_COUNT_RECEIVED : ProfileEvent.ON_COOL_MY_ADVICE_RECEIVED);
			reply.writeProfile(subject);
			if (count) {
				reply.writeLong(coolCount(subject.getUserId()));
			} else {
				reply.writeBoolean(card(subject.getUserId()).cool.get(me));
			}
			client.send(reply);
			break;
		}
		default:
			break;
		}
	}

	private void search(Client client, SearchResult criteria, Integer page) {
		List<Account> found = new ArrayList<Account>();
		for (Account account : users.all()) {
			Card card = card(account.id);
			Map<ProfileField, Object> fields = card.fields;
			ProfileData profile = account.profile();
			Collection<?> spoken = (Collection<?>) fields.get(ProfileField.SPOKEN_LANGUAGES);
			if ((criteria.getNickname() == null || account.login.toLowerCase().contains(criteria.getNickname().toLowerCase()))
					&& (criteria.getUserId() == null || criteria.getUserId().equals(fields.get(ProfileField.COUNTRY)))
					&& (criteria.getViewerId() == null || criteria.getViewerId().equals(fields.get(ProfileField.REGION)))
					&& (criteria.getTimestamp() == null || criteria.getTimestamp().equals(fields.get(ProfileField.CITY)))
					&& (criteria.getLanguage() == null || spoken != null && spoken.contains(criteria.getLanguage()))
					&& (criteria.getGender() == null || criteria.getGender() == account.gender)
					&& (criteria.getMinAge() == null || profile.getAge() >= criteria.getMinAge())
					&& (criteria.getMaxAge() == null || profile.getAge() <= criteria.getMaxAge())
					&& (criteria.getMaritalStatus() == null || criteria.getMaritalStatus() == fields.get(ProfileField.RELATIONSHIP_STATUS))
					&& (criteria.getLookingFor() == null || criteria.getLookingFor() == fields.get(ProfileField.LOOKING_FOR))
					&& (!Boolean.TRUE.equals(criteria.isActive()) || fields.get(ProfileField.PICTURE) != null)) {
				found.add(account);
			}
		}
		int first = Math.min(found.size(), (page == null ? 0 : page) * PAGE_SIZE);
		List<Account> shown = found.subList(first, Math.min(found.size(), first + PAGE_SIZE));
		ProfileReader reply = event(ProfileEvent.ON_SEARCH_PROFILE_RESULTS_RECEIVED);
		reply.writeMatch(criteria);
		reply.writeInt(page);
		reply.writeNullFlag(shown);
		reply.writeInt((found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		reply.writeNullFlag(shown);
		reply.writeInt(shown.size());
		for (Account account : shown) {
			Card card = card(account.id);
			reply.writeNullFlag(account);
			reply.writeProfile(account.profile());
			reply.writeBytes((byte[]) card.fields.get(ProfileField.PICTURE));
			reply.writeString(where(card));
			reply.writeBoolean(!users.online(account.id).isEmpty());
		}
		client.send(reply);
	}
}
