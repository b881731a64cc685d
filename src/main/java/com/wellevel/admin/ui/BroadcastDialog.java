/*
 * Opens a dialog for typing a message to broadcast, either to one recipient whose user name is
 * shown on top or, when recipient is null, to everyone. OK stays off until the text area holds
 * non-blank text. Pressing OK sends through the admin plugin's broadcastMessage and hides the
 * dialog. For the everyone case, that send is wrapped in a callback handed to ui.storeValue with a
 * confirmation text, so it runs only when the callback completes. Cancel hides the dialog without
 * sending.
 */
package com.wellevel.admin.ui;

import com.wellevel.admin.user.ModeratorController;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.app.net.GameClient;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.NumberInput;
import com.wellevel.ui.base.PlainNumberInput;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;

public class BroadcastDialog {
	public BroadcastDialog(Session ui, EmptyHolder session, GameClient app, ProfileData recipient) {
		this.ui = ui;
		this.session = session;
		settings = app.getAdminPlugin();
		this.recipient = recipient;
	}

	public void show() {
		final Widget widget = ui.createDialog();
		
		widget.setName(Translations.translate("DIALOG_BROADCAST_MESSAGE:BROADCAST_MESSAGE"));
		
		CompositeContainer container = ui.createAligned(Session.Orientation.VERTICAL);
		if(recipient != null){
			BlinkingLabel field = ui.createLabel();
			field.setText(recipient.getUserName());
			container.addComponentWithData(field, AlignedContainer.Alignment.TOP);
		}
		final PlainNumberInput input = ui.createTextArea();
		container.addComponentWithData(input, AlignedContainer.Alignment.CENTER);
		
		CompositeContainer buttonContainer = ui.createPaddedContainer(2);
		container.addComponentWithData(buttonContainer, AlignedContainer.Alignment.BOTTOM);
		
		final ItemComponent saveButton = ui.createIconButton(Session.ButtonSize.NORMAL);
		saveButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
		// OK starts off and is turned on only by the text listener below.
		saveButton.setSelected(false);
		saveButton.addItem(new Session.ContextListener() {
			@Override
			public void onContext(Component control) {
				// The text is read when OK is pressed, and String.replace puts it in place of
				// every %1 in the translated confirmation.
				final String message = input.getLabel();
				String confirmation = Translations.translate("DIALOG_BROADCAST_MESSAGE:CONFIRM").replace("%1", message);

				AppConstants.Callback callback = new AppConstants.Callback() {
					@Override
					public void onComplete() {
						// The user params are fetched at send time rather than kept from
						// construction.
						settings.broadcastMessage(session, ModeratorController.getParams(ui), message, recipient);
						widget.hide();
					}
				};
				
				// Broadcasts to everyone need a confirmation first
				if(recipient == null)
					ui.storeValue(confirmation, callback);
				else
					callback.onComplete();
			}
		});
		buttonContainer.addComponent(saveButton);
		
		ItemComponent cancelButton = ui.createIconButton(Session.ButtonSize.NORMAL);
		cancelButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.CANCEL));
		cancelButton.addItem(new Session.ContextListener() {
			@Override
			public void onContext(Component control) {
				widget.hide();
			}
		});
		buttonContainer.addComponent(cancelButton);
		
		input.addListener(new NumberInput.ClickListener(){
			@Override
			public void onClick(Component control) {
				// The text is trimmed first, so a message of only spaces, such as "   ", keeps OK
				// off.
				saveButton.setSelected(input.getLabel().trim().length() > 0);
			}});
		
		widget.setContainer(container);
		widget.show();
	}

	private Session ui;
	private EmptyHolder session;
	private ModerationService settings;
	private ProfileData recipient;
}
