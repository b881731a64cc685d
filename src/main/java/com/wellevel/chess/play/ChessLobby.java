/*
 * Chess lobby panel that routes play-room events to chess room forms. Each route method builds a
 * new ChessGameForm for the given holder and form name, then calls one method on it. Per-room
 * board state is kept in the play-room window's properties, and the form looks that state up again
 * by roomId. The class also supplies the chess list panel, room kind and form name to the
 * LobbyPanelBase machinery.
 */
package com.wellevel.chess.play;

import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.chess.ChessConfig;
import com.wellevel.chess.ChessMove;
import com.wellevel.chess.ChessSnapshot;
import com.wellevel.misc.EmptyHolder;

import java.util.Collection;

public class ChessLobby extends LobbyPanelBase implements Item, ChessConfig {
    protected String getFormName() {
        return "FORM_LOBBY_CHESS";
    }

    @Override
    protected PlayroomListPanel getPlayroomPanel(EmptyHolder holder) {
        // The last argument, false, fills the bot flag of ChessLobbyForm.
        return new ChessLobbyForm(uiFactory, hostSession, handler, holder, getFormName(), false);
    }

    @Override
    protected PlayRoomController getRoomPanel(EmptyHolder holder, String form) {
        return newChessForm(holder, form);
    }

    @Override
    protected GameType getRoomKind() {
        return GameType.CHESS;
    }

    /**
     * The client is passed to the superclass and also kept in this class's own field, which
     * newChessForm uses.
     */
    public ChessLobby(Session session, GameClient hostSession, GameForm handler) {
        super(session, hostSession, handler);
        this.hostSession = hostSession;
    }

    /**
     * PLAYER_COUNT is inherited from the ChessConfig interface this class implements.
     */
    private ChessGameForm newChessForm(EmptyHolder holder, String form) {
        return new ChessGameForm(uiFactory, hostSession, handler, PLAYER_COUNT, holder, form);
    }

    @Override
    public void onRoomFlag(EmptyHolder holder, String form, Boolean ready) {
        // The ready flag is sent to the handler only when the newly built form reports that
        // openRoom succeeded.
        ChessGameForm playRoomForm = newChessForm(holder, form);
        if (playRoomForm.openRoom()) {
            handler.sendFormReady(holder, form, ready);
        }

    }

    @Override
    public void onPlayroomUpdate(EmptyHolder holder, String form, Collection<String> players) {
        ChessGameForm playRoomForm = newChessForm(holder, form);
        playRoomForm.showPlayers(players);
    }

    /**
     * Entry points used by ChessController.handleRequest, one per decoded chess event. The form
     * name argument carries the room reference read from the message.
     */
    public void routeMoveRequest(EmptyHolder holder, String form, Integer playerNum, Collection<ChessMove> possibleMoves, Integer timerMillis) {
        ChessGameForm playRoomForm = newChessForm(holder, form);
        playRoomForm.showPossibleMoves(playerNum, possibleMoves, timerMillis);
    }

    public void routeGameStatus(EmptyHolder holder, String form, ChessSnapshot snapshot) {
        ChessGameForm playRoomForm = newChessForm(holder, form);
        playRoomForm.updateGame(snapshot);
    }

    public void routeMovePlayed(EmptyHolder holder, String form, Integer playerNum, ChessMove move, Integer timerMillis) {
        ChessGameForm playRoomForm = newChessForm(holder, form);
        playRoomForm.playMove(playerNum, move, timerMillis);
    }

    public void routeCoordsFlipped(EmptyHolder holder, String form, Boolean flipped) {
        ChessGameForm playRoomForm = newChessForm(holder, form);
        playRoomForm.setCoordsFlipped(flipped);
    }

    private GameClient hostSession;
}
