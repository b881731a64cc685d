/*
 * Turns decoded admin events into UI actions. Most handlers build a new form or dialog from the
 * Session and GameClient and fill it with the received data. The explicit GC result only updates
 * the window title. ModerationService creates this handler, passes itself in as channel, and calls
 * these methods from its dispatcher.
 */
package com.wellevel.admin.ui;

import com.wellevel.chat.render.RenderStyle;
import com.wellevel.chat.render.Session;
import com.wellevel.app.net.GameClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.admin.AdminListener;
import com.wellevel.admin.ReportSummary;
import com.wellevel.translation.Translations;

import java.util.Collection;

public class ModeratorHandler implements AdminListener{

	private Session store;
	private GameClient messenger;
	private ModerationService channel;

	public ModeratorHandler(Session store, GameClient messenger, ModerationService channel) {
		this.store = store;
		this.messenger = messenger;
		this.channel = channel;
	}

	@Override
	public void onConnected(EmptyHolder holder) {

	}

	@Override
	public void onDisconnected(EmptyHolder holder) {

	}

	@Override
	public void handleOptionString(EmptyHolder holder, ChatPolicy policy, String name) {

		RenderStyle style;
		String text;
		// Each supported policy selects an image key and a translation key for the form. Any other
		// policy value throws, so a new ChatPolicy needs a case here.
		switch(policy){
			case FORBIDDEN_ROOM_NAMES:
				style=store.loadImage("forbidden");
				text=Translations.translate("FUNCLI_MODERATOR:FORBIDDEN_ROOM_NAMES"); 
				break;
			case OFFICIAL_CHATROOMS:
				style=store.loadImage("chatroom");
				text=Translations.translate("FUNCLI_MODERATOR:OFFICIAL_CHATROOMS");
				break;
			case TOS:
				style=store.loadImage("tos");
				text=Translations.translate("FUNCLI_MODERATOR:TOS");
				break;
			default:
				throw new RuntimeException("onOptionStringReceived("+policy.toString()+")");
		}
		new SetOptionStringForm(store, messenger, holder, policy, style, text, name).show();
	}

	@Override
	public void handleAdminReportsList(EmptyHolder holder, Collection<String> names) {
		// Builds a new AdminReportsForm on each call and passes it only the names. Report data
		// goes to a separate instance created in handleAdminReportData.
		new AdminReportsForm(store, messenger, holder).setFilterOptions(names);
	}

	@Override
	public void handleAdminReportData(EmptyHolder holder, Collection<Collection<String>> data, Long computeTimeMs) {
		new AdminReportsForm(store, messenger, holder).showReports(data, computeTimeMs);
	}

	@Override
	public void handleOptionBoolean(EmptyHolder holder, LogDestination destination, Boolean value) {
		// Only the three logging destinations are accepted, and they share one form. Any other
		// value throws with the destination's name as the message.
		switch(destination){
			case LOG_SESSIONS_TO_DB:
			case LOG_SESSIONS_TO_STDOUT:
			case LOG_CRASH_REPORTS:
				new AdminLogOptionsForm(store, messenger, holder).setLogOption(destination, value);
				break;
			default:
				throw new RuntimeException(destination.toString());

		}
	}

	@Override
	public void handleExplicitGc(EmptyHolder holder, Long usedTimeMs) {
		// Milliseconds are divided by 1000 to give seconds: for 1500 ms the title becomes
		// "System.gc()    1.5 s".
		String message="System.gc()    "+new Double(new Double((double)usedTimeMs)/1000.0D).toString() + " s";
		store.setWindowTitle(message);
	}

	@Override
	public void handleMinimumRequiredVersions(EmptyHolder holder, Collection<ReportSummary> versions) {
		new MinimumVersionForm(store, messenger, holder).setVersions(versions);
	}

	@Override
	public void handleBroadcastMessage(EmptyHolder holder, String message) {
		new MessageBroadcastedDialog(store, message).show();
	}

}
