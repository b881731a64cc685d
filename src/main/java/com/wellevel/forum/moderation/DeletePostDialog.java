/*
 * Shows a dialog that asks a moderator to pick a reason before deleting one forum post. The
 * constructor only stores the layout session, the context, the client's forum plugin and the post,
 * and show() builds all widgets on each call. The reason spinner opens on a blank null entry and
 * OK starts with its flag cleared. A change listener keeps OK's flag in step with whether a real
 * reason is chosen. OK hides the dialog and sends the delete request with the reason and post id,
 * while Cancel only hides it.
 */
package com.wellevel.forum.moderation;

import com.wellevel.app.net.GameClient;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.forum.ForumConstants.ForumModerationAction;
import com.wellevel.forum.ForumPost;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ObjectComponent;

public class DeletePostDialog {
    private Session layout;
    private EmptyHolder context;
    /**
     * Forum plugin taken from the GameClient at construction; the delete request goes through it.
     */
    private ForumMessenger moderation;
    private ForumPost post;
    
    public DeletePostDialog(Session layout, EmptyHolder context, GameClient account, ForumPost post) {
        this.layout = layout;
        this.context = context;
        this.moderation = account.getForumPlugin();
        this.post = post;
    }
    
    public void show() {
        final Widget widget = this.layout.createDialog();
        String subject = ForumForm.toPlainText(this.post.getSubject());
        // Title is the DELETE_POST action label and the post subject converted to plain text,
        // joined by ": ".
        widget.setName(ForumListener.moderationTypeToString(ForumModerationAction.DELETE_POST) + ": " + subject);

        CompositeContainer container = this.layout.createViewContainer(Session.Orientation.VERTICAL);

        container.addComponent(this.layout.createText(Translations.translate("DIALOG_MOD_FORUM_DELETE_POST:REASON")));

        final ObjectComponent reasonBox = layout.createSpinner();
        // The null option with an empty label is added first and selected below, so no reason is
        // chosen on open; the listener at the end treats null as nothing picked.
        reasonBox.addOption(null, "");

        for (ModerationReason reason : ModerationReason.values())
            reasonBox.addOption(reason, ModeratorController.reasonLabel(reason));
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
                // Hiding comes before sending. The reason is read from the spinner at click time
                // and cast back to ModerationReason, and fresh moderator params are fetched from
                // the layout for the send.
                widget.hide();
                ModerationReason reason = (ModerationReason)reasonBox.getSelectedObject();
                DeletePostDialog.this.moderation.sendDeletePost(DeletePostDialog.this.context, ModeratorController.getParams(DeletePostDialog.this.layout),
                        reason, DeletePostDialog.this.post.getId());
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

        // Registered after okButton exists. Picking a reason sets OK's flag to true, and going
        // back to the blank entry sets it false again.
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
