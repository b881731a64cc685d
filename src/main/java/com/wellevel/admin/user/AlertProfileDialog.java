/*
 * Shows a dialog for reporting another user's profile. A spinner offers a blank entry and six
 * reasons, each tagged with a Boolean. Once the user confirms, the dialog closes and the window
 * title shows a completion message. The alert is sent through the moderation controller only when
 * the chosen reason is tagged true. The submit button's selected state follows whether a non-null
 * reason is picked, through a change listener on the spinner.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ChangeListener;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.chat.render.Widget;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.translation.Translations;

public class AlertProfileDialog {

	private Session dialogBuilder;
	private EmptyHolder session;
	private ModerationController moderationService;
	private ProfileData user;
	
	public AlertProfileDialog(Session dialogBuilder, EmptyHolder session, GameClient context, ProfileData user) {
		this.dialogBuilder = dialogBuilder;
		this.session = session;
		
		// The moderation controller is looked up once here, so every later send from this dialog
		// uses the controller the GameClient returned at construction.
		this.moderationService = context.getModeratorPlugin();
		
		this.user = user;
	}
	
	public void show() {
		
		final Widget widget = dialogBuilder.createDialog();
		
		widget.setName(Translations.translate("DIALOG_ALERT_PROFILE:ALERT_PROFILE"));
		
		final CompositeContainer container = dialogBuilder.createViewContainer(Orientation.VERTICAL);
		
		{
			// The user name fills the %1 placeholder of the translated prompt.
			String text = Translations.translate("DIALOG_ALERT_PROFILE:ALERT_PROFILE_REASON").replace("%1", this.user.getUserName());
			container.addComponent(dialogBuilder.createText(text));
			
			final ObjectComponent reasons = dialogBuilder.createSpinner();
			// The null option with an empty label comes first and is selected below, so the
			// spinner starts with no reason; the change listener tests for exactly this null.
			reasons.addOption(null, "");
			// Each option's object is a Boolean that decides whether submitting sends an alert.
			// Only the profile picture and profile description reasons carry true; the other four
			// carry false.
			reasons.addOption(false, Translations.translate("DIALOG_ALERT_PROFILE:REASON_RUDENESS"));
			reasons.addOption(true, Translations.translate("DIALOG_ALERT_PROFILE:REASON_PORNO_PROFILE_PICTURE"));
			reasons.addOption(true, Translations.translate("DIALOG_ALERT_PROFILE:REASON_ILLEGAL_PROFILE_DESCRIPTION"));
			reasons.addOption(false, Translations.translate("DIALOG_ALERT_PROFILE:REASON_HARASSMENT"));
			reasons.addOption(false, Translations.translate("DIALOG_ALERT_PROFILE:REASON_MEAN"));
			reasons.addOption(false, Translations.translate("DIALOG_ALERT_PROFILE:REASON_OTHER_REASON"));
			reasons.selectObject(null);
			container.addComponent(reasons);
			
			BlinkingLabel warning = this.dialogBuilder.createText(Translations.translate("DIALOG_ALERT_PROFILE:ALERT_PROFILE_WARNING"));
			warning.setColor(Color.RED);
			container.addComponent(warning);
			
			CompositeContainer buttons = dialogBuilder.createPaddedContainer(2);
			container.addComponent(buttons);
			
			final ItemComponent submit = dialogBuilder.createIconButton(ButtonSize.NORMAL);
			// Submit starts unselected and is switched later only by the spinner's change
			// listener.
			submit.setSelected(false);
			submit.selectItem(AppConstants.getCommonString(ButtonText.OK));
			submit.addItem(new ContextListener(){

				@Override
				public void onContext(Component component) {
					// The cast assumes every non-null option object is a Boolean, which holds for
					// all six options added above; the value is unboxed by the if below.
					Boolean actual = (Boolean) reasons.getSelectedObject();
					
					// The dialog is hidden before any send, whichever reason was chosen.
					widget.hide();
					
					if (actual) {
						moderationService.sendAlertProfile(session, user);
					}
					
					// The completion message is set for every reason. For example, picking
					// harassment (false) hides the dialog and sets this title without calling
					// sendAlertProfile.
					String done = Translations.translate("DIALOG_ALERT_PROFILE:ALERT_PROFILE_DONE").replace("%1", user.getUserName());
					
					dialogBuilder.setWindowTitle(done);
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
			
			reasons.addObjectListener(new ChangeListener(){

				@Override
				public void onChanged(Component component) {
					// Picking the blank entry again sets submit back to false, because its object
					// is null.
					submit.setSelected(reasons.getSelectedObject() != null);
				}
				
			});
		}
		
		
		// The content panel is attached before show(), so the dialog appears with its controls
		// already built.
		widget.setContainer(this.dialogBuilder.createPanelFor(container));
		widget.show();
	}
}
