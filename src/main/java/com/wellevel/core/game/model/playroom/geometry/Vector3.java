package com.wellevel.core.game.model.playroom.geometry;

import com.wellevel.playroom.message.RatingChange;

/**
 * Mutable 3-D vector of the bocce field: x and y on the ground, z the height. The physics changes
 * the components in place.
 */
public class Vector3 {
    /**
     * Public so the animator can change the components in place.
     */
    public double x, y, z;

    public Vector3() {
        this(0, 0, 0);
    }

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void copyFrom(Vector3 v) {
        set(v.x, v.y, v.z);
    }

    /**
     * Adds v to this vector; the animator moves a position by its velocity with it.
     */
    public final void setFrom(Vector3 v) {
        set(x + v.x, y + v.y, z + v.z);
    }

    public final double length() {
        // For example (2, 3, 6) gives 7.
        return Math.sqrt(x * x + y * y + z * z);
    }

    public final boolean isZero() {
        return x == 0 && y == 0 && z == 0;
    }

    /**
     * The ground point below this vector.
     */
    public final RatingChange flatten() {
        // Drops z, so a ball in the air maps to the same ground point as one lying below it.
        return new RatingChange(x, y);
    }

    /**
     * Slows the ground movement by the factor f.
     */
    public final void dampXY(double f) {
        // z is left as it is, so only the ground movement slows; f below 1 slows it and f of 1
        // keeps it.
        x *= f;
        y *= f;
    }

    /**
     * Zeroes each component smaller than eps in size, so bouncing and rolling come to an exact
     * stop.
     */
    public final void dampZ(double eps) {
        // All three components are tested, x and y as well as z; the test is strict, so a size of
        // exactly eps stays.
        if (Math.abs(x) < eps) {
            x = 0;
        }
        if (Math.abs(y) < eps) {
            y = 0;
        }
        if (Math.abs(z) < eps) {
            z = 0;
        }
    }
}
