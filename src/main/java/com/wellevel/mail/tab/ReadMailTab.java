/*
 * Shows mail in the read panel in one of three forms: a placeholder when nothing is selected, a
 * single message with Close, View thread and Reply buttons, or a whole thread with Close and
 * Reply. All content goes into one container named PAN_CONTENT, which each view empties and
 * refills after running UserMenu.unregisterPanLogins on its old contents. Showing a message or a
 * thread records the thread id, subject and reply nickname in the registry properties under
 * THREAD, SUBJECT and REPLY_TO_LOGIN. The button handlers read those values back: View thread asks
 * the mail client for the thread, and Reply fills the compose form through NewMailTab and switches
 * to its tab.
 */
package com.wellevel.mail.tab;

import com.wellevel.app.ui.forms.LoginHandler;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.app.net.GameClient;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.mail.MailMessage;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.client.gui.toolkit.containers.TabContainer;

import java.util.Collection;
import java.util.Iterator;

public class ReadMailTab implements Session.ContextListener {

    private Session componentFactory;
    private GameClient context;
    /**
     * Mail client from context.getMailPlugin(), used in this class only to request a thread.
     */
    private MailClient threadViewer;
    private EmptyHolder account;
    private Control registry;

    public ReadMailTab(Session componentFactory, GameClient context,
                       EmptyHolder account, Control registry) {
        this.componentFactory = componentFactory;
        this.context = context;
        this.threadViewer = context.getMailPlugin();
        this.account = account;
        this.registry = registry;
    }

    public Component buildView() {
        CompositeContainer panel = componentFactory.createViewContainer(
                Session.Orientation.VERTICAL);
        // This name is how showNoMessageSelected, showMessage and showThread find the panel again
        // later.
        panel.setName("PAN_CONTENT");

        // Passes the new panel directly; closePanel passes null instead, so the panel is found by
        // name.
        showNoMessageSelected(panel);

        return componentFactory.createPanelFor(panel);
    }

    public void showNoMessageSelected(CompositeContainer panel) {
        if(panel == null) {
            panel = (CompositeContainer) registry.findComponent("PAN_CONTENT");
        }

        // Runs on the old contents before removeAll, the same order that showMessage and
        // showThread follow.
        UserMenu.unregisterPanLogins(account, context, panel);
        panel.removeAll();

        BlinkingLabel noMessageLabel = componentFactory.createLabel();
        noMessageLabel.setText(Translations.translate("PAN_MAIL_READ:NO_MESSAGE_SELECTED"));
        panel.addComponent(noMessageLabel);

        panel.refresh();
    }

    private Component buildMessageDetails(MailMessage message, Boolean asThread) {
        // The current user's profile, compared below with the sender and the recipient to decide
        // which address rows appear.
        ProfileData loginWebservice = LoginHandler.currentUser(componentFactory);

        CompositeContainer details = componentFactory.createViewContainer(Session.Orientation.VERTICAL);

        String dateString = Translations.translate("PAN_MAIL_READ:WHEN");
        dateString += AppConstants.formatDateTime(message.getDate());
        BlinkingLabel whenLabel = componentFactory.createLabel();
        whenLabel.setText(dateString);
        whenLabel.setWeight(Session.FontStyle.ITALIC);
        details.addComponent(whenLabel);

        // The sender row appears only when the current user's profile does not equal the sender,
        // so mail the user sent shows only a To row and mail the user received shows only a From
        // row.
        if(!loginWebservice.equals(message.getFrom())) {
            CompositeContainer fromRow = componentFactory.createViewContainer(Session.Orientation.HORIZONTAL);
            details.addComponent(fromRow);
            BlinkingLabel fromLabel = componentFactory.createText(Translations.translate("PAN_MAIL_READ:FROM"));
            fromLabel.setWeight(Session.FontStyle.ITALIC);
            fromRow.addComponent(fromLabel);
            fromRow.addComponent(new UserMenu(componentFactory, account, context,
                    message.getFrom(), true, null, null,
                    message.getFrom().getUserName(), false).createPanel());
        }
        if(!loginWebservice.equals(message.getTo())) {
            CompositeContainer toRow = componentFactory.createViewContainer(Session.Orientation.HORIZONTAL);
            details.addComponent(toRow);
            BlinkingLabel toLabel = componentFactory.createText(Translations.translate("PAN_MAIL_READ:TO"));
            toLabel.setWeight(Session.FontStyle.ITALIC);
            toRow.addComponent(toLabel);
            toRow.addComponent(new UserMenu(componentFactory, account, context,
                    message.getTo(), true, null, null,
                    message.getTo().getUserName(), false).createPanel());
        }

        // getRead may be null, which skips the row; true shows the common YES text and false shows
        // NO.
        if(message.getRead() != null) {
            String receivedString = Translations.translate("PAN_MAIL_READ:RECEIVED");
            receivedString += message.getRead() ? AppConstants.getCommonString(AppConstants.ButtonText.YES) :
                            AppConstants.getCommonString(AppConstants.ButtonText.NO);
            BlinkingLabel receivedLabel = componentFactory.createLabel();
            receivedLabel.setText(receivedString);
            receivedLabel.setWeight(Session.FontStyle.ITALIC);
            details.addComponent(receivedLabel);
        }

        // In a thread the subject row is left out for every message, while the single-message view
        // shows it.
        if(!asThread) {
            String subjectString = Translations.translate("PAN_MAIL_READ:SUBJECT");
            subjectString += message.getSubject();
            BlinkingLabel subjectComponent = componentFactory.createLabel();
            subjectComponent.setText(subjectString);
            subjectComponent.setWeight(Session.FontStyle.ITALIC);
            details.addComponent(subjectComponent);
        }

        // Spacer between the header rows and the body.
        details.addComponent(componentFactory.createEmptyCell());

        String messageString = message.getBody();
        BlinkingLabel messageText = componentFactory.createLabel();
        messageText.setVisible(true);
        messageText.setText(messageString);
        details.addComponent(messageText);

        return details;
    }

    public void showMessage(MailMessage message) {
        // a message without a thread id starts its own thread
        if(message.getThreadId() == null) {
            registry.getProperties().put("THREAD", message.getMailId());
        } else {
            registry.getProperties().put("THREAD", message.getThreadId());
        }
        // These properties feed the View thread and Reply buttons; they are written even when
        // PAN_CONTENT is not found, and in that case nothing is drawn.
        registry.getProperties().put("SUBJECT", message.getSubject());
        registry.getProperties().put("REPLY_TO_LOGIN", message.getNickname());

        CompositeContainer panel = (CompositeContainer) registry.findComponent("PAN_CONTENT");
        if(panel != null) {
            UserMenu.unregisterPanLogins(account, context, panel);
            panel.removeAll();

            // Three slots for Close, View thread and Reply; showThread uses two because it has no
            // View thread button.
            CompositeContainer buttons = componentFactory.createPaddedContainer(3);
            panel.addComponent(buttons);

            ItemComponent closeButton = componentFactory.createIconButton(Session.ButtonSize.NORMAL);
            closeButton.setName("BTN_CLOSE");
            closeButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.CLOSE));
            closeButton.addItem(this);
            buttons.addComponent(closeButton);

            ItemComponent viewThreadButton = componentFactory.createIconButton(Session.ButtonSize.NORMAL);
            viewThreadButton.setName("BTN_VIEW_THREAD");
            viewThreadButton.selectItem(Translations.translate("PAN_MAIL_READ:VIEW_THREAD"));
            viewThreadButton.addItem(this);
            buttons.addComponent(viewThreadButton);

            ItemComponent replyButton = componentFactory.createIconButton(Session.ButtonSize.NORMAL);
            replyButton.setName("BTN_REPLY");
            replyButton.selectItem(Translations.translate("PAN_MAIL_READ:REPLY"));
            replyButton.addItem(this);
            buttons.addComponent(replyButton);

            // asThread is false here, so the subject row is included.
            panel.addComponent(buildMessageDetails(message, false));

            panel.refresh();
        }
    }

    public void showThread(Collection<MailMessage> messages) {
        // An empty collection returns at once, leaving the panel and the stored properties from
        // the previous view unchanged.
        if(messages.size() == 0) {
            return;
        }

        // The properties come from the first message the collection's iterator yields, and THREAD
        // is set to that message's mail id rather than its thread id.
        MailMessage firstMessage = messages.iterator().next();
        registry.getProperties().put("THREAD", firstMessage.getMailId());
        registry.getProperties().put("SUBJECT", firstMessage.getSubject());
        registry.getProperties().put("REPLY_TO_LOGIN", firstMessage.getNickname());

        CompositeContainer panel = (CompositeContainer) registry.findComponent("PAN_CONTENT");
        UserMenu.unregisterPanLogins(account, context, panel);
        panel.removeAll();

        CompositeContainer buttons = componentFactory.createPaddedContainer(2);
        panel.addComponent(buttons);

        ItemComponent closeButton = componentFactory.createIconButton(Session.ButtonSize.NORMAL);
        closeButton.setName("BTN_CLOSE");
        closeButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.CLOSE));
        closeButton.addItem(this);
        buttons.addComponent(closeButton);

        ItemComponent replyButton = componentFactory.createIconButton(Session.ButtonSize.NORMAL);
        replyButton.setName("BTN_REPLY");
        replyButton.selectItem(Translations.translate("PAN_MAIL_READ:REPLY"));
        replyButton.addItem(this);
        buttons.addComponent(replyButton);

        // Separators go only between messages: three messages give three detail blocks, three
        // spacer cells and two separators.
        Iterator<MailMessage> iterator = messages.iterator();
        while(iterator.hasNext()) {
            panel.addComponent(buildMessageDetails(iterator.next(), true));
            panel.addComponent(componentFactory.createEmptyCell());
            if(iterator.hasNext()) {
                panel.addComponent(componentFactory.createSeparator());
            }
        }

        panel.refresh();
    }

    @Override
    public void onContext(Component component) {
        // Dispatches on the button names set in showMessage and showThread; any other name is
        // ignored.
        if(component.getName().equals("BTN_CLOSE")) {
            closePanel();
        } else if(component.getName().equals("BTN_VIEW_THREAD")) {
            viewThread();
        } else if(component.getName().equals("BTN_REPLY")) {
            replyToThread();
        }
    }

    private void closePanel() {
        // Passing null makes showNoMessageSelected look the panel up by name.
        showNoMessageSelected((CompositeContainer) null);
    }

    private void viewThread() {
        Long threadId = (Long) registry.getProperties().get("THREAD");
        // Only sends the request to the mail client; nothing is drawn here.
        threadViewer.requestThread(account, threadId);
    }

    private void replyToThread() {
        Long threadId = (Long) registry.getProperties().get("THREAD");
        String recipient = (String) registry.getProperties().get("REPLY_TO_LOGIN");
        String subject = (String) registry.getProperties().get("SUBJECT");
        // A fresh NewMailTab works here because that class finds its form fields and stores THREAD
        // through the shared registry, so its buildView is not called. The tabbed pane is switched
        // to the compose tab after the form is filled.
        NewMailTab builder = new NewMailTab(componentFactory, context, account, registry);
        builder.prepareReply(threadId, recipient, subject);
        ((TabContainer)registry.findComponent("TABBED_PANE")).setTitle("TAB_NEW");
    }
}
