/*
 * Shows a broadcast message in a dialog: an icon and translated explanation in a header row, the
 * message text below it, and an OK button that only hides the dialog. The same translation key
 * serves as both the dialog name and the caption.
 */
package com.wellevel.admin.ui;

import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.Reporter;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;

public class MessageBroadcastedDialog {
	public MessageBroadcastedDialog(Session ui, String message) {
		this.ui = ui;
		this.message = message;
	}

	public void show() {
		final Widget widget = ui.createDialog();
		
		widget.setName(Translations.translate("DIALOG_MESSAGE_BROADCASTED:EXPLAIN"));
		
		CompositeContainer container = ui.createViewContainer(Session.Orientation.VERTICAL);

		AlignedContainer explanation = ui.createAligned(Session.Orientation.HORIZONTAL);
		container.addComponent(explanation);
		
		Reporter icon = ui.createPicture();
		icon.report(ui.loadImage("wellevel"));
		explanation.addComponentWithData(icon, AlignedContainer.Alignment.LEFT);

		BlinkingLabel caption = ui.createLabel();
		caption.setText(Translations.translate("DIALOG_MESSAGE_BROADCASTED:EXPLAIN"));
		explanation.addComponentWithData(caption, AlignedContainer.Alignment.CENTER);
		
		BlinkingLabel field = ui.createLabel();
		// The message is shown exactly as passed to the constructor.
		field.setText(message);
		container.addComponent(field);

		ItemComponent okButton = ui.createIconButton(Session.ButtonSize.NORMAL);
		okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
		okButton.addItem(new Session.ContextListener() {
			@Override
			public void onContext(Component control) {
				widget.hide();
			}
		});
		container.addComponent(okButton);
		
		// The container is wrapped with createPanelFor before being set on the dialog.
		widget.setContainer(ui.createPanelFor(container));
		widget.show();
	}

	private Session ui;
	private String message;
}
