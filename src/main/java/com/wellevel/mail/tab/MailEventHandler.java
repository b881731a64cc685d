/*
 * Turns each decoded mail event into a UI update by building a fresh MailFormController for the
 * account and calling one method on it. Only the Session and GameClient are kept between calls, so
 * each event starts from a new controller that looks the mail form up again. Most handlers do
 * nothing when the form is closed; only a folder change or the auto-open event can build the form.
 */
package com.wellevel.mail.tab;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.mail.MailListener;
import com.wellevel.mail.MailMessage;
import com.wellevel.mail.MailPage;
import com.wellevel.translation.Translations;

import java.util.Collection;

public class MailEventHandler implements MailListener {

    private Session factory;
    private GameClient settings;

    public MailEventHandler(final Session factory,
            final GameClient settings,
            final MailClient mailClient) {
        this.factory = factory;
        this.settings = settings;
    }

    /**
     * Opening and closing the connection change nothing in the mail UI.
     */
    public void onOpened(final EmptyHolder account) {
    }

    public void onClosed(final EmptyHolder account) {
    }

    /**
     * composeTo hands the recipient to NewMailTab.onSent only if the mail form is currently shown.
     */
    public void onMailSent(final EmptyHolder account,
            final String sentTo) {
        (new MailFormController(factory, settings, account)).composeTo(sentTo);
    }

    public void onMailSendError(final EmptyHolder account,
            final String sentTo,
            final MailError error) {
        (new MailFormController(factory, settings, account)).showSendError(sentTo, error);
    }

    /**
     * showFolder opens the form if needed, then refreshes the matching list tab or marks it stale.
     */
    public void onMailsListChanged(final EmptyHolder account,
            final MailFolder mailType) {
        (new MailFormController(factory, settings, account)).showFolder(mailType);
    }

    public void onMailsReceived(final EmptyHolder account,
            final MailFolder mailType,
            final Integer currentPage,
            final MailPage page) {
        (new MailFormController(factory, settings, account)).showMailList(mailType, currentPage, page);
    }

    public void onMailLoaded(final EmptyHolder account,
            final MailMessage message) {
        (new MailFormController(factory, settings, account)).showMessage(message);
    }
    
    public void onThreadLoaded(final EmptyHolder account,
            final Collection<MailMessage> messages) {
        (new MailFormController(factory, settings, account)).showMails(messages);
    }

    /**
     * The language name is set before opening, and open(false) always builds a new form, even when
     * one already exists.
     */
    public void onAutoOpenInbox(final EmptyHolder account) {
        factory.setLanguageName(Translations.translate("FUNCLI_MAIL:AUTO_OPEN_INBOX"));
        (new MailFormController(factory, settings, account)).open(false);
    }
}
