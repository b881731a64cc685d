package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.client.ui.toolkit.widget.IconButton;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.core.model.base.user.Util;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationListener;
import com.wellevel.b.b.a.moderation.ModeratorAlertProfile;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.core.text.Messages;

import java.util.Collection;

public class ModerationStatForm implements Session.ContextListener, Session.ChangeListener, Control.ActionListener {
  private Session uiFactory;
  private GameClient app;
  private Control form;
  private ModerationController controller;
  private EmptyHolder session;
  private IntPair model;

  public ModerationStatForm(Session uiFactory, GameClient app,
                            EmptyHolder session) {
    this.uiFactory = uiFactory;
    this.app = app;
    this.controller = app.getModerationController();
    this.session = session;
    this.model = ModeratorController.getModel(uiFactory);
  }

  public void show() {
    form = uiFactory.getForm("FORM_MOD_STAT");
    if (form != null) {
      form.toFront();
    } else {
      form = uiFactory.createForm(false, "FORM_MOD_STAT", true, true);
      form.setTitle(Messages.get("FRM_MOD_STAT:MOD_STAT"));
      form.setIcon(uiFactory.getImage("alert"),
                     Messages.get("FRM_MOD_STAT:MOD_STAT"));
      form.addActionListener(this);

      CompositeContainer root =
              uiFactory.createPanel(Session.Orientation.VERTICAL);

      CompositeContainer filterRowContainer = uiFactory.createAlignedPanel(Session.Orientation.HORIZONTAL);
      root.add(filterRowContainer);


      ObjectComponent combo = uiFactory.createComboBox();
      combo.setName("CMB_FILTER");
      for (ModerationListener.TimePeriod period : ModerationListener.TimePeriod.values()) {
        combo.addItem(period, ModeratorController.getLabel(period));
      }
      combo.setSelected(ModerationListener.TimePeriod.DAY);
      combo.addChangeListener(this);
      filterRowContainer.add(combo, AlignedContainer.Alignment.CENTER);

      IconButton button = uiFactory.createIconButton(Session.ButtonStyle.NORMAL);
      button.setName("BTN_REFRESH");
      button.setImage(uiFactory.getImage("refresh"));
      button.addContextListener(this);
      filterRowContainer.add(button, AlignedContainer.Alignment.RIGHT);


      // The grid has 8 columns: one name or user cell plus seven counters, which must match the
      // headers and each row's cells.
      CompositeContainer list = uiFactory.createGrid(8);
      list.setName("PAN_LIST");
      root.add(list);

      form.setContent(uiFactory.createScrollPanel(root));

      form.pack();

      applyFilter();
    }
  }

  @Override
  public void onClose(Util.ContextMenuCallback callback, Boolean reported) {
    // Releases user menus created for this form before letting the close proceed.
    UserMenu.cleanUp(session, app, form.getId());
    callback.proceed();
  }

  public void showStatistics(ModerationListener.TimePeriod period,
                Collection<ModeratorAlertProfile> alerts) {
    // Statistics that arrive after the form is closed are ignored because the form is looked up
    // again by name.
    form = uiFactory.getForm("FORM_MOD_STAT");
    if (form != null) {
      UserMenu.cleanUp(session, app, form.getId());
      CompositeContainer table = (CompositeContainer) form.find("PAN_LIST");
      table.setVisible(false);
      table.clear();

      String[] tableHeaders = {Messages.get("FRM_MOD_STAT:COL_WHO"),
              Messages.get("FRM_MOD_STAT:COL_WARNING"),
              Messages.get("FRM_MOD_STAT:COL_BAN"),
              Messages.get("FRM_MOD_STAT:COL_BAN_LONG"),
              Messages.get("FRM_MOD_STAT:COL_COMPLAINT"),
              Messages.get("FRM_MOD_STAT:COL_PORNO_PICTURE"),
              Messages.get("FRM_MOD_STAT:COL_ERASE_PROFILE"),
              Messages.get("FRM_MOD_STAT:COL_FORUM")};
      for (String header : tableHeaders) {
        BlinkingLabel headerLabel = uiFactory.createHeaderLabel(header);
        headerLabel.setColor(Session.TextColor.ORANGE);
        table.add(headerLabel);
      }

      // Starting from an empty owner makes the first entry always start a group; this assumes the
      // collection comes already grouped by moderator name, or one name would show up as several
      // groups.
      String owner = "";
      for (ModeratorAlertProfile alert : alerts) {
        // A new group starts with spacer and separator rows, then the group's name in the first column
        if (!owner.equals(alert.getModeratorName())) {
          owner = alert.getModeratorName();
          // Spacer and separator rows are added with tableHeaders.length - 1, which for 8 headers
          // is 7, as the second argument to add.
          table.add(uiFactory.createEmptyCell(), tableHeaders.length - 1);
          table.add(uiFactory.createSeparator(), tableHeaders.length - 1);
          BlinkingLabel label = uiFactory.createLabel();
          label.setText(alert.getModeratorName());
          table.add(label);
        } else {
          UserMenu user = new UserMenu(uiFactory, session, app,
                                         alert.getModerator(), true, null, null,
                                         alert.getModerator().getName(), false);
          table.add(user.create());
        }
        // Each counter is printed with toString, so every count getter must return a non-null
        // value.
        BlinkingLabel warning = uiFactory.createLabel();
        warning.setText(alert.getWarningCount().toString());
        table.add(warning);
        BlinkingLabel mute = uiFactory.createLabel();
        mute.setText(alert.getBanCount().toString());
        table.add(mute);
        BlinkingLabel ban = uiFactory.createLabel();
        ban.setText(alert.getLongBanCount().toString());
        table.add(ban);
        BlinkingLabel banPerma = uiFactory.createLabel();
        banPerma.setText(alert.getComplaintCount().toString());
        table.add(banPerma);
        BlinkingLabel complaint = uiFactory.createLabel();
        complaint.setText(alert.getPornPictureCount().toString());
        table.add(complaint);
        BlinkingLabel pornoPicture = uiFactory.createLabel();
        pornoPicture.setText(alert.getErasedProfileCount().toString());
        table.add(pornoPicture);
        BlinkingLabel erase = uiFactory.createLabel();
        erase.setText(alert.getForumCount().toString());
        table.add(erase);
      }

      table.setVisible(true);
      form.pack();
      setControlsEnabled(form, true);
    }
  }

  private void applyFilter() {
    // Refresh and the combo are locked until showStatistics re-enables them, so a change or click
    // cannot overlap a request still pending.
    setControlsEnabled(form, false);
    ObjectComponent filter = (ObjectComponent) form.find("CMB_FILTER");
    // If the combo cannot be found, no request is sent and the controls stay disabled.
    if (filter != null) {
      ModerationListener.TimePeriod period = (ModerationListener.TimePeriod) filter.getSelected();
      controller.loadStatistics(session, model, period);
    }
  }

  @Override
  public void onAction(Component component) {
    // Refresh and a combo change do the same thing: reload statistics for the selected period.
    applyFilter();
  }

  @Override
  public void onChange(Component component) {
    applyFilter();
  }


  private void setControlsEnabled(Control form, Boolean enabled) {
    Component button = form.find("BTN_REFRESH");
    if (button != null) {
      button.setEnabled(enabled);
    }
    Component filter = form.find("CMB_FILTER");
    if (filter != null) {
      filter.setEnabled(enabled);
    }
  }
}
