/*
 * Turns private-chat events into actions on the chat window for one buddy, and shows or plays
 * attachment content that the server delivers. Each event handler builds a new PrivateChatWindow
 * for the connection and the profile concerned, then forwards the data to it. The window finds its
 * form again through a key derived from that profile, so no window object is kept here. Open and
 * close events are ignored.
 */
package com.wellevel.privatechat;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.RenderStyle;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Sound;
import com.wellevel.chat.panel.ComponentDialog;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener.RoomCommand;
import com.wellevel.privatechat2.PrivateChatListener;
import com.wellevel.translation.Translations;

public class PrivateChatDispatcher implements PrivateChatListener {
	private Session desktop;
	private GameClient client;
	public PrivateChatDispatcher(Session desktop, GameClient client, PrivateChatModule chatHandler) {
		this.desktop = desktop;
		this.client = client;
	}

	public void onOpen(EmptyHolder connId) {
		// not handled
	}
	public void onClose(EmptyHolder connId) {
		// not handled		
	}
	public void receiveMessage(EmptyHolder connId, ProfileData sender, ProfileData recipient, String text, Boolean focus) {
		// A new window object for each event is enough because it looks up the existing form by
		// the sender's user name and keeps no other state of its own.
		PrivateChatWindow chat = new PrivateChatWindow(this.desktop, this.client, connId, sender);
		chat.receiveMessage(recipient, text, focus);
		
	}
	public void receiveTranslated(EmptyHolder connId, ProfileData sender, ProfileData recipient,
			RoomCommand command, Boolean focus) {
		PrivateChatWindow chat = new PrivateChatWindow(this.desktop, this.client, connId, sender);
		chat.receiveTranslated(recipient, command, focus);
	}
	public void messageNotSent(EmptyHolder connId, ProfileData recipient) {
		// Here the window is keyed by the recipient, so the notice lands in the conversation with
		// the user the message was meant for.
		PrivateChatWindow chat = new PrivateChatWindow(this.desktop, this.client, connId, recipient);
		chat.showCantSend();
	}
	public void receiveAttachment(EmptyHolder connId, ProfileData sender, ProfileData recipient, AttachmentType attachmentType, Long attachmentId, Boolean focus) {
		PrivateChatWindow chat = new PrivateChatWindow(this.desktop, this.client, connId, sender);
		chat.receiveAttachment(recipient, attachmentType, attachmentId, focus);
	}
	public void attachmentNotSent(EmptyHolder connId, ProfileData recipient, AttachmentType attachmentType, PrivateChatPrivacy reason) {
		PrivateChatWindow chat = new PrivateChatWindow(this.desktop, this.client, connId, recipient);
		chat.showAttachmentError(attachmentType, reason);
	}
	
	public void sendAttachmentContent(EmptyHolder connId, AttachmentType attachmentType, byte[] data) {
		// Clears the running state that PrivateChatWindow.onAttachmentIdSent sets when it requests
		// content, before the content is shown or played.
		this.desktop.setRunning(false);
		// PICTURE opens a dialog titled with the translated type name, showing an image built from
		// the bytes. AUDIO turns the bytes into a sound and starts playback on the desktop
		// recorder. Any other type throws.
		switch (attachmentType) {
		case PICTURE:
			String contentType = attachmentTypeName(attachmentType);
			
			RenderStyle style = desktop.loadBytes(data);
			new ComponentDialog(desktop, contentType, style).show();
			break;
		case AUDIO:
			Sound snd = desktop.createSound(data);
			desktop.getRecorder().startPlayback(snd);
			break;
		default : 
			throw new RuntimeException("Unknown attachment type: " + attachmentType.toString());
		}
	}
	/**
	 * Maps an attachment type to its translated display name. Only PICTURE and AUDIO have one; any
	 * other type throws a RuntimeException.
	 */
	private String attachmentTypeName(AttachmentType attachmentType) {
		String contentType = null;
		switch (attachmentType) {
			case PICTURE:
				contentType = Translations.translate("FUNCLI_PRIVCHAT:ATTACHMENT_TYPE_PICTURE");
				break;
			case AUDIO:
				contentType = Translations.translate("FUNCLI_PRIVCHAT:ATTACHMENT_TYPE_AUDIO");
				break;
			default : 
				throw new RuntimeException("Unknown attachment type: " + attachmentType.toString());
		}
		return contentType;
		
	}
	
	public void onWriting(EmptyHolder connId, ProfileData buddy) {
		PrivateChatWindow chat = new PrivateChatWindow(this.desktop, this.client, connId, buddy);
		chat.showWritingIndicator(buddy);
	}
}
