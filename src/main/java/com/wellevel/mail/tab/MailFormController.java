/*
 * Builds and drives the mail window: a form named FORM_MAIL holding a tab container with write,
 * read, inbox and sent tabs. Every public method except open first looks the form up in the
 * Session and stores it in the form field, so a controller can be created per event and still act
 * on the window that is already shown. Tab objects are recreated for each call; list tab state
 * lives in the form's property map, so new instances pick it up. Tab switches come back through
 * onSelected, which activates at most one of the inbox and sent lists.
 */
package com.wellevel.mail.tab;

import com.wellevel.app.net.GameClient;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.TabContainer;
import com.wellevel.client.gui.toolkit.containers.TabPosition;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.mail.MailListener;
import com.wellevel.mail.MailMessage;
import com.wellevel.mail.MailPage;
import com.wellevel.translation.Translations;

import java.util.Collection;

public class MailFormController implements Session.SelectionListener, Control.ActionListener {

    /**
     * Reassigned from the Session on each call, or set by open when the form is built; it is null
     * until then.
     */
    private Control form;
    /**
     * Set only when open builds a form; other methods find the container by its name, TABBED_PANE.
     */
    private TabContainer tabs;
    private Session factory;
    private GameClient settings;
    private EmptyHolder account;

    public MailFormController(final Session factory, final GameClient settings, final EmptyHolder account) {
        this.factory = factory;
        this.settings = settings;
        this.account = account;
    }

    /**
     * With an existing form and autoHide true the form is just brought to front; in every other
     * case, including an existing form with autoHide false, a new form is built.
     */
    public void open(final Boolean autoHide) {
        form = this.factory.getComponent("FORM_MAIL");
        if (form != null && autoHide) {
            form.toFront();
        } else {
            form = this.factory.addComponent(true, "FORM_MAIL", true, autoHide);
            form.setLabel(Translations.translate("FRM_MAIL:KEYMAIL"));
            form.setTooltip(factory.loadImage("mail"), "");
            form.setListener(this);

            tabs = factory.createTabContainer();
            tabs.setName("TABBED_PANE");
            // This controller is passed in as the style; its onSelected reacts to tab changes.
            tabs.setTabStyle(this);

            Component newmailComp = (new NewMailTab(factory, settings, account, form)).buildView();
            newmailComp.setName("TAB_NEW");
            tabs.addComponentWithData(newmailComp, new TabPosition(Translations.translate("FRM_MAIL:WRITE"), factory.loadImage("mail_new")));

            Component readComp = (new ReadMailTab(factory, settings, account, form)).buildView();
            readComp.setName("TAB_READ");
            tabs.addComponentWithData(readComp, new TabPosition(Translations.translate("FRM_MAIL:READ"), factory.loadImage("mail_open")));

            // createListPanel names the panel "PAN_LIST" plus the tab id, which is how showPage
            // later finds it inside the form.
            Component inboxComp = (new InboxTab(factory, settings, account, form)).createListPanel();
            inboxComp.setName("TAB_INBOX");
            tabs.addComponentWithData(inboxComp, new TabPosition(Translations.translate("FRM_MAIL:INBOX"), factory.loadImage("mail_receive")));

            Component sentComp = (new SentMailTab(factory, settings, account, form)).createListPanel();
            sentComp.setName("TAB_SENT");
            tabs.addComponentWithData(sentComp, new TabPosition(Translations.translate("FRM_MAIL:SENT"), factory.loadImage("mail_send")));

            form.setContainer(tabs);
            // Inbox is shown first; selecting it calls onSelected, which activates it and loads
            // its first page.
            tabs.setTitle("TAB_INBOX");

            form.paint();
        }
    }

    @Override
    public void onAction(final AppConstants.Callback callback, final Boolean isOption) {
        // User menus registered inside the form's container are removed before the callback
        // finishes the action.
        UserMenu.unregisterPanLogins(account, settings, form.getContainer());
        callback.onComplete();
    }

    @Override
    public void onSelected(final Component dataModel) {
        // Selecting inbox activates it and deactivates sent, and the reverse for sent; any other
        // tab deactivates both. A list change event for an inactive tab then only marks it stale.
        if (dataModel.getName().equals("TAB_INBOX")) {
            (new InboxTab(factory, settings, account, form)).activate();
            (new SentMailTab(factory, settings, account, form)).deactivate();
        } else if (dataModel.getName().equals("TAB_SENT")) {
            (new InboxTab(factory, settings, account, form)).deactivate();
            (new SentMailTab(factory, settings, account, form)).activate();
        } else {
            (new InboxTab(factory, settings, account, form)).deactivate();
            (new SentMailTab(factory, settings, account, form)).deactivate();
        }
    }

    public void composeTo(final String toUser) {
        form = this.factory.getComponent("FORM_MAIL");
        if (form != null) {
            (new NewMailTab(factory, settings, account, form)).onSent(toUser);
        }
    }

    public void showSendError(final String toUser, final MailListener.MailError error) {
        form = this.factory.getComponent("FORM_MAIL");
        if (form != null) {
            (new NewMailTab(factory, settings, account, form)).onSendFailed(toUser, error);
        }
    }

    /**
     * Returns null for any folder other than INBOX and SENT.
     */
    private MailListTab createTab(final Control form,
            final MailListener.MailFolder mailType) {
        MailListTab tab;
        switch (mailType) {
            case INBOX:
                tab = new InboxTab(factory, settings, account, form);
                break;
            case SENT:
                tab = new SentMailTab(factory, settings, account, form);
                break;
            default:
                tab = null;
        }
        return tab;
    }

    /**
     * If the form is missing, open builds it and assigns the form field, so createTab gets the new
     * form rather than null.
     */
    public void showFolder(final MailListener.MailFolder mailType) {
        form = this.factory.getComponent("FORM_MAIL");
        if (form == null) {
            open(false);
        }

        MailListTab tab = createTab(form, mailType);
        tab.refresh();
    }

    /**
     * A received page is dropped when the form is closed, since there is no panel to fill.
     */
    public void showMailList(final MailListener.MailFolder mailType,
            final Integer currentPage,
            final MailPage page) {
        form = this.factory.getComponent("FORM_MAIL");
        if (form != null) {
            MailListTab tab = createTab(form, mailType);
            tab.showPage(currentPage, page);
        }
    }

    /**
     * After the read tab shows the mail, its tab is selected; onSelected then deactivates both
     * list tabs.
     */
    public void showMessage(final MailMessage message) {
        form = this.factory.getComponent("FORM_MAIL");
        if (form != null) {
            (new ReadMailTab(factory, settings, account, form)).showMessage(message);
            ((TabContainer) form.findComponent("TABBED_PANE")).setTitle("TAB_READ");
        }
    }

    public void showMails(final Collection<MailMessage> messages) {
        form = this.factory.getComponent("FORM_MAIL");
        if (form != null) {
            (new ReadMailTab(factory, settings, account, form)).showThread(messages);
            ((TabContainer) form.findComponent("TABBED_PANE")).setTitle("TAB_READ");
        }
    }

    /**
     * Prefills the recipient in the write tab and selects that tab, only when the form is shown.
     */
    public void onSendSuccess(String toUser) {
        form = this.factory.getComponent("FORM_MAIL");
        if (form != null) {
            (new NewMailTab(factory, settings, account, form)).setRecipient(toUser);
            ((TabContainer) form.findComponent("TABBED_PANE")).setTitle("TAB_NEW");
        }
    }
}
