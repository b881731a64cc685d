/*
 * Mutable state of one simulated ball: its number, position, velocity, a pending velocity added
 * after a contact, its color, and whether it is still on the table. The setters write into the
 * existing Vector2 objects rather than replacing them, so any other holder of the same vector sees
 * the change.
 */
package com.wellevel.pool.model.physics;

import com.wellevel.core.game.model.playroom.geometry.Vector2;

public final class Ball {
    private int number;
    public Vector2 position;
    public ScratchBoard.CellColor color;
    public boolean active;
    public Vector2 velocity;
    /**
     * Extra velocity that PoolSimulator.settleBall adds into velocity after a cushion or ball
     * contact and then clears.
     */
    public Vector2 pendingMove;

    public Ball(int number, Vector2 position, Vector2 velocity, Vector2 pendingMove, ScratchBoard.CellColor color, boolean active) {
        this.number = number;
        this.position = position;
        this.velocity = velocity;
        this.pendingMove = pendingMove;
        this.color = color;
        this.active = active;
    }

    public final int getNumber() {
        return number;
    }

    /**
     * Copies the coordinates, so later changes to value do not move this ball.
     */
    public final void setPosition(Vector2 value) {
        setPosition(value.x, value.y);
    }

    public final void setPosition(double x, double y) {

        position.x = x;
        position.y = y;
    }

    public final void setVelocity(Vector2 value) {
        setVelocity(value.x, value.y);
    }

    public final void setVelocity(double x, double y) {
        velocity.x = x;
        velocity.y = y;
    }
}
