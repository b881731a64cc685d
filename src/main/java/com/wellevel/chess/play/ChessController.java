/*
 * Client-side entry point for chess messages in a play room. It decodes each incoming ChessGame
 * message by its leading event value and hands the fields to the ChessLobby created as its view,
 * which forwards them to the chess form for the room. In the other direction, sendMovePlayed
 * encodes the local player's move and sends it over the session. Reads and writes follow a fixed
 * field order, so the two sides must agree on that layout.
 */
package com.wellevel.chess.play;

import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.room.RoomMessage;
import com.wellevel.chess.ChessConfig;
import com.wellevel.chess.ChessGame;
import com.wellevel.chess.ChessListener;
import com.wellevel.chess.ChessMove;
import com.wellevel.chess.ChessSnapshot;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;

import java.util.Collection;

public class ChessController extends GameForm implements ItemSource, ChessListener {
    @Override
    public Item getItem() {
        return view;
    }

    @Override
    protected LobbyPanelBase createView(Session session) {
        // Passes both the session handed in and the controller's own session field, plus this
        // controller as the lobby's handler for outgoing messages.
        return new ChessLobby(session, this.session, this);
    }

    @Override
    protected PlayroomSession createRequest(NetMessage message) {
        return new ChessGame(message);
    }

    @Override
    protected RoomMessage newMessage() {
        // The two factories differ only in the flag pair given to ChessGame; sendMovePlayed uses a
        // third pair, (false, false).
        return new ChessGame(true, false);
    }

    @Override
    protected PlayroomSession newMessage2() {
        return new ChessGame(false, true);
    }

    public ChessController(Session session, GameClient client) {
        super(session, client);
    }

    @Override
    protected void handleRequest(EmptyHolder holder, PlayroomSession msg) {
        ChessGame msgData = new ChessGame(msg);
        ChessConfig.ChessEvent enumerationValue = msgData.readEnum(ChessConfig.ChessEvent.class);
        // Each case ends with break so that the following case's reads are never run on the same
        // message.
        switch (enumerationValue) {
            case ON_MOVE_REQUEST: {
                String roomRef = msgData.readString();
                Integer handlerId = msgData.readInt();
                // The possible moves come between the two integer reads, so the handler id and the
                // timer value must not be reordered around them.
                Collection<ChessMove> possibleMoves = msgData.getMoves();
                Integer timerMillis = msgData.readInt();
                lobby.routeMoveRequest(holder, roomRef, handlerId, possibleMoves, timerMillis);
            }
            break;
            case ON_GAME_STATUS: {
                String roomRef = msgData.readString();
                ChessSnapshot snapshot = msgData.getSnapshot();
                lobby.routeGameStatus(holder, roomRef, snapshot);
            }
            break;
            case ON_MOVE_PLAYED: {
                String roomRef = msgData.readString();
                Integer handlerId = msgData.readInt();
                ChessMove chosenMove = msgData.getMove();
                Integer timerMillis = msgData.readInt();
                lobby.routeMovePlayed(holder, roomRef, handlerId, chosenMove, timerMillis);
            }
            break;
            case ON_COORDS_FLIPPED: {
                String roomRef = msgData.readString();
                Boolean flipped = msgData.readBoolean();
                lobby.routeCoordsFlipped(holder, roomRef, flipped);
            }
            break;
            // Any event without a case prints its name and ends the whole process with status 1.
            default: {
                System.err.println("Unhandled message " + enumerationValue.toString());
                System.exit(1);
            }
        }
    }

    /**
     * Writes fields in the same order that handleRequest reads for ON_MOVE_PLAYED: event, room
     * string, handler id, move, timer. A receiver decoding this message can therefore use that
     * case unchanged.
     */
    public void sendMovePlayed(EmptyHolder holder, String roomRef, Integer handlerId, ChessMove move, Integer timerMillis) {
        ChessGame msg = new ChessGame(false, false);
        // The event constant comes from ChessListener.MoveEvent, not ChessConfig.ChessEvent, which
        // handleRequest uses when reading.
        msg.writeEnum(ChessListener.MoveEvent.ON_MOVE_PLAYED);
        msg.writeString(roomRef);
        msg.writeInt(handlerId);
        msg.applyMove(move);
        msg.writeInt(timerMillis);
        session.send(msg);
    }

    /**
     * Set during field initialization, so it takes whatever view holds once the superclass
     * constructor has run.
     */
    private ChessLobby lobby = (ChessLobby) view;
}
