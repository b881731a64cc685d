/*
 * Connects the private-chat protocol to the client. Incoming network messages are decoded into
 * events and handed to a PrivateChatDispatcher, and outgoing chat actions are encoded into
 * requests and sent through the GameClient. The module creates the dispatcher in its constructor,
 * passes itself along, and exposes the dispatcher through getItem. Decoding and encoding are both
 * a sequence of typed reads or writes on a PrivateChatRequest, starting with an enum that names
 * the event or action, so the field order on each side must match the peer exactly.
 */
package com.wellevel.privatechat;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener.RoomCommand;
import com.wellevel.privatechat2.PrivateChatListener.AttachmentType;
import com.wellevel.privatechat2.PrivateChatListener.PrivateChatEvent;
import com.wellevel.privatechat2.PrivateChatListener.PrivateChatPrivacy;
import com.wellevel.privatechat2.PrivateChatRequest;
import com.wellevel.privatechat2.PrivateChatService;

public class PrivateChatModule implements ItemSource, PrivateChatService {
	
	protected GameClient client;
	/**
	 * Created once in the constructor and shared by every incoming-event path below.
	 */
	private PrivateChatDispatcher dispatcher;
	
	@Override
	public Item getItem() {
		return this.dispatcher;
	}
	
	public PrivateChatModule(Session desktop, GameClient client) {
		this.client = client;
		this.dispatcher = new PrivateChatDispatcher(desktop, client, this);
	}
	public final void onOpened(EmptyHolder contact) {
		this.dispatcher.onOpen(contact);		

	}
	
	/**
	 * Reads the event enum first, then the fields of that event in a fixed order, and passes them
	 * to the dispatcher together with the connection handle. Reading one field out of order would
	 * shift every later read. For example, a received message is read as sender profile, recipient
	 * profile, text and focus flag.
	 */
	public final void handleMessage(EmptyHolder contact, NetMessage message) {
		PrivateChatRequest request = new PrivateChatRequest(message);
		PrivateChatEvent action = request.readEnum(PrivateChatEvent.class);
		switch (action) {
		case ON_PRIVATE_CHAT_MESSAGE_RECEIVED:
			ProfileData sender = request.readProfile();
			ProfileData recipient = request.readProfile();
			String text = request.readString();
			Boolean focus = request.readBoolean();
			this.dispatcher.receiveMessage(contact, sender, recipient, text, focus);
			break;
		case ON_PRIVATE_CHAT_MESSAGE_AUTO_TRANSLATED_RECEIVED:
			ProfileData translatedSender = request.readProfile();
			ProfileData translatedRecipient = request.readProfile();
			RoomCommand command = request.readEnum(RoomCommand.class);
			Boolean translatedFocus = request.readBoolean();
			this.dispatcher.receiveTranslated(contact, translatedSender, translatedRecipient, command, translatedFocus);
			break;
		case ON_PRIVATE_CHAT_MESSAGE_NOT_SENT:
			ProfileData recipientNotSent = request.readProfile();
			this.dispatcher.messageNotSent(contact, recipientNotSent);
			break;
		case ON_PRIVATE_CHAT_ATTACHMENT_RECEIVED:
			ProfileData attachmentSender = request.readProfile();
			ProfileData attachmentRecipient = request.readProfile();
			AttachmentType attachmentType = request.readEnum(AttachmentType.class);
			// A received attachment carries only its id here. Its bytes come in a separate
			// ON_ATTACHMENT_CONTENT_REQUESTED event, which holds the type and the raw data.
			Long attachmentId = request.readLong();
			Boolean attachmentFocus = request.readBoolean();
			this.dispatcher.receiveAttachment(contact, attachmentSender, attachmentRecipient, attachmentType, attachmentId, attachmentFocus);
			break;
		
		case ON_PRIVATE_CHAT_ATTACHMENT_NOT_SENT:
			ProfileData attachmentRecipientNotSent = request.readProfile();
			AttachmentType attachmentTypeNotSent = request.readEnum(AttachmentType.class);
			PrivateChatPrivacy attachmentPrivacyError = request.readEnum(PrivateChatPrivacy.class);
			this.dispatcher.attachmentNotSent(contact, attachmentRecipientNotSent, attachmentTypeNotSent,
					attachmentPrivacyError);
			break;
		case ON_ATTACHMENT_CONTENT_REQUESTED:
			AttachmentType attachmentTypeReceived = request.readEnum(AttachmentType.class);
			byte[] attachmentContent = request.readBytes();
			this.dispatcher.sendAttachmentContent(contact, attachmentTypeReceived, attachmentContent);
			break;
		case ON_PRIVATE_CHAT_WRITING_TO:
			ProfileData buddyFromAction = request.readProfile();
			this.dispatcher.onWriting(contact, buddyFromAction);
			break;
		// Any event without a case here prints its name to standard error and ends the whole
		// process with status 1.
		default: 
			System.err.println("Unhandled message " + action.toString());
			System.exit(1);
		}
	}


	public final void onClosed(EmptyHolder contact) {
		this.dispatcher.onClose(contact);		
	}
	
	/**
	 * Every send method follows the same shape: a new request, the action enum first, then the
	 * fields in order, then GameClient.send.
	 */
	public void sendMessage(EmptyHolder to, ProfileData recipient, String text) {
		PrivateChatRequest message = new PrivateChatRequest();
		message.writeEnum(PrivateChatAction.SEND_PRIVATE_CHAT_MESSAGE);
		message.writeProfile(recipient);
		message.writeString(text);
		this.client.send(message);
	}

	public void sendTranslatedMessage(EmptyHolder to, ProfileData recipient, RoomCommand command) {
		PrivateChatRequest message = new PrivateChatRequest();
		message.writeEnum(PrivateChatAction.SEND_PRIVATE_CHAT_MESSAGE_AUTO_TRANSLATED);
		message.writeProfile(recipient);
		message.writeEnum(command);
		this.client.send(message);		
	}

	/**
	 * The whole attachment goes in one request as raw bytes, after the recipient and the
	 * attachment type.
	 */
	public void sendAttachment(EmptyHolder to, ProfileData recipient, AttachmentType type, byte[] attachment) {
		PrivateChatRequest message = new PrivateChatRequest();
		message.writeEnum(PrivateChatAction.SEND_PRIVATE_CHAT_ATTACHMENT);
		message.writeProfile(recipient);
		message.writeEnum(type);
		message.writeBytes(attachment);
		this.client.send(message);
	}
	/**
	 * Asks for an attachment's content by id alone. The content is handled when an
	 * ON_ATTACHMENT_CONTENT_REQUESTED event arrives in handleMessage.
	 */
	public void requestAttachmentContent(EmptyHolder to, Long attachmentId) {
		PrivateChatRequest message = new PrivateChatRequest();
		message.writeEnum(PrivateChatAction.REQUEST_ATTACHMENT_CONTENT);
		message.writeLong(attachmentId);
		this.client.send(message);
	}
	
	public void notifyOpened(EmptyHolder to, ProfileData buddy) {
		PrivateChatRequest message = new PrivateChatRequest();
		message.writeEnum(PrivateChatAction.ON_OPENED_PRIVATE_CHAT_WINDOW);
		message.writeProfile(buddy);
		this.client.send(message);		
	}
	
	/**
	 * PrivateChatWindow.onHideMenu calls this at most once every three seconds for each buddy's
	 * form.
	 */
	public void notifyWritingFrom(EmptyHolder to, ProfileData buddy) {
		PrivateChatRequest message = new PrivateChatRequest();
		message.writeEnum(PrivateChatAction.ON_PRIVATE_CHAT_WRITING_FROM);
		message.writeProfile(buddy);
		this.client.send(message);		
	}
	
	
}
