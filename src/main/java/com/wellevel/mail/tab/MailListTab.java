/*
 * Base for the inbox and sent list panels in the mail form. Instances are short-lived and
 * recreated for each event, so each flag is stored in the form's property map under a key suffixed
 * with getTabId, and every instance for the same tab sees the same state. activate, deactivate and
 * refresh decide whether to ask the MailClient for page 0 now or only mark the list stale. The
 * answer comes back through showPage, which rebuilds the panel's table and pager. Clicks on read
 * and delete buttons arrive in onContext, which finds the mail id in the clicked button's model.
 */
package com.wellevel.mail.tab;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.panel.PageSelector;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemView;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.mail.MailListener;
import com.wellevel.mail.MailPage;
import com.wellevel.mail.MailSummary;
import com.wellevel.translation.Translations;

/**
 * One of the panels of the 'KeyMail' tab
 */
public abstract class MailListTab implements Session.ContextListener, PageSelector.PageListener {

    /**
     * Passed as the length limit when subjects are shortened with a "..." suffix in the list.
     */
    private static final Integer ROW_LIMIT = 18;

    private Session factory;
    private GameClient settings;
    private MailClient mailClient;
    private EmptyHolder account;
    private Control form;

    public MailListTab(final Session factory,
            final GameClient settings,
            final EmptyHolder user,
            final Control base) {
        this.factory = factory;
        this.settings = settings;
        // Requests go through the mail plugin taken from the GameClient, not a client passed in.
        this.mailClient = settings.getMailPlugin();
        this.account = user;
        this.form = base;

        // Flags are set to false only when absent, so a new instance never resets state left by
        // earlier ones. getTabId runs here inside the constructor, so subclasses must return it
        // without relying on their own fields.
        if (this.isUpToDate() == null) {
            this.setUpToDate(false);
        }
        if (this.isTabActivated() == null) {
            this.setTabActivated(false);
        }
    }

    public Component createListPanel() {
        CompositeContainer panel = factory.createViewContainer(Session.Orientation.VERTICAL);
        panel.setName("PAN_LIST" + getTabId());
        return factory.createPanelFor(panel);
    }

    // Ensure the list is up to date when the tab is re-activated
    private void setUpToDate(final Boolean upToDate) {
        form.getProperties().put("IS_UP_TO_DATE" + getTabId(), upToDate);
    }

    private Boolean isUpToDate() {
        return (Boolean) form.getProperties().get("IS_UP_TO_DATE" + getTabId());
    }

    // Refresh when an event comes in where the tab is activated
    private void setTabActivated(final Boolean activated) {
        form.getProperties().put("IS_TAB_ACTIVATED" + getTabId(), activated);
    }

    private Boolean isTabActivated() {
        return (Boolean) form.getProperties().get("IS_TAB_ACTIVATED" + getTabId());
    }
    
    /**
     * Unlike the flags, this key has no tab id suffix, so the inbox and sent lists share one
     * stored page number.
     */
    private void setCurrentPage(final Integer currentPage) {
        form.getProperties().put("CURRENT_PAGE", currentPage);
    }
    
    private Integer getCurrentPage() {
        return (Integer) form.getProperties().get("CURRENT_PAGE");
    }

    /**
     * On activating the tab, if it's not up to date, refresh the list
     */
    public void activate() {
        // The active flag is set before the check, so a list change arriving later refreshes at
        // once. A stale list reloads from page 0, not from the stored page.
        setTabActivated(true);

        if (!isUpToDate()) {
            mailClient.requestMailList(account, getMailType(), 0);
        }
    }

    public void deactivate() {
        setTabActivated(false);
    }

    /**
     * An active tab reloads page 0 at once; an inactive one is only marked stale, and its next
     * activate reloads it.
     */
    public void refresh() {
        if (isTabActivated()) {
            mailClient.requestMailList(account, getMailType(), 0);
        } else {
            setUpToDate(false);
        }
        form.markHandled();
    }

    /**
     * Receive MailPage data from server callback, show on current view
     *
     * @param currentPage
     * @param mailPage
     */
    public void showPage(final Integer currentPage,
            final MailPage mailPage) {
        // Marked up to date before drawing, so an activate that follows sends no new request.
        setUpToDate(true);
        setCurrentPage(currentPage);

        CompositeContainer panel = (CompositeContainer) form.findComponent("PAN_LIST" + getTabId());
        // The panel is disabled while it is rebuilt, and user menus inside it are unregistered
        // before removeAll drops their components.
        panel.setEnabled(false);
        UserMenu.unregisterPanLogins(account, settings, panel);

        panel.removeAll();

        // Four columns: date, subject, and the read and delete icon buttons; the header labels
        // below fill one row.
        CompositeContainer table = factory.createSizedContainer(4);
        panel.addComponent(table);

        String[] colNames = new String[]{
            Translations.translate("PAN_MAIL_LISTLIKE:COL_WHEN"),
            Translations.translate("PAN_MAIL_LISTLIKE:COL_SUBJECT"),
            "",
            "" // Icons for 'read' and 'trash'
        };
        for (String name : colNames) {
            BlinkingLabel label = factory.createLabel();
            label.setText(name);
            label.setColor(Session.Color.ORANGE);
            table.addComponent(label);
        }

        table.addComponentWithData(factory.createEmptyCell(), 3);

        for (MailSummary mail : mailPage.getMails()) {
            // Unread mails are drawn bold; readMail later sets the weight back to normal.
            Session.FontStyle weight = mail.getRead() ? Session.FontStyle.NORMAL : Session.FontStyle.BOLD;

            BlinkingLabel dateLabel = factory.createLabel();
            // The date and subject labels carry the mail id in their names so readMail and
            // confirmDelete can find them by id.
            dateLabel.setName("LBL_DATE" + mail.getMailId());
            dateLabel.setText(AppConstants.formatDateTime(mail.getDate()));
            table.addComponent(dateLabel);

            BlinkingLabel subjectLabel = factory.createLabel();
            subjectLabel.setName("LBL_SUBJECT" + mail.getMailId());
            subjectLabel.setWeight(weight);
            subjectLabel.setText(AppConstants.truncateWithSuffix(mail.getSubject(), ROW_LIMIT, "..."));
            table.addComponent(subjectLabel);

            ItemView readButton = factory.createImageButton(Session.ButtonSize.NORMAL);
            readButton.setName("BTN_READ");
            // The button keeps the mail id in its model, and this tab is registered to receive its
            // onContext call.
            readButton.getModel().put("BUNDLE_MAILID", mail.getMailId());
            readButton.showItem(factory.loadImage("mail_open"));
            readButton.addView(this);
            table.addComponent(readButton);

            ItemView deleteButton = factory.createImageButton(Session.ButtonSize.NORMAL);
            deleteButton.setName("BTN_DELETE");
            deleteButton.getModel().put("BUNDLE_MAILID", mail.getMailId());
            deleteButton.showItem(factory.loadImage("delete"));
            deleteButton.addView(this);
            table.addComponent(deleteButton);

            CompositeContainer userFrom = factory.createViewContainer(Session.Orientation.HORIZONTAL);
            userFrom.addComponent(factory.createText(getFromLabel() + ": "));
            UserMenu from = new UserMenu(factory, account, settings,
                    mail.getFrom(), true, null, null,
                    mail.getFrom().getUserName(), Boolean.FALSE);
            userFrom.addComponent(from.createPanel());
            table.addComponentWithData(userFrom, 3);

            table.addComponentWithData(factory.createEmptyCell(), 3);
            table.addComponentWithData(factory.createEmptyCell(), 3);
        }

        // The pager receives the current page, the server's total, and how many mails this page
        // holds, plus the text used when there are none.
        PageSelector pager = new PageSelector(factory, this,
                currentPage, mailPage.getTotal(),
                mailPage.getMails().size(),
                Translations.translate("PAN_MAIL_LISTLIKE:ZERO_ROW"));
        panel.addComponent(pager.build());

        panel.setEnabled(true);
        panel.refresh();
    }

    @Override
    public void onPageChanged(final Integer currentPage) {
        // Only sends the request; the panel is redrawn when showPage receives the answer.
        mailClient.requestMailList(account, getMailType(), currentPage);
    }

    @Override
    public void onContext(final Component dataModel) {
        // Components with names other than the two button names are ignored.
        Long mailId = (Long) dataModel.getModel().get("BUNDLE_MAILID");
        if (dataModel.getName().equals("BTN_READ")) {
            readMail(mailId);
        } else if (dataModel.getName().equals("BTN_DELETE")) {
            confirmDelete(mailId);
        }
    }

    private void readMail(final Long mailId) {
        // For the inbox, the subject is un-bolded and the form repainted before the server returns
        // the mail.
        if (isUnread()) {
            BlinkingLabel subject = (BlinkingLabel) form.findComponent("LBL_SUBJECT" + mailId);
            subject.setWeight(Session.FontStyle.NORMAL);
            form.paint();
        }

        mailClient.requestMail(account, mailId);
    }

    private void confirmDelete(final Long mailId) {
        // Runs only if the callback is invoked; it sends the delete, then reloads the stored
        // current page.
        AppConstants.Callback yesDo = new AppConstants.Callback() {
            @Override
            public void onComplete() {
                mailClient.deleteMail(account, mailId);
                mailClient.requestMailList(account, getMailType(), getCurrentPage());
            }
        };

        // The confirm text uses the shown subject, which may already be truncated by ROW_LIMIT.
        BlinkingLabel subject = (BlinkingLabel) form.findComponent("LBL_SUBJECT" + mailId);
        String text = Translations.translate("PAN_MAIL_LISTLIKE:DELETE_CONFIRM")
                .replace("%1", subject.getText());
        
        factory.storeValue(text, yesDo);
    }

    /**
     * Suffix for property keys and the list panel name; it must differ between tabs or their state
     * collides.
     */
    protected abstract String getTabId();

    protected abstract MailListener.MailFolder getMailType();

    protected abstract Boolean isUnread();

    protected abstract String getFromLabel();
}
