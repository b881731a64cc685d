/*
 * Routes room and playroom events for a session to UI objects that subclasses supply. getRoomPanel
 * returns the controller for a named room, and getPlayroomPanel returns the room list page, which
 * also serves as the base class's list page. Most methods forward in one line to a controller
 * method, often under a different name, so the subclass decides which controller answers for each
 * room. Game record results are the exception and go to a new GameRecordsForm.
 */
package com.wellevel.a.c.d.g.form;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.room.RoomListPage;
import com.wellevel.chat.room.RoomMessageHandler;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.GameRecordList;
import com.wellevel.playroom.message.PlayroomListener;
import com.wellevel.playroom.message.PlayroomSettings;
import com.wellevel.playroom.message.SeatInfo;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener;
import com.wellevel.room.RoomUser;
import com.wellevel.misc.EmptyHolder;

import java.util.Collection;

public abstract class LobbyPanelBase extends RoomMessageHandler implements PlayroomListener
{
    /**
     * Kept as a GameForm; it is the same object that is passed to the base constructor.
     */
    protected GameForm handler;

    @Override
    protected RoomListPage getRoomListPage(EmptyHolder session)
    {
        return this.getPlayroomPanel(session);
    }

    public LobbyPanelBase(Session uiFactory,
        GameClient context, GameForm handler)
    {
        super(uiFactory, context, handler);
        this.handler = handler;
    }

    protected abstract PlayroomListPanel getPlayroomPanel(EmptyHolder session);

    /**
     * Receives the room id or name from every room event; the result is dereferenced without a
     * null check, so it has to return a controller for any room that events name.
     */
    protected abstract PlayRoomController getRoomPanel(EmptyHolder session, String room);

    /**
     * Closing or resetting the room set triggers no per-room action here.
     */
    @Override
    public void onRoomsClosed(EmptyHolder session)
    {
    }

    @Override
    public void onRoomsReset(EmptyHolder session)
    {
    }

    @Override
    public void onRoomUsers(EmptyHolder session,
        String room, Collection<RoomUser> users)
    {
        this.getRoomPanel(session, room).updatePlayers(users);
    }

    @Override
    public void onRoomUser(EmptyHolder session,
        String room, RoomUser user)
    {
        this.getRoomPanel(session, room).onUserChanged(user);
    }

    @Override
    public void onUserStatus(EmptyHolder session,
        String room, ProfileData status)
    {
        this.getRoomPanel(session, room).sendProfile(status);
    }

    @Override
    public void onUserText(EmptyHolder session,
        String room, ProfileData from, String text)
    {
        this.getRoomPanel(session, room).sendMessage(from, text);
    }

    @Override
    public void onUserMessage(EmptyHolder session,
        String room, ProfileData from, RoomListener.RoomCommand command)
    {
        this.getRoomPanel(session, room).sendAction(from, command);
    }

    public void setCellPosition(EmptyHolder session,
        String room, Integer from, Integer to)
    {
        // from and to are passed through unchanged as the player timer values.
        this.getRoomPanel(session, room).setPlayerTimer(from, to);
    }

    public void resetGame(EmptyHolder session, String room)
    {
        this.getRoomPanel(session, room).buildSeats();
    }

    public void setBoard(EmptyHolder session,
        String room, SeatInfo seat)
    {
        this.getRoomPanel(session, room).updateSeat(seat);
    }

    public void setVisible(EmptyHolder session,
        String room, Boolean visible)
    {
        this.getRoomPanel(session, room).setStartEnabled(visible);
    }

    public void setActive(EmptyHolder session,
        String room, Boolean active)
    {
        this.getRoomPanel(session, room).setQuitLocked(active);
    }

    public void removePlayer(EmptyHolder session,
        String room, RoomUser player)
    {
        this.getRoomPanel(session, room).onShotReleased(player);
    }

    @Override
    public void onRoomUserUpdated(EmptyHolder session,
        String room, RoomUser user)
    {
        this.getRoomPanel(session, room).onShot(user);
    }

    @Override
    public void onRoomClosed(EmptyHolder session, String id)
    {
        // A room-closed event is forwarded as becomeHost to that room's controller.
        this.getRoomPanel(session, id).becomeHost();
    }

    public void setPlayRoom(EmptyHolder session,
        String id, PlayroomSettings settings)
    {
        this.getRoomPanel(session, id).applySettings(settings);
    }

    public void clearList(EmptyHolder session, String id)
    {
        this.getRoomPanel(session, id).showRatingError();
    }

    public void showSitFailure(EmptyHolder session,
        String id, SeatError error)
    {
        // Goes to the list page rather than to a room controller; that page ignores it when its
        // window is closed.
        getPlayroomPanel(session).showSitFailure(id, error);
    }

    public void showPanel(EmptyHolder session, String group)
    {
        this.getRoomPanel(session, group).offerTie();
    }

    public void hidePanel(EmptyHolder session, String group)
    {
        this.getRoomPanel(session, group).offerCancel();
    }

    public void onGameEnd(EmptyHolder session,
        String group, GameEndInfo winner)
    {
        this.getRoomPanel(session, group).onOver(winner);
    }

    public void setCount(EmptyHolder session,
        String group, Integer count)
    {
        this.getRoomPanel(session, group).assignPlayerNum(count);
    }

    public void openGameRecords(EmptyHolder session,
        ProfileData game, AppConstants.GameType type,
        Integer page, GameRecordList records)
    {
        // A new form is built for each result; populate finds the existing window by the profile's
        // user name and does nothing if that window is closed.
        new GameRecordsForm(this.uiFactory, this.session,
            session, game).populate(type, page, records);
    }

    @Override
    public void onRoomText(EmptyHolder session,
        String group, String text)
    {
        this.getRoomPanel(session, group).receiveChat(text);
    }

    public void resetView(EmptyHolder session, String group)
    {
        this.getRoomPanel(session, group).onNewGame();
    }

    public void setScore(EmptyHolder session, String room, Integer lost)
    {
        // lost is passed as the value that showNewRating displays.
        this.getRoomPanel(session, room).showNewRating(lost);
    }

    public void refreshView(EmptyHolder session, String group)
    {
        this.getRoomPanel(session, group).onReady();
    }

}
