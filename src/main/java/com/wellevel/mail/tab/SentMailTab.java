/*
 * Configures the shared mail-list tab for sent mail: tab id TAB_SENT, the SENT folder and no
 * unread state. Where the base class asks for a from-label, it supplies the PAN_MAIL_SENT:TO text.
 */
package com.wellevel.mail.tab;

import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.app.net.GameClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.mail.MailListener;
import com.wellevel.translation.Translations;

public class SentMailTab extends MailListTab {
    @Override
    protected String getTabId() {
        return "TAB_SENT";
    }

    @Override
    protected Boolean isUnread() {
        return false;
    }

    @Override
    protected MailListener.MailFolder getMailType() {
        return MailListener.MailFolder.SENT;
    }

    public SentMailTab(Session componentFactory, GameClient context,
                       EmptyHolder account, Control registry) {
        super(componentFactory, context, account, registry);
    }

    @Override
    protected String getFromLabel() {
        return Translations.translate("PAN_MAIL_SENT:TO");
    }
}
