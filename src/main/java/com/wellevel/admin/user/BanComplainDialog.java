/*
 * Builds a form for complaining about a ban the user received. It first shows the ban's duration,
 * reason and date, then a text area for the complaint. A listener on the input keeps the submit
 * button selected only while the text is not blank. Submitting passes the typed text with the ban
 * to the moderation controller and closes the dialog. Cancel only closes it.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.PlainNumberInput;
import com.wellevel.ui.base.NumberInput.ClickListener;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.chat.render.Widget;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.b.b.a.moderation.ModerationInfo;
import com.wellevel.translation.Translations;

public class BanComplainDialog {

	private Session dialogBuilder;
	private EmptyHolder session;
	private ModerationController moderationService;
	private ModerationInfo ban;
	
	public BanComplainDialog(Session dialogBuilder, EmptyHolder session, GameClient context, ModerationInfo ban) {
		this.dialogBuilder = dialogBuilder;
		this.session = session;
		
		this.moderationService = context.getModeratorPlugin();
		
		this.ban = ban;
	}
	
	public void show() {
		
		final Widget widget = dialogBuilder.createDialog();
		
		widget.setName(Translations.translate("DIALOG_BAN_COMPLAIN:BAN_COMPLAIN"));
		
		final CompositeContainer container = dialogBuilder.createViewContainer(Orientation.VERTICAL);
		
		{
			// information
			String text = Translations.translate("DIALOG_BAN_COMPLAIN:RECEIVED_BAN_WITH_DATE")
					.replace("%1", ModeratorController.lengthLabel(ban.getDuration()))
					.replace("%2", ModeratorController.reasonLabel(ban.getReason()))
					.replace("%3", AppConstants.formatDateTime(ban.getDate()));
			container.addComponent(dialogBuilder.createText(text));
			
			// palette
			container.addComponent(dialogBuilder.createSeparator());
			
			// complain
			String explain = Translations.translate("DIALOG_BAN_COMPLAIN:EXPLAIN");
			container.addComponent(dialogBuilder.createText(explain));
			
			final PlainNumberInput input = dialogBuilder.createTextArea();
			input.setValue(255);
			container.addComponent(input);
			
			CompositeContainer buttons = dialogBuilder.createPaddedContainer(2);
			container.addComponent(buttons);
			
			final ItemComponent submit = dialogBuilder.createIconButton(ButtonSize.NORMAL);
			submit.selectItem(Translations.translate("DIALOG_BAN_COMPLAIN:SEND_COMPLAINT"));
			// Submit starts unselected, and only the input listener below changes that.
			submit.setSelected(false);
			submit.addItem(new ContextListener(){

				@Override
				public void onContext(Component component) {
					// The text is sent exactly as typed, with no trimming; trim() is used only in
					// the listener's emptiness check.
					String reason = input.getLabel();
					// The complaint is sent before the dialog hides, so the input is still
					// readable when its label is fetched.
					moderationService.sendComplain(session, ban, reason);
					widget.hide();
				}
				
			});
			buttons.addComponent(submit);
			
			ItemComponent cancel = dialogBuilder.createIconButton(ButtonSize.NORMAL);
			cancel.selectItem(AppConstants.getCommonString(ButtonText.CANCEL));
			cancel.addItem(new ContextListener(){

				@Override
				public void onContext(Component component) {
					widget.hide();
				}
				
			});
			buttons.addComponent(cancel);
			
			// button change
			input.addListener(new ClickListener(){
				@Override
				public void onClick(Component component) {
					// Whitespace-only text such as "   " trims to empty and sets submit to false;
					// any visible character sets it to true.
					submit.setSelected(!input.getLabel().trim().isEmpty());
				}
			});
		}
		
		
		widget.setContainer(this.dialogBuilder.createPanelFor(container));
		widget.show();
	}
}
