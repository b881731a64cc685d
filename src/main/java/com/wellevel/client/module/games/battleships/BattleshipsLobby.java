/*
 * Battleships lobby that turns per-room events into calls on a game controller. Each event handler
 * builds a new BattleshipsGame for the session and room id and calls one method on it. That
 * controller looks up the room's form and engine anew on each call, so the lobby keeps no
 * controller between events. The room list panel and the game type come from the factory
 * overrides.
 */
package com.wellevel.client.module.games.battleships;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.chat.render.Session;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.Item;
import com.wellevel.battleships.BattleshipsConfig;
import com.wellevel.battleships.BoardState;
import com.wellevel.battleships.Marker;
import com.wellevel.misc.EmptyHolder;

import java.util.Collection;

public class BattleshipsLobby extends LobbyPanelBase implements Item, BattleshipsConfig {
    /**
     * Kept to hand the client to the room list panels and game controllers this lobby creates.
     */
    private GameClient context;

    protected String getFormName() {
        return "FORM_LOBBY_BATTLESHIPS";
    }

    @Override
    protected PlayroomListPanel getPlayroomPanel(EmptyHolder session) {
        // Room lists are created with the lobby's form name and readOnly set to false.
        return new BattleshipsRoom(
                this.uiFactory,
                this.context,
                this.handler,
                session,
                this.getFormName(),
                Boolean.valueOf(false)
        );
    }

    @Override
    protected PlayRoomController getRoomPanel(EmptyHolder session, String roomId) {
        return this.newGameForm(session, roomId);
    }

    @Override
    protected AppConstants.GameType getRoomKind() {
        return AppConstants.GameType.BATTLESHIPS;
    }

    public BattleshipsLobby(Session factory, GameClient context, GameForm handler) {
        super(factory, context, handler);
        this.context = context;
    }

    /**
     * Every controller is created with MIN_PLAYERS as its player number argument and the room id
     * as its window id.
     */
    private BattleshipsGame newGameForm(EmptyHolder session, String windowId) {
        return new BattleshipsGame(
            this.uiFactory,
            this.context,
            this.handler,
            BattleshipsConfig.MIN_PLAYERS,
            session,
            windowId
        );
    }

    @Override
    public void onRoomFlag(EmptyHolder session, String roomId, Boolean openOrClosed) {
        // The form-ready message goes to the server only when openRoom reports success.
        if (this.newGameForm(session, roomId).openRoom()) {
            this.handler.sendFormReady(session, roomId, openOrClosed);
        }
    }

    @Override
    public void onPlayroomUpdate(EmptyHolder session, String roomId, Collection<String> players) {
        this.newGameForm(session, roomId).showPlayers(players);
    }

    public void onGameStatus(EmptyHolder session, String roomId, BoardState state) {
        newGameForm(session, roomId).startGame(state);
    }

    public void onMoveRequest(EmptyHolder session, String roomId, Integer playerNum, Integer timerValue) {
        this.newGameForm(session, roomId).onPlayerTurn(playerNum, timerValue);
    }

    public void onMovePlayed(
            EmptyHolder session, String roomId, Integer playerNum, Marker marker, Integer timerValue, Boolean listen
    ) {
        this.newGameForm(session, roomId).applyMove(playerNum, marker, timerValue, listen);
    }
}
