/*
 * Serializable holder for a whole board state: an outcome kind, an index, a collection of cell
 * colors, the list of move statuses and the scores. It has no setters, and its collections are
 * stored exactly as passed, not copied. PoolGame.applySnapshot writes these fields in constructor
 * order and buildSnapshot reads them back in that same order, so the constructor, the getters and
 * those two methods must stay in step.
 */
package com.wellevel.pool.model;

import com.wellevel.pool.model.physics.ScratchBoard;

import java.io.Serializable;
import java.util.Collection;

public class GameSnapshot implements Serializable {
    private ScratchBoard.Outcome kind;
    private Integer index;
    private Collection<ScratchBoard.CellColor> eventTypes;
    private Collection<GameStatus> moves;
    private Collection<Integer> scores;

    public GameSnapshot(ScratchBoard.Outcome kind, Integer index, Collection<ScratchBoard.CellColor> eventTypes, Collection<GameStatus> moves, Collection<Integer> scores) {
        this.kind = kind;
        this.index = index;
        this.eventTypes = eventTypes;
        this.moves = moves;
        this.scores = scores;
    }

    public ScratchBoard.Outcome getKind() {
        return kind;
    }

    public Integer getIndex() {
        return index;
    }

    public Collection<ScratchBoard.CellColor> getEventTypes() {
        return eventTypes;
    }

    public Collection<GameStatus> getMoves() {
        return moves;
    }

    public Collection<Integer> getScores() {
        return scores;
    }
}
