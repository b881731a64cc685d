/*
 * Shows a reason-picking dialog for either locking or deleting one forum topic, the choice being
 * fixed by the action type given to the constructor. show() builds a title from the action label
 * and the topic's reason text, a spinner of all moderation reasons behind a blank null entry, and
 * OK and Cancel buttons. OK keeps its flag cleared until a non-null reason is selected. Pressing
 * OK hides the dialog and dispatches on the action type to the lock or the delete request.
 */
package com.wellevel.forum.moderation;

import com.wellevel.app.net.GameClient;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.forum.ForumConstants.ForumModerationAction;
import com.wellevel.forum.ForumModerationEntry;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ObjectComponent;

public class LockDeleteTopicDialog {
    private Session layout;
    private EmptyHolder context;
    private ForumMessenger moderation;
    private ForumModerationEntry topic;
    /**
     * Only LOCK_TOPIC and DELETE_TOPIC are handled; any other value makes the OK handler throw a
     * RuntimeException.
     */
    private ForumModerationAction moderationType;
    
    public LockDeleteTopicDialog(Session layout, EmptyHolder context, GameClient account, ForumModerationEntry topic,
                                 ForumModerationAction moderationType) {
        this.layout = layout;
        this.context = context;
        this.moderation = account.getForumPlugin();
        this.topic = topic;
        this.moderationType = moderationType;
    }
    
    public void show() {
        final Widget widget = this.layout.createDialog();
        // Whatever the action, the title pairs the action label with the topic entry's reason
        // converted to plain text.
        String reason = ForumForm.toPlainText(this.topic.getReason());
        widget.setName(ForumListener.moderationTypeToString(this.moderationType) + ": " + reason);

        CompositeContainer container = this.layout.createViewContainer(Session.Orientation.VERTICAL);
        
        container.addComponent(this.layout.createText(Translations.translate("DIALOG_MOD_FORUM_LOCK_DELETE_TOPIC:REASON")));

        final ObjectComponent reasonBox = layout.createSpinner();
        // Blank null entry first, so nothing is chosen on open; a null selection is what keeps
        // OK's flag cleared.
        reasonBox.addOption(null, "");

        for (ModerationReason mr : ModerationReason.values())
            reasonBox.addOption(mr, ModeratorController.reasonLabel(mr));
        reasonBox.selectObject(null);
        container.addComponent(reasonBox);

        CompositeContainer buttons = this.layout.createPaddedContainer(2);
        container.addComponent(buttons);

        final ItemComponent okButton = this.layout.createIconButton(Session.ButtonSize.NORMAL);
        okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
        okButton.setSelected(false);
        okButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(Component source) {
                // Hiding happens first, so an unsupported action type throws after the dialog has
                // already closed and no request is sent.
                widget.hide();
                ModerationReason reason = (ModerationReason)reasonBox.getSelectedObject();
                // Both branches send the same arguments: the context, fresh moderator params, the
                // chosen reason and the topic id. They differ only in the messenger method called.
                switch (LockDeleteTopicDialog.this.moderationType) {
                    case LOCK_TOPIC:
                        LockDeleteTopicDialog.this.moderation.
                            sendLockTopic(LockDeleteTopicDialog.this.context, ModeratorController.getParams(LockDeleteTopicDialog.this.layout),
                                reason, LockDeleteTopicDialog.this.topic.getId());
                        break;
                    case DELETE_TOPIC:
                        LockDeleteTopicDialog.this.moderation.
                            sendDeleteTopic(LockDeleteTopicDialog.this.context, ModeratorController.getParams(LockDeleteTopicDialog.this.layout),
                                reason, LockDeleteTopicDialog.this.topic.getId());
                        break;
                    default:
                        throw new RuntimeException();
                    
                }
            }
        });
        buttons.addComponent(okButton);

        ItemComponent closeButton = this.layout.createIconButton(Session.ButtonSize.NORMAL);
        closeButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.CANCEL));
        closeButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(Component source) {
                widget.hide();
            }
        });
        buttons.addComponent(closeButton);

        // Each spinner change sets OK's flag to whether the selection is non-null, so returning to
        // the blank entry clears it again.
        reasonBox.addObjectListener(new Session.ChangeListener() {
            @Override
            public void onChanged(Component source) {
                okButton.setSelected(reasonBox.getSelectedObject() != null);
            }
        });

        widget.setContainer(this.layout.createPanelFor(container));
        widget.show();
    }
}
