/*
 * Encodes and decodes chess data in a PlayroomSession message: pieces, placements, moves, board
 * snapshots and the game-end result. Writers and readers come in pairs so that each field is read
 * back in the order it was written: writeProfile with getPiece, writeParamList with getPlacement,
 * and applyMove with getMove. Each nullable value begins with a null flag, and a set flag makes
 * the getter return null without reading further. The collection getters wrap their single-item
 * getter in a NetMessage.ValueReader for readCollection.
 */
package com.wellevel.chess;

import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants;

import java.util.Collection;

public class ChessGame extends PlayroomSession{

    /**
     * Passes 0 to 7 for both columns and rows, taken from BOARD_WIDTH - 1 and BOARD_HEIGHT - 1 on
     * the 8 by 8 board.
     */
    public ChessGame(NetMessage message){
        super(message, 0, ChessConfig.BOARD_WIDTH - 1,
                0, ChessConfig.BOARD_HEIGHT - 1);
    }

    public ChessGame(Boolean yourTurn, Boolean viewOnly){
        super(AppConstants.GameType.CHESS, yourTurn, viewOnly);
    }

    @SuppressWarnings("WeakerAccess")
    public void writeProfile(ChessPiece piece){
        // Colour is written before kind, and getPiece depends on that order.
        if(!writeNullFlag(piece)){
            writeEnum(piece.getColor());
            writeEnum(piece.getKind());
        }
    }

    @SuppressWarnings("WeakerAccess")
    public ChessPiece getPiece(){
        if(readNullFlag())
            return null;

        ChessConfig.Color color = (ChessConfig.Color)readEnum(ChessConfig.Color.class);
        ChessConfig.PieceType kind = (ChessConfig.PieceType)readEnum(ChessConfig.PieceType.class);
        return new ChessPiece(color, kind);
    }

    @SuppressWarnings("WeakerAccess")
    public void writeParamList(ChessPlacement placement){
        // The square comes before the piece. The piece goes through writeProfile with its own null
        // flag, which matches getPlacement calling readMoveLocation and then getPiece.
        if(!writeNullFlag(placement)){
            applyRange(placement.getSquare());
            writeProfile(placement.getPiece());
        }
    }

    @SuppressWarnings("WeakerAccess")
    public ChessPlacement getPlacement(){
        if(readNullFlag())
            return null;

        MoveLocation square = readMoveLocation();
        ChessPiece piece = getPiece();
        return new ChessPlacement(square,piece);
    }

    @SuppressWarnings("WeakerAccess")
    public Collection<ChessPlacement> getPlacements(){
        return readCollection(new NetMessage.ValueReader() {
            public ChessPlacement readPlacement() { return getPlacement(); }

            @Override
            public Object read() {
                return this.readPlacement();
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    public void applyMove(ChessMove move){
        // Field order here must stay in step with getMove: from, to, captured, rookSquare,
        // checkSquare.
        if(!writeNullFlag(move)){
            writeParamList(move.getFrom());
            writeParamList(move.getTo());
            applyRange(move.getCaptured());
            applyRange(move.getRookSquare());
            applyRange(move.getCheckSquare());
        }
    }

    @SuppressWarnings("WeakerAccess")
    public ChessMove getMove(){
        if(readNullFlag())
            return null;

        // Both placements are read in full, each with its own null flag, before the three bare
        // locations, matching the order applyMove writes them in.
        ChessPlacement from = getPlacement();
        ChessPlacement to = getPlacement();
        MoveLocation captured =  readMoveLocation();
        MoveLocation rookSquare =  readMoveLocation();
        MoveLocation checkSquare =  readMoveLocation();
        return new ChessMove(from, to, captured, rookSquare, checkSquare);
    }

    public Collection<ChessMove> getMoves(){
        return readCollection(new NetMessage.ValueReader() {
            public ChessMove readMove() { return getMove(); }

            @Override
            public Object read() {
                return this.readMove();
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    public ChessSnapshot getSnapshot(){
        if(readNullFlag())
            return null;

        // Reads colours, then placements, then integer squares, so a sender must use this order.
        Collection<ChessConfig.Color> colors = readEnums(ChessConfig.Color.class);
        Collection<ChessPlacement> placements = getPlacements();
        Collection<Integer> squares = readIntegers();
        return new ChessSnapshot(colors,placements,squares);
    }

    @Override
    public GameEndInfo getGameEnd(){
        if(readNullFlag())
            return null;

        // Reads the shared GameOutcome, move number and win type first, then the chess-specific
        // ChessOutcome. It returns them together as a ChessGameResult, so callers typed on
        // GameEndInfo also receive the extra field.
        PlayroomListener.GameOutcome outcome = (PlayroomListener.GameOutcome) readEnum(PlayroomListener.GameOutcome.class);
        Integer moveNumber = readInt();
        String winType = readString();
        ChessConfig.ChessOutcome result = (ChessConfig.ChessOutcome) readEnum(ChessConfig.ChessOutcome.class);
        return new ChessGameResult(outcome,moveNumber,winType,result);
    }
}
