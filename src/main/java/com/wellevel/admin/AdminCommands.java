package com.wellevel.admin;

import com.wellevel.protocol.data.Item;

/**
 * Command kinds an admin client can send to the server.
 */
public interface AdminCommands extends Item {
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
}
