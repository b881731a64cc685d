/*
 * Pairs a collection of checkers placements with a collection of integer squares, in the order
 * CheckersGame.getSnapshot reads them. Both collections are kept by reference as passed.
 */
package com.wellevel.checkers;

import java.io.Serializable;
import java.util.Collection;

public class PiecesSnapshot implements Serializable {
    private Collection<Placement> placements;
    private Collection<Integer> squares;

    public PiecesSnapshot(Collection<Placement> placements, Collection<Integer> squares){
        this.placements = placements;
        this.squares = squares;
    }

    public Collection<Placement> getPlacements() {
        return placements;
    }

    public Collection<Integer> getSquares() {
        return squares;
    }
}
