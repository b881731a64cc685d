/*
 * Builds and drives the panel for reading one forum topic. buildView creates a header with forum
 * and topic labels and a row of buttons, plus empty post-list and page-selector containers, each
 * named so it can be found again through pageState. showTopic fills those containers from a
 * ForumPostList and stores the topic, page index and list in pageState's properties, which
 * onContext and onPageChanged read back when a button or page link fires. Clicks are dispatched by
 * component name, either to the ForumReadListener or, for refresh and paging, to
 * ForumMessenger.sendGetForumPosts, and reloadPosts shows a loading placeholder while posts are
 * refetched.
 */
package com.wellevel.forum.moderation;

import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.app.net.GameClient;
import com.wellevel.app.ui.forms.LoginHandler;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.chat.panel.PageSelector;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.forum.ForumModerationEntry;
import com.wellevel.forum.ForumPost;
import com.wellevel.forum.ForumPostList;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.Reporter;

public class ForumReadView implements Session.ContextListener, PageSelector.PageListener {

    /**
     * Callbacks for actions the view does not carry out itself; onContext passes each one the
     * topic stored by the last showTopic, and the post callbacks also get the ForumPost kept in
     * the clicked button's model.
     */
    public static interface ForumReadListener {
        void onModerateTopic(Component component, ForumModerationEntry topic);
        void onModeratePost(Component component, ForumModerationEntry topic, final ForumPost post);
        void onReply(ForumModerationEntry topic);
        void onEditPost(ForumModerationEntry topic, final ForumPost post);
        void onTranslate(ForumModerationEntry topic, ForumPostList postList);
    }

    private Session widgetFactory;

    private GameClient application;

    private ForumMessenger controller;

    private EmptyHolder forumId;

    /**
     * Shared page state: the view finds its named components here and keeps the current topic,
     * page index and post list in its properties map.
     */
    private Control pageState;

    /**
     * When non-null, moderation buttons are added to the header and to every post, and the button
     * rows get one extra slot.
     */
    private IntPair user;

    private ForumReadListener listener;

    /**
     * Container the posts are drawn into; the constructor looks it up by name, and buildView
     * replaces it with the container it creates.
     */
    private CompositeContainer postList;

    private CompositeContainer pageSelector;

    public ForumReadView(Session widgetFactory, GameClient application, EmptyHolder forumId, Control pageState, IntPair user, ForumReadListener listener) {
        this.widgetFactory = widgetFactory;
        this.application = application;
        // Messenger used by refresh and page changes to request posts.
        this.controller = application.getForumPlugin();
        this.forumId = forumId;
        this.pageState = pageState;
        this.user = user;
        this.listener = listener;
        // These lookups use the same names buildView assigns; if buildView runs afterwards it
        // reassigns both fields, so later calls work on the containers of the newest panel.
        this.postList = (CompositeContainer) pageState.findComponent("PAN_FORUM_READ@PAN_LIST");
        this.pageSelector = (CompositeContainer) pageState.findComponent("PAN_FORUM_READ@PAN_PAGE_SELECTOR");
    }

    /**
     * Assembles the panel top-down, with the header, post list and page selector, then wraps the
     * content via createPanelFor. The PAN_FORUM_READ@ names given here are what showTopic,
     * reloadPosts and onContext later search for.
     */
    public CompositeContainer buildView() {
        CompositeContainer panContent = widgetFactory.createViewContainer(Session.Orientation.VERTICAL);

        //Top
        CompositeContainer panTop = widgetFactory.createViewContainer(Session.Orientation.VERTICAL);
        panTop.setName("PAN_FORUM_READ@PAN_TOP");
        // The header starts disabled; showTopic enables it once a topic is shown, and reloadPosts
        // disables it again.
        panTop.setEnabled(Boolean.valueOf(false));
        panContent.addComponent(panTop);

        //-Title
        CompositeContainer panForum = widgetFactory.createViewContainer(Session.Orientation.HORIZONTAL);
        panTop.addComponent(panForum);
        panForum.addComponent(widgetFactory.createText(Translations.translate("PAN_FORUM_READ:FORUM") + ": "));
        panForum.addComponent(widgetFactory.createEmptyCell());
        BlinkingLabel lblForumName = widgetFactory.createLabel();
        lblForumName.setName("PAN_FORUM_READ@LBL_FORUM_NAME");
        lblForumName.setWeight(Session.FontStyle.BOLD);
        panForum.addComponent(lblForumName);

        //-Topic
        CompositeContainer panTopic = widgetFactory.createViewContainer(Session.Orientation.HORIZONTAL);
        panTop.addComponent(panTopic);
        panTopic.addComponent(widgetFactory.createText(Translations.translate("PAN_FORUM_READ:TOPIC") + ": "));
        panTopic.addComponent(widgetFactory.createEmptyCell());
        BlinkingLabel lblTopicSubject = widgetFactory.createLabel();
        lblTopicSubject.setVisible(true);
        lblTopicSubject.setName("PAN_FORUM_READ@LBL_TOPIC_SUBJECT");
        lblTopicSubject.setWeight(Session.FontStyle.BOLD);
        panTopic.addComponent(lblTopicSubject);

        //-Buttons
        Integer numButtons = Integer.valueOf(3);
        // Reply, translate and refresh always take three slots, and a moderator gets a fourth for
        // the moderate-topic button, so 3 becomes 4 when user is set.
        if (user != null) numButtons = Integer.valueOf(numButtons.intValue() + 1);
        CompositeContainer panButtons = widgetFactory.createPaddedContainer(numButtons);
        panTop.addComponent(panButtons);

        //-Buttons: reply
        ItemComponent itemReply = widgetFactory.createIconButton(Session.ButtonSize.SMALL);
        // The reply button gets no image or text here; showTopic sets them from the topic's lock
        // flag.
        itemReply.setName("PAN_FORUM_READ@BTN_REPLY");
        // Clicks come back to onContext, which tells the buttons apart by the name set just above.
        itemReply.addItem(this);
        panButtons.addComponent(itemReply);

        ItemComponent itemTranslate = widgetFactory.createIconButton(Session.ButtonSize.SMALL);
        itemTranslate.setName("PAN_FORUM_READ@BTN_TRANSLATE");
        itemTranslate.setItemLabel(widgetFactory.loadImage("translate"), Translations.translate("PAN_FORUM_READ:TRANSLATE"));
        itemTranslate.addItem(this);
        panButtons.addComponent(itemTranslate);

        //-Buttons: refresh
        ItemComponent btnRefresh = widgetFactory.createIconButton(Session.ButtonSize.SMALL);
        btnRefresh.setName("PAN_FORUM_READ@BTN_REFRESH");
        btnRefresh.setItemLabel(widgetFactory.loadImage("refresh"), Translations.translate("PAN_FORUM_READ:REFRESH"));
        btnRefresh.addItem(this);
        panButtons.addComponent(btnRefresh);

        //-Buttons: moderation
        if (user != null) {
            ItemView btnModerate = widgetFactory.createImageButton(Session.ButtonSize.SMALL);
            btnModerate.setName("PAN_FORUM_READ@BTN_MODERATE_TOPIC");
            btnModerate.showItem(widgetFactory.loadImage("moderator"));
            btnModerate.addView(this);
            panButtons.addComponent(btnModerate);
        }

        //Post list
        postList = widgetFactory.createViewContainer(Session.Orientation.VERTICAL);
        postList.setName("PAN_FORUM_READ@PAN_LIST");
        panContent.addComponent(postList);

        //Page selector
        pageSelector = widgetFactory.createViewContainer(Session.Orientation.VERTICAL);
        pageSelector.setName("PAN_FORUM_READ@PAN_PAGE_SELECTOR");
        panContent.addComponent(pageSelector);

        //Frame
        return widgetFactory.createPanelFor(panContent);
    }

    @Override
    public void onContext(Component component) {
        // These values are whatever the last showTopic stored; every branch below uses the same
        // topic, and only refresh uses the page index.
        ForumModerationEntry forumTopic = (ForumModerationEntry) pageState.getProperties().get("PAN_FORUM_READ@BUNDLE_FORUM_TOPIC");
        Integer pageIndex = (Integer) pageState.getProperties().get("PAN_FORUM_READ@BUNDLE_PAGE");
        ForumPostList displayedPosts = (ForumPostList) pageState.getProperties().get("PAN_FORUM_READ@BUNDLE_FORUM_POSTS");

        if (component.getName().equals("PAN_FORUM_READ@BTN_REPLY")) {
            listener.onReply(forumTopic);
        }
        else if(component.getName().equals("PAN_FORUM_READ@BTN_REFRESH")) {
            // The list is first cleared to the loading placeholder, then the same page of the same
            // topic is requested again.
            this.reloadPosts();
            controller.sendGetForumPosts(forumId, forumTopic, pageIndex);
        }
        else if (component.getName().equals("PAN_FORUM_READ@BTN_TRANSLATE")) {
            listener.onTranslate(forumTopic, displayedPosts);
        }
        else if (component.getName().equals("PAN_FORUM_READ@BTN_MODERATE_TOPIC")) {
            listener.onModerateTopic(component, forumTopic);
        }
        else if (component.getName().equals("PAN_FORUM_READ@BTN_MODERATE_POST")) {
            // Many moderate buttons share one name, so the post comes from the clicked button's
            // own model, where showTopic put it.
            ForumPost post = (ForumPost) component.getModel().get("PAN_FORUM_READ@BTN_MODERATE_POST_BUNDLE_POST");
            listener.onModeratePost(component, forumTopic, post);
        }
        else if (component.getName().equals("PAN_FORUM_READ@BTN_EDIT_POST")) {
            ForumPost post = (ForumPost) component.getModel().get("PAN_FORUM_READ@BTN_EDIT_POST_BUNDLE_POST");
            listener.onEditPost(forumTopic, post);
        }
    }

    /**
     * Clears posts and page links and shows one translated loading text. Login registrations are
     * dropped before removeAll, while the old user menus are still in the list. Only the list is
     * enabled again; the header and page selector stay disabled until showTopic re-enables them.
     */
    public void reloadPosts() {
        pageState.findComponent("PAN_FORUM_READ@PAN_TOP").setEnabled(false);
        postList.setEnabled(Boolean.valueOf(false));
        UserMenu.unregisterPanLogins(forumId, application, postList);
        postList.removeAll();
        pageSelector.setEnabled(Boolean.valueOf(false));
        pageSelector.removeAll();
        postList.addComponent(widgetFactory.createText(Translations.translate("PAN_FORUM_READ:LOADING")));

        postList.setEnabled(Boolean.valueOf(true));
        pageState.paint();
    }

    /**
     * Shows the subject and any attachment. A LINK attachment takes its target from the post body,
     * and clicking it passes that target to openExternalLink. An IMAGE attachment shows the
     * attached bytes next to the attachment icon.
     */
    public static CompositeContainer buildPostView(final Session widgetFactory, final ForumPost forumPost) {
        CompositeContainer postView = widgetFactory.createViewContainer(Session.Orientation.VERTICAL);

        BlinkingLabel lblSubject = widgetFactory.createLabel();
        lblSubject.setVisible(true);
        lblSubject.setText(forumPost.getSubject());
        postView.addComponent(lblSubject);

        // A post with no attachment type shows only its subject.
        if (forumPost.getAttachmentType() != null) {
            postView.addComponent(widgetFactory.createEmptyCell());

            CompositeContainer panLeft = widgetFactory.createAligned(Session.Orientation.HORIZONTAL);
            postView.addComponent(panLeft);

            Reporter imgAttachment = widgetFactory.createPicture();
            imgAttachment.report(widgetFactory.loadImage("forum_attach"));
            panLeft.addComponentWithData(imgAttachment, AlignedContainer.Alignment.LEFT);

            // Types other than LINK and IMAGE get only the attachment icon.
            switch (forumPost.getAttachmentType()) {
            case LINK: {
                    final String strLink = forumPost.getBody();
                    BlinkingLabel lblLink = widgetFactory.createLabel();
                    lblLink.setText(strLink);
                    lblLink.setWeight(Session.FontStyle.UNDERLINED);
                    lblLink.setListener(new Session.ContextListener() {
                        @Override public void onContext(Component component) {
                            widgetFactory.openExternalLink(strLink);
                        }});
                    panLeft.addComponentWithData(lblLink, AlignedContainer.Alignment.CENTER);
                }
                break;
            case IMAGE: {
                    // The variable is reused for the image; the icon already added stays at the
                    // left and the attached bytes go in the center.
                    imgAttachment = widgetFactory.createPicture();
                    imgAttachment.report(widgetFactory.loadBytes(forumPost.getAttachment()));
                    panLeft.addComponentWithData(imgAttachment, AlignedContainer.Alignment.CENTER);
                }
                break;
            }
        }

        return postView;
    }

    /**
     * The postList parameter shadows the field, so the field is always written as this.postList,
     * while the bare name gives the incoming posts and topic id.
     */
    public void showTopic(final ForumModerationEntry forumTopic, Integer pageIndex, ForumPostList postList) {
        // Stored so that onContext and onPageChanged can recover the topic, page and posts when a
        // button or page link fires later.
        pageState.getProperties().put("PAN_FORUM_READ@BUNDLE_FORUM_TOPIC", forumTopic);
        pageState.getProperties().put("PAN_FORUM_READ@BUNDLE_PAGE", pageIndex);
        pageState.getProperties().put("PAN_FORUM_READ@BUNDLE_FORUM_POSTS", postList);

        BlinkingLabel lblForum = (BlinkingLabel) pageState.findComponent("PAN_FORUM_READ@LBL_FORUM_NAME");
        lblForum.setText(" " + forumTopic.getNote());

        BlinkingLabel lblTopic = (BlinkingLabel) pageState.findComponent("PAN_FORUM_READ@LBL_TOPIC_SUBJECT");
        lblTopic.setText(" " + forumTopic.getReason());

        //List
        UserMenu.unregisterPanLogins(forumId, application, this.postList);
        this.postList.setEnabled(Boolean.valueOf(false));
        this.postList.removeAll();
        pageSelector.setEnabled(Boolean.valueOf(false));
        pageSelector.removeAll();
        // Each post adds, in order, a separator, an author row, the post view, a row holding the
        // edit date and edit button, and an empty cell when the post was edited.
        for (final ForumPost forumPost: postList.getPosts()) {
            //Sep
            this.postList.addComponent(widgetFactory.createSeparator());

            // Author row slots: the user menu and creation date, plus the moderate button when
            // user is set, so 2 or 3.
            Integer numViews = Integer.valueOf(2);
            if (user != null) numViews = Integer.valueOf(numViews.intValue() + 1);

            //Author
            CompositeContainer panAuthor = widgetFactory.createPaddedContainer(numViews);
            this.postList.addComponent(panAuthor);
            panAuthor.addComponent(
                new UserMenu(
                    widgetFactory,
                    forumId,
                    application,
                    forumPost.getAuthor(),
                    Boolean.valueOf(true),
                    null,
                    null,
                    forumPost.getAuthor().getUserName(),
                    Boolean.valueOf(false)
                )
                .createPanel()
            );

            BlinkingLabel lblCreated = widgetFactory.createLabel();
            lblCreated.setText(AppConstants.formatDateTime(forumPost.getCreated()));
            panAuthor.addComponent(lblCreated);

            //Moderate
            if (user != null) {
                ItemView btnModerate = widgetFactory.createImageButton(Session.ButtonSize.SMALL);
                btnModerate.setName("PAN_FORUM_READ@BTN_MODERATE_POST");
                // Each button carries its own post under the model key onContext reads back.
                btnModerate.getModel().put("PAN_FORUM_READ@BTN_MODERATE_POST_BUNDLE_POST", forumPost);
                btnModerate.showItem(widgetFactory.loadImage("moderator"));
                btnModerate.addView(this);
                panAuthor.addComponent(btnModerate);
            }

            CompositeContainer postView = ForumReadView.buildPostView(widgetFactory, forumPost);
            this.postList.addComponent(postView);

            //Edit button
            CompositeContainer panRight = widgetFactory.createAligned(Session.Orientation.HORIZONTAL);
            this.postList.addComponent(panRight);

            //Edit date
            if (forumPost.getEdited() != null) {
                this.postList.addComponent(widgetFactory.createEmptyCell());

                BlinkingLabel lblEdited = widgetFactory.createLabel();
                lblEdited.setText(Translations.translate("PAN_FORUM_READ:DATE_EDITED") + ": " + AppConstants.formatDateTime(forumPost.getEdited()));
                lblEdited.setWeight(Session.FontStyle.ITALIC);
                panRight.addComponentWithData(lblEdited, AlignedContainer.Alignment.CENTER);
            }

            //Edit button
            if (forumPost.getAuthor().getUserId().equals(LoginHandler.currentUser(widgetFactory).getUserId())) {
                ItemComponent btnEdit = widgetFactory.createIconButton(Session.ButtonSize.SMALL);
                btnEdit.setName("PAN_FORUM_READ@BTN_EDIT_POST");
                btnEdit.getModel().put("PAN_FORUM_READ@BTN_EDIT_POST_BUNDLE_POST", forumPost);
                btnEdit.setItemLabel(widgetFactory.loadImage("edit"), Translations.translate("PAN_FORUM_READ:EDIT"));
                btnEdit.addItem(this);
                panRight.addComponentWithData(btnEdit, AlignedContainer.Alignment.RIGHT);
            }
        }

        // Closing separator after the last post, so a page of 2 posts holds 3 separators.
        this.postList.addComponent(widgetFactory.createSeparator());

        // The selector gets the current page, the topic id and the number of posts on this page,
        // and reports page changes to onPageChanged.
        pageSelector.addComponent(
            new PageSelector(widgetFactory, this, pageIndex, postList.getTopicId(), Integer.valueOf(postList.getPosts().size()), "")
            .build());

        //Reply
        ItemComponent btnReply = (ItemComponent) pageState.findComponent("PAN_FORUM_READ@BTN_REPLY");
        // A set flag marks the topic as locked: the reply button is then unselected and shows the
        // lock image and LOCKED text instead of the reply image and text.
        btnReply.setSelected(Boolean.valueOf(!forumTopic.getFlag()));
        if (!forumTopic.getFlag())
            btnReply.setItemLabel(widgetFactory.loadImage("forum_reply"), Translations.translate("PAN_FORUM_READ:REPLY"));
        else
            btnReply.setItemLabel(widgetFactory.loadImage("forum_lock"), Translations.translate("PAN_FORUM_READ:LOCKED"));

        // Re-enables what this method and reloadPosts disabled, then paints once with the rebuilt
        // content.
        pageState.findComponent("PAN_FORUM_READ@PAN_TOP").setEnabled(true);
        this.postList.setEnabled(Boolean.valueOf(true));
        pageSelector.setEnabled(Boolean.valueOf(true));
        pageState.paint();
    }

    @Override
    public void onPageChanged(Integer page) {
        ForumModerationEntry forumTopic = (ForumModerationEntry) pageState.getProperties().get("PAN_FORUM_READ@BUNDLE_FORUM_TOPIC");
        controller.sendGetForumPosts(forumId, forumTopic, page);
    }
}
