/*
 * Shows a single moderation complaint in a new dialog: its update time and its text, with an OK
 * button that hides the dialog and a translate button that opens an external page for this
 * complaint. Only the factory and the complaint are kept. Nothing is sent to the server from here.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.b.b.a.moderation.ModerationDetail;
import com.wellevel.translation.Translations;

public class ModerationComplaintDialog {
  private Session uiFactory;
  private ModerationDetail complaint;

  public ModerationComplaintDialog(Session uiFactory, EmptyHolder user, GameClient app,
      ModerationDetail complaint) {
    this.uiFactory = uiFactory;
    this.complaint = complaint;
  }

  /**
   * Each call builds and shows a new dialog. The whole content is assembled before setContainer
   * and show.
   */
  public void show() {

    Widget widget = uiFactory.createDialog();
    widget.setName(Translations.translate("DIALOG_SHOW_MODERATION_COMPLAINT:COMPLAINT"));

    final CompositeContainer container = uiFactory.createViewContainer(Session.Orientation.VERTICAL);

    // Two line breaks put a blank line between the complaint time and the complaint text.
    String detail = AppConstants.formatDateTime(complaint.getUpdated()) + "\n\n" + complaint.getComplaint();
    container.addComponent(uiFactory.createText(detail));

    // Sized 2, for the OK and translate buttons added below.
    final CompositeContainer buttons = uiFactory.createPaddedContainer(2);
    container.addComponent(buttons);

    final ItemComponent okButton = uiFactory.createIconButton(Session.ButtonSize.NORMAL);
    okButton.selectItem(AppConstants.getCommonString(ButtonText.OK));
    // OK only hides the dialog and sends nothing.
    okButton.addItem(new Session.ContextListener() {
      @Override
      public void onContext(Component button) {
        widget.hide();
      }
    });
    buttons.addComponent(okButton);

    // Carries an image plus a label, where the OK button has text only.
    final ItemComponent translateButton = uiFactory.createIconButton(Session.ButtonSize.NORMAL);
    translateButton.setItemLabel(uiFactory.loadImage("translate"),
        Translations.translate("DIALOG_SHOW_MODERATION_COMPLAINT:TRANSLATE"));
    translateButton.addItem(new Session.ContextListener() {
      @Override
      public void onContext(Component button) {
        // The %1 placeholder in the address becomes the complaint id, so id 42 gives modId=42.
        String url = "http://moderation.example/app/translate_ban_complaint?modId=%1"
            .replace("%1", complaint.getId().toString());
        uiFactory.openExternalLink(url);
      }
    });
    buttons.addComponent(translateButton);

    // The container is wrapped in a panel before show, so the dialog opens already filled.
    widget.setContainer(uiFactory.createPanelFor(container));
    widget.show();
  }
}
