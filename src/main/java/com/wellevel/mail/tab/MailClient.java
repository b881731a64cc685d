/*
 * Bridges the mail protocol and the UI. Incoming messages are decoded by event type and forwarded
 * to a single MailEventHandler. Each request method encodes an action enum followed by its
 * arguments and passes the buffer to the GameClient to send. The handler is created in the
 * constructor with this client and is exposed as the Item through getItem. onOpen and onClose only
 * forward to the handler's lifecycle methods.
 */
package com.wellevel.mail.tab;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.mail.MailDataReader;
import com.wellevel.mail.MailListener;
import com.wellevel.mail.MailMessage;
import com.wellevel.mail.MailPage;
import com.wellevel.mail.MailService;

import java.util.Collection;

public class MailClient implements ItemSource, MailService {

    protected GameClient settings;
    /**
     * Created once per client and receives every decoded event, so all UI reactions go through it.
     */
    private MailEventHandler handler;

    @Override
    public Item getItem() {
        // Returns the event handler as this source's item, not the client itself.
        return handler;
    }

    public MailClient(final Session factory,
            final GameClient settings) {
        this.settings = settings;
        handler = new MailEventHandler(factory, settings, this);
    }

    public final void onOpen(final EmptyHolder account) {
        handler.onOpened(account);
    }

    /**
     * The first enum read selects the event, and each case then reads that event's fields in a
     * fixed order; the reads must match the order the sender wrote them.
     */
    public final void onMessage(final EmptyHolder account,
            final NetMessage input) {
        MailDataReader fex = new MailDataReader(input);

        MailListener.MailEvent anEnum = fex.readEnum(MailListener.MailEvent.class);
        switch (anEnum) {
            case ON_MAIL_SENT_OK:
                String userName = fex.readString();
                handler.onMailSent(account, userName);
                break;

            case ON_MAIL_SENT_ERROR:
                String sentToTempvar = fex.readString();
                MailListener.MailError reasonTempvar = fex.readEnum(MailListener.MailError.class);
                handler.onMailSendError(account, sentToTempvar, reasonTempvar);
                break;

            case ON_MAILS_LIST_CHANGED:
                MailListener.MailFolder mailsTypeTempvar = fex.readEnum(MailListener.MailFolder.class);
                handler.onMailsListChanged(account, mailsTypeTempvar);
                break;

            // The folder and page number are read before buildPage, which consumes the rest of the
            // message as the page contents.
            case ON_MAILS_LIST_RECEIVED:
                MailListener.MailFolder mailsTypeTempvar2 = fex.readEnum(MailListener.MailFolder.class);
                Integer currentPageTempvar = fex.readInt();
                MailPage page = fex.buildPage();
                handler.onMailsReceived(account, mailsTypeTempvar2, currentPageTempvar, page);
                break;

            case ON_MAIL_LOADED:
                MailMessage mail = fex.buildMessage();
                handler.onMailLoaded(account, mail);
                break;

            case ON_THREAD_LOADED:
                Collection<MailMessage> threadTemp = fex.buildMessages();
                handler.onThreadLoaded(account, threadTemp);
                break;

            case ON_AUTO_OPEN_INBOX:
                handler.onAutoOpenInbox(account);
                break;

            // Any event without a case here ends the process with exit status 1 after printing its
            // name.
            default:
                System.err.println("Unhandled message " + anEnum.toString());
                System.exit(1);
        }
    }

    public final void onClose(final EmptyHolder account) {
        handler.onClosed(account);
    }

    /**
     * Fields are written as action, recipient, subject, body, then the id being replied to; the
     * account argument is not written.
     */
    public void sendMail(final EmptyHolder account,
            final String sendTo,
            final String subject,
            final String message,
            final Long inReplyTo) {
        MailDataReader flex = new MailDataReader();
        flex.writeEnum(MailAction.SEND_MAIL);
        flex.writeString(sendTo);
        flex.writeString(subject);
        flex.writeString(message);
        flex.writeLong(inReplyTo);
        settings.send(flex);
    }

    /**
     * Page 0 is the number MailListTab requests on activation and refresh; the answer arrives
     * later as ON_MAILS_LIST_RECEIVED.
     */
    public void requestMailList(final EmptyHolder account,
            final MailListener.MailFolder mailType,
            final Integer currentPage) {
        MailDataReader flex = new MailDataReader();
        flex.writeEnum(MailAction.GET_MAILS_LIST);
        flex.writeEnum(mailType);
        flex.writeInt(currentPage);
        settings.send(flex);
    }

    public void requestMail(final EmptyHolder account,
            final Long mailId) {
        MailDataReader flex = new MailDataReader();
        flex.writeEnum(MailAction.GET_MAIL);
        flex.writeLong(mailId);
        settings.send(flex);
    }

    public void requestThread(final EmptyHolder account,
            final Long mailId) {
        MailDataReader flex = new MailDataReader();
        flex.writeEnum(MailAction.GET_THREAD);
        flex.writeLong(mailId);
        settings.send(flex);
    }

    /**
     * Only sends the delete request; MailListTab's confirm callback follows it with a list request
     * to redraw the page.
     */
    public void deleteMail(final EmptyHolder account,
            final Long mailId) {
        MailDataReader flex = new MailDataReader();
        flex.writeEnum(MailAction.DELETE_MAIL);
        flex.writeLong(mailId);
        settings.send(flex);
    }
}
