/*
 * Contract between the game logic and a pool table display. It covers shot and snapshot callbacks,
 * board and cue setup, turn and lock state, shot animation, pointer hit testing, and reads of the
 * current power and spin.
 */
package com.wellevel.pool.model.physics;

import com.wellevel.ui.base.ImageFit;
import com.wellevel.chat.render.Session;
import com.wellevel.pool.model.GameSnapshot;
import com.wellevel.pool.model.ShotParams;
import com.wellevel.protocol.data.AppConstants;

public interface PoolView {
    static public interface ShotListener {
        void onShotStart(ShotParams shot);

        void onShotEnd(ShotParams shot);
    }

    static public interface SnapshotListener {
        /**
         * PoolSimulator calls this with null once every ball has stopped moving.
         */
        void onShotChanged(GameSnapshot shot);
    }

    public void reset();

    public void runAfter(AppConstants.Callback v);

    public void addShotListener(final ShotListener listener, final ShotParams shotParams);

    public void setBoard(GameSnapshot snapshot);

    public void setShotParams(ShotParams shotParams);

    public void animateShot(ShotParams shotParams, final ImageFit propList, final SnapshotListener trigger);

    public void setCueActive(Boolean active);

    public void setTurn(Integer turn);

    public GameSnapshot getSnapshot();

    public void setLocked(Boolean p);

    public void stop();

    public Boolean checkHit(Session.PointerListener.PointerEvent event, Double eventX, Double eventY);

    public ImageFit.FitListener getTableState();

    public Double getPower();

    public Double getSpin();

    public void finish();

}
