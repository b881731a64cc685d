/*
 * Drives the moderation list window, which is always found through the component name
 * FORM_FORUM_MODERATIONS_LIST. open builds the window and a ModerationView whose page loader sends
 * list requests through the client's forum plugin. It then asks for the filters and the first
 * page. The replies come back through ForumListener, which creates a new instance of this class
 * and calls filterModerations or updateModerations. Each of those finds the window by name again
 * and fills it through a new ModerationView, or does nothing if the window is closed.
 */
package com.wellevel.forum.moderation;

import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.app.net.GameClient;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.forum.ForumModerationList;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;

import java.util.Collection;

public class ModerationListForm implements Control.ActionListener {
    private Session session;
    private GameClient appContext;
    private EmptyHolder user;
    private Control moderationForm;
    /**
     * Fetched from ModeratorController when the object is built, and sent with every request this
     * form makes.
     */
    private IntPair forumRef;
    public ModerationListForm(Session session, GameClient appContext, EmptyHolder user) {
        this.session = session;
        this.appContext = appContext;
        this.user = user;
        forumRef = ModeratorController.getParams(session);
    }
    /**
     * A second call brings the open form to the front instead of opening a second one.
     */
    public void open() {
        moderationForm = session.getComponent("FORM_FORUM_MODERATIONS_LIST");
        if (moderationForm != null) {
            moderationForm.toFront();
        } else {
            moderationForm = session.addComponent(false, "FORM_FORUM_MODERATIONS_LIST", true, true);
            moderationForm.setLabel(Translations.translate("FRM_FORUM_MODERATIONS:FORUM_MODERATIONS"));
            moderationForm.setTooltip(session.loadImage("moderator_moderate"), Translations.translate("FRM_FORUM_MODERATIONS:FORUM_MODERATIONS"));
            moderationForm.setListener(this);
            // The view calls this loader for later pages and filter changes, and each call sends
            // the user, page and filter with this form's stored param.
            ModerationView.PageLoader loader = new ModerationView.PageLoader() {
                @Override
                public void loadList(EmptyHolder user, Integer page, PornPicture filter) {
                    appContext.getForumPlugin().sendGetModerations(user, forumRef, page, filter);
                }
            };
            ModerationView view = new ModerationView(moderationForm, session, appContext, user);
            CompositeContainer main = view.createView(loader);
            // The window's container is a panel wrapping the view built just above. The requests
            // that follow only fill this view.
            moderationForm.setContainer(session.createPanelFor(main));
            moderationForm.paint();
            // Filters are requested before the first page, once the view their replies fill is
            // set. The first page is 0 with a null filter, meaning no filter is applied.
            appContext.getForumPlugin().sendGetModerationFilters(user, forumRef);
            appContext.getForumPlugin().sendGetModerations(user, forumRef, 0, null);
        }
    }
    @Override
    public void onAction(AppConstants.Callback callback, Boolean canceled) {
        UserMenu.unregisterPanLogins(user, appContext, moderationForm.getContainer());
        callback.onComplete();
    }
    /**
     * This instance is new for each reply, so the window is looked up by name. A page that arrives
     * after the window is closed is dropped.
     */
    public void updateModerations(Integer page, ForumModerationList moderations) {
        moderationForm = session.getComponent("FORM_FORUM_MODERATIONS_LIST");
        if (moderationForm != null) {
            ModerationView view = new ModerationView(moderationForm, session, appContext, user);
            view.populateList(page, moderations);
        }
    }
    /**
     * Uses the same lookup as updateModerations, so filters that arrive for a closed window are
     * ignored.
     */
    public void filterModerations(Collection<PornPicture> filters) {
        moderationForm = session.getComponent("FORM_FORUM_MODERATIONS_LIST");
        if (moderationForm != null) {
            ModerationView view = new ModerationView(moderationForm, session, appContext, user);
            view.setFilters(filters);
        }
    }
}
