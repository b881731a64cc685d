/*
 * Shows an admin form with three check boxes for log destinations, fills them from server replies
 * and sends each change back. show builds the boxes, holds each one with setSelected(false),
 * paints, then asks the admin plugin for all three current values. Each reply comes in through
 * setLogOption, which sets that box's state and calls setSelected(true). onChanged maps the
 * toggled box back to its LogDestination and sends the new checked state. The box names tie all
 * three methods together, so a new destination needs the same name in each.
 */
package com.wellevel.admin.ui;

import com.wellevel.admin.AdminListener;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.app.net.GameClient;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ToggleText;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;

public class AdminLogOptionsForm implements Session.ChangeListener {
	public AdminLogOptionsForm(Session ui, GameClient game, EmptyHolder session) {
		this.ui = ui;
		this.settings = game.getAdminPlugin();
		this.session = session;
		this.currentUser = ModeratorController.getParams(ui);
	}

	/**
	 * If the form is already open, this call brings it to the front instead of opening a second
	 * one.
	 */
	public void show() {
		// The form is found by its id string, so an open form from an earlier call is reused
		// rather than duplicated.
		form = ui.getComponent("FORM_ADMIN_LOG_OPTIONS#");
		if (form != null) {
			form.toFront();
			return;
		}

		form = ui.addComponent(false, "FORM_ADMIN_LOG_OPTIONS#", true, true);
		form.setLabel(Translations.translate("FRM_ADMIN_LOG_OPTIONS:LOG_OPTIONS"));
		form.setTooltip(ui.loadImage("admin"), Translations.translate("FRM_ADMIN_LOG_OPTIONS:LOG_OPTIONS"));

		CompositeContainer optionsLayer = ui.createViewContainer(Session.Orientation.VERTICAL);

		{
			ToggleText check = ui.createCheckBox();
			check.setName("CHK_LOG_SESSIONS_TO_DB");
			check.setToggleText(Translations.translate("FRM_ADMIN_LOG_OPTIONS:LOG_SESSIONS_TO_DB"));
			// Each box starts unchecked and held with setSelected(false) until its real value
			// arrives through setLogOption.
			check.setChecked(false);
			check.addToggleListener(this);
			check.setSelected(false);
			optionsLayer.addComponent(check);
		}
		{
			ToggleText check = ui.createCheckBox();
			check.setName("CHK_LOG_SESSIONS_TO_STDOUT");
			check.setToggleText(Translations.translate("FRM_ADMIN_LOG_OPTIONS:LOG_SESSIONS_TO_STDOUT"));
			check.setChecked(false);
			check.addToggleListener(this);
			check.setSelected(false);
			optionsLayer.addComponent(check);
		}
		{
			ToggleText check = ui.createCheckBox();
			check.setName("CHK_LOG_CRASH_REPORTS");
			check.setToggleText(Translations.translate("FRM_ADMIN_LOG_OPTIONS:LOG_CRASH_REPORTS"));
			check.setChecked(false);
			check.addToggleListener(this);
			check.setSelected(false);
			optionsLayer.addComponent(check);
		}
		
		form.setContainer(ui.createPanelFor(optionsLayer));
		form.paint();

		// These requests go out only after the boxes exist and the form is painted, because the
		// replies go to setLogOption, which looks the boxes up by name.
		settings.requestOptionBoolean(session, currentUser, AdminListener.LogDestination.LOG_SESSIONS_TO_DB);
		settings.requestOptionBoolean(session, currentUser, AdminListener.LogDestination.LOG_SESSIONS_TO_STDOUT);
		settings.requestOptionBoolean(session, currentUser, AdminListener.LogDestination.LOG_CRASH_REPORTS);
	}

	public void setLogOption(AdminListener.LogDestination option, Boolean value) {
		// A reply that arrives after the form was closed finds no form and is dropped.
		form = ui.getComponent("FORM_ADMIN_LOG_OPTIONS#");
		if (form == null)
			return;
		
		String componentName;
		switch(option){
		case LOG_SESSIONS_TO_DB:
			componentName = "CHK_LOG_SESSIONS_TO_DB";
			break;
		case LOG_SESSIONS_TO_STDOUT:
			componentName = "CHK_LOG_SESSIONS_TO_STDOUT";
			break;
		case LOG_CRASH_REPORTS:
			componentName = "CHK_LOG_CRASH_REPORTS";
			break;
		default:
			// A destination with no matching box is an error rather than being ignored.
			throw new RuntimeException(option.toString());
		}
		
		ToggleText check = (ToggleText) form.findComponent(componentName);
		check.setChecked(value);
		// setSelected(true) here is the only place a box leaves the setSelected(false) state that
		// show gave it.
		check.setSelected(true);
	}

	@Override
	public void onChanged(Component control) {
		final AdminListener.LogDestination option;
		// The box's name is the only link back to its destination, and a name not listed here
		// throws.
		if (control.getName().equals("CHK_LOG_SESSIONS_TO_DB"))
			option = AdminListener.LogDestination.LOG_SESSIONS_TO_DB;
		else if (control.getName().equals("CHK_LOG_SESSIONS_TO_STDOUT"))
			option = AdminListener.LogDestination.LOG_SESSIONS_TO_STDOUT;
		else if (control.getName().equals("CHK_LOG_CRASH_REPORTS"))
			option = AdminListener.LogDestination.LOG_CRASH_REPORTS;
		else
			throw new RuntimeException(control.getName());

		Boolean value = ((ToggleText) control).isChecked();
		// Sends the single changed option with the same session and user params used for the
		// requests in show.
		settings.sendOptionBoolean(session, currentUser, option, value);
	}

	/**
	 * Reassigned from the id lookup on every public call, so it reflects whether the form is
	 * currently open.
	 */
	private Control form;
	private Session ui;
	private ModerationService settings;
	private EmptyHolder session;
	private IntPair currentUser;
}
