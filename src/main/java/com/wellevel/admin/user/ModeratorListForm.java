/*
 * Shows the moderators list window: a team filter and a refresh button above a four-column grid of
 * moderator, team, level and nominator, with a page selector beneath. show builds the window once
 * and sends two requests through the moderator plugin: page 0 of the list and the team filters.
 * Their answers arrive on new instances, whose fillList and setTeamFilters look the window up by
 * the name FORM_MODERATORS_LIST. Filter changes, page clicks and refresh all go through
 * refreshNavigator. The params come from ModeratorController.getParams, so saveParams must run
 * before an instance is created.
 */
package com.wellevel.admin.user;

import java.util.Collection;

import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Control.ActionListener;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ChangeListener;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.chat.panel.PageSelector;
import com.wellevel.chat.panel.PageSelector.PageListener;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.b.b.a.moderation.ClosedChatroom;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModeratorNominationInfo;
import com.wellevel.b.b.a.moderation.ModeratorNominationInfoList;
import com.wellevel.translation.Translations;

public class ModeratorListForm  implements  ContextListener,
                                            ChangeListener,
                                            ActionListener,
                                            PageListener
{
    /**
     * Window handle. Each entry point reloads it from the Session by name, so it is null on a new
     * instance until show, fillList or setTeamFilters runs.
     */
    private Control moderatorsForm = null;

    private Session uiFactory;
    private GameClient session;
    /**
     * Moderator plugin taken from the client at construction; every list and filter request is
     * sent through it.
     */
    private ModerationController navigator;
    private EmptyHolder account;

    /**
     * Read once at construction and sent with every request, so a later saveParams is not seen by
     * an existing instance.
     */
    private IntPair params;

    public ModeratorListForm(Session uiFactory, GameClient session, EmptyHolder account)
    {
        this.uiFactory = uiFactory;
        this.session = session;
        this.navigator = session.getModeratorPlugin();
        this.account = account;

        this.params = ModeratorController.getParams(uiFactory);
    }

    public void show()
    {
        // A window that is already open is brought to the front and not rebuilt.
        moderatorsForm = uiFactory.getComponent("FORM_MODERATORS_LIST");

        if (moderatorsForm != null)
            moderatorsForm.toFront();

        else
        {
            moderatorsForm = uiFactory.addComponent(
                                        false,
                                        "FORM_MODERATORS_LIST",
                                        true,
                                        true);
            moderatorsForm.setLabel(Translations.translate("FRM_MODERATORS:MODERATORS"));
            moderatorsForm.setTooltip(uiFactory.loadImage("moderator"),
                                        Translations.translate("FRM_MODERATORS:MODERATORS"));
            moderatorsForm.setListener(this);

            CompositeContainer users = uiFactory.createViewContainer(Orientation.VERTICAL);

            CompositeContainer filter = uiFactory.createAligned(Orientation.HORIZONTAL);
            users.addComponent(filter);

            // The team spinner starts empty and deselected. setTeamFilters fills it and sets it
            // selected once the filter list arrives, and its changes reach onChanged.
            ObjectComponent chatroomFilters = uiFactory.createSpinner();
            chatroomFilters.setName("CMB_TEAM_FILTERS");
            chatroomFilters.setSelected(false);
            chatroomFilters.addObjectListener(this);
            filter.addComponentWithData(chatroomFilters, Alignment.CENTER);

            // setRefreshEnabled finds this button by the name BTN_REFRESH to switch it off while a
            // reload is pending.
            ItemView refresh = uiFactory.createImageButton(ButtonSize.NORMAL);
            refresh.setName("BTN_REFRESH");
            refresh.showItem(uiFactory.loadImage("refresh"));
            refresh.addView(this);

            filter.addComponentWithData(refresh, Alignment.RIGHT);

            // The 4 matches the four headers and the four cells fillList adds for each moderator;
            // changing the column count means changing all three together.
            CompositeContainer pan = uiFactory.createSizedContainer(4);
            pan.setName("PAN_LIST");

            users.addComponent(pan);

            CompositeContainer pageSelectorPan = uiFactory.createViewContainer(
                                                 Orientation.VERTICAL);
            pageSelectorPan.setName("PAN_PAGE_SELECTOR");

            users.addComponent(pageSelectorPan);

            moderatorsForm.setContainer(
                uiFactory.createPanelFor(users));

            moderatorsForm.paint();

            // Refresh
            refreshNavigator(0);

            // Sent after the first list request, so that request reads the team from a still-empty
            // spinner.
            navigator.sendGetModeratorsListFilters(account, params);
        }
    }

    /**
     * Releases the UserMenu registrations held by the window's rows before completing the
     * callback; the Boolean argument is not used.
     */
    @Override
    public void onAction(AppConstants.Callback callback, Boolean position)
    {
        UserMenu.unregisterPanLogins(account, session, moderatorsForm.getContainer());
        callback.onComplete();
    }

    public void fillList(Integer page,
                        ModeratorNominationInfoList infos)
    {
        // The window may have closed while the request was pending; in that case the response is
        // dropped.
        moderatorsForm = uiFactory.getComponent("FORM_MODERATORS_LIST");

        if (moderatorsForm != null)
        {
            // Rows hold UserMenu panels, so their registrations are released before removeAll
            // discards them.
            UserMenu.unregisterPanLogins(account, session, moderatorsForm.getContainer());

            CompositeContainer pan = (CompositeContainer) moderatorsForm.findComponent(
                                                                        "PAN_LIST");
            // Both panes stay disabled while they are rebuilt and are enabled again only after the
            // last cell and the page selector are in place.
            pan.setEnabled(false);
            pan.removeAll();

            CompositeContainer pageSelectorPan = (CompositeContainer) moderatorsForm.findComponent(
                                                 "PAN_PAGE_SELECTOR");

            pageSelectorPan.removeAll();
            pageSelectorPan.setEnabled(false);

            String[] titles = {
                Translations.translate("FRM_MODERATORS:COL_MODERATOR"),
                Translations.translate("FRM_MODERATORS:COL_TEAM"),
                Translations.translate("FRM_MODERATORS:COL_LEVEL"),
                Translations.translate("FRM_MODERATORS:COL_NOMINATED_BY")};

            BlinkingLabel l;

            for (String title : titles)
            {
                l = uiFactory.createText(title);

                l.setColor(Color.ORANGE);
                pan.addComponent(l);
            }

            // Each moderator adds exactly four cells in header order, which keeps the grid
            // aligned. The Team column shows getReason, and the two user cells come from getType
            // and getNominator.
            for (ModeratorNominationInfo moderator : infos.getInfos())
            {
                // Moderator
                pan.addComponent(new UserMenu(uiFactory,
                                            account,
                                            session,
                                            moderator.getType(),
                                            true,
                                            null,
                                            null,
                                            moderator.getType().getUserName(),
                                            false).createPanel());

                // Team
                pan.addComponent(uiFactory.createText(moderator.getReason()));

                // Level
                pan.addComponent(uiFactory.createText(moderator.getLevel().toString()));

                // Nominator
                pan.addComponent(new UserMenu(uiFactory,
                                            account,
                                            session,
                                            moderator.getNominator(),
                                            true,
                                            null,
                                            null,
                                            moderator.getNominator().getUserName(),
                                            false).createPanel());
            }

            // Built from the requested page, the server's total count and the number of rows
            // received, plus the ZERO_ROW text for an empty result. Page clicks come back through
            // onPageChanged.
            PageSelector pageSelector = new PageSelector(uiFactory,
                                                        this,
                                                        page,
                                                        infos.getCount(),
                                                        infos.getInfos().size(),
                                                        Translations.translate("FRM_MODERATORS:ZERO_ROW"));

            pageSelectorPan.addComponent(pageSelector.build());

            pan.setEnabled(true);
            pageSelectorPan.setEnabled(true);

            moderatorsForm.paint();

            // Turns refresh back on after onContext switched it off for the reload.
            setRefreshEnabled(moderatorsForm, true);
        }
    }

    /**
     * Returns null when the spinner is missing, and for the "*" option, which setTeamFilters adds
     * with a null object. Otherwise it returns the selected chatroom id as a Long.
     */
    private Long getSelectedTeam(Control form)
    {
        ObjectComponent chatroomFilters = (ObjectComponent) form.findComponent("CMB_TEAM_FILTERS");

        return chatroomFilters == null ? null : (Long) chatroomFilters.getSelectedObject();
    }

    /**
     * Single request path for show, page changes, filter changes and refresh; the team is read
     * from the window at call time, not cached.
     */
    private void refreshNavigator(Integer page)
    {
        navigator.sendGetModeratorsList(account,
                                        params,
                                        page,
                                        getSelectedTeam(moderatorsForm));
    }

    @Override
    public void onPageChanged(Integer page)
    {
        this.refreshNavigator(page);
    }

    /**
     * Replaces every option: "*" first with a null id, then one option per chatroom keyed by its
     * id. setSelected(true) then reverses the false set in show.
     */
    public void setTeamFilters(Collection<ClosedChatroom> chatrooms)
    {
        moderatorsForm = uiFactory.getComponent("FORM_MODERATORS_LIST");

        if (moderatorsForm != null)
        {
            ObjectComponent filters = (ObjectComponent) moderatorsForm.findComponent("CMB_TEAM_FILTERS");
            filters.clear();

            filters.addOption(null, "*");

            for (ClosedChatroom chatroom : chatrooms)
                filters.addOption(chatroom.getId(), chatroom.getName());

            filters.setSelected(true);
        }
    }

    @Override
    public void onChanged(Component component)
    {
        // Only the team spinner triggers a reload, and it restarts at page 0 because the current
        // page number may not exist in another team's list.
        if (component.getName().equals("CMB_TEAM_FILTERS"))
        {
            refreshNavigator(0);
        }
    }

    @Override
    public void onContext(Component sender)
    {
        // Refresh stays off until fillList has rebuilt the rows for the new request.
        setRefreshEnabled(moderatorsForm, false);

        refreshNavigator(0);
    }

    /**
     * The lookup may return null, so the button is switched only when the window contains it.
     */
    private void setRefreshEnabled(Control form, Boolean enabled)
    {
        Component refresh = form.findComponent("BTN_REFRESH");

        if (refresh != null)
            refresh.setSelected(enabled);
    }
}
