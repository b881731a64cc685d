/*
 * Declares the admin-side callbacks and the two enums that key its options: ChatPolicy selects a
 * string option and LogDestination a boolean one. Two connection callbacks come first, then seven
 * handle methods that each take the EmptyHolder and a result payload.
 */
package com.wellevel.admin;

import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.Item;

import java.util.Collection;

public interface AdminListener extends Item {
	/**
	 * Seven constants for seven handle methods, but not in the same order: the boolean-option
	 * event is second here, while its handler is declared fourth.
	 */
	public static enum AdminEvent {
		ON_OPTION_STRING_RECEIVED,
		ON_OPTION_BOOLEAN_RECEIVED,
		ON_ADMIN_REPORTS_LIST_RECEIVED,
		ON_ADMIN_REPORT_DATA_RECEIVED,
		ON_EXPLICIT_GC_DONE,
		ON_MINIMUM_REQUIRED_VERSIONS_RECEIVED,
		ON_MESSAGE_BROADCASTED
	}
	
	public static enum LogDestination {
		LOG_SESSIONS_TO_DB,
		LOG_SESSIONS_TO_STDOUT,
		LOG_CRASH_REPORTS
	}

	public static enum ChatPolicy {
		FORBIDDEN_ROOM_NAMES,
		OFFICIAL_CHATROOMS,
		TOS
	}

	public void onConnected(EmptyHolder holder);

	public void onDisconnected(EmptyHolder holder);

	public void handleOptionString(EmptyHolder holder, ChatPolicy policy, String name);

	public void handleAdminReportsList(EmptyHolder holder, Collection<String> names);

	/**
	 * The report arrives as rows of string columns, together with a compute time in milliseconds.
	 */
	public void handleAdminReportData(EmptyHolder holder, Collection<Collection<String>> data, Long computeTimeMs);

	public void handleOptionBoolean(EmptyHolder holder, LogDestination destination, Boolean value);

	public void handleExplicitGc(EmptyHolder holder, Long usedTimeMs);

	public void handleMinimumRequiredVersions(EmptyHolder holder, Collection<ReportSummary> versions);

	public void handleBroadcastMessage(EmptyHolder holder, String message);
}
