/*
 * Routes checkers lobby and room messages by supplying the table-list form, the room kind and a
 * CheckersGame for each room request. Each incoming handler builds a new CheckersGame through
 * createGame and forwards the call to it. This works because the game reads its board and turn
 * state from the room form's properties, which it finds by room id. onRoomFlag sends sendFormReady
 * only when openRoom reports success.
 */
package com.wellevel.checkers.board;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.checkers.CheckersConfig;
import com.wellevel.checkers.MoveRecord;
import com.wellevel.checkers.PiecesSnapshot;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.AppConstants.GameType;

import java.util.Collection;

public class CheckersLobby extends LobbyPanelBase implements Item, CheckersConfig {

    /**
     * The same GameClient that is passed to the superclass, kept for building games and table
     * forms.
     */
    private GameClient owner;

    protected String getFormName() {
        return "FORM_LOBBY_CHECKERS";
    }

    @Override
    protected PlayroomListPanel getPlayroomPanel(EmptyHolder replyPreload) {
        // The lobby's form name fills the replyReqID argument, and captureMenu is false.
        return new CheckersTableForm(uiFactory, owner, handler, replyPreload, getFormName(), false);
    }

    @Override
    protected PlayRoomController getRoomPanel(EmptyHolder replyPreload, String replyReqID) {
        return createGame(replyPreload, replyReqID);
    }

    @Override
    protected GameType getRoomKind() {
        return GameType.CHECKERS;
    }

    public CheckersLobby(Session canvas, GameClient gameController, GameForm form) {
        super(canvas, gameController, form);
        this.owner = gameController;
    }

    private CheckersGame createGame(EmptyHolder tt, String replyReqID) {
        // PLAYER_COUNT comes from CheckersConfig through the interface and is the seat count.
        return new CheckersGame(uiFactory, owner, handler, PLAYER_COUNT, tt, replyReqID);
    }

    @Override
    public void onRoomFlag(EmptyHolder replyPreload, String replyReqID, Boolean allowed) {
        final CheckersGame checkersGame = createGame(replyPreload, replyReqID);
        // When openRoom returns false, no form-ready reply is sent.
        if (checkersGame.openRoom())
            handler.sendFormReady(replyPreload, replyReqID, allowed);
    }

    @Override
    public void onPlayroomUpdate(EmptyHolder replyPreload, String replyReqID, Collection<String> players) {
        createGame(replyPreload, replyReqID).showPlayers(players);
    }

    // Message receive

    public void beginTurn(EmptyHolder replyPreload, String replyReqID, Integer pn, Collection<MoveRecord> moves, Integer timeLeft) {
        createGame(replyPreload, replyReqID).beginTurn(pn, moves, timeLeft);
    }

    public void applyRemoteMove(EmptyHolder replyPreload, String replyReqID, Integer pn, MoveRecord move, Integer timeLeft) {
        createGame(replyPreload, replyReqID).applyRemoteMove(pn, move, timeLeft);
    }

    public void loadState(EmptyHolder replyPreload, String replyReqID, PiecesSnapshot piecesSnapshot) {
        createGame(replyPreload, replyReqID).loadState(piecesSnapshot);
    }

    public void refresh(EmptyHolder replyPreload, String replyReqID, Integer idx) {
        // padTwoDigits only clears the game's ready labels.
        createGame(replyPreload, replyReqID).padTwoDigits(idx);
    }

    public void setCoordsFlipped(EmptyHolder replyPreload, String replyReqID, Boolean flip) {
        createGame(replyPreload, replyReqID).setCoordsFlipped(flip);
    }
}
