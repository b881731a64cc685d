/*
 * Central static configuration and helpers for the client: fixed build and protocol settings, the
 * game catalogue, profile enums, and small utilities for text, dates, enum ordinals and hashing.
 * GameEntry labels, button texts, relationship texts and date patterns come from
 * Translations.translate with "LIB:" keys at call time rather than being stored. The date helpers
 * share two cached DateFormat instances held in static fields, rebuilt whenever the translated
 * pattern changes. Game data lives in two parallel tables: the short GameEntry list, which
 * getGameName and getGameKey search, and the fuller GameInfo list with titles, alternate folders
 * and app identifiers.
 */
package com.wellevel.protocol.data;

import com.wellevel.chat.render.Session.Color;
import com.wellevel.translation.Translations;
import com.wellevel.b.b.a.auth.Sha1Hasher;
import com.wellevel.b.b.a.auth.TokenHasher;
import com.wellevel.playroom.message.RatingChange;
import com.wellevel.userlist2.UserlistConstants.UserlistEntryType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class AppConstants {
	
	public final static ServerMode serverMode = ServerMode.ONLINE;

	/**
	 * The same Integer is also exposed as product, so the two always hold the same value.
	 */
	public final static Integer clientVersion = 157;

	public final static Integer product = clientVersion;
	
	public final static Boolean useCompression = true;

	public final static Boolean debugEnabled = true;

	public final static Integer apiVersion = 1;
	
	public final static Platform platform = Platform.ANDROID;

	public final static Integer requestCodeA = 59385;
	public final static Integer requestCodeB = 59386;
	public final static Integer requestCodeC = 59387;
	
	public final static ProtocolVersion protocolVersion = ProtocolVersion.PROTO_V3;
	public final static Integer maxSearchResults = 20;
	/**
	 * Upper bound checked by isAtLeastMaxAge, where any age of 99 or more passes.
	 */
	public final static Integer maxAge = 99;

	public final static Integer largePageSize = 50;

	public final static Integer maxMessageLength = 300;
	public final static Integer pageSize = 50;
	
	public final static Integer teenAge = 13;
	/**
	 * Threshold for isAdult, which in turn decides whether getGenderColor picks a gender color at
	 * all.
	 */
	public final static Integer adultAge = 18;
	/**
	 * Cache for getDateTimeFormat: the last translated pattern and the DateFormat built from it.
	 * Both start null, so the first call always builds a format.
	 */
	private static String lastDateTimePattern = null;
	private static DateFormat dateTimeFormat = null;
	/**
	 * Separate cache pair for getDateFormat, so the date and date-time patterns never overwrite
	 * each other.
	 */
	private static String lastDatePattern = null;
	private static DateFormat dateFormat = null;
	/**
	 * One generator, created when the class loads and shared by every caller of getRandom.
	 */
	private final static Random random = new Random();
	
	public enum ServerMode {
		LOCAL, ONLINE
	}

	public enum ConnectionType {
		CNX_UNKNOWN, CNX_3G, CNX_NORMAL
	}

	public enum ProtocolVersion {
		PROTO_3G, PROTO_NORMAL, PROTO_V3
	}

	public enum Platform {
		JAVA_DESKTOP, JAVA_APPLET, ANDROID, BLACKBERRY
	}

	public static class GameInfo {
		public GameType type;
		public String key;
		public String folder;
		public String altFolder;
		public String title;
		public String uuid;
		public String appId;
		public String pageId;
		public String appSecret;

		public GameInfo(GameType type, String key, String folder, String altFolder, String title, String uuid,
				String appId, String pageId, String appSecret) {
			super();
			this.type = type;
			this.key = key;
			this.folder = folder;
			this.altFolder = altFolder;
			this.title = title;
			this.uuid = uuid;
			this.appId = appId;
			this.pageId = pageId;
			this.appSecret = appSecret;
		}
	}

	public static class GameEntry {
		public GameType type;
		public String label;
		public String folder;

		public GameEntry(GameType type, String label, String folder) {
			super();
			this.type = type;
			this.label = label;
			this.folder = folder;
		}
	}

	/**
	 * Constant order fixes each ordinal, so reordering changes the numbers that ordinalOf produces
	 * and enumFromOrdinal accepts for this enum.
	 */
	public enum GameType {
		USER, CHAT, CONNECT4, PRIVCHAT, MAIL, USERLIST, LIVEUSER, PROFILE, CHECKERS, CHESS, OTHELLO, MODERATOR, USERSETTINGS, POOL, REMOTEDEBUG, SUDOKU, MEMORY, BOCCE, BOXES, BATTLESHIPS, OXO, FORUM, ADS, ADMIN, CRUSH, BOARDCOL, CHAT2
	}

	public static String getServerAddress2(Platform platform) {
		// The setting wellevel.server, where given, names the server's host (127.0.0.1 for the
		// stand-in server); unset, the host follows the server mode.
		String result = System.getProperty("wellevel.server");
		if (result != null) {
			return result;
		}
		// Only LOCAL mode looks at the platform. In ONLINE mode every platform gets the same fixed
		// host.
		if (AppConstants.serverMode == ServerMode.LOCAL) {
			switch (platform) {
			case JAVA_DESKTOP:
			case JAVA_APPLET:
				result = "localhost";
				break;
			case ANDROID:
			case BLACKBERRY:
				result = "192.168.1.48";
				break;
			// Reached only by a platform with no case above; it throws rather than returning null.
			default:
				throw new RuntimeException("getServerAddress()");
			}
		} else {
			result = "games.example";
		}
		return result;
	}

	/**
	 * Builds a new array and translates every label again on each call, so labels follow the
	 * current language and callers may modify the array. Types such as CHAT or FORUM have no entry
	 * here.
	 */
	public static GameEntry[] getGameEntries() {
		GameEntry[] gameEntries = { new GameEntry(GameType.POOL, Translations.translate("LIB:POOL"), "pool"),
				new GameEntry(GameType.BOCCE, Translations.translate("LIB:BOCCE"), "bocce"),
				new GameEntry(GameType.CONNECT4, Translations.translate("LIB:CONNECT4"), "connect4"),
				new GameEntry(GameType.CHECKERS, Translations.translate("LIB:CHECKERS"), "checkers"),
				new GameEntry(GameType.CHESS, Translations.translate("LIB:CHESS"), "chess"),
				new GameEntry(GameType.OTHELLO, Translations.translate("LIB:OTHELLO"), "othello"),
				new GameEntry(GameType.BATTLESHIPS, Translations.translate("LIB:BATTLESHIPS"), "battleships"),
				new GameEntry(GameType.OXO, Translations.translate("LIB:OXO"), "oxo"),
				new GameEntry(GameType.MEMORY, Translations.translate("LIB:MEMORY"), "memory"),
				new GameEntry(GameType.BOXES, Translations.translate("LIB:BOXES"), "boxes"),
				new GameEntry(GameType.SUDOKU, Translations.translate("LIB:SUDOKU"), "sudoku")
		};
		return gameEntries;
	}

	/**
	 * Returns a fresh array on each call. The first entry has a null type and the key ALL, so a
	 * match on type never selects it. CHAT2 shares CHAT's folder and app UUID but has its own
	 * altFolder, and the OTHELLO and BATTLESHIPS altFolders differ from their folders.
	 */
	public static GameInfo[] getGameInfos() {
		GameInfo[] gameInfos = new GameInfo[] {
				new GameInfo(null, "ALL", null, null, "Playhub free games", "ALL_APP_UUID",
						"ALL_APP_ID", "ALL_PAGE_ID", "ALL_APP_SECRET"),
				new GameInfo(GameType.CHAT, "CHAT", "chat", "chat", "Photo Chat",
						"CHAT_APP_UUID", "", "0", ""),
				new GameInfo(GameType.FORUM, "FORUM", "forum", "forum", "Free Forums",
						"FORUM_APP_UUID", "", "0", ""),
				new GameInfo(GameType.POOL, "POOL", "pool", "pool", "Pool Online",
						"POOL_APP_UUID", "POOL_APP_ID", "POOL_PAGE_ID",
						"POOL_APP_SECRET"),
				new GameInfo(GameType.BOCCE, "BOCCE", "bocce", "bocce", "Bocce-Ball Online",
						"BOCCE_APP_UUID", "BOCCE_APP_ID", "BOCCE_PAGE_ID",
						"BOCCE_APP_SECRET"),
				new GameInfo(GameType.CONNECT4, "CONNECT4", "connect4", "connect4", "Connect-4 Online",
						"CONNECT4_APP_UUID", "", "0", ""),
				new GameInfo(GameType.CHECKERS, "CHECKERS", "checkers", "checkers", "Checkers Online",
						"CHECKERS_APP_UUID", "CHECKERS_APP_ID", "CHECKERS_PAGE_ID",
						"CHECKERS_APP_SECRET"),
				new GameInfo(GameType.CHESS, "CHESS", "chess", "chess", "Chess Online",
						"CHESS_APP_UUID", "CHESS_APP_ID", "CHESS_PAGE_ID",
						"CHESS_APP_SECRET"),
				new GameInfo(GameType.OTHELLO, "OTHELLO", "othello", "reversi2", "Reversi Online",
						"OTHELLO_APP_UUID", "OTHELLO_APP_ID", "OTHELLO_PAGE_ID",
						"OTHELLO_APP_SECRET"),
				new GameInfo(GameType.BATTLESHIPS, "SEABATTLE", "battleships", "seabattle", "Sea battle Online",
						"SEABATTLE_APP_UUID", "SEABATTLE_APP_ID", "SEABATTLE_PAGE_ID",
						"SEABATTLE_APP_SECRET"),
				new GameInfo(GameType.OXO, "OXO", "oxo", "oxo", "Tic-tac-toe Online",
						"OXO_APP_UUID", "OXO_APP_ID", "OXO_PAGE_ID",
						"OXO_APP_SECRET"),
				new GameInfo(GameType.MEMORY, "MEMORY", "memory", "memory", "Pair Match Online",
						"MEMORY_APP_UUID", "MEMORY_APP_ID", "MEMORY_PAGE_ID",
						"MEMORY_APP_SECRET"),
				new GameInfo(GameType.BOXES, "BOXES", "boxes", "boxes", "Monkey Fruits Online",
						"BOXES_APP_UUID", "BOXES_APP_ID", "BOXES_PAGE_ID",
						"BOXES_APP_SECRET"),
				new GameInfo(GameType.SUDOKU, "SUDOKU", "sudoku", "sudoku", "Sudoku Online",
						"SUDOKU_APP_UUID", "SUDOKU_APP_ID", "SUDOKU_PAGE_ID",
						"SUDOKU_APP_SECRET"),
				new GameInfo(GameType.BOARDCOL, "BOARDCOL", "boardcol", "boardcol", "Board Games Collection", "xxxxxx",
						"", "0", ""),
				new GameInfo(GameType.CHAT2, "CHAT2", "chat", "chat2", "Photo Chat",
						"CHAT_APP_UUID", "", "0", "") };
		return gameInfos;
	}

	public enum Gender {
		MALE, FEMALE
	}

	public enum MaritalStatus {
		SINGLE, ALREADY_WITH_SOMEONE, MARRIED, ITS_COMPLICATED
	}

	public enum LookingFor {
		NOTHING_IN_PARTICULAR, FRIENDSHIP, LOVE_WITH_MALE, LOVE_WITH_FEMALE
	}

	/**
	 * Returns the translated label for a status, or null from the default branch. A null argument
	 * throws NullPointerException at the enum switch.
	 */
	public static String getMaritalStatusText(MaritalStatus maritalStatus) {
		String result = null;
		switch (maritalStatus) {
		case SINGLE:
			result = Translations.translate("LIB:SINGLE");
			break;
		case ALREADY_WITH_SOMEONE:
			result = Translations.translate("LIB:ALREADY_WITH_SOMEONE");
			break;
		case MARRIED:
			result = Translations.translate("LIB:MARRIED");
			break;
		case ITS_COMPLICATED:
			result = Translations.translate("LIB:ITS_COMPLICATED");
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Same pattern as getMaritalStatusText, with the translation key taken from the LookingFor
	 * constant's name.
	 */
	public static String getLookingForText(LookingFor lookingFor) {
		String result = null;
		switch (lookingFor) {
		case NOTHING_IN_PARTICULAR:
			result = Translations.translate("LIB:NOTHING_IN_PARTICULAR");
			break;
		case FRIENDSHIP:
			result = Translations.translate("LIB:FRIENDSHIP");
			break;
		case LOVE_WITH_MALE:
			result = Translations.translate("LIB:LOVE_WITH_MALE");
			break;
		case LOVE_WITH_FEMALE:
			result = Translations.translate("LIB:LOVE_WITH_FEMALE");
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Null-tolerant ordinal: null maps to null, and for example Gender.FEMALE gives 1.
	 */
	public static Integer ordinalOf(Enum<?> e) {
		Integer result = null;
		if (e != null) {
			result = e.ordinal();
		}
		return result;
	}

	/**
	 * Inverse of ordinalOf. A null or out-of-range index yields null instead of throwing: for
	 * Gender, 1 gives FEMALE, while 2 or -1 gives null.
	 */
	public static <E extends Enum<?>> E enumFromOrdinal(Class<E> clazz, Integer ordinal) {
		E result = null;
		if (ordinal != null) {
			if ((ordinal >= 0) && (ordinal < clazz.getEnumConstants().length)) {
				result = clazz.getEnumConstants()[ordinal];
			}
		}
		return result;
	}

	/**
	 * Rebuilds the format only when the translated pattern differs from the cached one, so
	 * repeated calls reuse one SimpleDateFormat until the translation changes.
	 */
	private static DateFormat getDateTimeFormat() {
		final String s = Translations.translate("LIB:DATETIME_FORMAT");
		if (lastDateTimePattern == null || !lastDateTimePattern.equals(s)) {
			lastDateTimePattern = s;
			dateTimeFormat = new SimpleDateFormat(s);
		}
		return dateTimeFormat;
	}

	/**
	 * The format is fetched before the null test, so the pattern cache is refreshed even for a
	 * null date. A null date returns an empty string.
	 */
	public static String formatDateTime(Date date) {
		final DateFormat format = getDateTimeFormat();
		return date == null ? "" : format.format(date);
	}

	private static DateFormat getDateFormat() {
		final String s = Translations.translate("LIB:DATE_FORMAT");
		if (lastDatePattern == null || !lastDatePattern.equals(s)) {
			lastDatePattern = s;
			dateFormat = new SimpleDateFormat(s);
		}
		return dateFormat;
	}

	/**
	 * Unlike formatDateTime, a null date returns null here rather than an empty string.
	 */
	public static String formatDate(Date date) {
		final DateFormat format = getDateFormat();
		return date == null ? null : format.format(date);
	}

	/**
	 * Parses with the current translated date pattern. Text that fails to parse returns null
	 * because the ParseException is swallowed.
	 */
	public static Date parseDate(String text) {
		final DateFormat format = getDateFormat();
		Date result = null;
		try {
			result = format.parse(text);
		} catch (ParseException ignore) {
		}
		return result;
	}

	/**
	 * Approximates a date from an age. For example, years = 18 gives now minus 18 × 3.1556736E10 =
	 * 5.68021248E11 ms. The product is computed in double, so large inputs do not overflow int,
	 * and a null input returns null.
	 */
	public static Date yearsAgoToDate(Integer years) {
		Date result = null;
		if (years == null) {
			result = null;
		} else {
			Date currentDate = new Date();
			// 3.1556736E10 ms is one year of 365.24 days
			Double d = currentDate.getTime() - years * 3.1556736E10;
			result = new Date(Math.round(d));
		}
		return result;
	}

	/**
	 * The suffix is appended only when the text is cut, so the result can be longer than
	 * maxLength: "abcdefgh" with 5 and "..." gives "abcde...". Text of exactly maxLength
	 * characters comes back unchanged.
	 */
	public static String truncateWithSuffix(String text, Integer maxLength, String suffix) {
		return text.length() > maxLength ? text.substring(0, maxLength) + suffix : text;
	}

	/**
	 * True for every entry type other than BUDDY, including null.
	 */
	public static Boolean isNotBuddy(UserlistEntryType type) {
		return (type != UserlistEntryType.BUDDY);
	}

	/**
	 * The timestamp goes before the value, so 42 and "abc" hash the string "42abc". A null
	 * timestamp becomes the text "null" in that string, and a matching hash needs the same order.
	 */
	public static String encodeValue(String value, Integer timestamp) {
		String hash = new TokenHasher().hash(timestamp + value);
		return hash;
	}

	/**
	 * The Integer comparison unboxes the age, so both the profile and its age must be non-null. An
	 * age of exactly 18 counts as adult.
	 */
	public static Boolean isAdult(ProfileData profile) {
		return profile.getAge() >= adultAge;
	}

	public static Boolean isAtLeastMaxAge(Integer age) {
		return (age != null) && (age >= maxAge);
	}

	/**
	 * Minors get DARK_GREEN whatever their gender. Adults get CYAN only for MALE, and any other
	 * value, including a null gender, gets PINK.
	 */
	public static Color getGenderColor(ProfileData profile) {
		Color this_gender = null;

		if (!isAdult(profile)) {
			this_gender = Color.DARK_GREEN;
		} else {
			if (profile.getGender() == Gender.MALE) {
				this_gender = Color.CYAN;
			} else {
				this_gender = Color.PINK;
			}
		}

		return this_gender;
	}

	/**
	 * Linear search over a freshly built entry list. Types with no entry, such as CHAT, give null.
	 */
	public static String getGameName(AppConstants.GameType gameType) {
		String result = null;
		for (GameEntry gameEntry : getGameEntries()) {
			if (gameEntry.type == gameType) {
				result = gameEntry.label;
				break;
			}
		}
		return result;
	}

	/**
	 * Same search as getGameName but returns the folder: CONNECT4 gives "connect4", and a type
	 * with no entry gives null.
	 */
	public static String getGameKey(AppConstants.GameType gameType) {
		String result = null;
		for (GameEntry gameEntry : getGameEntries()) {
			if (gameEntry.type == gameType) {
				result = gameEntry.folder;
				break;
			}
		}
		return result;
	}

	/**
	 * Treats oldRating as x and newRating as y and rotates counter-clockwise by angle degrees
	 * about center. For example, (1, 0) rotated about (0, 0) by 90 gives about (0, 1), with a tiny
	 * floating-point residue in x.
	 */
	public static RatingChange rotatePoint(RatingChange currentPoint, double angle, RatingChange center) {
		RatingChange result;

		angle = Math.toRadians(angle); // Convert angle to radians
		double x = Math.cos(angle) * (currentPoint.getOldRating() - center.getOldRating())
				- Math.sin(angle) * (currentPoint.getNewRating() - center.getNewRating()) + center.getOldRating();
		double y = Math.sin(angle) * (currentPoint.getOldRating() - center.getOldRating())
				+ Math.cos(angle) * (currentPoint.getNewRating() - center.getNewRating()) + center.getNewRating();

		result = new RatingChange(x, y);
		return result;
	}

	public static Random getRandom() {
		return random;
	}

	/**
	 * Prefixes a zero below ten: 7 gives "07", while 12 gives "12".
	 */
	public static String padTwoDigits(int i) {
		String result;
		if (i < 10) {
			result = "0" + i;
		} else {
			result = "" + i;
		}
		return result;
	}

	/**
	 * A null Boolean throws NullPointerException when unboxed for the conditional.
	 */
	public static String yesNo(Boolean bool) {
		return bool ? getCommonString(ButtonText.YES) : getCommonString(ButtonText.NO);
	}

	/**
	 * Returns null for null text or a non-positive length, and otherwise at most length
	 * characters: "hello" with 3 gives "hel", and with 9 gives "hello".
	 */
	public static String truncateTo(String s, Integer length) {
		String result;
		if ((s == null) || (length <= 0)) {
			result = null;
		} else if (s.length() > length) {
			result = s.substring(0, length);
		} else {
			result = s;
		}
		return result;
	}

	/**
	 * Maps each ButtonText constant to its translated label. A constant with no case here throws
	 * rather than returning null.
	 */
	public static String getCommonString(ButtonText type) {
		String result;
		switch (type) {
		case OK:
			result = Translations.translate("LIB:OK");
			break;
		case CANCEL:
			result = Translations.translate("LIB:CANCEL");
			break;
		case CLOSE:
			result = Translations.translate("LIB:CLOSE");
			break;
		case YES:
			result = Translations.translate("LIB:YES");
			break;
		case NO:
			result = Translations.translate("LIB:NO");
			break;
		case SAVE:
			result = Translations.translate("LIB:SAVE");
			break;
		case PLEASE_WAIT:
			result = Translations.translate("LIB:PLEASE_WAIT");
			break;
		case DOWNLOADING:
			result = Translations.translate("LIB:DOWNLOADING");
			break;
		case SEND:
			result = Translations.translate("LIB:SEND");
			break;
		default:
			throw new RuntimeException("getCommonResourceString(" + type.toString() + ")");
		}
		return result;
	}

	/**
	 * Null input returns the bare prefix instead of a hash. Any other input is wrapped with "ch3"
	 * on both ends and then hashed with Sha1Hasher.
	 */
	public static String toChatKey(String combinedInput) {
		String result;
		if (null == combinedInput) {
			result = "ch3";
		} else {
			result = new Sha1Hasher().sha1("ch3" + combinedInput + "ch3");
		}
		return result;
	}

	public enum ButtonText {
		OK, CANCEL, CLOSE, YES, NO, SAVE, PLEASE_WAIT, DOWNLOADING, SEND
	}

	/**
	 * Single-method hook with no arguments and no result, signalling that an operation has
	 * finished.
	 */
	public interface Callback {
		void onComplete();
	}
}
