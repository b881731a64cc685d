/*
 * Lets a moderator warn a target user for a reason picked from a spinner. The spinner opens on a
 * blank null entry, and a change listener keeps OK unselected until a real reason is chosen. OK
 * sends a WARN moderation with that reason, using the params read in show(). Cancel only hides the
 * dialog.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationType;
import com.wellevel.translation.Translations;

public class WarnDialog {
  /**
   * Filled by show(), so each show uses the params current at that moment.
   */
  private IntPair state;
  private Session uiFactory;
  private EmptyHolder user;
  private ModerationController nominationService;
  private ProfileData target;

  public WarnDialog(Session uiFactory, EmptyHolder user, GameClient app, ProfileData target) {
    this.uiFactory = uiFactory;
    this.user = user;
    nominationService = app.getModeratorPlugin();
    this.target = target;
  }

  public void show() {
    state = ModeratorController.getParams(uiFactory);

    Widget widget = uiFactory.createDialog();
    // %1 in the translated title is replaced with the target's user name.
    widget.setName(Translations.translate("DIALOG_WARN:WARN").replace("%1", target.getUserName()));

    final CompositeContainer container = uiFactory.createViewContainer(Session.Orientation.VERTICAL);

    container.addComponent(uiFactory.createText(Translations.translate("DIALOG_WARN:REASON")));
    final ObjectComponent reasons = uiFactory.createSpinner();
    // A blank entry keyed null comes first and is selected below, so no reason is chosen when the
    // dialog opens.
    reasons.addOption(null, "");
    for (ModerationReason mr : ModerationReason.values()) {
      // Offers every ModerationReason value in enum order, labelled by
      // ModeratorController.reasonLabel.
      reasons.addOption(mr, ModeratorController.reasonLabel(mr));
    }
    reasons.selectObject((Object) null);
    container.addComponent(reasons);

    final CompositeContainer buttons = uiFactory.createPaddedContainer(2);
    container.addComponent(buttons);

    final ItemComponent okButton = uiFactory.createIconButton(Session.ButtonSize.NORMAL);
    okButton.selectItem(AppConstants.getCommonString(ButtonText.OK));
    // Starts unselected because the blank entry is chosen; only the change listener turns it on.
    okButton.setSelected(false);
    okButton.addItem(new Session.ContextListener() {
      @Override
      public void onContext(Component button) {
        // Read at the moment OK is clicked.
        ModerationReason reason = (ModerationReason) reasons.getSelectedObject();
        // WARN carries the chosen reason and no picture bytes.
        nominationService.sendModerate(user, state, target, ModerationType.WARN, null, reason, null, false);
        widget.hide();
      }
    });
    buttons.addComponent(okButton);

    ItemComponent cancelButton = uiFactory.createIconButton(Session.ButtonSize.NORMAL);
    cancelButton.selectItem(AppConstants.getCommonString(ButtonText.CANCEL));
    cancelButton.addItem(new Session.ContextListener() {
      @Override
      public void onContext(Component button) {
        widget.hide();
      }
    });
    buttons.addComponent(cancelButton);

    // The OK button is only usable once a reason is chosen
    reasons.addObjectListener(new Session.ChangeListener() {
      @Override
      public void onChanged(Component component) {
        // Choosing the blank entry again turns OK back off.
        okButton.setSelected(reasons.getSelectedObject() != null);
      }
    });

    widget.setContainer(uiFactory.createPanelFor(container));
    widget.show();
  }
}
