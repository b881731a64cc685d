/*
 * Turns clicks on the board image into moves. attachTo installs a BoardClickHandler on the
 * renderer, start enables it with a listener and the allowed selections, and onClick forwards a
 * click only when its column and row match one of those selections; stop disables the handler and
 * drops the listener.
 */
package com.wellevel.boxes.state.animation;

import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.boxes.state.GameConstants;
import com.wellevel.boxes.state.Selection;
import com.wellevel.a.c.d.g.form.BoardClickHandler;
import com.wellevel.ui.base.ImageFit;

import java.util.Collection;

public final class ClickListener implements BoardClickHandler.Listener {
    private GameView.MoveListener moveListener;
    private Collection<Selection> cells;
    private BoardClickHandler animator;

    public ClickListener() {
        this.animator = new BoardClickHandler();
    }

    public final void attachTo(final ImageFit renderer) {
        renderer.setImage(this.animator);
        // The grid gets one more row than the board, so clicks on that extra row are reported too,
        // but they count only when an allowed selection names it.
        this.animator.configure(GameConstants.COLUMN_COUNT, GameConstants.ROW_COUNT + 1, this);
    }

    public final void start(final GameView.MoveListener listener,
                            final Collection<Selection> cells) {
        this.moveListener = listener;
        this.cells = cells;
        this.animator.setEnabled(true);
    }

    public final void stop() {
        this.animator.setEnabled(false);
        this.moveListener = null;
    }

    @Override
    public final Boolean onPress(Integer col, Integer row) {
        return false;
    }

    @Override
    public final void onDrag(Double deltaCol, Double deltaRow) {

    }

    @Override
    public final void onRelease(Boolean clicked, Integer startCol, Integer startRow, Integer currentCol, Integer currentRow) {

    }

    @Override
    public final void onClick(Integer column, Integer row) {
        boolean found = false;
        for (Selection cell : this.cells) {
            if (cell.getCell().getColumn().equals(column) &&
                    cell.getCell().getRow().equals(row)) {
                found = true;
                break;
            }
        }

        if (found) {
            // A fresh Selection is sent rather than the matched one; MoveLocation takes the row
            // first.
            MoveLocation position = new MoveLocation(row, column);
            Selection send = new Selection(position);
            this.moveListener.onShot(send);
        }
    }
}
