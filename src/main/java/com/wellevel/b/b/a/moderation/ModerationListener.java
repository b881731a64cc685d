/*
 * Holds only nested enums shared by the moderation types: event kinds, ban durations, reasons,
 * action types and time periods. It declares no methods of its own.
 */
package com.wellevel.b.b.a.moderation;

import com.wellevel.protocol.data.Item;

public interface ModerationListener extends Item {
	public static enum ModerationEvent {
		ON_MODERATOR_PARAMS_RECEIVED, ON_MODERATOR_LEVEL_RECEIVED, ON_MODERATORS_LIST_RECEIVED, ON_WARNING_RECEIVED, ON_MODERATIONS_LIST_RECEIVED, ON_NOMINATIONS_LIST_RECEIVED, ON_MODERATIONS_LIST_FILTERS_RECEIVED, ON_MULTIPLE_MODERATIONS_WARNING, ON_BAN_RECEIVED, ON_MODERATORS_LIST_FILTERS_RECEIVED, ON_PORN_PIC_RECEIVED, ON_ALERT_PROFILE_LIST_RECEIVED, ON_HANDLE_ALERT_PROFILE_RESULT, ON_CLOSED_CHATROOMS_LIST_RECEIVED, ON_MOD_STAT_RECEIVED
	}
	public static enum BanDuration {
		/**
		 * ModerationResponseParser reads and writes this with readEnum and writeEnum, so any
		 * change to the constants must match the peer that sends them.
		 */
		SECONDS_1, MINUTES_5, MINUTES_15, MINUTES_30, HOURS_1, HOURS_5, HOURS_12, DAYS_1, DAYS_2, DAYS_5, DAYS_10, DAYS_15, DAYS_20, PERMANENTLY
	}
	public static enum ModerationReason {
		/**
		 * ModerationInfo and ModerationDetail each store one of these as their reason.
		 */
		RUDENESS, SPAM, FLOOD, THREATS, HARASSMENT, SEXUALLY_OFFENSIVE, PRIVACY_VIOLATION, OUTLAW, ALERT_ABUSE, COMPLAINT_ABUSE
	}
	public static enum ModerationType {
		/**
		 * ModerationDetail stores one of these as its type.
		 */
		WARN, BAN, ERASE_PROFILE, PORNO_PICTURE
	}
	public static enum TimePeriod {
		DAY, WEEK, MONTH, YEAR
	}
}
