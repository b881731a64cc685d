/*
 * Shows one help window registered under the name "FORM_HELP", built from a browser view of the
 * translated help URL and a translated title and tooltip. If that window already exists, show only
 * raises it. openOnlineHelp opens the same translated URL through the session instead of inside
 * the window.
 */
package com.wellevel.app.ui.forms;

import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.TextBinding;

public class HelpDialog {
	private Session ui;
	private Control dialog;

	public HelpDialog(Session u) {
		ui = u;
	}
	
	public void openOnlineHelp() {
		ui.openUrl(Translations.translate("FRM_HELP:URL"));
	}
	
	public void show() {
		// The lookup by name comes first so that repeated show calls raise the existing window
		// rather than build a second one.
		dialog = ui.getComponent("FORM_HELP");
		if (dialog != null) dialog.toFront();
		else {
			dialog = ui.addComponent(false,"FORM_HELP",true,true);
			dialog.setLabel(Translations.translate("FRM_HELP:HELP"));
			dialog.setTooltip(ui.loadImage("help"),Translations.translate("FRM_HELP:HELP"));
	
			CompositeContainer mail = ui.createAligned(Orientation.VERTICAL);
			String text = Translations.translate("FRM_HELP:URL");
			TextBinding dataLabel = ui.createBrowser(text);
			mail.addComponentWithData(dataLabel,Alignment.CENTER);
			// The binding runs after the browser view is placed in the container and before the
			// container goes into the dialog and is painted.
			dataLabel.bindText();
			dialog.setContainer(mail);
			dialog.paint();
		}
	}
}
