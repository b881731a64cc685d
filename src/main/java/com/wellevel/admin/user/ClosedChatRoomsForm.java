/*
 * Shows a paged, refreshable list of closed chat rooms in a named form, with the time, the
 * moderator and the room text for each entry. goToPage sends a request through the moderator
 * plugin, together with the params read once in the constructor. The reply arrives in
 * populateList, which finds the form again by name and rebuilds the list and the page selector.
 * This object listens to the refresh button, the page selector and the form's action, so all three
 * route back into the same request path.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.chat.panel.PageSelector;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemView;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.b.b.a.moderation.ModerationNote;
import com.wellevel.b.b.a.moderation.ModerationNoteList;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.translation.Translations;

public class ClosedChatRoomsForm implements Session.ContextListener, Control.ActionListener, PageSelector.PageListener {
  /**
   * Reassigned in show() and populateList() by looking up FORM_MOD_CLOSED_CHAT_ROOMS; onAction and
   * onContext use whichever value was stored last.
   */
  private Control form;
  private Session uiFactory;
  private GameClient app;
  private ModerationController nominationService;
  private EmptyHolder user;
  private IntPair state;

  public ClosedChatRoomsForm(Session uiFactory, GameClient app, EmptyHolder user) {
    this.uiFactory = uiFactory;
    this.app = app;
    nominationService = app.getModeratorPlugin();
    this.user = user;

    // Read once per form instance and sent unchanged with every page request.
    state = ModeratorController.getParams(uiFactory);
  }

  public void show() {
    // An open form is brought to the front; otherwise the form is built and page 0 is requested.
    form = uiFactory.getComponent("FORM_MOD_CLOSED_CHAT_ROOMS");
    if (form != null) {
      form.toFront();
    } else {
      form = uiFactory.addComponent(false, "FORM_MOD_CLOSED_CHAT_ROOMS", true, true);
      form.setLabel(Translations.translate("FRM_MOD_CLOSED_CHAT_ROOMS:CLOSED_CHAT_ROOMS"));
      form.setTooltip(uiFactory.loadImage("alert"),
          Translations.translate("FRM_MOD_CLOSED_CHAT_ROOMS:CLOSED_CHAT_ROOMS"));
      // The form's actions arrive in onAction.
      form.setListener(this);

      CompositeContainer container = uiFactory.createViewContainer(Session.Orientation.VERTICAL);

      ItemView btnContainer = uiFactory.createImageButton(Session.ButtonSize.NORMAL);
      btnContainer.setName("BTN_REFRESH");
      btnContainer.showItem(uiFactory.loadImage("refresh"));
      // Clicks on the refresh button arrive in onContext.
      btnContainer.addView(this);
      container.addComponent(btnContainer);

      // Sized 3 to match the three header cells and the three cells added for each note, so the
      // rows line up.
      CompositeContainer listContainer = uiFactory.createSizedContainer(3);
      listContainer.setName("PAN_LIST");
      container.addComponent(listContainer);

      CompositeContainer pageSelectorContainer = uiFactory.createViewContainer(Session.Orientation.VERTICAL);
      pageSelectorContainer.setName("PAN_PAGE_SELECTOR");
      container.addComponent(pageSelectorContainer);

      form.setContainer(uiFactory.createPanelFor(container));

      form.paint();
      // The list stays empty until the reply reaches populateList.
      goToPage(0);
    }
  }

  @Override
  public void onAction(AppConstants.Callback callback, Boolean checkBox) {
    UserMenu.unregisterPanLogins(user, app, form.getContainer());
    callback.onComplete();
  }

  /**
   * If the form was closed before the page arrived, getComponent returns null and the data is
   * dropped. Both panels are disabled while they are emptied and refilled, then enabled again,
   * repainted, and the refresh button is restored.
   */
  public void populateList(Integer page, ModerationNoteList complaints) {
    form = uiFactory.getComponent("FORM_MOD_CLOSED_CHAT_ROOMS");
    if (form != null) {
      // Runs on the old rows' user menus before removeAll drops them, the same step onAction
      // takes.
      UserMenu.unregisterPanLogins(user, app, form.getContainer());

      CompositeContainer listContainer = (CompositeContainer) form.findComponent("PAN_LIST");
      listContainer.setEnabled(false);
      listContainer.removeAll();

      CompositeContainer pageSelectorContainer = (CompositeContainer) form.findComponent("PAN_PAGE_SELECTOR");
      pageSelectorContainer.removeAll();
      pageSelectorContainer.setEnabled(false);

      String[] header = new String[] {
          Translations.translate("FRM_MOD_CLOSED_CHAT_ROOMS:COL_WHEN"),
          Translations.translate("FRM_MOD_CLOSED_CHAT_ROOMS:COL_BY_WHOM"),
          Translations.translate("FRM_MOD_CLOSED_CHAT_ROOMS:COL_ROOM_NAME")
      };

      for (String h : header) {
        BlinkingLabel hd = uiFactory.createText(h);
        hd.setColor(Session.Color.ORANGE);
        listContainer.addComponent(hd);
      }

      // Adds three cells per note: the formatted date, a UserMenu panel for the moderator, and the
      // note text.
      for (ModerationNote entry : complaints.getNotes()) {
        BlinkingLabel time = uiFactory.createLabel();
        time.setText(AppConstants.formatDateTime(entry.getDate()));
        listContainer.addComponent(time);

        listContainer.addComponent(new UserMenu(uiFactory, user, app, entry.getModerator(), true, null, null,
            entry.getModerator().getUserName(), true).createPanel());

        BlinkingLabel team = uiFactory.createLabel();
        team.setText(entry.getText());
        listContainer.addComponent(team);
      }

      // Gets the current page, the total count, the size of this page and the ZERO_ROW text;
      // picking a page calls back onPageChanged.
      PageSelector pageSelector = new PageSelector(uiFactory, this, page, complaints.getCount(),
          complaints.getNotes().size(), Translations.translate("FRM_MOD_CLOSED_CHAT_ROOMS:ZERO_ROW"));
      pageSelectorContainer.addComponent(pageSelector.build());

      listContainer.setEnabled(true);
      pageSelectorContainer.setEnabled(true);

      form.paint();
      // Reverses the setRefreshEnabled(false) that onContext made when the refresh began.
      setRefreshEnabled(form, true);
    }
  }

  private void goToPage(Integer page) {
    // Only sends the request; the page arrives later through populateList.
    nominationService.sendGetClosedChatroomsList(user, state, page);
  }

  @Override
  public void onPageChanged(Integer page) {
    goToPage(page);
  }

  @Override
  public void onContext(Component component) {
    setRefreshEnabled(form, false);
    goToPage(0);
  }

  /**
   * Looks up the refresh button by name and passes the flag to setSelected; if the form has no
   * such button, nothing changes.
   */
  private void setRefreshEnabled(Control control, Boolean visible) {
    Component comp = control.findComponent("BTN_REFRESH");
    if (comp != null) {
      comp.setSelected(visible);
    }
  }
}
