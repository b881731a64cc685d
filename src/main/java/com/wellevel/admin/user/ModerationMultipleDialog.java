/*
 * Asks for confirmation before sending a moderation for a target user, showing an existing
 * moderation's date, user and type. The constructor stores every argument that sendModerate needs.
 * Yes resends them with the last flag true and closes the dialog. No only closes it. show()
 * fetches the IntPair parameters before building the dialog, so the send uses the values current
 * at display time.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.chat.render.Widget;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationDetail;
import com.wellevel.b.b.a.moderation.ModerationListener.BanDuration;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationType;
import com.wellevel.translation.Translations;

public class ModerationMultipleDialog {

	private IntPair banStatus;
	private Session dialogBuilder;
	private EmptyHolder session;
	private ModerationController moderationService;
	/**
	 * moderation supplies only the displayed details. The remaining fields are the arguments
	 * forwarded unchanged to sendModerate on yes.
	 */
	private ModerationDetail moderation;
	private ProfileData target;
	private ModerationType moderationType;
	private BanDuration banDuration;
	private ModerationReason banReason;
	/**
	 * The evidence bytes are passed through to sendModerate as given and are not read here.
	 */
	private byte[] evidence;
	
	public ModerationMultipleDialog(Session dialogBuilder, EmptyHolder session, GameClient context, ModerationDetail moderation,
			ProfileData target, ModerationType moderationType, BanDuration banDuration, ModerationReason banReason, byte[] evidence) {
		this.dialogBuilder = dialogBuilder;
		this.session = session;
		
		this.moderationService = context.getModeratorPlugin();
		
		this.moderation = moderation;
		this.target = target;
		this.moderationType = moderationType;
		this.banDuration = banDuration;
		this.banReason = banReason;
		this.evidence = evidence;
	}
	
	public void show() {
		
		// Fetched on each show() and passed to sendModerate when yes is chosen.
		this.banStatus = ModeratorController.getParams(this.dialogBuilder);
		
		final Widget widget = dialogBuilder.createDialog();
		
		widget.setName(Translations.translate("DIALOG_MODERATION_MULTIPLE:MODERATION_MULTIPLE").replace("%1", this.target.getUserName()));
		
		final CompositeContainer container = this.dialogBuilder.createViewContainer(Orientation.VERTICAL);
		
		{
			
			// information
			container.addComponent(dialogBuilder.createText(Translations.translate("DIALOG_MODERATION_MULTIPLE:EXPLAIN")));
			
			String dateModerated = Translations.translate("DIALOG_MODERATION_MULTIPLE:DATE_MODERATED")
					+ ": " + AppConstants.formatDateTime(this.moderation.getDate());
			container.addComponent(dialogBuilder.createText(dateModerated));
			
			String userModerated = Translations.translate("DIALOG_MODERATION_MULTIPLE:USER_MODERATED")
					+ ": " + this.moderation.getUser().getUserName();
			container.addComponent(dialogBuilder.createText(userModerated));
			
			// This local String hides the field of the same name inside show(), which is why the
			// yes handler names the field as ModerationMultipleDialog.this.moderationType.
			String moderationType = Translations.translate("DIALOG_MODERATION_MULTIPLE:MODERATION_TYPE")
					+ ": " + ModeratorController.typeLabel(this.moderation.getType());
			container.addComponent(dialogBuilder.createText(moderationType));
			
			container.addComponent(dialogBuilder.createEmptyCell());
			
			// buttons
			CompositeContainer buttons = dialogBuilder.createPaddedContainer(2);
			container.addComponent(buttons);
			
			final ItemComponent yes = dialogBuilder.createIconButton(ButtonSize.NORMAL);
			yes.selectItem(AppConstants.getCommonString(ButtonText.YES));
			yes.addItem(new ContextListener(){

				@Override
				public void onContext(Component component) {
					// This is the same call BanDialog makes, but it uses the stored type,
					// duration, reason and evidence, and passes true as the last argument where
					// BanDialog passes false.
					moderationService.sendModerate(session, banStatus, target, ModerationMultipleDialog.this.moderationType, banDuration, banReason, evidence, true);
					widget.hide();
				}
				
			});
			buttons.addComponent(yes);
			
			// No sends nothing; it only hides the dialog.
			ItemComponent no = dialogBuilder.createIconButton(ButtonSize.NORMAL);
			no.selectItem(AppConstants.getCommonString(ButtonText.NO));
			no.addItem(new ContextListener(){

				@Override
				public void onContext(Component component) {
					widget.hide();
				}
				
			});
			buttons.addComponent(no);
		}
		
		
		widget.setContainer(this.dialogBuilder.createPanelFor(container));
		widget.show();
	}
}
