/*
 * Builds and drives one private conversation window per buddy, and carries the user's input from
 * it back to the PrivateChatModule. Instances are short-lived: the dispatcher creates one for each
 * incoming event, so every method first looks the form up again on the desktop by a key built from
 * the buddy's user name. All shared state lives in the form's properties: the ChatBox, the
 * writing-indicator thread, and the time a writing notice was last sent. Incoming messages open a
 * missing form only when their focus flag is true, while send-failure notices always open it.
 */
package com.wellevel.privatechat;

import com.wellevel.app.net.GameClient;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Control.ActionListener;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.chat.render.Sound;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Reporter;
import com.wellevel.app.ui.forms.LoginHandler;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.chat.panel.ChatBox;
import com.wellevel.chat.panel.ChatBox.ChatAction;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener.RoomCommand;
import com.wellevel.privatechat2.PrivateChatListener;
import com.wellevel.privatechat2.PrivateChatListener.AttachmentType;
import com.wellevel.privatechat2.PrivateChatListener.PrivateChatPrivacy;
import com.wellevel.translation.Translations;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatWindow implements ActionListener, ChatBox.ChatHost {
	
	private Control form;
	private ChatBox chatBox;
	
	private Session desktop;
	private GameClient client;
	/**
	 * Taken from the client rather than passed in, so sends go through whichever module the
	 * GameClient holds.
	 */
	private PrivateChatModule chatHandler;
	private EmptyHolder contact;
	private ProfileData buddy;
	
	public PrivateChatWindow(Session desktop, GameClient client, EmptyHolder contact, ProfileData buddy) {
		this.desktop = desktop;
		this.client = client;
		this.chatHandler = client.getPrivChatPlugin();
		this.contact = contact;
		this.buddy = buddy;
	}
	/**
	 * Upper-cases the user name so forms for the same buddy match regardless of case; for example,
	 * Anna and ANNA both give FORM_PRIV_CHAT#ANNA.
	 */
	private String formKey() {
		return "FORM_PRIV_CHAT#" + buddy.getUserName().toUpperCase();
	}
	
	/**
	 * If no form exists and create is true, the server is told the window opened. An existing form
	 * with create true is only brought to front. Otherwise a new form is built and registered
	 * under the key, with a header row of label, user menu and writing image above a ChatBox. The
	 * receive paths here call this with false only after finding no form.
	 */
	public void open(Boolean create) {
		String key = formKey();
		this.form = desktop.getComponent(key);
		if (this.form == null && create) {
			client.getPrivChatPlugin().notifyOpened(this.contact, this.buddy);
		}
		if (this.form != null && create) {
			this.form.toFront();
		} else {
			this.form = desktop.addComponent(true, key, true, create);
			form.setLabel(this.buddy.getUserName());
			form.setTooltip(desktop.loadImage("privchat"),this.buddy.getUserName());
			form.setListener(this);
			CompositeContainer sideBar = desktop.createAligned(Orientation.HORIZONTAL);
			CompositeContainer span = desktop.createViewContainer(Orientation.HORIZONTAL);
			sideBar.addComponentWithData(span, AlignedContainer.Alignment.CENTER);
			BlinkingLabel lblChatWith = desktop.createLabel();
			lblChatWith.setText(Translations.translate("FRM_PRIV_CHAT:INSTANT_MESSAGING_WITH"));
			span.addComponent(lblChatWith);
			span.addComponent(new UserMenu(desktop, contact, client, this.buddy, Boolean.TRUE, null, null, this.buddy.getUserName(), false).createPanel());
			// The writing image is named so findComponent can locate it later, and it starts
			// disabled until showWritingIndicator enables it.
			Reporter imgWriting = desktop.createPicture();
			imgWriting.setName("IMG_WRITING");
			imgWriting.report(desktop.loadImage("writing"));
			imgWriting.setEnabled(false);
			sideBar.addComponentWithData(imgWriting, AlignedContainer.Alignment.RIGHT);

			List<ChatAction> actions = new ArrayList<>();
			actions.add(ChatAction.SMILEY);
			actions.add(ChatAction.TRANSLATE);
			actions.add(ChatAction.PICTURE);
			actions.add(ChatAction.AUDIO);
			
			chatBox = new ChatBox(desktop, false, actions, false, this);
			// Stored on the form so later window objects for the same buddy can retrieve the
			// ChatBox, since they share no fields with this one.
			this.form.getProperties().put("PAN_CHAT_BOX", chatBox);
			CompositeContainer pnlChat = chatBox.build();
			
			CompositeContainer body = desktop.createAligned(Orientation.VERTICAL);
			body.addComponentWithData(sideBar, AlignedContainer.Alignment.TOP);
			body.addComponentWithData(pnlChat, AlignedContainer.Alignment.CENTER);
			
			this.form.setContainer(body);
			showAgeWarning(chatBox);
							
			this.form.paint();        	
		}  
	}
	
	private void  showAgeWarning(ChatBox pnlChat) {
		// Each flag is true when AppConstants.isAdult returns false for that profile. The current
		// user's check is tested first, so at most one notice is appended.
		Boolean myAdult = !AppConstants.isAdult(LoginHandler.currentUser(this.desktop));
		Boolean buddyAdult = !AppConstants.isAdult(this.buddy);
		if (myAdult) {
			pnlChat.appendNotice(Translations.translate("FRM_PRIV_CHAT:WARNING_UNDERAGE_TALKING"));
		}
		else if (buddyAdult) {
			pnlChat.appendNotice(Translations.translate("FRM_PRIV_CHAT:WARNING_TALKING_TO_UNDERAGE"));
		}
	}
	@Override
	public void onAction(Callback action, Boolean closed) {
		// The indicator thread is interrupted and the user menu unregistered before the completion
		// callback runs.
		stopWritingThread();
        UserMenu.unregisterPanLogins(this.contact, this.client, this.form.getContainer());
        action.onComplete();
	}
	
	@Override
	public void onTextSent(String text) {
		this.chatHandler.sendMessage(this.contact,  this.buddy, text);
		// Clearing the stored timestamp lets the next onHideMenu call send a writing notice
		// straight away.
		clearWritingTime();
	}
	
	@Override
	public void onPhraseSelected(RoomCommand command) {
		this.chatHandler.sendTranslatedMessage(this.contact,  this.buddy, command);
		clearWritingTime();
	}
	
	@Override
	public void onNameMentioned() {
		// not used in this window
		
	}
	
	@Override
	public void onIconSent(Point icon) {
		this.chatHandler.sendAttachment(this.contact, this.buddy, PrivateChatListener.AttachmentType.PICTURE, icon.getBytes());
		clearWritingTime();
	}
	
	@Override
	public void onAttachmentSent(Sound attachment) {
		this.chatHandler.sendAttachment(this.contact, this.buddy, PrivateChatListener.AttachmentType.AUDIO, attachment.getBytes());
		clearWritingTime();
	}
	@Override
	public void onAttachmentIdSent(Long attachmentId) {
		this.chatHandler.requestAttachmentContent(this.contact, attachmentId);
		// Marks the desktop as running while the content is requested;
		// PrivateChatDispatcher.sendAttachmentContent clears this when the bytes arrive.
		this.desktop.setRunning(true);
	}
	
	@Override
	public void onSendCommand(String command) {
		chatBox.insertTag(command);
	}
	
	public void receiveMessage(ProfileData buddy, String text, Boolean focus) {
		// When the form is missing, a false focus flag drops the message without opening a window;
		// otherwise the form is built first. Then the ChatBox is fetched from the form's
		// properties, the text is appended, the form is marked handled and the writing indicator
		// is hidden.
		this.form = this.desktop.getComponent(this.formKey());
		if (form == null) {
			if (focus == false) return;
			this.open(false);
		}
		this.chatBox = (ChatBox) form.getProperties().get("PAN_CHAT_BOX");
		this.chatBox.appendChat(buddy, text);
		this.form.markHandled();
		this.hideWritingIndicator();
	}
	
	public void receiveTranslated(ProfileData buddy, RoomCommand command, Boolean focus) {
		this.form = this.desktop.getComponent(this.formKey());
		if (form == null) {
			if (focus == false) return;
			this.open(false);
		}
		this.chatBox = (ChatBox) form.getProperties().get("PAN_CHAT_BOX");
		this.chatBox.appendInfo(buddy, command);
		this.form.markHandled();
		this.hideWritingIndicator();
	}

	/**
	 * Unlike the receive paths, this opens the form whatever the focus state, so the notice is
	 * always shown.
	 */
	public void showCantSend() {
		this.form = this.desktop.getComponent(this.formKey());
		if (form == null) {
			this.open(false);
		}
		this.chatBox = (ChatBox) form.getProperties().get("PAN_CHAT_BOX");
		this.chatBox.appendNotice(Translations.translate("FRM_PRIV_CHAT:CANT_SEND").replace("%1",  buddy.getUserName()));
	}
	
	public void receiveAttachment(ProfileData buddy, AttachmentType attachmentType, Long attachmentId, Boolean focus) {
		this.form = this.desktop.getComponent(this.formKey());
		if (form == null) {
			if (focus == false) return;
			this.open(false);
		}
		this.chatBox = (ChatBox) form.getProperties().get("PAN_CHAT_BOX");
		this.chatBox.appendAttachment(buddy, attachmentType, attachmentId);
		this.form.markHandled();
		this.hideWritingIndicator();
	}
	
	public void showAttachmentError(AttachmentType attachmentType, PrivateChatPrivacy reason) {
		this.form = this.desktop.getComponent(this.formKey());
		if (form == null) {
			this.open(false);
		}
		this.chatBox = (ChatBox) form.getProperties().get("PAN_CHAT_BOX");
		// The notice is the type-specific message followed directly by the reason message, each
		// with %1 replaced by the buddy's user name. An unknown type or reason throws before
		// anything is appended.
		String attachmentNotSent = null, reasonNotAllowed = null;
		switch (attachmentType) {
		case PICTURE:
			attachmentNotSent = Translations.translate("FRM_PRIV_CHAT:CANT_SEND_ATTACHMENT_PICTURE").replace("%1", buddy.getUserName());
			break;
		case AUDIO:
			attachmentNotSent = Translations.translate("FRM_PRIV_CHAT:CANT_SEND_ATTACHMENT_AUDIO").replace("%1", buddy.getUserName());
			break;
		default: 
			throw new RuntimeException("Unknown attachment type: " + attachmentType.toString());
		}
		switch (reason) {
		case WRONG_VERSION:
			reasonNotAllowed = Translations.translate("FRM_PRIV_CHAT:REASON_WRONG_VERSION").replace("%1", buddy.getUserName());
			break;
		case ACCEPT_FROM_NO_ONE:
			reasonNotAllowed = Translations.translate("FRM_PRIV_CHAT:REASON_ACCEPT_FROM_NO_ONE").replace("%1", buddy.getUserName());
			break;
		case ACCEPT_ONLY_FROM_BUDDY:
			reasonNotAllowed = Translations.translate("FRM_PRIV_CHAT:REASON_ACCEPT_ONLY_FROM_BUDDY").replace("%1", buddy.getUserName());
			break;
		default:
			throw new RuntimeException("Unknown attachment error: " + reason.toString());
		
		}
		String msg = attachmentNotSent + reasonNotAllowed;
		this.chatBox.appendNotice(msg);
	}
	
	private void clearWritingTime() {
		this.form = this.desktop.getComponent(this.formKey());
		if (this.form != null) {
			this.form.getProperties().put("BUNDLE_IMG_WRITING_SENT_LAST_TIMESTAMP", null);
		}
	}
	
	private void hideWritingIndicator() {
		this.form = this.desktop.getComponent(this.formKey());
		if (this.form != null) {
			Reporter imgWriting = (Reporter) this.form.findComponent("IMG_WRITING");
			if (imgWriting != null) {
				imgWriting.setEnabled(false);
			}
		}
		
	}
	private void stopWritingThread() {
		this.form = this.desktop.getComponent(this.formKey());
		if (this.form != null) {
			Thread t = (Thread)this.form.getProperties().get("BUNDLE_THREAD_IMG_WRITING");
			if (t != null) {
				t.interrupt();
			}
		}
	}
	public void showWritingIndicator(ProfileData buddy) {
		this.form = this.desktop.getComponent(this.formKey());
		if (this.form != null) {
			final Reporter imgWriting = (Reporter) this.form.findComponent("IMG_WRITING");
			if (imgWriting != null) {
				// Any earlier timer is stopped first, so its sleep ends early and it cannot hide
				// the image this event is about to show.
				stopWritingThread();
				imgWriting.setEnabled(true);
				// hides the indicator again after five seconds unless interrupted
				Thread t = new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// An interrupt during this sleep skips the hide step,
											// leaving the image as the interrupting code set it.
											Thread.sleep(5000);
											imgWriting.setEnabled(false);
										}
										catch (InterruptedException e) {
											// do nothing
										}
									}});
				// Stored on the form so stopWritingThread, called from any window object for this
				// buddy, can find and interrupt it.
				this.form.getProperties().put("BUNDLE_THREAD_IMG_WRITING", t);
				t.start();
			}
		}
	}
	@Override
	public void onHideMenu() {
		// Throttles writing notices: one is sent only if none has been sent since the user's last
		// send, or if more than 3000 ms have passed. For example, with a stored stamp of 10000, a
		// call at 12000 sends nothing, while one at 13500 sends and stores 13500.
		Long writingTimestamp = (Long)this.form.getProperties().get("BUNDLE_IMG_WRITING_SENT_LAST_TIMESTAMP");
		if (writingTimestamp == null ||
			(System.currentTimeMillis() - writingTimestamp) > 3000L) {
			this.chatHandler.notifyWritingFrom(this.contact, this.buddy);
			this.form.getProperties().put("BUNDLE_IMG_WRITING_SENT_LAST_TIMESTAMP", System.currentTimeMillis());
		}
	}
}
