/*
 * Shows the details of a past moderation and either displays how it was cancelled or lets a
 * moderator cancel it. canceledDate picks the mode. When it is non-null, the dialog is read-only
 * with the cancel date, the canceller and the reason, plus a close button. Otherwise a reason
 * input is shown, and the submit button is selected only while that input is not blank. Submitting
 * sends the cancellation with the moderation id, closes the dialog and then calls the
 * CancelCallback.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.ItemComponent;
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
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationType;
import com.wellevel.translation.Translations;

import java.util.Date;

public class ModerationCancelDialog {

	private IntPair banStatus;
	private Session dialogBuilder;
	private EmptyHolder session;
	private ModerationController moderationService;
	private Long moderationId;
	private Date moderatedDate;
	/**
	 * This profile's name fills the dialog title and the USER_MODERATED line.
	 */
	private ProfileData moderator;
	private ModerationType moderationType;
	/**
	 * canceledDate selects the mode in show(). When it is non-null, canceler must also be
	 * non-null, because its user name is read there.
	 */
	private Date canceledDate;
	private ProfileData canceler;
	private String cancelReason;
	/**
	 * The callback is invoked only after a successful submit in the editable mode, so it may be
	 * null when canceledDate is set.
	 */
	private CancelCallback callback;
	
	public ModerationCancelDialog(Session dialogBuilder, EmptyHolder session, GameClient context,
			Long moderationId, Date moderatedDate, ProfileData moderator, ModerationType moderationType,
			Date canceledDate, ProfileData canceler, String cancelReason, CancelCallback callback) {
		this.dialogBuilder = dialogBuilder;
		this.session = session;
		
		this.moderationService = context.getModeratorPlugin();
		
		this.moderationId = moderationId;
		this.moderatedDate = moderatedDate;
		this.moderator = moderator;
		this.moderationType = moderationType;
		this.canceledDate = canceledDate;
		this.canceler = canceler;
		this.cancelReason = cancelReason;
		
		this.callback = callback;
	}
	
	public void show() {
		
		// banStatus is fetched on every show(), but only the editable branch's submit uses it.
		this.banStatus = ModeratorController.getParams(this.dialogBuilder);
		
		final Widget widget = dialogBuilder.createDialog();
		
		widget.setName(Translations.translate("DIALOG_MODERATION_CANCEL:MODERATION_CANCEL").replace("%1", this.moderator.getUserName()));
		
		final CompositeContainer container = this.dialogBuilder.createViewContainer(Orientation.VERTICAL);
		
		{
			
			// information
			String dateModerated = Translations.translate("DIALOG_MODERATION_CANCEL:DATE_MODERATED")
					+ ": " +AppConstants.formatDateTime(this.moderatedDate);
			container.addComponent(dialogBuilder.createText(dateModerated));
			
			String userModerated = Translations.translate("DIALOG_MODERATION_CANCEL:USER_MODERATED")
					+ ": " + this.moderator.getUserName();
			container.addComponent(dialogBuilder.createText(userModerated));
			
			// This local String shares the field's name, so the field is read through
			// this.moderationType.
			String moderationType = Translations.translate("DIALOG_MODERATION_CANCEL:MODERATION_TYPE")
					+ ": " + ModeratorController.typeLabel(this.moderationType);
			container.addComponent(dialogBuilder.createText(moderationType));
			
			container.addComponent(dialogBuilder.createEmptyCell());
			
			// Read-only mode: the cancellation is already recorded, so no input or submit is
			// built.
			if (this.canceledDate != null) {
				String dateCanceled = Translations.translate("DIALOG_MODERATION_CANCEL:DATE_CANCELED")
						+ ": " + AppConstants.formatDateTime(this.canceledDate);
				container.addComponent(dialogBuilder.createText(dateCanceled));
				
				String userCanceled = Translations.translate("DIALOG_MODERATION_CANCEL:USER_CANCELED_BY")
						+ ": " + this.canceler.getUserName();
				container.addComponent(dialogBuilder.createText(userCanceled));
				
				String reason = Translations.translate("DIALOG_MODERATION_CANCEL:CANCELED_REASON")
						+ ": " + this.cancelReason;
				container.addComponent(dialogBuilder.createText(reason));
				
				// One slot, because this mode adds only the close button.
				CompositeContainer buttons = dialogBuilder.createPaddedContainer(1);
				container.addComponent(buttons);
				
				ItemComponent close = dialogBuilder.createIconButton(ButtonSize.NORMAL);
				close.selectItem(AppConstants.getCommonString(ButtonText.CLOSE));
				close.addItem(new ContextListener(){

					@Override
					public void onContext(Component component) {
						widget.hide();
					}
					
				});
				buttons.addComponent(close);
				
			} else {
				
				// The label ends with ": " and no value; the value is typed into the input below.
				String reason = Translations.translate("DIALOG_MODERATION_CANCEL:CANCELED_REASON")
						+ ": ";
				container.addComponent(dialogBuilder.createText(reason));
				
				final CountedInput reasonInput = dialogBuilder.createTextInput(ButtonSize.NORMAL);
				reasonInput.setValue(255);
				container.addComponent(reasonInput);
				
				CompositeContainer buttons = dialogBuilder.createPaddedContainer(2);
				container.addComponent(buttons);
				
				final ItemComponent submit = dialogBuilder.createIconButton(ButtonSize.NORMAL);
				submit.selectItem(AppConstants.getCommonString(ButtonText.OK));
				// Submit starts unselected, and only the input listener below switches it.
				submit.setSelected(false);
				submit.addItem(new ContextListener(){

					@Override
					public void onContext(Component component) {
						// This local shadows the cancelReason field. The typed text, untrimmed, is
						// what gets sent; the field is not used.
						String cancelReason = reasonInput.getLabel();
						moderationService.sendCancelModerate(session, banStatus, moderationId, cancelReason);
						widget.hide();
						
						// onCancel runs after the send and the hide. Neither close button calls
						// it.
						callback.onCancel();
					}
					
				});
				buttons.addComponent(submit);
				
				ItemComponent cancel = dialogBuilder.createIconButton(ButtonSize.NORMAL);
				cancel.selectItem(AppConstants.getCommonString(ButtonText.CLOSE));
				cancel.addItem(new ContextListener(){

					@Override
					public void onContext(Component component) {
						widget.hide();
					}
					
				});
				buttons.addComponent(cancel);
				
				// button change
				reasonInput.addListener(new ClickListener(){
					@Override
					public void onClick(Component component) {
						// A whitespace-only reason trims to empty and sets submit to false.
						submit.setSelected(!reasonInput.getLabel().trim().isEmpty());
					}
				});
			}
		}
		
		
		widget.setContainer(this.dialogBuilder.createPanelFor(container));
		widget.show();
	}
	
	/**
	 * Implemented by the caller to react once a cancellation has been submitted from this dialog.
	 */
	public interface CancelCallback {
		public void onCancel();
	}
}
