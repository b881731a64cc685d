/*
 * Builds and refreshes a moderator statistics window that lists counts for each moderator over a
 * chosen time period: warnings, bans, long bans, complaints, porn pictures, erased profiles and
 * forum actions. show builds the form once under the name FORM_MOD_STAT, with a period combo, a
 * refresh button and an eight-column list, and then sends the first request through applyFilter.
 * The reply arrives in loadStats, which finds the form again by name and rebuilds the list. While
 * a request is pending the combo and refresh button stay disabled, and loadStats enables them
 * again.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationListener;
import com.wellevel.b.b.a.moderation.ModeratorAlertProfile;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;

import java.util.Collection;

public class ModerationStatForm implements Session.ContextListener, Session.ChangeListener, Control.ActionListener {
  private Session uiFactory;
  private GameClient app;
  private Control form;
  /**
   * Moderator plugin taken from the client at construction; every statistics request in
   * applyFilter goes through it.
   */
  private ModerationController controller;
  private EmptyHolder session;
  /**
   * Request parameters read from the UI factory once at construction and passed unchanged with
   * every loadStatistics call.
   */
  private IntPair model;

  public ModerationStatForm(Session uiFactory, GameClient app,
                            EmptyHolder session) {
    this.uiFactory = uiFactory;
    this.app = app;
    this.controller = app.getModeratorPlugin();
    this.session = session;
    this.model = ModeratorController.getParams(uiFactory);
  }

  public void show() {
    // If a form with this name already exists it is only brought to front, so repeated calls never
    // build a second window or send another request.
    form = uiFactory.getComponent("FORM_MOD_STAT");
    if (form != null) {
      form.toFront();
    } else {
      form = uiFactory.addComponent(false, "FORM_MOD_STAT", true, true);
      form.setLabel(Translations.translate("FRM_MOD_STAT:MOD_STAT"));
      form.setTooltip(uiFactory.loadImage("alert"),
                     Translations.translate("FRM_MOD_STAT:MOD_STAT"));
      form.setListener(this);

      CompositeContainer root =
              uiFactory.createViewContainer(Session.Orientation.VERTICAL);

      CompositeContainer filterRowContainer = uiFactory.createAligned(Session.Orientation.HORIZONTAL);
      root.addComponent(filterRowContainer);


      ObjectComponent combo = uiFactory.createSpinner();
      combo.setName("CMB_FILTER");
      // One option per TimePeriod value, each labelled through ModeratorController.getLabel, with
      // the enum value itself as the selectable object that applyFilter later casts back.
      for (ModerationListener.TimePeriod period : ModerationListener.TimePeriod.values()) {
        combo.addOption(period, ModeratorController.getLabel(period));
      }
      // DAY is preselected, so the first request sent from the end of show is for TimePeriod.DAY.
      combo.selectObject(ModerationListener.TimePeriod.DAY);
      combo.addObjectListener(this);
      filterRowContainer.addComponentWithData(combo, AlignedContainer.Alignment.CENTER);

      ItemView button = uiFactory.createImageButton(Session.ButtonSize.NORMAL);
      button.setName("BTN_REFRESH");
      button.showItem(uiFactory.loadImage("refresh"));
      button.addView(this);
      filterRowContainer.addComponentWithData(button, AlignedContainer.Alignment.RIGHT);


      // Eight columns, matching the eight header labels and the eight cells loadStats adds for
      // each alert: the name or user menu, then seven counts.
      CompositeContainer list = uiFactory.createSizedContainer(8);
      list.setName("PAN_LIST");
      root.addComponent(list);

      form.setContainer(uiFactory.createPanelFor(root));

      form.paint();

      // Runs only when the form is first built; it disables the controls and requests the
      // preselected period.
      applyFilter();
    }
  }

  @Override
  public void onAction(AppConstants.Callback callback, Boolean reported) {
    // Runs through the form listener; it releases the login panels held in the form's container
    // and then lets the callback complete.
    UserMenu.unregisterPanLogins(session, app, form.getContainer());
    callback.onComplete();
  }

  public void loadStats(ModerationListener.TimePeriod period,
                Collection<ModeratorAlertProfile> alerts) {
    // The form is looked up by name again, so a reply that arrives after the window was closed
    // finds null and is ignored.
    form = uiFactory.getComponent("FORM_MOD_STAT");
    if (form != null) {
      // Runs before removeAll, while the UserMenu panels of the previous rows are still in the
      // container passed to unregisterPanLogins.
      UserMenu.unregisterPanLogins(session, app, form.getContainer());
      CompositeContainer table = (CompositeContainer) form.findComponent("PAN_LIST");
      // The list stays disabled while it is cleared and refilled, and is enabled again only after
      // every row is added.
      table.setEnabled(false);
      table.removeAll();

      String[] tableHeaders = {Translations.translate("FRM_MOD_STAT:COL_WHO"),
              Translations.translate("FRM_MOD_STAT:COL_WARNING"),
              Translations.translate("FRM_MOD_STAT:COL_BAN"),
              Translations.translate("FRM_MOD_STAT:COL_BAN_LONG"),
              Translations.translate("FRM_MOD_STAT:COL_COMPLAINT"),
              Translations.translate("FRM_MOD_STAT:COL_PORNO_PICTURE"),
              Translations.translate("FRM_MOD_STAT:COL_ERASE_PROFILE"),
              Translations.translate("FRM_MOD_STAT:COL_FORUM")};
      for (String header : tableHeaders) {
        BlinkingLabel headerLabel = uiFactory.createText(header);
        headerLabel.setColor(Session.Color.ORANGE);
        table.addComponent(headerLabel);
      }

      // owner holds the moderator name of the current group. Groups are formed from consecutive
      // alerts with equal names, so a name that appears again after a different one starts a
      // second group.
      String owner = "";
      for (ModeratorAlertProfile alert : alerts) {
        // A new group starts with spacer and separator rows, then the group's name in the first column
        if (!owner.equals(alert.getModeratorName())) {
          owner = alert.getModeratorName();
          // Spacer and separator rows are added with tableHeaders.length - 1, which for 8 headers
          // is 7, as the data of addComponentWithData.
          table.addComponentWithData(uiFactory.createEmptyCell(), tableHeaders.length - 1);
          table.addComponentWithData(uiFactory.createSeparator(), tableHeaders.length - 1);
          BlinkingLabel label = uiFactory.createLabel();
          label.setText(alert.getModeratorName());
          table.addComponent(label);
        } else {
          // Alerts after the first in a group show the alert's moderator as a UserMenu panel in
          // the first column instead of a plain name label.
          UserMenu user = new UserMenu(uiFactory, session, app,
                                         alert.getModerator(), true, null, null,
                                         alert.getModerator().getUserName(), false);
          table.addComponent(user.createPanel());
        }
        // The seven counts follow in header order, so each alert adds exactly eight cells and the
        // eight-column grid stays aligned.
        BlinkingLabel warning = uiFactory.createLabel();
        warning.setText(alert.getWarningCount().toString());
        table.addComponent(warning);
        BlinkingLabel mute = uiFactory.createLabel();
        mute.setText(alert.getBanCount().toString());
        table.addComponent(mute);
        BlinkingLabel ban = uiFactory.createLabel();
        ban.setText(alert.getLongBanCount().toString());
        table.addComponent(ban);
        BlinkingLabel banPerma = uiFactory.createLabel();
        banPerma.setText(alert.getComplaintCount().toString());
        table.addComponent(banPerma);
        BlinkingLabel complaint = uiFactory.createLabel();
        complaint.setText(alert.getPornPictureCount().toString());
        table.addComponent(complaint);
        BlinkingLabel pornoPicture = uiFactory.createLabel();
        pornoPicture.setText(alert.getErasedProfileCount().toString());
        table.addComponent(pornoPicture);
        BlinkingLabel erase = uiFactory.createLabel();
        erase.setText(alert.getForumCount().toString());
        table.addComponent(erase);
      }

      table.setEnabled(true);
      form.paint();
      // Re-enables the refresh button and combo after the paint, ending the lock set in
      // applyFilter.
      setControlsEnabled(form, true);
    }
  }

  /**
   * Reads the period selected in the combo and asks the controller to load statistics for it. If
   * the combo is not found, no request is sent.
   */
  private void applyFilter() {
    // Refresh and the combo are locked until loadStats re-enables them, so a change or click
    // cannot overlap a request still pending.
    setControlsEnabled(form, false);
    ObjectComponent filter = (ObjectComponent) form.findComponent("CMB_FILTER");
    if (filter != null) {
      ModerationListener.TimePeriod period = (ModerationListener.TimePeriod) filter.getSelectedObject();
      controller.loadStatistics(session, model, period);
    }
  }

  /**
   * onContext and onChanged both just call applyFilter, so whichever event fires, the request uses
   * the period currently selected in the combo.
   */
  @Override
  public void onContext(Component component) {
    applyFilter();
  }

  @Override
  public void onChanged(Component component) {
    applyFilter();
  }


  /**
   * Each control is looked up by name and skipped if it is absent, so this works on any form
   * passed in.
   */
  private void setControlsEnabled(Control form, Boolean enabled) {
    Component button = form.findComponent("BTN_REFRESH");
    if (button != null) {
      button.setEnabled(enabled);
    }
    Component filter = form.findComponent("CMB_FILTER");
    if (filter != null) {
      filter.setEnabled(enabled);
    }
  }
}
