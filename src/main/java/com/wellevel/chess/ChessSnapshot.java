/*
 * Bundles the colours, piece placements and integer squares that ChessGame.getSnapshot reads, in
 * that order. The three collections are kept by reference as passed, so any change made to them by
 * whoever built them shows through the getters.
 */
package com.wellevel.chess;

import java.io.Serializable;
import java.util.Collection;

public class ChessSnapshot implements Serializable{
    private Collection<ChessConfig.Color> colors;
    private Collection<ChessPlacement> placements;
    private Collection<Integer> squares;

    public ChessSnapshot(Collection<ChessConfig.Color> colors,
            Collection<ChessPlacement> placements, Collection<Integer> squares){
        this.colors = colors;
        this.placements = placements;
        this.squares = squares;
    }

    public Collection<ChessConfig.Color> getColors() {
        return colors;
    }

    public Collection<ChessPlacement> getPlacements() {
        return placements;
    }

    public Collection<Integer> getSquares() {
        return squares;
    }
}
