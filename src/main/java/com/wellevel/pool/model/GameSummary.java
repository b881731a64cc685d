/*
 * Game-end record that adds a ScratchBoard outcome mode to the base GameEndInfo fields.
 * PoolGame.getGameEnd builds it by reading outcome, move number, reason and then this mode.
 */
package com.wellevel.pool.model;

import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.PlayroomListener;
import com.wellevel.pool.model.physics.ScratchBoard;

import java.io.Serializable;

public class GameSummary extends GameEndInfo implements Serializable {
    private ScratchBoard.Outcome mode;

    public GameSummary(PlayroomListener.GameOutcome outcome, Integer moveNumber, String reason, ScratchBoard.Outcome mode) {
        super(outcome, moveNumber, reason);
        this.mode = mode;
    }

    public ScratchBoard.Outcome getMode() {
        return mode;
    }
}
