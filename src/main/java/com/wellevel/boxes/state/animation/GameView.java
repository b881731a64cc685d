/*
 * Declares what the game screen needs from a controller: binding a renderer, starting and stopping
 * cell selection, running a move, restoring a snapshot and queuing actions behind animations.
 * MoveListener receives the cell a player picks, and ResultCallback receives the board snapshot
 * built after each move.
 */
package com.wellevel.boxes.state.animation;

import com.wellevel.boxes.state.BoardState;
import com.wellevel.boxes.state.Selection;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.ImageFit;

import java.util.Collection;

public interface GameView {
    void bindRenderer(final ImageFit renderer);

    void queueAction(final AppConstants.Callback action);

    void startSelection(MoveListener listener, Collection<Selection> visibleMoves);

    void restoreSnapshot(final BoardState state);

    void beginMove(final Selection selection, ImageFit renderer, ResultCallback listener);

    void setPaused(final Boolean paused);

    void setLevel(final Integer level);

    void onAnimationEnd();

    void stopSelection();

    ImageFit.FitListener getTimer();

    Double getMinTime();

    Double getMaxTime();

    interface MoveListener {
        void onShot(Selection send);
    }

    interface ResultCallback {
        void onSnapshot(BoardState snapshot);
    }
}
