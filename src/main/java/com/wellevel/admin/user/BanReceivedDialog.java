/*
 * Tells the user they received a ban. A picture and the ban's duration, reason and date are laid
 * out side by side. Permanent bans get an extra explanation. An OK button closes the dialog. While
 * the ban is active, a second button closes it and opens the complaint dialog for the same ban.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.Reporter;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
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
import com.wellevel.b.b.a.moderation.ModerationListener.BanDuration;
import com.wellevel.translation.Translations;

public class BanReceivedDialog {

	private Session dialogBuilder;
	private EmptyHolder session;
	/**
	 * The GameClient itself is kept, not a moderation controller, because it is passed on to
	 * BanComplainDialog when the user chooses to complain.
	 */
	private GameClient context;
	private ModerationInfo ban;
	
	public BanReceivedDialog(Session dialogBuilder, EmptyHolder session, GameClient context, ModerationInfo ban) {
		this.dialogBuilder = dialogBuilder;
		this.session = session;
		this.context = context;
		this.ban = ban;
	}
	
	public void show() {
		
		final Widget widget = dialogBuilder.createDialog();
		
		widget.setName(Translations.translate("DIALOG_BAN_RECEIVED:BAN_RECEIVED"));
		
		final CompositeContainer container = dialogBuilder.createViewContainer(Orientation.VERTICAL);
		
		{
			// In the horizontal group, the picture is aligned left and the text centred.
			CompositeContainer group = dialogBuilder.createAligned(Orientation.HORIZONTAL);
			container.addComponent(group);
			
			{
				Reporter feature = dialogBuilder.createPicture();
				feature.report(dialogBuilder.loadImage("banned"));
				group.addComponentWithData(feature, Alignment.LEFT);
			}
			
			String text = Translations.translate("DIALOG_BAN_RECEIVED:RECEIVED_BAN_WITH_DATE")
					.replace("%1", ModeratorController.lengthLabel(ban.getDuration()))
					.replace("%2", ModeratorController.reasonLabel(ban.getReason()))
					.replace("%3", AppConstants.formatDateTime(ban.getDate()));
			
			// Only PERMANENTLY bans get the extra paragraph, set off by a blank line.
			if (ban.getDuration() == BanDuration.PERMANENTLY) {
				text += "\n\n" + Translations.translate("DIALOG_BAN_RECEIVED:EXPLAIN_PERMANENTLY");
			}
			
			
			group.addComponentWithData(dialogBuilder.createText(text), Alignment.CENTER);
			
			container.addComponent(dialogBuilder.createEmptyCell());
			
			// The slot count matches the buttons added below: 2 for an active ban (OK and
			// complain), otherwise 1 (OK alone).
			int slots = ban.getActive() ? 2 : 1;
			CompositeContainer buttons = dialogBuilder.createPaddedContainer(slots);
			container.addComponent(buttons);
			
			ItemComponent submit = dialogBuilder.createIconButton(ButtonSize.NORMAL);
			submit.selectItem(AppConstants.getCommonString(ButtonText.OK));
			submit.addItem(new ContextListener(){

				@Override
				public void onContext(Component component) {
					widget.hide();
				}
				
			});
			buttons.addComponent(submit);
			
			if (ban.getActive()) {
				ItemComponent complain = dialogBuilder.createIconButton(ButtonSize.NORMAL);
				complain.selectItem(Translations.translate("DIALOG_BAN_RECEIVED:COMPLAIN"));
				complain.addItem(new ContextListener(){
	
					@Override
					public void onContext(Component component) {
						// This dialog is hidden before the complaint dialog is created. The same
						// session, context and ban are passed on, so the complaint form repeats
						// this ban's details.
						widget.hide();
						
						new BanComplainDialog(dialogBuilder, session, context, ban).show();
					}
					
				});
				buttons.addComponent(complain);
			}
		}
		
		
		widget.setContainer(this.dialogBuilder.createPanelFor(container));
		widget.show();
	}
}
