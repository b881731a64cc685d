/*
 * Describes one block moving between two heights. It keeps its color, a fixed x, a current y that
 * the animation updates through setY, the y where it should stop, and the board cell whose kind
 * GameController sets to the color once the fall ends.
 */
package com.wellevel.boxes.state.animation;

import com.wellevel.playroom.message.MoveLocation;

public final class FallingBlock {
    private Board.CellColor color;
    private double x;
    private double y;
    private double targetY;
    private MoveLocation position;

    public FallingBlock(final Board.CellColor block,
                        final double x,
                        final double y,
                        final double targetY,
                        final MoveLocation position) {
        this.color = block;
        this.x = x;
        this.y = y;
        this.targetY = targetY;
        this.position = position;
    }

    public final Board.CellColor getColor() {
        return this.color;
    }

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    public final void setY(final double y) {
        this.y = y;
    }

    public final double getTargetY() {
        return this.targetY;
    }

    public final MoveLocation getPosition() {
        return this.position;
    }
}
