/*
 * Opens the moderations list window and routes its data requests and replies. show builds the form
 * FORM_MODERATIONS_LIST once, with a ModerationsPanel whose loader sends page and filter requests
 * to the moderator plugin, and then requests the filter list and page 0. Replies come back through
 * refreshRows and loadModerations. Each finds the form by name and hands the data to a new
 * ModerationsPanel built over that form, and a reply for a closed form is dropped.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationDetailList;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;

import java.util.Collection;

public class ModerationsListForm implements Control.ActionListener {
  private Session uiFactory;
  private GameClient app;
  private Control form;
  private EmptyHolder session;
  /**
   * Request parameters read from the UI factory at construction and sent with every loadFilters
   * and loadModerations call.
   */
  private IntPair model;

  public ModerationsListForm(Session uiFactory, GameClient app,
                             EmptyHolder session) {
    this.uiFactory = uiFactory;
    this.app = app;
    this.session = session;
    this.model = ModeratorController.getParams(uiFactory);
  }

  public void show() {
    form = uiFactory.getComponent("FORM_MODERATIONS_LIST");
    if (form != null) {
      form.toFront();
    } else {
      form = uiFactory.addComponent(false, "FORM_MODERATIONS_LIST", true, true);
      form.setLabel(Translations.translate("FRM_MODERATIONS:MODERATIONS"));
      form.setTooltip(uiFactory.loadImage("moderator_moderate"),
                     Translations.translate("FRM_MODERATIONS:MODERATIONS"));
      form.setListener(this);

      // Forwards each page or filter the panel asks for to loadModerations, using the session the
      // panel passes in together with this form's model.
      ModerationsPanel.ModerationsLoader loader = new ModerationsPanel.ModerationsLoader() {
        @Override
        public void onModerationsRequested(EmptyHolder session, Integer page,
                              PornPicture filter) {
          app.getModeratorPlugin().loadModerations(session, model, page, filter);
        }
      };
      ModerationsPanel panel = new ModerationsPanel(form, uiFactory, app, session);
      CompositeContainer container = panel.buildPanel(null, loader);

      form.setContainer(uiFactory.createPanelFor(container));

      form.paint();

      // Filters and page 0 are requested together, once the panel is set; their replies arrive
      // through loadModerations and refreshRows, which find the form by name.
      app.getModeratorPlugin().loadFilters(session, model);
      app.getModeratorPlugin().loadModerations(session, model, 0, null);
    }
  }

  @Override
  public void onAction(AppConstants.Callback callback, Boolean reported) {
    // Releases the login panels in the form's container before the callback completes, in the same
    // way as the other moderator forms.
    UserMenu.unregisterPanLogins(session, app, form.getContainer());
    callback.onComplete();
  }

  /**
   * Takes a page of moderation rows. No panel instance is kept between calls, so a fresh
   * ModerationsPanel over the found form fills in the rows.
   */
  public void refreshRows(Integer page,
                ModerationDetailList list) {
    form = uiFactory.getComponent("FORM_MODERATIONS_LIST");
    if (form != null) {
      new ModerationsPanel(form, uiFactory, app, session).populateModerations(page, list);
    }
  }

  /**
   * Takes the filter entries and passes them to a new ModerationsPanel over the open form, which
   * shows them through showFilters.
   */
  public void loadModerations(Collection<PornPicture> pics) {
    form = uiFactory.getComponent("FORM_MODERATIONS_LIST");
    if (form != null) {
      new ModerationsPanel(form, uiFactory, app, session).showFilters(pics);
    }
  }

}
