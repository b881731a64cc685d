/*
 * Shows the details of one forum moderation action and, if it has not been canceled yet, lets a
 * moderator cancel it with a typed reason. The constructor stores the action's data and derives a
 * short item label from the topic or post id. show() captures moderator params into the session
 * field, then branches on canceledDate. With a cancel date it lists when, by whom and why the
 * action was canceled, with only a Close button. Without one it adds a reason input and an OK
 * button that sends the cancel request matching the action type, hides the dialog and notifies the
 * CompletionListener.
 */
package com.wellevel.forum.moderation;

import com.wellevel.admin.user.ModeratorController;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.forum.ForumConstants.ForumModerationAction;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.app.net.GameClient;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.NumberInput;

import java.util.Date;

public class ModerationCancelDialog {
    /**
     * Filled at the start of show() and read later by the OK handler, so show() must run before
     * any cancel request is sent.
     */
    private IntPair session;
    private Session layout;
    private EmptyHolder context;
    private ForumMessenger moderation;
    private Long forumId;
    private Date moderatedDate;
    private ForumModerationAction moderationType;
    private Long topicId;
    private Long postId;
    /**
     * Short id shown in the title and on the item line.
     */
    private String itemLabel;
    private Date canceledDate;
    private ProfileData canceledBy;
    private String cancelReason;
    private ModerationCancelDialog.CompletionListener callback;
    
    public ModerationCancelDialog(Session layout, EmptyHolder context, GameClient account,
                                  Long forumId, Date moderatedDate, ForumModerationAction moderationType,
                                  Long topicId, Long postId, Date canceledDate, ProfileData canceledBy,
                                  String cancelReason, ModerationCancelDialog.CompletionListener callback) {
        this.layout = layout;
        this.context = context;
        this.moderation = account.getForumPlugin();
        this.forumId = forumId;
        this.moderatedDate = moderatedDate;
        this.moderationType = moderationType;
        this.topicId = topicId;
        this.postId = postId;
        // The topic id wins when both ids are set. For example, topicId 42 gives "T42", and
        // topicId null with postId 7 gives "P7". Both null give "Pnull" through string
        // concatenation.
        if (topicId != null)
            this.itemLabel = "T" + topicId;
        else
            this.itemLabel = "P" + postId;
        this.canceledDate = canceledDate;
        this.canceledBy = canceledBy;
        this.cancelReason = cancelReason;
        this.callback = callback;
    }
    
    public void show() {
        this.session = ModeratorController.getParams(this.layout);
        Widget widget = this.layout.createDialog();
        // The %1 placeholder in the translated title is replaced by the item label, e.g. "T42".
        widget.setName(Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:FORUM_MODERATION_CANCEL").replace("%1", this.itemLabel));

        CompositeContainer container = this.layout.createViewContainer(Session.Orientation.VERTICAL);

        String s = Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:DATE_MODERATED") + ": " + AppConstants.formatDateTime(this.moderatedDate);
        container.addComponent(layout.createText(s));

        s = Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:MODERATION_TYPE") + ": " + ForumListener.moderationTypeToString(this.moderationType);
        container.addComponent(layout.createText(s));

        s = Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:ITEM") + ": " + this.itemLabel;
        container.addComponent(layout.createText(s));

        // The empty cell separates the fixed details from the cancel section below.
        container.addComponent(this.layout.createEmptyCell());

        // Already canceled: only show the details and a close button
        if (this.canceledDate != null) {
            s = Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:DATE_CANCELED") + ": " + AppConstants.formatDateTime(this.canceledDate);
            container.addComponent(this.layout.createText(s));

            // This branch calls canceledBy directly, so a non-null canceledDate requires a
            // non-null canceledBy. cancelReason is appended as is, and null prints as "null".
            s = Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:USER_CANCELED_BY") + ": " + this.canceledBy.getUserName();
            container.addComponent(this.layout.createText(s));

            s = Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:CANCELED_REASON") + ": " + this.cancelReason;
            container.addComponent(this.layout.createText(s));

            CompositeContainer buttons = this.layout.createPaddedContainer(1);
            container.addComponent(buttons);

            ItemComponent closeButton = this.layout.createIconButton(Session.ButtonSize.NORMAL);
            closeButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.CLOSE));
            closeButton.addItem(new Session.ContextListener() {
                @Override
                public void onContext(Component source) {
                    widget.hide();
                }
            });
            buttons.addComponent(closeButton);
        } else {
            // The label ends with ": " and carries no value; the reason goes into the input that
            // follows.
            s = Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:CANCELED_REASON") + ": ";
            container.addComponent(this.layout.createText(s));

            CountedInput reasonInput = this.layout.createTextInput(Session.ButtonSize.NORMAL);
            reasonInput.setValue(255);
            container.addComponent(reasonInput);

            CompositeContainer buttons = this.layout.createPaddedContainer(2);
            container.addComponent(buttons);

            final ItemComponent okButton = this.layout.createIconButton(Session.ButtonSize.NORMAL);
            okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
            // OK starts with its flag cleared. It is switched by the input listener registered
            // further down, after okButton exists.
            okButton.setSelected(false);
            okButton.addItem(new Session.ContextListener() {
                @Override
                public void onContext(Component source) {
                    // The reason text is read at click time. The flag check trims it, but the text
                    // is sent untrimmed.
                    String reasonText = reasonInput.getLabel();
                    // Cancelling a lock or a topic deletion sends the topic id, and cancelling a
                    // post deletion sends the post id. MOVE_TOPIC throws before anything is sent
                    // or hidden. Any action type without a case sends nothing but still reaches
                    // the hide and the callback.
                    switch (ModerationCancelDialog.this.moderationType) {
                        case MOVE_TOPIC:
                            throw new RuntimeException("Cancel move topic");
                        case LOCK_TOPIC:
                            ModerationCancelDialog.this.moderation.
                                sendCancelLockTopic(ModerationCancelDialog.this.context, ModerationCancelDialog.this.session,
                                    ModerationCancelDialog.this.forumId, reasonText,
                                    ModerationCancelDialog.this.topicId);
                            break;
                        case DELETE_TOPIC:
                            ModerationCancelDialog.this.moderation.
                                sendCancelDeleteTopic(ModerationCancelDialog.this.context, ModerationCancelDialog.this.session,
                                    ModerationCancelDialog.this.forumId, reasonText,
                                    ModerationCancelDialog.this.topicId);
                            break;
                        case DELETE_POST:
                            ModerationCancelDialog.this.moderation.
                                sendCancelDeletePost(ModerationCancelDialog.this.context, ModerationCancelDialog.this.session,
                                    ModerationCancelDialog.this.forumId, reasonText,
                                    ModerationCancelDialog.this.postId);
                            break;
                    }
                    // Runs after every OK click that gets past the switch, so the callback must be
                    // non-null; the Close buttons never call it.
                    widget.hide();
                    ModerationCancelDialog.this.callback.onCompleted();
                }
            });
            buttons.addComponent(okButton);

            ItemComponent closeButton = this.layout.createIconButton(Session.ButtonSize.NORMAL);
            closeButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.CLOSE));
            closeButton.addItem(new Session.ContextListener() {
                @Override
                public void onContext(Component source) {
                    widget.hide();
                }
            });
            buttons.addComponent(closeButton);

            // OK is only enabled while a non-blank reason is entered
            reasonInput.addListener(new NumberInput.ClickListener() {
                @Override
                public void onClick(Component source) {
                    // For example, a reason of "   " trims to length 0 and keeps OK's flag
                    // cleared, while " x " sets it.
                    okButton.setSelected(reasonInput.getLabel().trim().length() > 0);
                }
            });
        }

        widget.setContainer(this.layout.createPanelFor(container));
        widget.show();
    }
    
    /**
     * Supplied by the caller and invoked once per OK click that gets past the switch.
     */
    public static interface CompletionListener {
        void onCompleted();
    }
}
