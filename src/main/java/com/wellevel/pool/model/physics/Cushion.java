/*
 * One straight rail segment between two points, classified at construction as vertical, horizontal
 * or diagonal. For a diagonal rail it also stores the line's slope and intercept. PoolSimulator
 * uses the slope to build the normal for a reflection, and uses Side to choose which of the two
 * opposite normals to keep.
 */
package com.wellevel.pool.model.physics;

import com.wellevel.core.game.model.playroom.geometry.Vector2;

public final class Cushion {
    public static enum Orientation {
        VERTICAL, HORIZONTAL, DIAGONAL
    }

    public static enum Side {
        SMALLEST_X, BIGEST_X, SMALLEST_Y, BIGEST_Y
    }

    private Orientation orientation;
    private Side side;
    private double slope;
    private double intercept;

    private Vector2 start, end;

    public Cushion(Vector2 start, Vector2 end, Side side) {
        this.start = start;
        this.end = end;
        this.side = side;
        double ax = start.x;
        double ay = start.y;
        double bx = end.x;
        double by = end.y;
        // Exact equality decides the class, and vertical is tested first; for the two axis-aligned
        // cases slope and intercept stay 0.
        if (ax == bx) {
            orientation = Orientation.VERTICAL;
        } else if (ay == by) {
            orientation = Orientation.HORIZONTAL;
        } else {
            orientation = Orientation.DIAGONAL;
            // Example: start (0, 0) and end (2, 4) give slope 4 / 2 = 2 and intercept 0 - 2 * 0 =
            // 0.
            slope = (by - ay) / (bx - ax);
            intercept = ay - slope * ax;
        }
    }

    public final Vector2 getStart() {
        return start;
    }

    public final Vector2 getEnd() {
        return end;
    }

    public final Orientation getOrientation() {
        return orientation;
    }

    public final Side getSide() {
        return side;
    }

    public final double getSlope() {
        return slope;
    }
}
