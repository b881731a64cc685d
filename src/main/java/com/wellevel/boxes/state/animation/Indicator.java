/*
 * Holds a column position and a display mode; Board hides it on reset, and GameController moves it
 * to the clicked column when a move begins.
 */
package com.wellevel.boxes.state.animation;

public class Indicator {
    private int position;
    private Mode mode;

    public Indicator(int position, Mode mode) {
        this.position = position;
        this.mode = mode;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(final int position) {
        this.position = position;
    }

    public final Mode getMode() {
        return this.mode;
    }

    public final void setMode(final Mode mode) {
        this.mode = mode;
    }

    public enum Mode {
        HIDDEN,
        UP,
        DOWN
    }
}
