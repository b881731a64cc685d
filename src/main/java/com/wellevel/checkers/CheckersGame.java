/*
 * Decodes checkers data from a PlayroomSession message: pieces, placements, move records and
 * snapshots, each read in a fixed field order. writeMoveRecord encodes a move in the same order
 * that getMoveRecord reads it. Each nullable value starts with a null flag, and when that flag is
 * set the getter returns null and reads nothing more. The collection getters give readCollection a
 * reader that calls the matching single-item getter.
 */
package com.wellevel.checkers;

import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants;

import java.util.Collection;

public class CheckersGame extends PlayroomSession {

    /**
     * Passes 0 and BOARD_WIDTH - 1 = 7, then 0 and BOARD_HEIGHT - 1 = 7, as the column and row
     * limits of the 8 by 8 board.
     */
    public CheckersGame(NetMessage message){
        super(message, 0, CheckersConfig.BOARD_WIDTH - 1,
              0, CheckersConfig.BOARD_HEIGHT - 1);
    }

    public CheckersGame(Boolean yourTurn, Boolean viewOnly){
        super(AppConstants.GameType.CHECKERS, yourTurn, viewOnly);
    }

    @SuppressWarnings("WeakerAccess")
    public Piece getPiece(){
        if(readNullFlag())
            return null;

        // The square integer is read before the kind, so a sender must write them in that order.
        return new Piece(readInt(), (CheckersConfig.PieceKind) readEnum(CheckersConfig.PieceKind.class));
    }

    @SuppressWarnings("WeakerAccess")
    public Placement getPlacement(){
        if(readNullFlag())
            return null;

        return new Placement(readMoveLocation(), getPiece());
    }

    @SuppressWarnings("WeakerAccess")
    public Collection<Placement> getPlacements(){
        return readCollection(new NetMessage.ValueReader() {
            public Placement readPlacement() { return getPlacement(); }

            @Override
            public Object read() {
                return this.readPlacement();
            }
        });
    }

    @SuppressWarnings("unused")
    public void writeMoveRecord(MoveRecord move){
        // Fields follow only when writeNullFlag returns false for the move. These five writes must
        // keep this order, because getMoveRecord reads from, captured, to, fromKind and then
        // toKind.
        if(!writeNullFlag(move)){
            applyRange(move.getFrom());
            applyRange(move.getCaptured());
            applyRange(move.getTo());

            writeEnum(move.getFromKind());
            writeEnum(move.getToKind());
        }
    }

    @SuppressWarnings("WeakerAccess")
    public MoveRecord getMoveRecord(){
        if(readNullFlag())
            return null;

        MoveLocation from = readMoveLocation();
        MoveLocation captured = readMoveLocation();
        MoveLocation to = readMoveLocation();
        CheckersConfig.PieceKind fromKind = (CheckersConfig.PieceKind) readEnum(CheckersConfig.PieceKind.class);
        CheckersConfig.PieceKind toKind = (CheckersConfig.PieceKind) readEnum(CheckersConfig.PieceKind.class);
        return new MoveRecord(from,captured,to,fromKind,toKind);
    }

    @SuppressWarnings("WeakerAccess")
    public Collection<MoveRecord> getMoveRecords(){
        return readCollection(new NetMessage.ValueReader(){

            @Override
            public Object read(){
                return readMoveRecord();
            }

            public MoveRecord readMoveRecord(){
                return getMoveRecord();
            }

        });
    }

    @SuppressWarnings("WeakerAccess")
    public PiecesSnapshot getSnapshot(){
        if(readNullFlag())
            return null;

        return new PiecesSnapshot(getPlacements(),readIntegers());
    }
}
