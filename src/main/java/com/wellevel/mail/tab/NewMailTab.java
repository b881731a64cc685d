/*
 * Builds and runs the compose-mail form. The form has a recipient field with a button that opens a
 * nickname picker, a subject field, a message area, and OK and Cancel buttons. The tab keeps no
 * component references of its own: every later method finds the form's parts through
 * registry.findComponent by the names set in buildView. The reply thread id lives in the
 * registry's properties under THREAD, so a second instance over the same registry, as ReadMailTab
 * creates for replies, can drive the same form. Sending goes through the mail client taken from
 * the GameClient, and onSent and onSendFailed react to the outcome.
 */
package com.wellevel.mail.tab;

import com.wellevel.chat.panel.NicknameDialog;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.app.net.GameClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.mail.MailListener;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.b.b.a.auth.ClientEvents;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.NumberInput;
import com.wellevel.ui.base.PlainNumberInput;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.client.gui.toolkit.containers.TabContainer;

/**
 * The tab listens for three kinds of events: onClick from the inputs it registers on, button
 * presses through onContext, and the nickname picker's result through onNicknameChosen.
 */
public class NewMailTab implements NumberInput.ClickListener, Session.ContextListener,
        NicknameDialog.NicknameCallback {

    private Session componentFactory;
    private GameClient context;
    /**
     * Mail client taken from context.getMailPlugin() at construction and used only by submit.
     */
    private MailClient sender;
    private EmptyHolder account;
    private Control registry;

    public NewMailTab(Session componentFactory, GameClient context,
                      EmptyHolder account, Control registry) {
        this.componentFactory = componentFactory;
        this.context = context;
        this.sender = context.getMailPlugin();
        this.account = account;
        this.registry = registry;
    }

    public Component buildView() {
        // The root lays out three regions: the form at TOP, the message area at CENTER and the
        // button row at BOTTOM, so the message area sits in the root rather than in formPanel.
        CompositeContainer rootPanel = componentFactory.createAligned(Session.Orientation.VERTICAL);
        CompositeContainer formPanel = componentFactory.createViewContainer(Session.Orientation.VERTICAL);
        rootPanel.addComponentWithData(formPanel, AlignedContainer.Alignment.TOP);

        BlinkingLabel toLabel = componentFactory.createLabel();
        toLabel.setText(Translations.translate("PAN_MAIL_NEW:SEND_TO"));
        formPanel.addComponent(toLabel);

        CompositeContainer toRow = componentFactory.createAligned(Session.Orientation.HORIZONTAL);
        formPanel.addComponent(toRow);

        CountedInput toField = componentFactory.createTextInput(Session.ButtonSize.NORMAL);
        toField.setValue(ClientEvents.LOGIN_DELAY);
        // These names are the keys the other methods pass to registry.findComponent, so a name
        // changed here must change at every lookup too.
        toField.setName("TXT_NEW_TOLOGIN");
        // Each of the three inputs registers this tab, whose onClick rereads all three fields to
        // decide whether OK is enabled.
        toField.addListener(this);
        toRow.addComponentWithData(toField, AlignedContainer.Alignment.CENTER);

        ItemView loginButton = componentFactory.createImageButton(Session.ButtonSize.NORMAL);
        loginButton.setName("BTN_LOGIN_SELECTOR");
        loginButton.showItem(componentFactory.loadImage("meet"));
        // The selector button reports through onContext, which opens the NicknameDialog.
        loginButton.addView(this);
        toRow.addComponentWithData(loginButton, AlignedContainer.Alignment.RIGHT);

        BlinkingLabel subjectLabel = componentFactory.createLabel();
        subjectLabel.setText(Translations.translate("PAN_MAIL_NEW:SUBJECT"));
        formPanel.addComponent(subjectLabel);

        CountedInput subjectField = componentFactory.createTextInput(Session.ButtonSize.NORMAL);
        subjectField.setValue(50);
        subjectField.setName("TXT_NEW_SUBJECT");
        subjectField.addListener(this);
        formPanel.addComponent(subjectField);

        BlinkingLabel messageLabel = componentFactory.createLabel();
        messageLabel.setText(Translations.translate("PAN_MAIL_NEW:MESSAGE"));
        formPanel.addComponent(messageLabel);

        PlainNumberInput messageField = componentFactory.createTextArea();
        messageField.setValue(2000);
        messageField.setName("TXT_NEW_TEXT");
        messageField.addListener(this);
        rootPanel.addComponentWithData(messageField, AlignedContainer.Alignment.CENTER);

        CompositeContainer buttonRow = componentFactory.createPaddedContainer(2);
        rootPanel.addComponentWithData(buttonRow, AlignedContainer.Alignment.BOTTOM);

        ItemComponent okButton = componentFactory.createIconButton(Session.ButtonSize.NORMAL);
        okButton.setName("BTN_NEW_OK");
        okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
        // OK starts disabled; onClick enables it only once recipient, subject and text are
        // all non-blank.
        okButton.setSelected(false);
        okButton.addItem(this);
        buttonRow.addComponent(okButton);

        ItemComponent cancelButton = componentFactory.createIconButton(Session.ButtonSize.NORMAL);
        cancelButton.setName("BTN_NEW_CANCEL");
        cancelButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.CANCEL));
        cancelButton.addItem(this);
        buttonRow.addComponent(cancelButton);

        return componentFactory.createPanelFor(rootPanel);
    }

    @Override
    public void onContext(Component component) {
        // Dispatches by the component's name, so only the three names set in buildView do anything
        // and any other component is ignored.
        if(component.getName().equals("BTN_NEW_OK")) {
            submit();
        } else if(component.getName().equals("BTN_NEW_CANCEL")) {
            cancel();
        } else if(component.getName().equals("BTN_LOGIN_SELECTOR")) {
            // The dialog gets this tab as its callback, so a chosen name lands in the recipient
            // field through onNicknameChosen.
            new NicknameDialog(componentFactory, account, context, registry, this, "select recipient").build();
        }
    }

    @Override
    public void onNicknameChosen(String recipient) {
        ((CountedInput)registry.findComponent("TXT_NEW_TOLOGIN")).setText(recipient);
    }

    private void submit() {
        // Values are trimmed before sending, matching the blank check in onClick.
        String recipient = ((CountedInput)registry.findComponent("TXT_NEW_TOLOGIN")).getLabel().trim();
        String subject = ((CountedInput)registry.findComponent("TXT_NEW_SUBJECT")).getLabel().trim();
        String text = ((PlainNumberInput)registry.findComponent("TXT_NEW_TEXT")).getLabel().trim();
        // THREAD is null after reset or setRecipient and holds a thread id after prepareReply;
        // ReadMailTab writes the same key when it shows a message, so whatever was stored last is
        // what gets sent.
        Long threadId = loadThread();
        sender.sendMail(account, recipient, subject, text, threadId);
        // Disabled straight after sending so a second click cannot send twice; onSendFailed
        // turns it back on.
        setSendEnabled(false);
    }

    private void cancel() {
        reset();
    }

    @Override
    public void onClick(Component component) {
        String recipient = ((CountedInput)registry.findComponent("TXT_NEW_TOLOGIN")).getLabel().trim();
        String subject = ((CountedInput)registry.findComponent("TXT_NEW_SUBJECT")).getLabel().trim();
        String text = ((PlainNumberInput)registry.findComponent("TXT_NEW_TEXT")).getLabel().trim();

        // Example: recipient bob, subject of two spaces and text hi gives a subject that is empty
        // after trimming, so OK stays disabled.
        setSendEnabled(recipient.length() > 0 && subject.length() > 0 && text.length() > 0);
    }

    public void setSendEnabled(Boolean enabled) {
        ((ItemComponent) registry.findComponent("BTN_NEW_OK")).setSelected(enabled);
    }

    public void reset() {
        // Undoes the locking done by prepareReply: the recipient field, the selector button and
        // the subject field become selectable again, all three inputs are emptied, OK is disabled
        // and the thread id is cleared.
        CountedInput toField = ((CountedInput)registry.findComponent("TXT_NEW_TOLOGIN"));
        toField.setText("");
        toField.setSelected(true);
        ((ItemView)registry.findComponent("BTN_LOGIN_SELECTOR")).setSelected(true);
        CountedInput subjectField = ((CountedInput)registry.findComponent("TXT_NEW_SUBJECT"));
        subjectField.setText("");
        subjectField.setSelected(true);
        ((PlainNumberInput)registry.findComponent("TXT_NEW_TEXT")).setText("");
        setSendEnabled(false);
        clearThread();
    }

    public void prepareReply(Long threadId, String recipient, String subject) {
        // The stored id is what submit later passes to sendMail as the thread of the next mail.
        storeThread(threadId);

        CountedInput toField = ((CountedInput)registry.findComponent("TXT_NEW_TOLOGIN"));
        toField.setText(recipient);
        // Recipient and selector are locked so a reply keeps its addressee; only reset unlocks
        // them.
        toField.setSelected(false);
        ((ItemView)registry.findComponent("BTN_LOGIN_SELECTOR")).setSelected(false);

        CountedInput subjectField = ((CountedInput)registry.findComponent("TXT_NEW_SUBJECT"));
        String prefix = Translations.translate("PAN_MAIL_NEW:REPLY_SUBJECT_PREFIX");
        // A subject that already begins with the translated prefix is kept as it is, so replying
        // to a reply does not stack prefixes; any other subject gets the prefix in front.
        // prepareReply neither touches the message text nor enables OK.
        subjectField.setText(subject.startsWith(prefix) ? subject : prefix + subject);
        subjectField.setSelected(false);
    }

    private void storeThread(Long threadId) {
        // The THREAD key is shared with ReadMailTab through the same registry properties.
        registry.getProperties().put("THREAD", threadId);
    }

    private Long loadThread() {
        return (Long) registry.getProperties().get("THREAD");
    }

    private void clearThread() {
        // Sets the key to null, which submit then passes to sendMail as the thread id.
        registry.getProperties().put("THREAD", null);
    }

    /**
     * reset disables OK; it stays disabled because the sent form starts out empty,
     * and the view then moves to the sent tab.
     */
    public void onSent(String recipient) {
        reset();
        ((TabContainer) registry.findComponent("TABBED_PANE")).setTitle("TAB_SENT");
    }

    public void onSendFailed(String recipient, MailListener.MailError reason) {
        String sendFailed = Translations.translate("PAN_MAIL_NEW:CANT_SEND");
        // The translated text carries a %1 placeholder that is replaced by the recipient. Only
        // INVALID_NICKNAME appends a reason, and any other reason leaves the base text as it is.
        String statusText = sendFailed.replace("%1", recipient);
        switch(reason) {
            case INVALID_NICKNAME:
                statusText += Translations.translate("PAN_MAIL_NEW:REASON_INVALID_NICKNAME");
                break;
        }
        componentFactory.setStatus(statusText);
        // Re-enabled because submit disabled OK; the fields keep what was typed, so the user can
        // correct them and send again.
        setSendEnabled(true);
    }

    public void setRecipient(String recipient) {
        // reset runs first, so the thread id and old text are cleared and the recipient stays
        // editable; OK stays disabled until onClick finds all three fields filled.
        reset();
        ((CountedInput)registry.findComponent("TXT_NEW_TOLOGIN")).setText(recipient);
    }
}
