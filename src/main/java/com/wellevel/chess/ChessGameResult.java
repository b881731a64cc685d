/*
 * Adds a chess outcome, such as a mate for one side, stalemate or three repetitions, to the shared
 * game-end data. The outcome, move number and win type are passed on to the GameEndInfo
 * constructor.
 */
package com.wellevel.chess;

import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.PlayroomListener;

import java.io.Serializable;

public class ChessGameResult extends GameEndInfo implements Serializable {
    private ChessConfig.ChessOutcome result;

    public ChessGameResult(PlayroomListener.GameOutcome outcome,
                           Integer moveNumber,
                           String winType,
                           ChessConfig.ChessOutcome result){
        super(outcome, moveNumber, winType);
        this.result = result;
    }

    public ChessConfig.ChessOutcome getResult() {
        return result;
    }
}
