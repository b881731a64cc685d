/*
 * Extends the room list page with playroom details. Each room gets three settings columns and a
 * sit button, the page header gets a create-room button, and the number of open play room windows
 * is limited. A sit click carries the room name inside the button name, and onContext decodes it
 * to join that room publicly; other buttons go to the base page. showSitFailure turns a seat error
 * into a status message while the list window is open.
 */
package com.wellevel.a.c.d.g.form;

import com.wellevel.app.net.GameClient;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.chat.room.RoomClient;
import com.wellevel.chat.room.RoomListPage;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.playroom.message.PlayroomListener;
import com.wellevel.playroom.message.PlayroomSettings;
import com.wellevel.playroom.message.RatedGameInfo;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.room.Room;
import com.wellevel.room.RoomListener;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.translation.Translations;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Vector;

public abstract class PlayroomListPanel extends RoomListPage
{
    @Override
    protected String[] getExtraColumns()
    {
        // Four headers, one for each component that createRoomExtras adds; the last is blank
        // because that column holds the sit button.
        String[] header = new String[4];
        int headerIndex = 0;
        header[headerIndex++] = Translations.translate("FRM_LOBBY_PLAYROOM:COL_RATED");
        header[headerIndex++] = Translations.translate("FRM_LOBBY_PLAYROOM:COL_CLOCK");
        header[headerIndex++] = Translations.translate("FRM_LOBBY_PLAYROOM:COL_LEVEL");
        header[headerIndex++] = "";

        return header;
    }

    @Override
    protected Collection<Component> createRoomExtras(Session uiFactory, Room room)
    {
        Collection<Component> components = new Vector<Component>();
        // Both casts assume the room carries PlayroomSettings as its visibility and is itself a
        // RatedGameInfo; otherwise a ClassCastException is thrown.
        PlayroomSettings settings = (PlayroomSettings)room.getVisibility();
        RatedGameInfo rgi = (RatedGameInfo)room;

        String ratedText = AppConstants.yesNo(settings.isRated());
        BlinkingLabel rated = uiFactory.createLabel();
        rated.setText(ratedText);
        components.add(rated);

        String clock = settings.formatClock();
        BlinkingLabel clockPanel = uiFactory.createLabel();
        clockPanel.setText(clock);
        components.add(clockPanel);

        String ratingRange = settings.formatRatingRange();
        BlinkingLabel rangePanel = uiFactory.createLabel();
        rangePanel.setText(ratingRange);
        components.add(rangePanel);

        ItemComponent sitIcon = uiFactory.createIconButton(buttonSize);
        // The room name is appended after a fixed prefix so that onContext can recover it with
        // substring.
        sitIcon.setName("BTN_SIT_ROOM_PREFIX@%&" + rgi.getName());
        sitIcon.selectItem(Translations.translate("FRM_LOBBY_PLAYROOM:SIT"));
        // The sit button is only selectable for rooms with a free seat below the user limit.
        Boolean underCapacity = rgi.hasFreeSeat() && room.getCount() < RoomListener.DEFAULT_LIMIT;
        // For example, a free seat with a count below DEFAULT_LIMIT selects the button, while a
        // room with no free seat, or one at the limit, leaves it unselected.
        sitIcon.setSelected(underCapacity);
        sitIcon.addItem(this);
        components.add(sitIcon);

        return components;
    }

    @Override
    public void onContext(Component component)
    {
        // The action proceeds for the refresh button, for a moderator (non-null params) or when
        // under the window limit. hasRoomCapacity runs only if the first two checks fail, so only
        // then can it post the too-many-rooms status. If all three fail, the click is ignored.
        if (component.getName().equals("BTN_REFRESH_LIST") ||
            ModeratorController.getParams(uiFactory) != null ||
            hasRoomCapacity())
        {
            if (component.getName().startsWith("BTN_SIT_ROOM_PREFIX@%&"))
            {
                // For example, BTN_SIT_ROOM_PREFIX@%&Room 3 yields Room 3.
                String roomName = component.getName().substring("BTN_SIT_ROOM_PREFIX@%&".length());
                // Joins with PUBLIC visibility, and true is passed as the last argument.
                listener.joinRoom(user, roomName, RoomListener.Visibility.PUBLIC, true);
            }
            else
            {
                super.onContext(component);
            }
        }
    }

    @Override
    protected Component getHeader()
    {
        CompositeContainer container = uiFactory.createViewContainer(Session.Orientation.VERTICAL);
        container.addComponent(uiFactory.createText(Translations.translate("FRM_LOBBY_PLAYROOM:EXPLAIN")));
        container.addComponent(uiFactory.createSeparator());

        ItemComponent createButton = uiFactory.createIconButton(Session.ButtonSize.NORMAL);
        createButton.selectItem(Translations.translate("FRM_LOBBY:CREATE_ROOM"));
        createButton.setName("BTN_CREATE_ROOM");
        createButton.addItem(this);

        // A three-cell row that centres the create button between two empty cells.
        CompositeContainer holder = uiFactory.createPaddedContainer(3);
        container.addComponent(holder);
        holder.addComponent(uiFactory.createEmptyCell());
        holder.addComponent(createButton);
        holder.addComponent(uiFactory.createEmptyCell());
        container.addComponent(uiFactory.createSeparator());

        return container;
    }

    public PlayroomListPanel(Session uiFactory,
        GameClient context,
        RoomClient events,
        EmptyHolder session,
        String id, Boolean broadcasts)
    {
        super(uiFactory, context, events, session, id, broadcasts);
    }

    public void showSitFailure(String id, PlayroomListener.SeatError error)
    {
        // Does nothing when the list window is closed.
        if (this.uiFactory.getComponent(this.windowId) != null)
        {
            String msg = Translations.translate("FRM_LOBBY_PLAYROOM:CANT_SIT");

            // Reasons are appended to the base message; any other error value leaves the message
            // without a reason.
            switch (error)
            {
                case ALL_SITS_TAKEN:
                    msg += Translations.translate("FRM_LOBBY_PLAYROOM:REASON_ALL_SITS_TAKEN");
                    break;
                case RATING_OUT_OF_RANGE:
                    msg += Translations.translate("FRM_LOBBY_PLAYROOM:REASON_RATING_OUT_OF_RANGE");
                    break;
                case ALREADY_SEATED:
                    msg += Translations.translate("FRM_LOBBY_PLAYROOM:REASON_ALREADY_SEATED");
                    break;
            }
            this.uiFactory.setStatus(msg);
        }
    }

    // Allows at most two open play room forms at once.
    private Boolean hasRoomCapacity()
    {
        Boolean result = true;

        try
        {
            int count = 0;
            // Counts windows whose name has the play room prefix; for example, two such windows
            // give a count of 2, which blocks the action.
            for (Control form : this.uiFactory.getComponents())
            {
                count = (form.getName().startsWith("FORM_PLAY_ROOM#") ? count + 1 : count);
            }

            if (count < 2)
            {
                result = true;
            }
            else
            {
                result = false;
                this.uiFactory.setStatus(Translations.translate("FRM_LOBBY_PLAYROOM:TOO_MANY_ROOMS"));
            }
        }
        catch (ConcurrentModificationException ex)
        {
            result = true;
        }

        return result;
    }
}
