/*
 * Extends Vector2 with only a two-double constructor; the table's corner array uses this type.
 */
package com.wellevel.pool.model.physics;

import com.wellevel.core.game.model.playroom.geometry.Vector2;

public final class Vector2D extends Vector2 {
    public Vector2D(double ax, double ay) {
        super(ax, ay);
    }
}
