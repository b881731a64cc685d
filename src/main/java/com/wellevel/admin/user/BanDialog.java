/*
 * Lets a moderator ban a user by choosing a duration and a reason from two spinners. show() first
 * fetches an IntPair of ban parameters. The first value of that pair limits which durations are
 * offered. A shared change listener sets submit to true only when both spinners hold a choice.
 * Confirming sends a BAN moderation with the chosen values.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ChangeListener;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.chat.render.Widget;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationListener.BanDuration;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationType;
import com.wellevel.translation.Translations;

public class BanDialog {

	/**
	 * banStatus is fetched anew on each show() and is passed unchanged to sendModerate.
	 */
	private IntPair banStatus;
	private Session dialogBuilder;
	private EmptyHolder session;
	private ModerationController moderationService;
	private ProfileData user;
	
	public BanDialog(Session dialogBuilder, EmptyHolder session, GameClient context, ProfileData user) {
		this.dialogBuilder = dialogBuilder;
		this.session = session;
		
		this.moderationService = context.getModeratorPlugin();
		
		this.user = user;
	}
	
	public void show() {
		
		this.banStatus = ModeratorController.getParams(this.dialogBuilder);
		
		final Widget widget = dialogBuilder.createDialog();
		
		widget.setName(Translations.translate("DIALOG_BAN:BAN").replace("%1", user.getUserName()));
		
		final CompositeContainer container = this.dialogBuilder.createViewContainer(Orientation.VERTICAL);
		
		{
			container.addComponent(dialogBuilder.createText(Translations.translate("DIALOG_BAN:LENGTH")));
			
			final ObjectComponent durations = dialogBuilder.createSpinner();
			durations.addOption(null, "");
			for (BanDuration duration : BanDuration.values()) {
				// Durations up to and including DAYS_1 in enum order are always listed. Longer
				// ones are listed only when banStatus.getFirst() is positive. For example, with
				// getFirst() = 0 the list stops at DAYS_1; with 1 it holds every BanDuration.
				if (duration.ordinal() <= BanDuration.DAYS_1.ordinal() || this.banStatus.getFirst() > 0) {
					durations.addOption(duration, ModeratorController.lengthLabel(duration));
				}
			}
			durations.selectObject(null);
			container.addComponent(durations);
			
			container.addComponent(dialogBuilder.createText(Translations.translate("DIALOG_BAN:REASON")));
			
			final ObjectComponent reasons = dialogBuilder.createSpinner();
			reasons.addOption(null, "");
			// Every ModerationReason is listed in enum declaration order after the blank entry.
			for (ModerationReason reason : ModerationReason.values()) {
				reasons.addOption(reason, ModeratorController.reasonLabel(reason));
			}
			reasons.selectObject(null);
			container.addComponent(reasons);
			
			CompositeContainer buttons = dialogBuilder.createPaddedContainer(2);
			container.addComponent(buttons);
			
			final ItemComponent submit = dialogBuilder.createIconButton(ButtonSize.NORMAL);
			submit.selectItem(AppConstants.getCommonString(ButtonText.OK));
			submit.setSelected(false);
			submit.addItem(new ContextListener(){

				@Override
				public void onContext(Component component) {
					// Both casts rely on the spinners holding only BanDuration or ModerationReason
					// objects besides the null entry.
					BanDuration duration = (BanDuration) durations.getSelectedObject();
					ModerationReason reason = (ModerationReason) reasons.getSelectedObject();
					// The moderation type is fixed to BAN, evidence is null and the last flag is
					// false.
					moderationService.sendModerate(session, banStatus, user, ModerationType.BAN, duration, reason, null, false);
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
			
			// One listener instance serves both spinners, so a change in either recomputes the
			// state from both. Submit is true only when neither selection is null.
			ChangeListener changed = new ChangeListener(){

				@Override
				public void onChanged(Component component) {
					boolean enabled = reasons.getSelectedObject() != null && durations.getSelectedObject() != null;
					submit.setSelected(enabled);
				}
				
			};
			reasons.addObjectListener(changed);
			durations.addObjectListener(changed);
		}
		
		
		widget.setContainer(this.dialogBuilder.createPanelFor(container));
		widget.show();
	}
}
