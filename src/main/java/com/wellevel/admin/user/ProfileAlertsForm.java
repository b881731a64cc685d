/*
 * Shows a paged list of profile alerts for moderators and lets them handle an alert or mark it
 * valid. show builds FORM_MOD_PROFILE_ALERTS once with a refresh button, a seven-column table and
 * a page selector, and then loads page 0. Page changes and refresh also go through loadPage to the
 * controller. Replies arrive in loadAlerts, which rebuilds the table and the selector, and in
 * handleAlert, which reacts to the result of a handle request. Each reply method finds the form
 * again by name and does nothing if it has been closed.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.chat.panel.ConfirmDialog;
import com.wellevel.chat.panel.PageSelector;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.Reporter;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationItem;
import com.wellevel.b.b.a.moderation.ModerationItemList;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.translation.Translations;

public class ProfileAlertsForm implements Session.ContextListener, Control.ActionListener, PageSelector.PageListener {
  private Session uiFactory;
  private GameClient app;
  private Control form;
  /**
   * Moderator plugin used for loading pages and for the handle and validate requests sent from row
   * buttons.
   */
  private ModerationController controller;
  private EmptyHolder session;
  /**
   * Request parameters read from the UI factory at construction and passed with every controller
   * call from this form.
   */
  private IntPair model;

  public ProfileAlertsForm(Session uiFactory, GameClient app,
                           EmptyHolder session) {
    this.uiFactory = uiFactory;
    this.app = app;
    this.controller = app.getModeratorPlugin();
    this.session = session;
    this.model = ModeratorController.getParams(uiFactory);
  }

  public void show() {
    form = uiFactory.getComponent("FORM_MOD_PROFILE_ALERTS");
    if (form != null) {
      form.toFront();
    } else {
      form = uiFactory.addComponent(false, "FORM_MOD_PROFILE_ALERTS", true, true);
      form.setLabel(Translations.translate("FRM_MOD_PROFILE_ALERTS:PROFILE_ALERTS"));
      form.setTooltip(uiFactory.loadImage("alert"),
                     Translations.translate("FRM_MOD_PROFILE_ALERTS:PROFILE_ALERTS"));
      form.setListener(this);

      CompositeContainer root =
              uiFactory.createViewContainer(Session.Orientation.VERTICAL);
      ItemView button = uiFactory.createImageButton(Session.ButtonSize.NORMAL);
      button.setName("BTN_REFRESH");
      button.showItem(uiFactory.loadImage("refresh"));
      button.addView(this);
      root.addComponent(button);

      // Seven columns, matching the seven headers. Each item adds exactly seven cells because
      // every optional column falls back to a button or an empty cell.
      CompositeContainer table = uiFactory.createSizedContainer(7);
      table.setName("PAN_LIST");
      root.addComponent(table);

      CompositeContainer pageSelector = uiFactory.createViewContainer(Session.Orientation.VERTICAL);
      pageSelector.setName("PAN_PAGE_SELECTOR");
      root.addComponent(pageSelector);

      form.setContainer(uiFactory.createPanelFor(root));

      form.paint();

      // Only reached when the form is newly built; an already open form is just brought to front.
      loadPage(0);
    }
  }

  @Override
  public void onAction(AppConstants.Callback callback, Boolean reported) {
    UserMenu.unregisterPanLogins(session, app, form.getContainer());
    callback.onComplete();
  }

  /**
   * Replaces the table and page selector with the given page of alerts; page is used only to build
   * the new PageSelector.
   */
  public void loadAlerts(Integer page, ModerationItemList list) {
    form = uiFactory.getComponent("FORM_MOD_PROFILE_ALERTS");
    if (form != null) {
      // Runs before the rows are removed, so the UserMenu panels of the old rows are still in the
      // container it is given.
      UserMenu.unregisterPanLogins(session, app, form.getContainer());
      CompositeContainer table = (CompositeContainer) form.findComponent("PAN_LIST");
      // The table and page selector stay hidden while being rebuilt and are shown again only once
      // every row is in place, followed by a paint.
      table.setEnabled(false);
      table.removeAll();

      CompositeContainer pageSelector = (CompositeContainer) form.findComponent("PAN_PAGE_SELECTOR");
      pageSelector.removeAll();
      pageSelector.setEnabled(false);

      String[] tableHeaders = {Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_ALERT_WHEN"),
                               Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_ALERT_BY"),
                               Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_ALERTED"),
                               Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_PIC"),
                               Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_HANDLED_WHEN"),
                               Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_HANDLED_BY"),
                               Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_VALID")};
      for (String header : tableHeaders) {
        BlinkingLabel headerLabel = uiFactory.createText(header);
        headerLabel.setColor(Session.Color.ORANGE);
        table.addComponent(headerLabel);
      }

      // Cell order per item: date, sender, target, picture, handled time or Handle button, handler
      // or empty cell, then validity or Valid? button.
      for (ModerationItem item : list.getItems()) {
        BlinkingLabel date = uiFactory.createLabel();
        date.setText(AppConstants.formatDateTime(item.getDate()));
        table.addComponent(date);

        UserMenu sender = new UserMenu(uiFactory, session, app,
                                       item.getSender(), true, null, null,
                                       item.getSender().getUserName(), true);
        table.addComponent(sender.createPanel());

        UserMenu target = new UserMenu(uiFactory, session, app,
                                       item.getTarget(), true, null, null,
                                       item.getTarget().getUserName(), true);
        table.addComponent(target.createPanel());

        Reporter picture = uiFactory.createPicture();
        picture.report(uiFactory.loadBytes(item.getPicture()));
        table.addComponent(picture);

        // A non-null expiry is shown as the handled time; without it the cell holds a Handle
        // button instead.
        if (item.getExpiry() != null) {
          BlinkingLabel expiry = uiFactory.createLabel();
          expiry.setText(AppConstants.formatDateTime(item.getExpiry()));
          table.addComponent(expiry);
        } else {
          final ItemComponent handleButton = uiFactory.createIconButton(Session.ButtonSize.NORMAL);
          handleButton.selectItem(Translations.translate("FRM_MOD_PROFILE_ALERTS:HANDLE"));
          handleButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(Component reportedOn) {
              // The button disables itself before sending, so it cannot send the same alert twice;
              // the result comes back through handleAlert.
              handleButton.setEnabled(false);
              controller.handleAlert(session, model, item.getTarget(), item.getId());
            }
          });
          table.addComponent(handleButton);
        }

        // The status user fills the handled-by column. An empty cell takes its place when it is
        // null, so the row still has seven cells.
        if (item.getStatus() != null) {
          UserMenu userMenu = new UserMenu(uiFactory, session, app,
                                           item.getStatus(), true, null, null,
                                           item.getStatus().getUserName(), false);
          table.addComponent(userMenu.createPanel());
        } else {
          table.addComponent(uiFactory.createEmptyCell());
        }

        // A non-null flag is shown as yes or no; otherwise a button labelled with the Valid column
        // text plus a question mark asks for a decision.
        if (item.getFlagged() != null) {
          BlinkingLabel flagged = uiFactory.createLabel();
          flagged.setText(AppConstants.yesNo(item.getFlagged()));
          table.addComponent(flagged);
        } else {
          final ItemComponent validButton = uiFactory.createIconButton(Session.ButtonSize.NORMAL);
          validButton.selectItem(Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_VALID") + "?");
          validButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(Component reportedOn) {
              // The Boolean the dialog passes is sent unchanged as the validity, after the button
              // is disabled against a second send.
              ConfirmDialog.ConfirmCallback callback = new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirmed(Boolean yes) {
                  validButton.setEnabled(false);
                  controller.validateAlert(session, model, item.getTarget(), item.getId(), yes);
                }
              };
              String template = Translations.translate("FRM_MOD_PROFILE_ALERTS:QUESTION_ALERT_WAS_VALID");
              // The translated template's %1 is replaced by the target's user name, so a target
              // named alice gives a question that names alice.
              String question = template.replace("%1", item.getTarget().getUserName());
              new ConfirmDialog(uiFactory, question, null, callback).build();
            }
          });
          table.addComponent(validButton);
        }
      }

      // The selector gets the current page, the total count, the number of items on this page and
      // a text for zero rows; it reports page changes back through onPageChanged.
      pageSelector.addComponent(new PageSelector(uiFactory, this, page, list.getTotal(), list.getItems().size(),
                                        Translations.translate("FRM_MOD_PROFILE_ALERTS:ZERO_ROW")).build());

      table.setEnabled(true);
      pageSelector.setEnabled(true);
      form.paint();
      // Re-enables the refresh button that onContext disabled, once the new page is painted.
      setControlsEnabled(form, true);
    }
  }

  private void loadPage(Integer page) {
    controller.loadProfileAlerts(session, model, page);
  }

  /**
   * Loads whichever page the selector reports; the controls are left as they are.
   */
  @Override
  public void onPageChanged(Integer page) {
    loadPage(page);
  }

  @Override
  public void onContext(Component component) {
    // Refresh always goes back to page 0 and locks the button until loadAlerts re-enables it.
    setControlsEnabled(form, false);
    loadPage(0);
  }

  /**
   * Reply to a handle request. When own is true the user's profile is requested; otherwise a
   * message names the user through the %1 placeholder. Nothing happens if the form is closed.
   */
  public void handleAlert(ProfileData user, Boolean own) {
    form = uiFactory.getComponent("FORM_MOD_PROFILE_ALERTS");
    if (form != null) {
      if (own) {
        app.getProfilePlugin().requestProfile(session, user);
      } else {
        String template = Translations.translate("FRM_MOD_PROFILE_ALERTS:ALREADY_HANDLED");
        String message = template.replace("%1", user.getUserName());
        uiFactory.showMessage(message);
      }
    }
  }

  /**
   * Only the refresh button is toggled here; a missing button is skipped.
   */
  private void setControlsEnabled(Control form, Boolean enabled) {
    Component button = form.findComponent("BTN_REFRESH");
    if (button != null) {
      button.setEnabled(enabled);
    }
  }

}
