package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.core.model.base.user.Util;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationDetailList;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.core.text.Messages;

import java.util.Collection;

public class ModerationsListForm implements Control.ActionListener {
  private Session uiFactory;
  private GameClient app;
  private Control form;
  private EmptyHolder session;
  private IntPair model;

  public ModerationsListForm(Session uiFactory, GameClient app,
                             EmptyHolder session) {
    this.uiFactory = uiFactory;
    this.app = app;
    this.session = session;
    this.model = ModeratorController.getModel(uiFactory);
  }

  public void show() {
    form = uiFactory.getForm("FORM_MODERATIONS_LIST");
    if (form != null) {
      form.toFront();
    } else {
      form = uiFactory.createForm(false, "FORM_MODERATIONS_LIST", true, true);
      form.setTitle(Messages.get("FRM_MODERATIONS:MODERATIONS"));
      form.setIcon(uiFactory.getImage("moderator_moderate"),
                     Messages.get("FRM_MODERATIONS:MODERATIONS"));
      form.addActionListener(this);

      // The loader passes page and filter requests from the panel to the controller, using this
      // form's model.
      ModerationsPanel.ModerationsLoader loader = new ModerationsPanel.ModerationsLoader() {
        @Override
        public void load(EmptyHolder session, Integer page,
                              PornPicture filter) {
          app.getModerationController().loadModerations(session, model, page, filter);
        }
      };
      ModerationsPanel panel = new ModerationsPanel(form, uiFactory, app, session);
      CompositeContainer container = panel.create(null, loader);

      // Filters and page 0 are requested together; their replies arrive through showFilters and
      // showModerations, which find the form by name.
      app.getModerationController().loadFilters(session, model);
      app.getModerationController().loadModerations(session, model, 0, null);

      form.setContent(uiFactory.createScrollPanel(container));

      form.pack();
    }
  }

  @Override
  public void onClose(Util.ContextMenuCallback callback, Boolean reported) {
    UserMenu.cleanUp(session, app, form.getId());
    callback.proceed();
  }

  public void showModerations(Integer page,
                ModerationDetailList list) {
    form = uiFactory.getForm("FORM_MODERATIONS_LIST");
    if (form != null) {
      // A new panel is made for each reply and works on the existing form, so the panel keeps no
      // state between pages.
      new ModerationsPanel(form, uiFactory, app, session).showPage(page, list);
    }
  }

  public void showFilters(Collection<PornPicture> pics) {
    form = uiFactory.getForm("FORM_MODERATIONS_LIST");
    if (form != null) {
      new ModerationsPanel(form, uiFactory, app, session).showFilters(pics);
    }
  }

}
