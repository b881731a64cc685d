package com.wellevel.core.game.model.playroom.geometry;

import com.wellevel.playroom.message.RatingChange;

/**
 * Mutable 2-D vector of the pool table. The physics changes the components in place, so the
 * operations below work on this object rather than returning new ones.
 */
public class Vector2 {
    /**
     * Public so the physics can change the components in place; every holder of this object sees
     * each change.
     */
    public double x, y;

    public Vector2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Builds a vector from a point as the codecs carry it: x is the old rating, y the new one.
     */
    public Vector2(RatingChange p) {
        this(p.getOldRating(), p.getNewRating());
    }

    public final void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final void copyFrom(Vector2 v) {
        set(v.x, v.y);
    }

    public final void add(Vector2 v) {
        x += v.x;
        y += v.y;
    }

    public final void scale(double f) {
        x *= f;
        y *= f;
    }

    public final double dot(Vector2 v) {
        return x * v.x + y * v.y;
    }

    public final double length() {
        // The square root of the dot product with itself, so (3, 4) gives 5.
        return Math.sqrt(dot(this));
    }

    /**
     * A zero vector stays zero.
     */
    public final void normalize() {
        double len = length();
        if (len != 0) {
            // One reciprocal scales both components; (3, 4) has length 5 and becomes (0.6, 0.8).
            scale(1 / len);
        }
    }

    /**
     * Zeroes each component smaller than eps in size; this is what brings a slowing ball to an
     * exact stop.
     */
    public final void snapToZero(double eps) {
        // The comparison is strict, so a component of exactly eps is kept, and an eps of 0 or less
        // zeroes nothing.
        if (Math.abs(x) < eps) {
            x = 0;
        }
        if (Math.abs(y) < eps) {
            y = 0;
        }
    }

    public final boolean isZero() {
        return x == 0 && y == 0;
    }

    public final void clear() {
        set(0, 0);
    }

    public final RatingChange toPoint() {
        // The doubles are passed by value, so later changes to this vector do not reach the
        // returned point.
        return new RatingChange(x, y);
    }
}
