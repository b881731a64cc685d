/*
 * Produces a random sequence of BLUE and RED colors, GRID_SIZE of each. The constructor pairs each
 * color with a random int, sorts by those ints to shuffle the list, and nextColor then walks the
 * sorted list once.
 */
package com.wellevel.pool.model.physics;

import com.wellevel.protocol.data.AppConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class BallOrder {
    private Iterator<ColorToken> order;

    private class ColorToken implements Comparable {
        private ScratchBoard.CellColor color;
        private Integer seed;

        @Override
        public int compareTo(Object another) {
            return compareSeed((ColorToken) another);
        }

        public ColorToken(ScratchBoard.CellColor color, int seed) {
            this.color = color;
            this.seed = Integer.valueOf(seed);
        }

        public ScratchBoard.CellColor getColor() {
            return color;
        }

        public int compareSeed(ColorToken another) {

            return seed.compareTo(another.seed);
        }
    }

    /**
     * Sorting on random seeds shuffles the tokens; tokens with equal seeds keep their insertion
     * order because Collections.sort is stable.
     */
    public BallOrder() {
        Random random = AppConstants.getRandom();
        List<ColorToken> tokens = new ArrayList<ColorToken>();
        for (int i = 0; i < ScratchBoard.GRID_SIZE; i++) {
            tokens.add(new ColorToken(ScratchBoard.CellColor.BLUE, random.nextInt()));
            tokens.add(new ColorToken(ScratchBoard.CellColor.RED, random.nextInt()));
        }
        Collections.sort(tokens);
        order = tokens.iterator();
    }

    /**
     * Yields 2 * GRID_SIZE colors in total; one more call makes the iterator throw
     * NoSuchElementException.
     */
    public final ScratchBoard.CellColor nextColor() {
        return order.next().getColor();
    }
}
