/*
 * Builds the user forum window FORM_FORUM as four tabs, for the forum tree, the topic list,
 * reading and writing, each made by its own panel class with this form as listener. The panels
 * call back here; the callbacks switch tabs with selectTab and send requests through the
 * ForumMessenger. Server replies come back through the public refreshTree, showTopics,
 * showReadPosts and showPostForm methods, which build fresh panel objects over the open form. Two
 * kinds of state travel in property bags: refreshTree keeps the latest forum tree on the form for
 * the move-topic dialog, and each moderation menu item carries the topic or post it acts on.
 */
package com.wellevel.forum.moderation;

import com.wellevel.admin.user.ModeratorController;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.app.net.GameClient;
import com.wellevel.client.gui.toolkit.containers.TabContainer;
import com.wellevel.client.gui.toolkit.containers.TabPosition;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Menu;
import com.wellevel.chat.render.MenuItem;
import com.wellevel.chat.render.Session;
import com.wellevel.ui.base.Component;
import com.wellevel.translation.Translations;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.forum.ForumInfo;
import com.wellevel.forum.ForumModerationEntry;
import com.wellevel.forum.ForumModerationEntryList;
import com.wellevel.forum.ForumPost;
import com.wellevel.forum.ForumPostList;
import com.wellevel.forum.ForumTree;
import com.wellevel.forum.ForumConstants;
import com.wellevel.forum.ForumConstants.ForumModerationAction;
import com.wellevel.forum.ForumConstants.ForumPostType;
import com.wellevel.forum.ForumConstants.ForumResult;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.misc.EmptyHolder;

public class ForumForm implements Control.ActionListener, MenuItem.ActionHandler,
  ForumReadView.ForumReadListener, TopicListPanel.TopicListener, ForumTreePanel.TreeListener,
  ForumWritePanel.PostSubmitListener {
  /**
   * Passed to the tree panel; the admin window passes false.
   */
  private static final Boolean tabbedLayout = true;
  private Control form;
  private TabContainer tabs;
  private Session page;
  private GameClient session;
  private ForumMessenger controller;
  private EmptyHolder host;
  private IntPair helper;

  public ForumForm(Session page, GameClient session, EmptyHolder host) {
    this.page = page;
    this.session = session;
    this.controller = session.getForumPlugin();
    this.host = host;
    this.helper = ModeratorController.getParams(page);
  }

  /**
   * Same pattern as the admin window: an open form with reload true is only brought to the front,
   * otherwise the tabbed window is rebuilt and the tree requested.
   */
  public void openForm(Boolean reload) {
    form = page.getComponent("FORM_FORUM");
    if(form != null && reload) {
      form.toFront();
    }
    else {
      form = page.addComponent(true, "FORM_FORUM", true, reload);
      form.setLabel(Translations.translate("FRM_FORUM:FORUM"));
      form.setTooltip(page.loadImage("forum"), "");
      form.setListener(this);
      tabs = page.createTabContainer();
      final String TAB_FORUMS_TREE = "FORM_FORUM@TAB_FORUMS_TREE";
      final String TAB_TOPICS = "FORM_FORUM@TAB_TOPIC";
      final String TAB_READ = "FORM_FORUM@TAB_READ";
      final String TAB_WRITE = "FORM_FORUM@TAB_WRITE";
      // selectTab finds the tab container by this name, so the two must stay equal.
      tabs.setName("FORM_FORUM@TABBED_PANE");
      Component newTreeTab;
      newTreeTab = new ForumTreePanel(page, session, host, form,
        helper, tabbedLayout, this).buildView();
      newTreeTab.setName(TAB_FORUMS_TREE);
      tabs.addComponentWithData(newTreeTab,
        new TabPosition(Translations.translate("FRM_FORUM:FORUM"),
          page.loadImage("forum")));
      Component newTopicsTab = new TopicListPanel(page, session, host, form,
        helper, this).buildView();
      newTopicsTab.setName(TAB_TOPICS);
      tabs.addComponentWithData(newTopicsTab,
        new TabPosition(Translations.translate("FRM_FORUM:TOPIC"),
          page.loadImage("forum_topics")));
      Component newReadTab = new ForumReadView(page, session, host, form,
        helper, this).buildView();
      newReadTab.setName(TAB_READ);
      tabs.addComponentWithData(newReadTab,
        new TabPosition(Translations.translate("FRM_FORUM:READ"),
          page.loadImage("forum_read")));

      // The write tab is built with createPanel, where the other three tabs use buildView.
      Component newWriteTab = new ForumWritePanel(page, session, host, form,
        helper, this).createPanel();
      newWriteTab.setName(TAB_WRITE);
      tabs.addComponentWithData(newWriteTab,
        new TabPosition(Translations.translate("FRM_FORUM:WRITE"),
          page.loadImage("forum_write")));

      form.setContainer(tabs);
      // Tabs are chosen by calling setTitle with a tab's name, as selectTab does, so the window
      // opens on the tree tab.
      tabs.setTitle(TAB_FORUMS_TREE);

      form.paint();
      controller.sendGetForumTree(host);
    }
  }

  @Override
  public void onAction(Callback callback, Boolean dispose) {
    UserMenu.unregisterPanLogins(host, session, form.getContainer());
    callback.onComplete();
  }

  public void refreshTree(ForumTree forumTree) {
    form = page.getComponent("FORM_FORUM");
    if(form != null) {
      // kept on the form so that moving a topic can offer the forum tree
      form.getProperties().put("FORM_FORUM@FORM_BUNDLE_FORUM_TREE", forumTree);
      ForumTreePanel view = new ForumTreePanel(page, session, host,
        form, helper, tabbedLayout, this);
      view.showForumTree(forumTree);
    }
  }

  /**
   * Falls back to looking the form up by name when the field is null, and returns quietly if no
   * window is open; the cast relies on the container named in openForm.
   */
  private void selectTab(String tab) {
    if(form == null) {
      form = page.getComponent("FORM_FORUM");
      if(form == null)
        return;
    }
    TabContainer tabbed = (TabContainer) form.findComponent("FORM_FORUM@TABBED_PANE");
    tabbed.setTitle(tab);
  }
  
  @Override
  public void onForumSelected(ForumInfo forumInfo, ForumTree forumTree) {

    form = page.getComponent("FORM_FORUM");
    // A null forum means the user's own topics, as sent by onMyTopicsClicked; a forum whose
    // topicsAllowed flag is false is ignored and the tab does not change.
    if(form != null && (forumInfo == null || forumInfo.getTopicsAllowed())) {
      new TopicListPanel(page, session, host, form,
        helper, this).showLoadingState();
      selectTab("FORM_FORUM@TAB_TOPIC");
      // The list shows a loading state first and asks for page 0; the topics come back through
      // showTopics.
      controller.sendGetForumTopics(host, forumInfo, 0);
    }
  }

  @Override
  public void onMyTopicsClicked() {
    onForumSelected(null, null);
  }

  public void showTopics(ForumInfo forum, Integer pageNumber,
    ForumModerationEntryList moderationEntries) {
    form = page.getComponent("FORM_FORUM");
    if(form != null) {
      TopicListPanel view = new TopicListPanel(page, session, host, form,
        helper, this);
      view.showTopics(forum, pageNumber, moderationEntries);
    }
  }
  
  @Override
  public void onTopicOpened(ForumInfo forum, ForumModerationEntry moderationEntry) {
    // Uses the form field as it stands, without looking the window up again; the posts for page 0
    // arrive through showReadPosts.
    new ForumReadView(page, session, host, form,
        helper, this).reloadPosts();
    selectTab("FORM_FORUM@TAB_READ");
    controller.sendGetForumPosts(host, moderationEntry, 0);
  }

  @Override
  public void onNewTopic(ForumInfo forum) {
    selectTab("FORM_FORUM@TAB_WRITE");
    ForumWritePanel writeView = new ForumWritePanel(page, session, host,
      form, helper, this);
    // A new topic needs the forum but no topic entry and no existing post.
    writeView.showForm(false, forum, null,
      ForumPostType.NEW_TOPIC, null, null);
  }

  public void showReadPosts(ForumModerationEntry moderationEntry,
    Integer pageNumber, ForumPostList posts) {
    form = page.getComponent("FORM_FORUM");
    if(form != null) {
      ForumReadView view = new ForumReadView(page, session, host, form,
        helper, this);
      view.showTopic(moderationEntry, pageNumber, posts);
    }
  }

  @Override
  public void onReply(ForumModerationEntry moderationEntry) {
    selectTab("FORM_FORUM@TAB_WRITE");
    ForumWritePanel writeView = new ForumWritePanel(page, session, host,
      form, helper, this);
    writeView.showForm(false, null, moderationEntry,
      ForumPostType.REPLY, null, null);
  }

  @Override
  public void onTranslate(ForumModerationEntry moderationEntry, ForumPostList posts) {
    // The %1 placeholder is replaced with the platform and %2 with the entry's id before the link
    // is opened.
    String url = "http://forum-host.example/app/forum?os=%1&postId=%2".replace("%1",
      page.getPlatform().toString()).
      replace("%2", moderationEntry.getId().toString());
    page.openExternalLink(url);
  }

  /**
   * Truncates to the maximum title length first, then turns each newline into a space, so the
   * result never becomes longer; for example a\nb becomes a b.
   */
  public static String toPlainText(String rawText) {
    return AppConstants.truncateTo(rawText, ForumConstants.MAX_TITLE_LENGTH).replace(
      "\n", " ");
  }

  @Override
  public void onModerateTopic(Component host, ForumModerationEntry moderationEntry) {
    Menu menu = page.createChoiceDialog();
    // The topic title shown in the menu is taken from the entry's reason text.
    String topicTitle = toPlainText(moderationEntry.getReason());
    menu.setTitle(Translations.translate("FRM_FORUM:TOPIC") +
      ": " + topicTitle);
    MenuItem item;
    // Each item is named after its action's toString, which onAction compares against, and carries
    // the entry in its properties because onAction receives only the item.
    item = page.createMenuItem(ForumModerationAction.MOVE_TOPIC.toString(),
      ForumListener.moderationTypeToString(ForumModerationAction.MOVE_TOPIC),
      page.loadImage("forum_move"), this);
    item.getProperties().put("FORM_FORUM@POPUP_BUNDLE_TOPIC", moderationEntry);
    menu.addItem(item);
    item = page.createMenuItem(ForumModerationAction.LOCK_TOPIC.toString(),
      ForumListener.moderationTypeToString(ForumModerationAction.LOCK_TOPIC),
      page.loadImage("forum_lock"), this);
    item.getProperties().put("FORM_FORUM@POPUP_BUNDLE_TOPIC", moderationEntry);
    menu.addItem(item);
    item = page.createMenuItem(ForumModerationAction.DELETE_TOPIC.toString(),
      ForumListener.moderationTypeToString(ForumModerationAction.DELETE_TOPIC),
      page.loadImage("delete"), this);
    item.getProperties().put("FORM_FORUM@POPUP_BUNDLE_TOPIC", moderationEntry);
    menu.addItem(item);
    menu.populate(host);
  }

  @Override
  public void onModeratePost(Component host, ForumModerationEntry moderationEntry, ForumPost post) {
    Menu menu = page.createChoiceDialog();
    String postTitle = toPlainText(post.getSubject());
    menu.setTitle(Translations.translate("FRM_FORUM:POST") +
      ": " + postTitle);
    MenuItem item;
    item = page.createMenuItem(ForumModerationAction.DELETE_POST.toString(),
      ForumListener.moderationTypeToString(ForumModerationAction.DELETE_POST),
      page.loadImage("delete"), this);
    // Posts are stored under a separate key from topics, and onAction reads the key that matches
    // the item's name.
    item.getProperties().put("FORM_FORUM@POPUP_BUNDLE_POST", post);
    menu.addItem(item);
    menu.populate(host);
  }

  @Override    
  public void onAction(Component host, MenuItem item) {
    // The match is on the item name given in onModerateTopic or onModeratePost; names that match
    // no action do nothing.
    if(item.getName().equals(ForumModerationAction.MOVE_TOPIC.toString())) {
      ForumModerationEntry moderationEntry = (ForumModerationEntry)item.getProperties().get(
        "FORM_FORUM@POPUP_BUNDLE_TOPIC");
      // The tree comes from the form's properties, where refreshTree last put it, not from the
      // menu item.
      ForumTree forumTree = (ForumTree)form.getProperties().get(
        "FORM_FORUM@FORM_BUNDLE_FORUM_TREE");
      moveTopic(moderationEntry, forumTree);
    }
    else if(item.getName().equals(ForumModerationAction.LOCK_TOPIC.toString())) {
      ForumModerationEntry moderationEntry = (ForumModerationEntry)item.getProperties().get(
        "FORM_FORUM@POPUP_BUNDLE_TOPIC");
      lockTopic(moderationEntry);
    }
    else if(item.getName().equals(ForumModerationAction.DELETE_TOPIC.toString())) {
      ForumModerationEntry moderationEntry = (ForumModerationEntry)item.getProperties().get(
        "FORM_FORUM@POPUP_BUNDLE_TOPIC");
      deleteTopic(moderationEntry);
    }
    else if(item.getName().equals(ForumModerationAction.DELETE_POST.toString())) {
      ForumPost forumPost = (ForumPost)item.getProperties().get(
        "FORM_FORUM@POPUP_BUNDLE_POST");
      deletePost(forumPost);
    }
  }

  private void moveTopic(ForumModerationEntry moderationEntry, ForumTree forumTree) {
    // The dialogs are handed the EmptyHolder field, not the component the menu was opened on.
    new MoveTopicDialog(page, host, session, moderationEntry, forumTree).show();
  }

  private void lockTopic(ForumModerationEntry moderationEntry) {
    new LockDeleteTopicDialog(page, host, session, moderationEntry,
      ForumModerationAction.LOCK_TOPIC).show();
  }

  private void deleteTopic(ForumModerationEntry moderationEntry) {
    new LockDeleteTopicDialog(page, host, session, moderationEntry,
        ForumModerationAction.DELETE_TOPIC).show();
  }

  private void deletePost(ForumPost post) {
    new DeletePostDialog(page, host, session, post).show();
  }

  @Override
  public void onEditPost(ForumModerationEntry moderationEntry, ForumPost post) {
    selectTab("FORM_FORUM@TAB_WRITE");
    ForumWritePanel writeView = new ForumWritePanel(page, session, host, form,
      helper, this);
    // Editing passes the existing post as the last argument, whereas a reply passes null there.
    writeView.showForm(false, null, moderationEntry,
      ForumPostType.EDIT_POST, null, post);
  }

  @Override
  public void onSubmit(ForumInfo forum, ForumModerationEntry moderationEntry,
    ForumPostType postType, String text, ForumPost post) {
    // Only forwards to the messenger; the outcome comes back later through showPostForm.
    controller.sendWritePost(host, forum, moderationEntry, postType, text, post);
  }

  public void showPostForm(ForumModerationEntry moderationEntry,
    ForumPostType postType, ForumResult result) {

    // Like the other reply handlers, it does nothing if the window has been closed by the time the
    // result arrives.
    form = page.getComponent("FORM_FORUM");
    if(form != null) {
      ForumWritePanel writeView = new ForumWritePanel(page, session, host, form,
        helper, this);
      writeView.showWriteResult(moderationEntry, postType, result);
    }
  }
}
