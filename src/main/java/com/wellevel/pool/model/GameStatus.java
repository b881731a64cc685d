/*
 * Serializable triple of a cell color, a RatingChange value and an enabled flag, forming one entry
 * of a snapshot's move list. PoolGame.applyRange and buildStatus encode exactly these three fields
 * in this order, and a null status travels as a null flag alone.
 */
package com.wellevel.pool.model;

import com.wellevel.playroom.message.RatingChange;
import com.wellevel.pool.model.physics.ScratchBoard;

import java.io.Serializable;

public class GameStatus implements Serializable {
    private ScratchBoard.CellColor type;
    private RatingChange point;
    private Boolean enabled;

    public GameStatus(ScratchBoard.CellColor type, RatingChange point, Boolean enabled) {
        this.type = type;
        this.point = point;
        this.enabled = enabled;
    }

    public ScratchBoard.CellColor getType() {
        return type;
    }

    public RatingChange getPoint() {
        return point;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
