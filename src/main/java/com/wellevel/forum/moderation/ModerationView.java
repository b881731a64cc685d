/*
 * Shows moderators a paged, filterable table of forum moderation actions. createView builds a
 * filter combo box, a seven-column list and a page-selector container, and stores the caller's
 * PageLoader in pageState under LIST_LOADER. Filter changes, page links and the refresh button
 * read that loader back and call loadList, so createView must run before any of them fires.
 * populateList rebuilds the table from a ForumModerationList, adding buttons that request the
 * moderated topic or post or open a ModerationCancelDialog, and setFilters fills the combo box.
 */
package com.wellevel.forum.moderation;

import com.wellevel.app.net.GameClient;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.chat.panel.PageSelector;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.forum.ForumModeration;
import com.wellevel.forum.ForumModerationList;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.ObjectComponent;

import java.util.Collection;

public class ModerationView implements Session.ContextListener, Session.ChangeListener, PageSelector.PageListener {

    /**
     * Called with the forum, page index and selected filter, which is null when the "*" option is
     * chosen or no combo box is found.
     */
    public interface PageLoader {
        public void loadList(EmptyHolder forumId, Integer page, PornPicture filter);
    }

    private Control pageState;

    private Session widgetFactory;
    private GameClient application;

    private EmptyHolder forumId;

    /**
     * Obtained from ModeratorController.getParams and sent with every moderated-topic and
     * moderated-post request.
     */
    private IntPair user;

    public ModerationView(Control pageState, Session widgetFactory, GameClient application, EmptyHolder forumId) {
        this.pageState = pageState;
        this.widgetFactory = widgetFactory;
        this.application = application;
        this.forumId = forumId;
        this.user = ModeratorController.getParams(widgetFactory);
    }

    public CompositeContainer createView(PageLoader pageLoader) {
        // Kept in pageState rather than a field so getListLoader can find it for every later
        // event.
        pageState.getProperties().put("LIST_LOADER", pageLoader);

        CompositeContainer panView = widgetFactory.createViewContainer(Session.Orientation.VERTICAL);
        panView.setName("PAN_CONTENT");

        ObjectComponent comboBox = widgetFactory.createSpinner();
        comboBox.setName("CMB_FILTERS");
        // The combo stays unselected until setFilters fills it and selects it.
        comboBox.setSelected(Boolean.valueOf(false));
        comboBox.addObjectListener(this);
        panView.addComponent(comboBox);

        // Seven cells per row: the header holds six labels plus the refresh button, and each
        // moderation adds time, moderator, title, type, reason, an item button and a cancel cell.
        CompositeContainer panLayer = widgetFactory.createSizedContainer(Integer.valueOf(7));
        panLayer.setName("PAN_LIST");
        panView.addComponent(panLayer);

        CompositeContainer panPages = widgetFactory.createViewContainer(Session.Orientation.VERTICAL);
        panPages.setName("PAN_PAGE_SELECTOR");
        panView.addComponent(panPages);
        return panView;
    }

    /**
     * Rebuilds everything below the combo box. Logins are unregistered, the list and page selector
     * are cleared and disabled, then the header, one row per moderation and a new page selector
     * are added before both are enabled and painted.
     */
    public void populateList(Integer pageIndex, final ForumModerationList moderationList) {
        UserMenu.unregisterPanLogins(forumId, application, (CompositeContainer) pageState.findComponent("PAN_CONTENT"));

        CompositeContainer panList = (CompositeContainer) pageState.findComponent("PAN_LIST");
        panList.setEnabled(Boolean.valueOf(false));
        panList.removeAll();

        CompositeContainer panPages = (CompositeContainer) pageState.findComponent("PAN_PAGE_SELECTOR");
        panPages.removeAll();
        panPages.setEnabled(Boolean.valueOf(false));

        for (final String label: new String[] {
            Translations.translate("FRM_FORUM_MODERATIONS:COL_WHEN"),           //0
            Translations.translate("FRM_FORUM_MODERATIONS:COL_MODERATOR"),      //1
            Translations.translate("FRM_FORUM_MODERATIONS:COL_TEAM"),           //2
            Translations.translate("FRM_FORUM_MODERATIONS:COL_TYPE"),           //3
            Translations.translate("FRM_FORUM_MODERATIONS:COL_REASON"),         //4

            Translations.translate("FRM_FORUM_MODERATIONS:COL_ITEM")           //5
        }) {
            BlinkingLabel lblWhen = widgetFactory.createText(label);
            lblWhen.setColor(Session.Color.ORANGE);
            panList.addComponent(lblWhen);
        }

        // The refresh button is rebuilt with the list, so setRefreshEnabled at the end acts on
        // this new instance.
        ItemView btnRefresh = widgetFactory.createImageButton(Session.ButtonSize.SMALL);
        btnRefresh.setName("BTN_REFRESH");
        btnRefresh.showItem(widgetFactory.loadImage("refresh"));
        btnRefresh.addView(this);
        panList.addComponent(btnRefresh);

        for (final ForumModeration moderation: moderationList.getModerations()) {
            //When
            BlinkingLabel lblWhen = widgetFactory.createLabel();
            lblWhen.setText(AppConstants.formatDateTime(moderation.getCreated()));
            panList.addComponent(lblWhen);

            //Who
            panList.addComponent(
                    new UserMenu(
                        widgetFactory,
                        forumId,
                        application,
                        moderation.getModerator(),
                        Boolean.valueOf(true),
                        null,
                        null,
                        moderation.getModerator().getUserName(),
                        Boolean.valueOf(true)
                    )
                    .createPanel()
            );

            //Title
            panList.addComponent(widgetFactory.createText(moderation.getTitle()));

            //Type
            BlinkingLabel lblType = widgetFactory.createLabel();
            lblType.setText(ForumListener.moderationTypeToString(moderation.getAction()));
            panList.addComponent(lblType);

            //Reason
            BlinkingLabel lblreason = widgetFactory.createLabel();
            lblreason.setText(ModeratorController.reasonLabel(moderation.getContext()));
            panList.addComponent(lblreason);

            // Identifier for the item button, using the topic when there is one, for example topic
            // 42 gives "T42", otherwise post 7 gives "P7".
            String selectId;
            if (moderation.getTopicId() != null)
                selectId = "T" + moderation.getTopicId();
            else
                selectId = "P" + moderation.getPostId();

            //Item
            switch (moderation.getAction()) {
            case MOVE_TOPIC:
            case LOCK_TOPIC:
            case DELETE_TOPIC: {
                    ItemComponent itemItem = widgetFactory.createIconButton(Session.ButtonSize.SMALL);
                    itemItem.selectItem(selectId);
                    itemItem.addItem(new Session.ContextListener() {
                        @Override public void onContext(Component component) {
                            application.getForumPlugin().sendGetModeratedTopic(forumId, user, moderation.getTopicId(), Integer.valueOf(0));
                        }});
                    panList.addComponent(itemItem);
                }
                break;
            case DELETE_POST: {
                    ItemComponent itemItem = widgetFactory.createIconButton(Session.ButtonSize.SMALL);
                    itemItem.selectItem(selectId);
                    itemItem.addItem(new Session.ContextListener() {
                        @Override public void onContext(Component component) {
                            application.getForumPlugin().sendGetModeratedPost(forumId, user, moderation.getPostId());
                        }});
                    panList.addComponent(itemItem);
                }
                break;
            }

            // Fills the seventh cell: MOVE_TOPIC gets an empty cell, and the other three actions
            // get a cancel button.
            switch (moderation.getAction()) {
            case MOVE_TOPIC:
                panList.addComponent(widgetFactory.createEmptyCell());
                break;
            case DELETE_TOPIC:
            case DELETE_POST:
            case LOCK_TOPIC: {
                    ItemView btnCancel = widgetFactory.createImageButton(Session.ButtonSize.NORMAL);
                    // A non-null getModeratedAt shows the info image and opens the dialog with no
                    // completion listener; otherwise the delete image is shown, and completing the
                    // dialog unselects this button.
                    if (moderation.getModeratedAt() != null) {
                        btnCancel.showItem(widgetFactory.loadImage("info"));
                        btnCancel.addView(new Session.ContextListener() {
                            @Override public void onContext(Component component) {
                                new ModerationCancelDialog(widgetFactory, forumId, application, moderation.getId(), moderation.getCreated(), moderation.getAction(), moderation.getTopicId(), moderation.getPostId(), moderation.getModeratedAt(), moderation.getTarget(), moderation.getComment(), null).show();
                            }});
                    }
                    else {
                        btnCancel.showItem(widgetFactory.loadImage("delete"));
                        btnCancel.addView(new Session.ContextListener() {
                            @Override public void onContext(Component component) {
                                new ModerationCancelDialog(widgetFactory, forumId, application, moderation.getId(), moderation.getCreated(), moderation.getAction(), moderation.getTopicId(), moderation.getPostId(), moderation.getModeratedAt(), moderation.getTarget(), moderation.getComment(), new ModerationCancelDialog.CompletionListener() {
                                    @Override public void onCompleted() {
                                        btnCancel.setSelected(Boolean.valueOf(false));
                                    }}).show();
                            }});
                    }
                    panList.addComponent(btnCancel);
                }
                break;
            }
        }

        //Page selector
        panPages.addComponent(
            new PageSelector(widgetFactory, this, pageIndex, moderationList.getForumId(), Integer.valueOf(moderationList.getModerations().size()), Translations.translate("FRM_FORUM_MODERATIONS:ZERO_ROW")).build());

        //Paint lists
        panList.setEnabled(Boolean.valueOf(true));
        // The page selector uses the list's forum id, the row count and a translated text for zero
        // rows, and reports page changes to onPageChanged.
        panPages.setEnabled(Boolean.valueOf(true));
        // After painting, the new refresh button is selected again, undoing the deselection made
        // by onContext when refresh was pressed.
        pageState.paint();

        //Refresh enabled
        this.setRefreshEnabled(Boolean.valueOf(true));
    }

    /**
     * Rebuilds the options with a null "*" entry first. A filter with a non-null id is labeled by
     * width and url, for example width 3 and url x give "[3] x"; any other is labeled with the
     * translated team heading and its hash.
     */
    public void setFilters(Collection<PornPicture> filters) {
        ObjectComponent comboBox = (ObjectComponent) pageState.findComponent("CMB_FILTERS");
        comboBox.clear();
        comboBox.addOption(null, "*");
        for (PornPicture mod: filters) {
            comboBox.addOption(mod,
                    mod.getId() != null ? "[" + mod.getWidth() + "] " + mod.getUrl() : Translations.translate("FRM_FORUM_MODERATIONS:COL_TEAM") + ": " + mod.getHash()
            );
        }
        // Selecting the combo only after it is filled turns on the state createView left off.
        comboBox.setSelected(Boolean.valueOf(true));
    }

    private PornPicture getSelectedFilter(Control pageState) {
        ObjectComponent comboBox = (ObjectComponent) pageState.findComponent("CMB_FILTERS");
        // Returns null when the combo box cannot be found or the "*" option is chosen, and
        // loadList receives that null.
        return comboBox == null ? null : (PornPicture) comboBox.getSelectedObject();
    }

    private PageLoader getListLoader() {
        return (PageLoader) pageState.getProperties().get("LIST_LOADER");
    }

    @Override public void onPageChanged(Integer page) {
        // A page change keeps the current filter.
        getListLoader().loadList(forumId, page, getSelectedFilter(pageState));
    }

    @Override public void onChanged(Component component) {
        // A new filter always starts again from page 0.
        if (component.getName().equals("CMB_FILTERS"))
            getListLoader().loadList(forumId, 0, getSelectedFilter(pageState));
    }

    @Override public void onContext(Component component) {
        if (component.getName().equals("BTN_REFRESH")) {
            // Refresh stays deselected until populateList selects the new button, and reloads page
            // 0 with the current filter.
            this.setRefreshEnabled(Boolean.valueOf(false));
            getListLoader().loadList(forumId, 0, getSelectedFilter(pageState));
        }
    }

    private void setRefreshEnabled(final Boolean enabled) {
        final Component btnRefresh = pageState.findComponent("BTN_REFRESH");
        // Before the first populateList no BTN_REFRESH exists, so a missing button is skipped.
        if (btnRefresh != null) btnRefresh.setSelected(enabled);
    }
}
