/*
 * Network side of the battleships game: decodes incoming battleships messages and hands each one
 * to the lobby, and encodes the moves and board states the room controller sends. Incoming
 * messages start with a mode enum followed by fields read in a fixed order. Outgoing ones start
 * with a phase enum and go out through the client held by the base class.
 */
package com.wellevel.client.module.games.battleships;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.chat.render.Session;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.room.RoomMessage;
import com.wellevel.battleships.BattleshipsConfig;
import com.wellevel.battleships.BattleshipsMessage;
import com.wellevel.battleships.BoardState;
import com.wellevel.battleships.GameConfig;
import com.wellevel.battleships.Marker;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.misc.EmptyHolder;

public class BattleshipsModule extends GameForm implements ItemSource, GameConfig {
    /**
     * Same object as view, kept with its concrete type so handleRequest can call the
     * battleships-only lobby methods.
     */
    private BattleshipsLobby lobby;

    @Override
    public Item getItem() {
        return this.view;
    }

    @Override
    protected LobbyPanelBase createView(Session uiFactory) {
        return new BattleshipsLobby(uiFactory, this.session, this);
    }

    @Override
    protected PlayroomSession createRequest(NetMessage rawMessage) {
        return new BattleshipsMessage(rawMessage);
    }

    @Override
    protected RoomMessage newMessage() {
        return new BattleshipsMessage(Boolean.valueOf(true), Boolean.valueOf(false));
    }

    @Override
    protected PlayroomSession newMessage2() {
        return new BattleshipsMessage(Boolean.valueOf(false), Boolean.valueOf(true));
    }

    public BattleshipsModule(Session uiFactory, GameClient context) {
        super(uiFactory, context);
        // The cast holds because createView always produces a BattleshipsLobby, on the assumption
        // that the base constructor stores that result in view.
        this.lobby = (BattleshipsLobby) view;
    }

    @Override
    protected void handleRequest(EmptyHolder session, PlayroomSession message) {
        BattleshipsMessage reader = new BattleshipsMessage(message);

        // Fields must be read in exactly the order the server wrote them; each case reads its own
        // fields, calls the lobby and returns.
        BattleshipsConfig.Mode mode = reader.readEnum(BattleshipsConfig.Mode.class);
        switch (mode) {
            case ON_GAME_STATUS:
                String statusRoomId = reader.readString();
                BoardState state = reader.readBoardState();
                this.lobby.onGameStatus(session, statusRoomId, state);
                return;
            case ON_MOVE_REQUEST:
                String roomId = reader.readString();
                Integer playerNum = reader.readInt();
                Integer timerValue = reader.readInt();
                this.lobby.onMoveRequest(session, roomId, playerNum, timerValue);
                return;
            // Move messages carry room id, player number, marker, timer value and finally the
            // listen flag, which is passed on to applyMove.
            case ON_MOVE_PLAYED:
                String roomId2 = reader.readString();
                Integer playerNum2 = reader.readInt();
                Marker marker = reader.readMarker();
                Integer timerValue2 = reader.readInt();
                Boolean listen = reader.readBoolean();
                this.lobby.onMovePlayed(session, roomId2, playerNum2, marker, timerValue2, listen);
                return;
            default:
                // An unknown mode prints its name to standard error and ends the whole process
                // with exit status 1.
                System.err.println("Unhandled message " + mode.toString());
                System.exit(1);
                return;
        }
    }

    /**
     * Writes the phase, room id, player number, marker and timer value in that order and sends the
     * message through the base class's client.
     */
    public void sendMovePlayed(EmptyHolder session, String roomId, Integer playerNum, Marker marker, Integer timerValue) {
        BattleshipsMessage message = new BattleshipsMessage(
                Boolean.valueOf(false),
                Boolean.valueOf(false)
        );
        message.writeEnum(GameConfig.Phase.ON_MOVE_PLAYED);
        message.writeString(roomId);
        message.writeInt(playerNum);
        message.writeMarker(marker);
        message.writeInt(timerValue);
        super.session.send(message);
    }

    /**
     * Sends a board state under the ON_MOVE_APPLIED phase, written after the room id.
     */
    public void sendGameStatus(EmptyHolder session, String roomId, BoardState status) {
        BattleshipsMessage message = new BattleshipsMessage(
                Boolean.valueOf(false),
                Boolean.valueOf(false)
        );
        message.writeEnum(GameConfig.Phase.ON_MOVE_APPLIED);
        message.writeString(roomId);
        message.writeBoardState(status);
        super.session.send(message);
    }
}
