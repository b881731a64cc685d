package com.wellevel.server;

import com.wellevel.net.NetMessage;
import com.wellevel.privatechat2.PrivateChatListener.AttachmentType;
import com.wellevel.privatechat2.PrivateChatListener.PrivateChatEvent;
import com.wellevel.privatechat2.PrivateChatRequest;
import com.wellevel.privatechat2.PrivateChatService.PrivateChatAction;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener.RoomCommand;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in server (see StandInServer): the PRIVCHAT plugin. Relays each line to the
 * recipient and echoes it to the sender; attachments are kept by id until asked for.
 */
class PrivChatPlugin implements StandInServer.Plugin {
	private final Users users;
	private final List<Object[]> attachments = new ArrayList<Object[]>();

	PrivChatPlugin(StandInServer server) {
		users = new Users(server);
	}

	@Override
	public synchronized void onMessage(Client client, NetMessage message) {
		PrivateChatRequest request = new PrivateChatRequest(message);
		PrivateChatAction action = request.readEnum(PrivateChatAction.class);
		ProfileData me = client.account().profile();
		switch (action) {
		case SEND_PRIVATE_CHAT_MESSAGE:
		case SEND_PRIVATE_CHAT_MESSAGE_AUTO_TRANSLATED: {
			ProfileData to = request.readProfile();
			boolean text = action == PrivateChatAction.SEND_PRIVATE_CHAT_MESSAGE;
			Object said = text ? request.readString() : request.readEnum(RoomCommand.class);
			if (users.online(to.getUserId()).isEmpty()) {
				PrivateChatRequest refused = new PrivateChatRequest();
				refused.writeEnum(PrivateChatEvent.ON_PRIVATE_CHAT_MESSAGE_NOT_SENT);
				refused.writeProfile(to);
				client.send(refused);
				return;
			}
			for (ProfileData[] side : new ProfileData[][] { { me, to }, { to, me } }) {
				PrivateChatRequest line = new PrivateChatRequest();
				line.writeEnum(text ? PrivateChatEvent.ON_PRIVATE_CHAT_MESSAGE_RECEIVED
						: PrivateChatEvent.ON_PRIVATE_CHAT_MESSAGE_AUTO_TRANSLATED_RECEIVED);
				line.writeProfile(side[0]);
				line.writeProfile(me);
				if (text) {
					line.writeString((String) said);
				} else {
					line.writeEnum((RoomCommand) said);
				}
				line.writeBoolean(true);
				users.send(side[1], line);
			}
			break;
		}
		case SEND_PRIVATE_CHAT_ATTACHMENT: {
			ProfileData to = request.readProfile();
			AttachmentType type = request.readEnum(AttachmentType.class);
			attachments.add(new Object[] { type, request.readBytes() });
			for (ProfileData[] side : new ProfileData[][] { { me, to }, { to, me } }) {
				PrivateChatRequest sent = new PrivateChatRequest();
				sent.writeEnum(PrivateChatEvent.ON_PRIVATE_CHAT_ATTACHMENT_RECEIVED);
				sent.writeProfile(side[0]);
				sent.writeProfile(me);
				sent.writeEnum(type);
				sent.writeLong((long) attachments.size() - 1);
				sent.writeBoolean(true);
				users.send(side[1], sent);
			}
			break;
		}
		case REQUEST_ATTACHMENT_CONTENT: {
			Long id = request.readLong();
			if (id != null && id >= 0 && id < attachments.size()) {
				PrivateChatRequest content = new PrivateChatRequest();
				content.writeEnum(PrivateChatEvent.ON_ATTACHMENT_CONTENT_REQUESTED);
				content.writeEnum((AttachmentType) attachments.get(id.intValue())[0]);
				content.writeBytes((byte[]) attachments.get(id.intValue())[1]);
				client.send(content);
			}
			break;
		}
		case ON_PRIVATE_CHAT_WRITING_FROM: {
			PrivateChatRequest writing = new PrivateChatRequest();
			writing.writeEnum(PrivateChatEvent.ON_PRIVATE_CHAT_WRITING_TO);
			writing.writeProfile(me);
			users.send(request.readProfile(), writing);
			break;
		}
		case ON_OPENED_PRIVATE_CHAT_WINDOW:
		default:
			break;
		}
	}
}
