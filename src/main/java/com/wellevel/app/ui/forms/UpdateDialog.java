/*
 * Builds a new dialog on every call to show, containing explanation text and Update and Quit
 * buttons, both reported to this object's onContext. Pressing either button ends the application
 * through ui.exit; Update first opens the update page in the session. Unlike the forms, it does
 * not look up an existing window by name, so each call to show adds another dialog.
 */
package com.wellevel.app.ui.forms;

import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.chat.render.Widget;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;

public class UpdateDialog implements ContextListener {
	private Session ui;
	private Widget dialog;
	
	public UpdateDialog(Session u) {
		ui = u;
	}

	public void show() {
		CompositeContainer update = ui.createViewContainer(Orientation.VERTICAL);
		BlinkingLabel explain = ui.createLabel();
		explain.setText(Translations.translate("DIALOG_UPDATE:EXPLAIN"));
		update.addComponent(explain);
		
		CompositeContainer buttons = ui.createPaddedContainer(2);
		update.addComponent(buttons);
		
		ItemComponent updateButton = ui.createIconButton(ButtonSize.NORMAL);
		updateButton.setName("BTN_UPDATE");
		updateButton.setItemLabel(ui.loadImage("update"),Translations.translate("DIALOG_UPDATE:UPDATE"));
		updateButton.addItem(this);
		buttons.addComponent(updateButton);
		
		ItemComponent quitButton = ui.createIconButton(ButtonSize.NORMAL);
		quitButton.setName("BTN_QUIT");
		quitButton.setItemLabel(ui.loadImage("quit"),Translations.translate("DIALOG_UPDATE:QUIT"));
		quitButton.addItem(this);
		buttons.addComponent(quitButton);
		
		// The dialog is created only after its content is built; its title is the translated
		// Update label and its content sits in a panel.
		dialog = ui.createDialog();
		dialog.setName(Translations.translate("DIALOG_UPDATE:UPDATE"));
		dialog.setContainer(ui.createPanelFor(update));
		dialog.show();
	}

	@Override
	public void onContext(Component g) {
		// The buttons are told apart by the names set in show, because this class keeps no
		// reference to either button.
		if (g.getName().equals("BTN_UPDATE")) {
			ui.openUrl("http://update.example/app/update_android");
		}
		// This runs for both buttons, so Update opens the page and then exits as Quit does.
		ui.exit();
	}
}
