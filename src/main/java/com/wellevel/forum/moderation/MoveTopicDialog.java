/*
 * Shows a dialog for moving one topic to another forum, chosen from a spinner filled from a
 * ForumTree. addItemTree walks the tree depth first and lists only forums that allow topics. Each
 * label is built from its ancestors' names joined with "---". OK keeps its flag cleared until a
 * forum is selected. Pressing OK hides the dialog and sends the move request with the topic id and
 * the chosen forum's id, while Cancel only hides it.
 */
package com.wellevel.forum.moderation;

import com.wellevel.app.net.GameClient;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.forum.ForumConstants.ForumModerationAction;
import com.wellevel.forum.ForumInfo;
import com.wellevel.forum.ForumModerationEntry;
import com.wellevel.forum.ForumTree;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ObjectComponent;

public class MoveTopicDialog {
    private Session layout;
    private EmptyHolder context;
    private ForumMessenger moderation;
    private ForumModerationEntry topic;
    /**
     * Root of the forum tree offered as move targets.
     */
    private ForumTree item;
    
    public MoveTopicDialog(Session layout, EmptyHolder context, GameClient account, ForumModerationEntry topic,
            ForumTree item) {
        this.layout = layout;
        this.context = context;
        this.moderation = account.getForumPlugin();
        this.topic = topic;
        this.item = item;
    }
    
    // Adds the forum tree recursively; each nesting level extends the label prefix with "---"
    private void addItemTree(ObjectComponent dialog, String prepend, ForumTree tree) {
        // A forum with a null id contributes an empty name, so a nameless root adds nothing to the
        // prefix. For example, a root with a null id, a child A and a grandchild B give the labels
        // "---A" and "---A---B".
        String indent = tree.getForum().getId() == null ? "" : tree.getForum().getName();
        // Forums that do not allow topics get no option, but their subforums are still walked.
        if (tree.getForum().getTopicsAllowed())
            dialog.addOption(tree.getForum(), prepend + indent);
        for (ForumTree ci : tree.getSubforums())
            addItemTree(dialog, prepend + indent + "---", ci);
    }
    
    public void show() {
        final Widget widget = layout.createDialog();
        String reason = ForumForm.toPlainText(this.topic.getReason());
        String title = ForumListener.moderationTypeToString(ForumModerationAction.MOVE_TOPIC) + ": " + reason;
        widget.setName(title);

        CompositeContainer container = this.layout.createViewContainer(Session.Orientation.VERTICAL);
        

        // The same title is shown again as the text above the spinner, followed by a colon.
        container.addComponent(this.layout.createText(title + ":"));
        final ObjectComponent dialog = layout.createSpinner();
        // Unlike the reason dialogs, no null option is added before the tree is loaded.
        addItemTree(dialog, "", this.item);
        container.addComponent(dialog);
        dialog.selectObject(null);
        
        CompositeContainer buttons = this.layout.createPaddedContainer(2);
        container.addComponent(buttons);
        final ItemComponent okButton = this.layout.createIconButton(Session.ButtonSize.NORMAL);
        okButton.setSelected(false);
        okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
        okButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(Component source) {
                widget.hide();
                // The options are the tree's forum objects themselves, so the selection is cast to
                // ForumInfo and its id becomes the destination.
                ForumInfo selected = (ForumInfo)dialog.getSelectedObject();
                MoveTopicDialog.this.moderation.
                        sendMoveTopic(MoveTopicDialog.this.context, ModeratorController.getParams(MoveTopicDialog.this.layout),
                                MoveTopicDialog.this.topic.getId(), selected.getId());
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

        // OK's flag follows whether any forum is selected.
        dialog.addObjectListener(new Session.ChangeListener() {
            @Override
            public void onChanged(Component source) {
                okButton.setSelected(dialog.getSelectedObject() != null);
            }
        });

        widget.setContainer(this.layout.createPanelFor(container));
        widget.show();
    }
}
