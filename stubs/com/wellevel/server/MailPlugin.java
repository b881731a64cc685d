package com.wellevel.server;

import com.wellevel.mail.MailDataReader;
import com.wellevel.mail.MailListener.MailError;
import com.wellevel.mail.MailListener.MailEvent;
import com.wellevel.mail.MailListener.MailFolder;
import com.wellevel.mail.MailService.MailAction;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.server.StandInServer.Account;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Part of the stand-in server (see StandInServer): the MAIL plugin. Mails are kept in memory; each
 * side has its folder (inbox of the recipient, sent of the sender) and deletes from it alone.
 */
class MailPlugin implements StandInServer.Plugin {
	static final int PAGE_SIZE = 10;

	private static class Mail {
		long id;
		Date date = new Date();
		ProfileData from, to;
		String subject, body;
		Long threadId;
		boolean read, deletedByFrom, deletedByTo;
	}

	private final Users users;
	private final List<Mail> mails = new ArrayList<Mail>();

	MailPlugin(StandInServer server) {
		users = new Users(server);
	}

	private Mail find(Long id) {
		for (Mail mail : mails) {
			if (id != null && mail.id == id) {
				return mail;
			}
		}
		return null;
	}

	private static MailDataReader event(MailEvent event) {
		MailDataReader message = new MailDataReader();
		message.writeEnum(event);
		return message;
	}

	private static void writeMail(MailDataReader reply, Mail mail, long viewer) {
		boolean mine = mail.from.getUserId() == viewer;
		reply.writeNullFlag(mail);
		reply.writeLong(mail.id);
		reply.writeDate(mail.date);
		reply.writeProfile(mail.from);
		reply.writeProfile(mail.to);
		reply.writeBoolean(mine ? mail.read : null);
		reply.writeString(mail.subject);
		reply.writeString(mail.body);
		reply.writeLong(mail.threadId);
		reply.writeString((mine ? mail.to : mail.from).getUserName());
	}

	@Override
	public synchronized void onMessage(Client client, NetMessage message) {
		MailDataReader request = new MailDataReader(message);
		MailAction action = request.readEnum(MailAction.class);
		long me = client.account().id;
		switch (action) {
		case SEND_MAIL: {
			String nick = request.readString();
			Account to = users.byNick(nick);
			if (to == null) {
				MailDataReader refused = event(MailEvent.ON_MAIL_SENT_ERROR);
				refused.writeString(nick);
				refused.writeEnum(MailError.INVALID_NICKNAME);
				client.send(refused);
				return;
			}
			Mail mail = new Mail();
			mail.id = mails.size() + 1;
			mail.from = client.account().profile();
			mail.to = to.profile();
			mail.subject = request.readString();
			mail.body = request.readString();
			Mail repliedTo = find(request.readLong());
			if (repliedTo != null) {
				mail.threadId = repliedTo.threadId != null ? repliedTo.threadId : repliedTo.id;
			}
			mails.add(mail);
			MailDataReader sent = event(MailEvent.ON_MAIL_SENT_OK);
			sent.writeString(nick);
			client.send(sent);
			MailDataReader changed = event(MailEvent.ON_MAILS_LIST_CHANGED);
			changed.writeEnum(MailFolder.SENT);
			client.send(changed);
			changed = event(MailEvent.ON_MAILS_LIST_CHANGED);
			changed.writeEnum(MailFolder.INBOX);
			users.send(mail.to, changed);
			break;
		}
		case GET_MAILS_LIST: {
			MailFolder folder = request.readEnum(MailFolder.class);
			Integer page = request.readInt();
			List<Mail> shown = new ArrayList<Mail>();
			for (Mail mail : mails) {
				if (folder == MailFolder.INBOX ? mail.to.getUserId() == me && !mail.deletedByTo
						: mail.from.getUserId() == me && !mail.deletedByFrom) {
					shown.add(mail);
				}
			}
			Collections.reverse(shown);
			int pages = (shown.size() + PAGE_SIZE - 1) / PAGE_SIZE;
			int first = Math.min(shown.size(), (page == null ? 0 : page) * PAGE_SIZE);
			shown = shown.subList(first, Math.min(shown.size(), first + PAGE_SIZE));
			MailDataReader reply = event(MailEvent.ON_MAILS_LIST_RECEIVED);
			reply.writeEnum(folder);
			reply.writeInt(page);
			reply.writeNullFlag(shown);
			reply.writeInt(pages);
			// The page's list carries two null flags: MailDataReader.popValue reads one before its collection.
			reply.writeNullFlag(shown);
			reply.writeNullFlag(shown);
			reply.writeInt(shown.size());
			for (Mail mail : shown) {
				reply.writeNullFlag(mail);
				reply.writeLong(mail.id);
				reply.writeDate(mail.date);
				reply.writeProfile(folder == MailFolder.INBOX ? mail.from : mail.to);
				reply.writeString(mail.subject);
				reply.writeBoolean(mail.read);
			}
			client.send(reply);
			break;
		}
		case GET_MAIL: {
			Mail mail = find(request.readLong());
			if (mail != null) {
				if (mail.to.getUserId() == me) {
					mail.read = true;
				}
				MailDataReader reply = event(MailEvent.ON_MAIL_LOADED);
				writeMail(reply, mail, me);
				client.send(reply);
			}
			break;
		}
		case GET_THREAD: {
			Mail asked = find(request.readLong());
			if (asked != null) {
				long thread = asked.threadId != null ? asked.threadId : asked.id;
				List<Mail> shown = new ArrayList<Mail>();
				for (Mail mail : mails) {
					if (mail.id == thread || (mail.threadId != null && mail.threadId == thread)) {
						shown.add(mail);
					}
				}
				MailDataReader reply = event(MailEvent.ON_THREAD_LOADED);
				reply.writeNullFlag(shown);
				reply.writeInt(shown.size());
				for (Mail mail : shown) {
					writeMail(reply, mail, me);
				}
				client.send(reply);
			}
			break;
		}
		case DELETE_MAIL:
		default: {
			Mail mail = find(request.readLong());
			if (mail != null && mail.to.getUserId() == me) {
				mail.deletedByTo = true;
			}
			if (mail != null && mail.from.getUserId() == me) {
				mail.deletedByFrom = true;
			}
			break;
		}
		}
	}
}
