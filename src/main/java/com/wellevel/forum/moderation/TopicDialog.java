/*
 * Shows one moderated topic with a page of its posts and lets the moderator page through it.
 * show() lists the entry's note and reason in bold. For each post it adds a separator, a row with
 * the author's user menu and creation time, and the post body, followed by a PageSelector and an
 * OK button. A page change hides the current dialog and asks the forum plugin for that page of the
 * topic, using moderator params captured in the constructor. The dialog is kept in a field so that
 * both the OK handler and onPageChanged can hide it.
 */
package com.wellevel.forum.moderation;

import com.wellevel.app.net.GameClient;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.chat.panel.PageSelector;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.forum.ForumModerationEntry;
import com.wellevel.forum.ForumPost;
import com.wellevel.forum.ForumPostList;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.ItemComponent;

public class TopicDialog implements Widget.WidgetListener, PageSelector.PageListener {
    /**
     * Set by show(); both onPageChanged and the OK handler use it, so show() must run before
     * either.
     */
    private Widget dialog;
    private Session layout;
    private EmptyHolder context;
    private GameClient account;
    private ForumMessenger moderation;
    private Integer forumId;
    private ForumModerationEntry topic;
    private ForumPostList topicDetails;
    /**
     * Moderator params taken once in the constructor and reused by every page request.
     */
    private IntPair session;

    public TopicDialog(final Session layout, EmptyHolder context, GameClient account, Integer forumId, ForumModerationEntry topic,
                       ForumPostList topicDetails) {
        this.layout = layout;
        this.context = context;
        this.account = account;
        this.moderation = account.getForumPlugin();
        this.forumId = forumId;
        this.topic = topic;
        this.topicDetails = topicDetails;
        this.session = ModeratorController.getParams(this.layout);
    }
    
    public void show() {
        this.dialog = this.layout.createDialog();
        this.dialog.setName("T" + this.topic.getId());

        final CompositeContainer container = this.layout.createViewContainer(Session.Orientation.VERTICAL);

        BlinkingLabel noteLabel = this.layout.createText(this.topic.getNote());
        noteLabel.setWeight(Session.FontStyle.BOLD);
        container.addComponent(noteLabel);

        BlinkingLabel reasonLabel = this.layout.createText(this.topic.getReason());
        reasonLabel.setWeight(Session.FontStyle.BOLD);
        container.addComponent(reasonLabel);

        // Generate the topic
        for (ForumPost post : this.topicDetails.getPosts()) {
            // Every post is preceded by a separator, and one more follows the last post, before
            // the page selector.
            container.addComponent(this.layout.createSeparator());

            CompositeContainer buttons = this.layout.createPaddedContainer(2);
            container.addComponent(buttons);

            buttons.addComponent(new UserMenu(layout, this.context, this.account, post.getAuthor(), true, null, null, post.getAuthor().getUserName(), 
                            false).createPanel());

            BlinkingLabel postTimeLabel = this.layout.createLabel();
            postTimeLabel.setText(AppConstants.formatDateTime(post.getCreated()));
            buttons.addComponent(postTimeLabel);

            container.addComponent(ForumReadView.buildPostView(this.layout, post));
        }

        container.addComponent(this.layout.createSeparator());
        // The selector gets this dialog as its page listener, the forum id, the topic id from the
        // post list and the number of posts in this list.
        container.addComponent(new PageSelector(this.layout, this, this.forumId,
                this.topicDetails.getTopicId(), this.topicDetails.getPosts().size(), "").build());
        container.addComponent(this.layout.createEmptyCell());

        ItemComponent okButton = this.layout.createIconButton(Session.ButtonSize.NORMAL);
        okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
        okButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(Component sender) {
                TopicDialog.this.dialog.hide();
            }
        });
        container.addComponent(okButton);

        this.dialog.setContainer(this.layout.createPanelFor(container));
        this.dialog.setListener(this);
        this.dialog.show();
    }

    @Override
    public void onPageChanged(Integer page) {
        // The current dialog is hidden before the request; this method builds no new dialog.
        this.dialog.hide();
        this.moderation.sendGetModeratedTopic(this.context, this.session, this.topic.getId(), page);
    }

    @Override
    public void onWidgetEvent(Widget w) {
        // Passes the whole container, which holds one UserMenu panel per listed post.
        UserMenu.unregisterPanLogins(this.context, this.account, w.getContainer());
    }

}
