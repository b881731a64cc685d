/*
 * Asks a moderator to confirm a picture report against a target user, showing the picture itself
 * in the dialog. On YES the same bytes are sent as a PORNO_PICTURE moderation through the
 * moderator plugin, using the params read in show(). NO only hides the dialog.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.Reporter;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationType;
import com.wellevel.translation.Translations;

public class PornoPictureDialog {
  /**
   * Filled by show(), so each show uses the params current at that moment.
   */
  private IntPair state;
  private Session uiFactory;
  private EmptyHolder user;
  private ModerationController nominationService;
  private ProfileData target;
  /**
   * Shown in the dialog and also sent with the report, so the moderator confirms exactly the bytes
   * that are sent.
   */
  private byte[] pictureBytes;

  public PornoPictureDialog(Session uiFactory, EmptyHolder user, GameClient app, ProfileData target,
      byte[] pictureBytes) {
    this.uiFactory = uiFactory;
    this.user = user;
    nominationService = app.getModeratorPlugin();
    this.target = target;
    this.pictureBytes = pictureBytes;
  }

  public void show() {
    state = ModeratorController.getParams(uiFactory);

    Widget widget = uiFactory.createDialog();
    // %1 in the translated title is replaced with the target's user name.
    widget.setName(Translations.translate("DIALOG_PORNO_PICTURE:PORNO_PICTURE").replace("%1",
        target.getUserName()));

    final CompositeContainer container = uiFactory.createViewContainer(Session.Orientation.VERTICAL);

    container.addComponent(uiFactory.createText(Translations.translate("DIALOG_PORNO_PICTURE:CONFIRM")));

    Reporter reporter = uiFactory.createPicture();
    // The bytes are loaded into a picture component for display; the raw array is kept for
    // sending.
    reporter.report(uiFactory.loadBytes(pictureBytes));
    container.addComponent(reporter);

    final CompositeContainer buttons = uiFactory.createPaddedContainer(2);
    container.addComponent(buttons);

    final ItemComponent okButton = uiFactory.createIconButton(Session.ButtonSize.NORMAL);
    okButton.selectItem(AppConstants.getCommonString(ButtonText.YES));
    okButton.addItem(new Session.ContextListener() {
      @Override
      public void onContext(Component button) {
        // Sends PORNO_PICTURE with null for the next two arguments, the picture bytes, and false.
        // The dialog hides only after the call returns.
        nominationService.sendModerate(user, state, target, ModerationType.PORNO_PICTURE, null, null,
            pictureBytes, false);
        widget.hide();
      }
    });
    buttons.addComponent(okButton);

    ItemComponent cancelButton = uiFactory.createIconButton(Session.ButtonSize.NORMAL);
    // NO hides the dialog without sending anything.
    cancelButton.selectItem(AppConstants.getCommonString(ButtonText.NO));
    cancelButton.addItem(new Session.ContextListener() {
      @Override
      public void onContext(Component button) {
        widget.hide();
      }
    });
    buttons.addComponent(cancelButton);

    widget.setContainer(uiFactory.createPanelFor(container));
    widget.show();
  }
}
