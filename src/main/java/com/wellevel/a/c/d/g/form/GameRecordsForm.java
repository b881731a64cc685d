/*
 * Shows a window of one user's game history, filtered by game type and paged. showRecords either
 * refocuses the existing window or builds it with a type combo, a four-column list and a
 * page-selector area, then requests page 0. populate finds the window by the same name and
 * rebuilds its rows and page selector from a GameRecordList. The last requested or shown type is
 * kept in gameRecord, so page changes from the selector request the same filter.
 */
package com.wellevel.a.c.d.g.form;

import com.wellevel.app.net.GameClient;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.ui.base.Reporter;
import com.wellevel.chat.panel.PageSelector;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.playroom.message.GameRecord;
import com.wellevel.playroom.message.GameRecordList;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.translation.Translations;

public class GameRecordsForm implements Control.ActionListener, PageSelector.PageListener
{
    private Session uiFactory;
    private GameClient context;
    private Control form;
    private ProfileData game;
    /**
     * Obtained from context in the constructor and used for every records request.
     */
    private GameForm pageLoader;
    /**
     * Type filter used by onPageChanged; null means all games, matching the combo's first option.
     */
    private AppConstants.GameType gameRecord;
    private EmptyHolder session;

    public GameRecordsForm(Session uiFactory,
        GameClient context, EmptyHolder session, ProfileData game)
    {
        this.uiFactory = uiFactory;
        this.context = context;
        this.pageLoader = context.getConnect4Plugin();
        this.session = session;
        this.game = game;
    }

    public void showRecords(AppConstants.GameType type)
    {
        // The window name is derived from the profile's user name, so showRecords and populate
        // address the same window for a given user.
        String name = "FORM_GAME_RECORDS#" + game.getUserName();
        this.form = uiFactory.getComponent(name);

        if (this.form != null)
        {
            // Here the window already exists: the menu selection is changed to the new type and
            // the form is brought to the front.
            this.gameRecord = type;
            final ObjectComponent menu = (ObjectComponent)this.form.findComponent(
                "CMB_PLUGIN");
            menu.selectObject(type);
            this.form.toFront();
        }
        else
        {
            this.form = uiFactory.addComponent(true, name, true, true);
            // %1 in the translated title is replaced with the user name.
            this.form.setLabel(Translations.translate("FRM_GAME_RECORDS:ONE_S_GAME_HISTORY").replace("%1", this.game.getUserName()));
            this.form.setTooltip(uiFactory.loadImage("play"),
                this.game.getUserName());
            this.form.setListener(this);

            CompositeContainer panel = uiFactory.createViewContainer(Session.Orientation.VERTICAL);

            final ObjectComponent pluginMenu = uiFactory.createSpinner();
            pluginMenu.setName("CMB_PLUGIN");
            final ObjectComponent pluginCombo = pluginMenu;
            // The null option stands for all game types; selecting it sends a null type with the
            // records request.
            pluginCombo.addOption(null,
                Translations.translate("FRM_GAME_RECORDS:ALL_GAMES"));
            for (AppConstants.GameEntry entry : AppConstants.getGameEntries())
            {
                pluginCombo.addOption(entry.type, entry.label);
            }
            pluginCombo.selectObject(type);
            // Any change of selection refetches from page 0 with the newly selected type.
            pluginCombo.addObjectListener(new Session.ChangeListener()
            {
                @Override
                public void onChanged(Component component)
                {
                    AppConstants.GameType selected = (AppConstants.GameType)pluginMenu.getSelectedObject();
                    reloadRecords(selected);
                }
            });
            panel.addComponent(pluginCombo);

            // Four columns, matching the four headers that populate writes.
            CompositeContainer list = uiFactory.createSizedContainer(4);
            list.setName("PAN_LIST");
            panel.addComponent(list);

            // Filled by populate with a fresh PageSelector on every result.
            CompositeContainer pageSelector = uiFactory.createViewContainer(Session.Orientation.VERTICAL);
            pageSelector.setName("PAN_PAGE_SELECTOR");
            panel.addComponent(pageSelector);

            this.form.setContainer(uiFactory.createPanelFor(panel));
            this.form.paint();
            // Requests the first page; rows appear only once populate is called.
            reloadRecords(type);
        }
    }

    @Override
    public void onAction(AppConstants.Callback callback, Boolean ok)
    {
        // Calls UserMenu.unregisterPanLogins for the window's container, as populate does before
        // discarding rows, and then completes the callback.
        UserMenu.unregisterPanLogins(session, context, this.form.getContainer());
        callback.onComplete();
    }

    private void reloadRecords(AppConstants.GameType type)
    {
        // Remembered so that later page changes keep this filter.
        this.gameRecord = type;
        pageLoader.sendGetGameRecords(session, game, type, 0);
    }

    public void populate(AppConstants.GameType type, Integer page, GameRecordList records)
    {
        String name = "FORM_GAME_RECORDS#" + game.getUserName();
        // Looked up again by name because callers may build a new instance for each result; if the
        // window has been closed, the result is dropped.
        this.form = uiFactory.getComponent(name);

        if (this.form != null)
        {
            this.gameRecord = type;
            // Unregisters the user menus of the previous rows before those rows are removed.
            UserMenu.unregisterPanLogins(session, context, this.form.getContainer());
            CompositeContainer list = (CompositeContainer)this.form.findComponent(
                "PAN_LIST");
            // Both containers stay disabled while rows are rebuilt and are re-enabled at the end.
            list.setEnabled(false);
            list.removeAll();
            CompositeContainer pageSelector = (CompositeContainer)this.form.findComponent(
                "PAN_PAGE_SELECTOR");
            pageSelector.removeAll();
            pageSelector.setEnabled(false);

            String[] headers = new String[4];
            int headerIndex = 0;
            headers[headerIndex++] = Translations.translate("FRM_GAME_RECORDS:COL_GAME");
            headers[headerIndex++] = Translations.translate("FRM_GAME_RECORDS:COL_WHEN");
            headers[headerIndex++] = Translations.translate("FRM_GAME_RECORDS:COL_RESULT");
            headers[headerIndex++] = Translations.translate("FRM_GAME_RECORDS:COL_NEW_RATING");

            for (String text : headers)
            {
                BlinkingLabel header = uiFactory.createText(text);
                header.setColor(Session.Color.ORANGE);
                list.addComponent(header);
            }

            for (GameRecord record : records.getRecords())
            {
                // Each record places its picture, date, result and rating between an empty cell
                // and an opponent row, and both of those are added with data 3.
                list.addComponentWithData(uiFactory.createEmptyCell(), 3);
                Reporter report = uiFactory.createPicture();
                String chatKey = AppConstants.getGameKey(record.getPlayer());
                report.report(uiFactory.loadImage(chatKey));
                list.addComponent(report);
                BlinkingLabel dateTime = uiFactory.createLabel();
                dateTime.setText(AppConstants.formatDateTime(record.getDate()));
                list.addComponent(dateTime);
                BlinkingLabel result = uiFactory.createLabel();
                String outcome = null;
                // getGameTime is read as the outcome: -1 is a loss, 0 a tie and 1 a win; any other
                // value leaves the result label text null.
                switch (record.getGameTime())
                {
                    case -1:
                        outcome = Translations.translate("FRM_GAME_RECORDS:LOSS");
                        break;
                    case 0:
                        outcome = Translations.translate("FRM_GAME_RECORDS:TIE");
                        break;
                    case 1:
                        outcome = Translations.translate("FRM_GAME_RECORDS:WIN");
                        break;
                }
                result.setText(outcome);
                list.addComponent(result);
                BlinkingLabel rating = uiFactory.createLabel();
                rating.setText(record.getRating().toString());
                list.addComponent(rating);

                CompositeContainer oppContainer = uiFactory.createViewContainer(Session.Orientation.HORIZONTAL);
                oppContainer.addComponent(uiFactory.createText(Translations.translate("FRM_GAME_RECORDS:COL_OPPONENT") + ": "));
                // The opponent is shown as a UserMenu panel built from the record's getGameType
                // value and that value's user name.
                oppContainer.addComponent(new UserMenu(uiFactory, session,
                    this.context, record.getGameType(), true, null, type,
                    record.getGameType().getUserName(), false).createPanel());
                list.addComponentWithData(oppContainer, 3);
            }

            // Built from the current page, the total count and this page's row count, together
            // with the ZERO_ROW translation.
            PageSelector selector = new PageSelector(uiFactory, this, page,
                records.getTotal(), records.getRecords().size(),
                Translations.translate("FRM_GAME_RECORDS:ZERO_ROW"));
            pageSelector.addComponent(selector.build());

            list.setEnabled(true);
            pageSelector.setEnabled(true);

            this.form.paint();
        }
    }

    @Override
    public void onPageChanged(Integer page)
    {
        // Uses the stored type so that paging stays within the current filter.
        this.pageLoader.sendGetGameRecords(session, game, this.gameRecord, page);
    }
}
