/*
 * Builds the administrators' forum window, a FORM_ADMIN_FORUM component holding a ForumTreePanel,
 * and runs the admin actions on a forum picked from that tree. Picking a forum calls back
 * onForumSelected, which shows a dialog of five actions; its OK button goes through dispatchAction
 * to an edit dialog, a delete confirmation or a move dialog. Each of these ends by sending a
 * request through the ForumMessenger taken from the GameClient, always passing the same host and
 * helper. openForm creates the window and asks for the tree; refreshTree later fills it and does
 * nothing if the window is not open.
 */
package com.wellevel.forum.moderation;

import com.wellevel.admin.user.ModeratorController;
import com.wellevel.app.net.GameClient;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ChangeListener;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.Provider;
import com.wellevel.ui.base.ToggleText;
import com.wellevel.translation.Translations;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.forum.ForumInfo;
import com.wellevel.forum.ForumTree;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.misc.EmptyHolder;

/**
 * Passed to every ForumTreePanel it creates as tabbedLayout; ForumForm passes true, this window
 * passes false.
 */
public class ForumAdminForm implements ForumTreePanel.TreeListener {
  private static final Boolean tabbedLayout = false;
  private Control form;
  private Session page;
  private GameClient session;
  private ForumMessenger controller;
  private EmptyHolder host;
  private IntPair helper;

  /**
   * The messenger and the helper are fetched once here and reused for every request this window
   * sends.
   */
  public ForumAdminForm(Session page, GameClient session, EmptyHolder host) {
    this.page = page;
    this.session = session;
    this.controller = session.getForumPlugin();
    this.host = host;
    this.helper = ModeratorController.getParams(page);
  }

  /**
   * With reload true and the window already open, it is only brought to the front; otherwise,
   * including reload false on an open window, a new component is added, filled with a fresh tree
   * panel and painted, and the tree is requested from the server.
   */
  public void openForm(Boolean reload) {
    form = page.getComponent("FORM_ADMIN_FORUM");
    if(form != null && reload) {
      form.toFront();
    }
    else {
      form = page.addComponent(true, "FORM_ADMIN_FORUM", true, reload);
      form.setLabel(Translations.translate("FRM_ADMIN_FORUM:FORUM"));
      form.setTooltip(page.loadImage("forum"), "");
      ForumTreePanel panel = new ForumTreePanel(page, session, host,
        form, helper, tabbedLayout, this);
      CompositeContainer treeContainer = panel.buildView();
      form.setContainer(treeContainer);
      form.paint();
      // The tree arrives later through refreshTree, so the panel built above starts with no forums
      // in it.
      controller.sendGetForumTree(host);
    }
  }

  /**
   * Looks the window up by name instead of trusting the form field, so a tree that arrives when no
   * FORM_ADMIN_FORUM component exists is dropped.
   */
  public void refreshTree(ForumTree forumTree) {
    form = page.getComponent("FORM_ADMIN_FORUM");
    if(form != null) {
      // A new panel object is made for each refresh and handed the existing form, rather than a
      // panel kept from openForm.
      ForumTreePanel view = new ForumTreePanel(page, session, host,
        form, helper, tabbedLayout, this);
      view.showForumTree(forumTree);
    }
  }
/**
 * Declaration order is the order the radio buttons appear in onForumSelected.
 */
private enum FormAction {
  CREATE,
  UPDATE,
  DELETE,
  MOVE,
  MOVE_CONTENT
}
  /**
   * Maps each action to its translated label; all five constants are covered, so the default
   * branch only throws if a constant is added without a label.
   */
  private String getActionLabel(FormAction formAction) {
    String actionName;
    switch(formAction) {
      case CREATE:
        actionName = Translations.translate("FRM_ADMIN_FORUM:ACTION_CREATE");
        break;
      case UPDATE:
        actionName = Translations.translate("FRM_ADMIN_FORUM:ACTION_UPDATE");
        break;
      case DELETE:
        actionName = Translations.translate("FRM_ADMIN_FORUM:ACTION_DELETE");
        break;
      case MOVE:
        actionName = Translations.translate("FRM_ADMIN_FORUM:ACTION_MOVE");
        break;
      case MOVE_CONTENT:
        actionName = Translations.translate("FRM_ADMIN_FORUM:ACTION_MOVE_CONTENT");
        break;
      default:
        throw new RuntimeException("getActionName(" + formAction.toString() + ")");
    }
  return actionName;
  }

  @Override
  public void onForumSelected(ForumInfo forum, ForumTree forumTree) {
    final Widget widget = page.createDialog();
    String forumName = getForumLabel(forum);
    if(forumName == null) {
      forumName = Translations.translate("FRM_ADMIN_FORUM:FORUM");
    }
    widget.setName(forumName);
    CompositeContainer contents = page.createViewContainer(Orientation.VERTICAL);
    contents.addComponent(page.createText(forumName + ":"));

    // The option value is the FormAction itself, so provide() returns the constant and OK can cast
    // it straight back.
    final Provider actionChooser = page.createRadioGroup(Orientation.VERTICAL);
    for(FormAction formAction : FormAction.values()) {
      actionChooser.addOption(formAction, getActionLabel(formAction));
    }

    contents.addComponent(actionChooser);
    // Starting with no choice keeps OK off until the change listener below sees a selection.
    actionChooser.select(null);

    CompositeContainer bottomBar = page.createPaddedContainer(2);
    contents.addComponent(bottomBar);

    final ItemComponent okButton = page.createIconButton(ButtonSize.NORMAL);
    // OK starts off and is switched only by the change listener, which sets it to whether the
    // radio group provides a non-null action.
    okButton.setSelected(false);
    okButton.selectItem(AppConstants.getCommonString(ButtonText.OK));
    okButton.addItem(new ContextListener() {
      @Override
      public void onContext(Component src) {
        // The chooser dialog is hidden before the follow-up dialog or request is started, so the
        // two dialogs never show together.
        widget.hide();
        dispatchAction((FormAction) actionChooser.provide(), forum, forumTree);
      }
    });
    bottomBar.addComponent(okButton);

    ItemComponent cancelButton = page.createIconButton(ButtonSize.NORMAL);
    cancelButton.selectItem(AppConstants.getCommonString(ButtonText.CANCEL));
    cancelButton.addItem(new ContextListener() {
      @Override
      public void onContext(Component src) {
        widget.hide();
      }
    });
    bottomBar.addComponent(cancelButton);

    // OK is only enabled once an action has been chosen
    actionChooser.addChangeListener(new ChangeListener() {
      @Override
      public void onChanged(Component src) {
        okButton.setSelected(actionChooser.provide() != null);
      }
    });

    widget.setContainer(page.createPanelFor(contents));
    widget.show();
  }

  @Override
  public void onMyTopicsClicked() {
  }

  /**
   * CREATE and UPDATE share one edit dialog and MOVE and MOVE_CONTENT share one move dialog; the
   * action is passed on so each dialog can tell the two apart.
   */
  private void dispatchAction(FormAction formAction, ForumInfo selectedForum, ForumTree forumTree) {
    switch(formAction) {
      case CREATE:
      case UPDATE:
        openEditForm(formAction, selectedForum, forumTree);
        break;
      case DELETE:
        confirmDelete(formAction, selectedForum, forumTree);
        break;
      case MOVE:
      case MOVE_CONTENT:
        openMoveForm(formAction, selectedForum, forumTree);
        break;
      default:
        throw new RuntimeException("getActionName(" + formAction.toString() + ")");
    }
  }

  private String getForumLabel(ForumInfo forum) {
    return forum.getId() == null? Translations.translate("FRM_ADMIN_FORUM:FORUM"):
      forum.getName();
  }

  /**
   * For example, UPDATE on a forum named News gives the UPDATE label, a colon and a space, then
   * News.
   */
  private String getActionTitle(FormAction formAction, ForumInfo forum) {
    String forumName = getForumLabel(forum);
    return getActionLabel(formAction) + ": "
      + forumName;
  }

  private void openEditForm(final FormAction formAction, final ForumInfo originalForum, final ForumTree forumTree) {
    final Widget widget = page.createDialog();
    String forumName = getActionTitle(formAction, originalForum);
    widget.setName(forumName);
    CompositeContainer contents = page.createViewContainer(Orientation.VERTICAL);
    contents.addComponent(page.createText(forumName + ":"));

    contents.addComponent(page.createText(
      Translations.translate("FRM_ADMIN_FORUM:FORUM_NAME")));
    final CountedInput nameInput = page.createTextInput(ButtonSize.NORMAL);
    // Fields are filled from the selected forum only for UPDATE; for CREATE they start empty,
    // because the selected forum is then the parent, not the forum being edited.
    if(formAction == FormAction.UPDATE)
      nameInput.setText(originalForum.getName());
    contents.addComponent(nameInput);

    contents.addComponent(page.createText(
      Translations.translate("FRM_ADMIN_FORUM:FORUM_DESCRIPTION")));
    final CountedInput descriptionInput = page.createTextInput(ButtonSize.NORMAL);
    if(formAction == FormAction.UPDATE)
      descriptionInput.setText(originalForum.getDescription());
    contents.addComponent(descriptionInput);

    contents.addComponent(page.createText(
      Translations.translate("FRM_ADMIN_FORUM:FORUM_CAN_CREATE_TOPIC")));
    final ToggleText canCreateTopic = page.createCheckBox();
    // The "can create topic" toggle holds the forum's topicsAllowed flag, which ForumForm checks
    // before listing topics.
    if(formAction == FormAction.UPDATE)
      canCreateTopic.setChecked(originalForum.getTopicsAllowed());
    contents.addComponent(canCreateTopic);

    contents.addComponent(page.createText(
      Translations.translate("FRM_ADMIN_FORUM:FORUM_MODERATORS_ONLY")));
    final ToggleText moderatorsOnly = page.createCheckBox();
    // The moderators-only toggle is stored as the forum's hidden flag.
    if(formAction == FormAction.UPDATE)
      moderatorsOnly.setChecked(originalForum.getHidden());
    contents.addComponent(moderatorsOnly);

    contents.addComponent(page.createText(
      Translations.translate("FRM_ADMIN_FORUM:FORUM_SORT_VALUE")));
    final CountedInput sortInput = page.createTextInput(ButtonSize.NORMAL);
    // The sort field is reset before the optional fill, so a CREATE dialog starts with no
    // position.
    sortInput.reset();
    if(formAction == FormAction.UPDATE)
      sortInput.setText(originalForum.getPosition().toString());
    contents.addComponent(sortInput);

    CompositeContainer bottomBar = page.createPaddedContainer(2);
    contents.addComponent(bottomBar);

    ItemComponent okButton = page.createIconButton(ButtonSize.NORMAL);
    okButton.selectItem(AppConstants.getCommonString(ButtonText.OK));
    okButton.addItem(new ContextListener() {
      @Override
      public void onContext(Component src) {
        String newForumName = nameInput.getLabel();
        String newDescription = descriptionInput.getLabel();
        Boolean newTopicsAllowed = canCreateTopic.isChecked();
        Boolean newHidden = moderatorsOnly.isChecked();
        Integer newPosition = sortInput.getCount();
        // An empty name or any missing value shows a status message and leaves the dialog open,
        // since hide is only called in the else branch; the description is not checked and may be
        // empty.
        if(newForumName == null || newForumName.length() == 0 ||
          newTopicsAllowed == null || newHidden == null ||
          newPosition == null) {
          page.setStatus(Translations.translate("FRM_ADMIN_FORUM:FIELDS_INCOMPLETE"));
        }
        else {
          widget.hide();
          switch(formAction) {
            case CREATE:
              // the selected forum becomes the parent of the new one
              ForumInfo newForum = new ForumInfo(null, newForumName, newDescription,
                newTopicsAllowed, newHidden, newPosition);
              controller.sendCreateForum(host, helper, originalForum, newForum);
            break;
            case UPDATE:
              // UPDATE keeps the original id so the server changes that forum in place, whereas
              // CREATE sends a null id.
              newForum = new ForumInfo(originalForum.getId(), newForumName, newDescription,
                newTopicsAllowed, newHidden, newPosition);
              controller.sendUpdateForum(host, helper, newForum);
              break;
            // Only CREATE and UPDATE reach this dialog from dispatchAction, so this branch throws
            // only if another action is routed here.
            default:
              throw new RuntimeException("actionFormMoveOrMoveContent(" +
                formAction.toString() + ")");
          }
        }
      }
    });
    bottomBar.addComponent(okButton);

    ItemComponent cancelButton = page.createIconButton(ButtonSize.NORMAL);
    cancelButton.selectItem(AppConstants.getCommonString(ButtonText.CANCEL));
    cancelButton.addItem(new ContextListener() {
      @Override
      public void onContext(Component src) {
        widget.hide();
      }
    });
    bottomBar.addComponent(cancelButton);
    widget.setContainer(page.createPanelFor(contents));
    widget.show();
  }

  /**
   * Nothing is sent here: the delete request is wrapped in a Callback handed to page.storeValue
   * with the action title, and goes out only when that callback's onComplete runs.
   */
  private void confirmDelete(FormAction formAction, final ForumInfo forum, final ForumTree forumTree) {
    String forumName = getActionTitle(formAction, forum);
    Callback callback = new Callback() {
      @Override
      public void onComplete() {
        controller.sendDeleteForum(host, helper, forum);
      }
    };
    page.storeValue(forumName, callback);
  }

  // Adds the forum and its subforums as path labels, skipping the excluded forum's branch
  private void addTreeNodes(Provider movePanel, String previousName, ForumTree moveTree,
    ForumInfo exclude) {
    // Example: a tree Root with child A, which has child B, gives the labels Root, Root -> A and
    // Root -> A -> B, each option carrying its ForumInfo as value.
    String thisForumName = getForumLabel(moveTree.getForum());
    movePanel.addOption(moveTree.getForum(), previousName + thisForumName);
    for(ForumTree subForum : moveTree.getSubforums()) {
      // Only subforums are compared against exclude, so the node passed in is always listed; a
      // matching subforum is skipped together with everything below it.
      if(exclude == null || !subForum.getForum().getId().equals(exclude.getId())) {
        addTreeNodes(movePanel, previousName + thisForumName + " -> ", subForum, exclude);
      }
    }
  }

  private void openMoveForm(final FormAction formAction, final ForumInfo originalForum, final ForumTree forumTree) {
    final Widget widget = page.createDialog();
    String forumName = getActionTitle(formAction, originalForum);
    widget.setName(forumName);
    CompositeContainer contents = page.createViewContainer(Orientation.VERTICAL);
    contents.addComponent(page.createText(forumName + ":"));

    final Provider moveToChooser = page.createRadioGroup(Orientation.VERTICAL);
    // For MOVE the forum being moved is excluded, so neither it nor its descendants are offered as
    // the new parent; MOVE_CONTENT lists every forum.
    addTreeNodes(moveToChooser, "", forumTree, formAction == FormAction.MOVE? originalForum: null);
    contents.addComponent(moveToChooser);
    moveToChooser.select(null);

    CompositeContainer bottomBar = page.createPaddedContainer(2);
    contents.addComponent(bottomBar);

    ItemComponent okButton = page.createIconButton(ButtonSize.NORMAL);
    okButton.selectItem(AppConstants.getCommonString(ButtonText.OK));
    okButton.addItem(new ContextListener() {
      @Override
      public void onContext(Component src) {
        widget.hide();
        // The value is the ForumInfo that addTreeNodes stored as the chosen option's value.
        ForumInfo newParent = (ForumInfo) moveToChooser.provide();
        switch(formAction) {
          case MOVE:
            controller.sendMoveForum(host, helper, originalForum, newParent);
            break;
          case MOVE_CONTENT:
            controller.sendMoveForumContent(host, helper, originalForum, newParent);
            break;
          // Only MOVE and MOVE_CONTENT open this dialog, so this branch is reached only if
          // dispatchAction routes another action here.
          default:
            throw new RuntimeException("actionFormMoveOrMoveContent(" +
              formAction.toString() + ")");
        }
      }
    });
    bottomBar.addComponent(okButton);

    ItemComponent cancelButton = page.createIconButton(ButtonSize.NORMAL);
    cancelButton.selectItem(AppConstants.getCommonString(ButtonText.CANCEL));
    cancelButton.addItem(new ContextListener() {
      @Override
      public void onContext(Component src) {
        widget.hide();
      }
    });
    bottomBar.addComponent(cancelButton);
    widget.setContainer(page.createPanelFor(contents));
    widget.show();
  }
}
