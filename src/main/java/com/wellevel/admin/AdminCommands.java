/*
 * Declares the admin request interface: eleven command methods that each take an EmptyHolder and
 * an IntPair first, plus an enum naming the same operations. String options are keyed by
 * ChatPolicy and boolean options by LogDestination. Both enums are defined in AdminListener, so
 * the command side and the listener side share one set of option keys.
 */
package com.wellevel.admin;

import com.wellevel.admin.AdminListener.ChatPolicy;
import com.wellevel.admin.AdminListener.LogDestination;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ProfileData;

import java.util.Collection;

public interface AdminCommands extends Item {
	/**
	 * Eleven constants listed in the same order as the eleven method declarations below, so the
	 * Nth constant lines up with the Nth method.
	 */
	public static enum AdminCommandType {
		GET_OPTION_STRING,
		SET_OPTION_STRING,
		GET_OPTION_BOOLEAN,
		SET_OPTION_BOOLEAN,
		FORCE_DISCONNECT,
		GET_ADMIN_REPORTS_NAMES,
		GET_ADMIN_REPORT_DATA,
		EXPLICIT_GC,
		GET_MINIMUM_REQUIRED_VERSIONS,
		SET_MINIMUM_REQUIRED_VERSIONS,
		BROADCAST_MESSAGE
	}

	/**
	 * Takes only the ChatPolicy key and no value, unlike sendOptionString, which also carries the
	 * new string.
	 */
	public void editChatPolicy(EmptyHolder holder, IntPair params, ChatPolicy policy);

	public void sendOptionString(EmptyHolder holder, IntPair params, ChatPolicy policy, String name);

	public void requestOptionBoolean(EmptyHolder holder, IntPair params, LogDestination destination);

	public void sendOptionBoolean(EmptyHolder holder, IntPair params, LogDestination destination, Boolean selected);

	public void forceDisconnect(EmptyHolder holder, IntPair params, ProfileData user);

	public void requestAdminReportsList(EmptyHolder holder, IntPair params);

	public void requestAdminReportData(EmptyHolder holder, IntPair params, String name);

	public void runExplicitGc(EmptyHolder holder, IntPair params);

	public void requestMinimumRequiredVersions(EmptyHolder holder, IntPair params);

	/**
	 * The versions travel as ReportSummary name and count pairs, the same type that
	 * AdminStore.saveReports serializes.
	 */
	public void sendMinimumRequiredVersions(EmptyHolder holder, IntPair params, Collection<ReportSummary> reports);

	public void broadcastMessage(EmptyHolder holder, IntPair params, String message, ProfileData user);
}
