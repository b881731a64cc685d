/*
 * Configures the shared mail list panel for the inbox: it supplies the tab id that keys form
 * properties and component names, the INBOX folder sent in list requests, and the label shown
 * before each sender.
 */
package com.wellevel.mail.tab;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.mail.MailListener;
import com.wellevel.translation.Translations;

public class InboxTab extends MailListTab {

    @Override
    protected String getTabId() {
        return "TAB_INBOX";
    }

    @Override
    protected MailListener.MailFolder getMailType() {
        return MailListener.MailFolder.INBOX;
    }

    @Override
    protected Boolean isUnread() {
        // True makes readMail switch a clicked subject from bold to normal before the mail is
        // requested.
        return true;
    }

    public InboxTab(final Session factory,
            final GameClient settings,
            final EmptyHolder user,
            final Control base) {
        super(factory, settings, user, base);
    }

    @Override
    protected String getFromLabel() {
        return Translations.translate("PAN_MAIL_INBOX:FROM");
    }
}
