package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.chat.panel.ConfirmDialog;
import com.wellevel.chat.panel.PageSelector;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.client.ui.toolkit.widget.IconButton;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.Reporter;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.core.model.base.user.UserSummary;
import com.wellevel.core.model.base.user.Util;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationItem;
import com.wellevel.b.b.a.moderation.ModerationItemList;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.core.text.Messages;

public class ProfileAlertsForm implements Session.ContextListener, Control.ActionListener, PageSelector.PageListener {
  private Session uiFactory;
  private GameClient app;
  private Control form;
  private ModerationController controller;
  private EmptyHolder session;
  private IntPair model;

  public ProfileAlertsForm(Session uiFactory, GameClient app,
                           EmptyHolder session) {
    this.uiFactory = uiFactory;
    this.app = app;
    this.controller = app.getModerationController();
    this.session = session;
    this.model = ModeratorController.getModel(uiFactory);
  }

  public void show() {
    form = uiFactory.getForm("FORM_MOD_PROFILE_ALERTS");
    if (form != null) {
      form.toFront();
    } else {
      form = uiFactory.createForm(false, "FORM_MOD_PROFILE_ALERTS", true, true);
      form.setTitle(Messages.get("FRM_MOD_PROFILE_ALERTS:PROFILE_ALERTS"));
      form.setIcon(uiFactory.getImage("alert"),
                     Messages.get("FRM_MOD_PROFILE_ALERTS:PROFILE_ALERTS"));
      form.addActionListener(this);

      CompositeContainer root =
              uiFactory.createPanel(Session.Orientation.VERTICAL);
      IconButton button = uiFactory.createIconButton(Session.ButtonStyle.NORMAL);
      button.setName("BTN_REFRESH");
      button.setImage(uiFactory.getImage("refresh"));
      button.addContextListener(this);
      root.add(button);

      CompositeContainer table = uiFactory.createGrid(7);
      table.setName("PAN_LIST");
      root.add(table);

      CompositeContainer pageSelector = uiFactory.createPanel(Session.Orientation.VERTICAL);
      pageSelector.setName("PAN_PAGE_SELECTOR");
      root.add(pageSelector);

      form.setContent(uiFactory.createScrollPanel(root));

      form.pack();

      loadPage(0);
    }
  }

  @Override
  public void onClose(Util.ContextMenuCallback callback, Boolean reported) {
    // Closing releases the user menus registered under this form's id before the callback lets the
    // close go ahead, so none outlive the window.
    UserMenu.cleanUp(session, app, form.getId());
    callback.proceed();
  }

  /**
   * Called back with one page of alerts. The form is looked up again by name, so a reply arriving
   * after the window was closed is dropped instead of touching a disposed form.
   */
  public void showAlerts(Integer page, ModerationItemList list) {
    form = uiFactory.getForm("FORM_MOD_PROFILE_ALERTS");
    if (form != null) {
      // Menus from the previous page are tied to this form's id; releasing them before clearing
      // the table keeps each redraw from piling them up.
      UserMenu.cleanUp(session, app, form.getId());
      CompositeContainer table = (CompositeContainer) form.find("PAN_LIST");
      // The table and page selector stay hidden while being rebuilt and are shown again only once
      // every row is in place, followed by a pack.
      table.setVisible(false);
      table.clear();

      CompositeContainer pageSelector = (CompositeContainer) form.find("PAN_PAGE_SELECTOR");
      pageSelector.clear();
      pageSelector.setVisible(false);

      // The grid was created with 7 columns, so the headers and every row below must add exactly 7
      // cells in this order or the cells shift into the wrong columns.
      String[] tableHeaders = {Messages.get("FRM_MOD_PROFILE_ALERTS:COL_ALERT_WHEN"),
                               Messages.get("FRM_MOD_PROFILE_ALERTS:COL_ALERT_BY"),
                               Messages.get("FRM_MOD_PROFILE_ALERTS:COL_ALERTED"),
                               Messages.get("FRM_MOD_PROFILE_ALERTS:COL_PIC"),
                               Messages.get("FRM_MOD_PROFILE_ALERTS:COL_HANDLED_WHEN"),
                               Messages.get("FRM_MOD_PROFILE_ALERTS:COL_HANDLED_BY"),
                               Messages.get("FRM_MOD_PROFILE_ALERTS:COL_VALID")};
      for (String header : tableHeaders) {
        BlinkingLabel headerLabel = uiFactory.createHeaderLabel(header);
        headerLabel.setColor(Session.TextColor.ORANGE);
        table.add(headerLabel);
      }

      for (ModerationItem item : list.getItems()) {
        BlinkingLabel date = uiFactory.createLabel();
        date.setText(Util.format(item.getDate()));
        table.add(date);

        UserMenu sender = new UserMenu(uiFactory, session, app,
                                       item.getSender(), true, null, null,
                                       item.getSender().getName(), true);
        table.add(sender.create());

        UserMenu target = new UserMenu(uiFactory, session, app,
                                       item.getTarget(), true, null, null,
                                       item.getTarget().getName(), true);
        table.add(target.create());

        Reporter picture = uiFactory.createPicture();
        picture.setImage(uiFactory.getImage(item.getPicture()));
        table.add(picture);

        // With an expiry the cell shows that date; without one it holds a Handle button, so each
        // row still fills exactly one cell in this column.
        if (item.getExpiry() != null) {
          BlinkingLabel expiry = uiFactory.createLabel();
          expiry.setText(Util.format(item.getExpiry()));
          table.add(expiry);
        } else {
          final ItemComponent handleButton = uiFactory.createButton(Session.ButtonStyle.NORMAL);
          handleButton.setText(Messages.get("FRM_MOD_PROFILE_ALERTS:HANDLE"));
          handleButton.addContextListener(new Session.ContextListener() {
            @Override
            public void onAction(Component reportedOn) {
              // The button is disabled before the request so a second click cannot send the same
              // alert twice; the list is not reloaded here.
              handleButton.setEnabled(false);
              controller.handleAlert(session, model, item.getTarget(), item.getId());
            }
          });
          table.add(handleButton);
        }

        // An empty cell stands in when there is no status user, keeping the 7-column layout
        // aligned.
        if (item.getStatus() != null) {
          UserMenu userMenu = new UserMenu(uiFactory, session, app,
                                           item.getStatus(), true, null, null,
                                           item.getStatus().getName(), false);
          table.add(userMenu.create());
        } else {
          table.add(uiFactory.createEmptyCell());
        }

        if (item.getFlagged() != null) {
          BlinkingLabel flagged = uiFactory.createLabel();
          flagged.setText(Util.format(item.getFlagged()));
          table.add(flagged);
        } else {
          // Like Handle, this button disables itself only after the dialog answers, so cancelling
          // the question still leaves it usable.
          final ItemComponent validButton = uiFactory.createButton(Session.ButtonStyle.NORMAL);
          validButton.setText(Messages.get("FRM_MOD_PROFILE_ALERTS:COL_VALID") + "?");
          validButton.addContextListener(new Session.ContextListener() {
            @Override
            public void onAction(Component reportedOn) {
              ConfirmDialog.ConfirmCallback callback = new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onResult(Boolean yes) {
                  validButton.setEnabled(false);
                  controller.validateAlert(session, model, item.getTarget(), item.getId(), yes);
                }
              };
              String template = Messages.get("FRM_MOD_PROFILE_ALERTS:QUESTION_ALERT_WAS_VALID");
              String question = template.replace("%1", item.getTarget().getName());
              new ConfirmDialog(uiFactory, question, null, callback).show();
            }
          });
          table.add(validButton);
        }
      }

      // The selector gets the requested page, the overall total and the size of this page; the
      // zero-row text is shown when nothing is listed.
      pageSelector.add(new PageSelector(uiFactory, this, page, list.getTotal(), list.getItems().size(),
                                        Messages.get("FRM_MOD_PROFILE_ALERTS:ZERO_ROW")).create());

      table.setVisible(true);
      pageSelector.setVisible(true);
      form.pack();
      // This turns the refresh button back on after the click handler switched it off, so a
      // refresh stays disabled until its reply arrives.
      setControlsEnabled(form, true);
    }
  }

  private void loadPage(Integer page) {
    controller.loadProfileAlerts(session, model, page);
  }

  @Override
  public void onPageSelected(Integer page) {
    loadPage(page);
  }

  @Override
  public void onAction(Component component) {
    // Refresh always goes back to page 0 and locks the button until showAlerts re-enables it.
    setControlsEnabled(form, false);
    loadPage(0);
  }

  /**
   * Only an alert this user handled opens the profile; otherwise the message names the user and
   * says the alert was already handled. Nothing happens if the form is closed.
   */
  public void onAlertHandled(UserSummary user, Boolean own) {
    form = uiFactory.getForm("FORM_MOD_PROFILE_ALERTS");
    if (form != null) {
      if (own) {
        app.getProfileController().open(session, user);
      } else {
        String template = Messages.get("FRM_MOD_PROFILE_ALERTS:ALREADY_HANDLED");
        String message = template.replace("%1", user.getName());
        uiFactory.showMessage(message);
      }
    }
  }

  /**
   * Null-checked because the button is found by name and may be absent.
   */
  private void setControlsEnabled(Control form, Boolean enabled) {
    Component button = form.find("BTN_REFRESH");
    if (button != null) {
      button.setEnabled(enabled);
    }
  }

}
