/*
 * Contract for the shot view: it is reset, fed shot data, snapshots and pointer hits, and offers
 * power, angle and a pause flag. It reports back through two listener types. ShotInputHandler
 * calls ShotListener.onShotChanged for each reported edit, and calls onShotReleased when the go
 * button is released.
 */
package com.wellevel.bocce.model.physics;

import com.wellevel.bocce.model.GameSnapshot;
import com.wellevel.bocce.model.ShotData;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.chat.render.Session;

public interface ShotView {
    void runLater(AppConstants.Callback callback);

    void reset(Integer player);

    void handleInput(ShotListener listener, ShotData initialData);

    void restoreState(GameSnapshot snapshot);

    void setShot(ShotData data);

    void start(ShotData shot, ImageFit fit, BallListener listener);

    void reset();

    void setPaused(Boolean paused);

    void setOverlayVisible(Boolean visible);

    void setSelection(Integer idx);

    void clearSelection();

    Double getPower();

    Double getAngle();

    ImageFit.FitListener getState();

    Boolean checkHit(Session.PointerListener.PointerEvent event, Double x, Double y);

    interface ShotListener {
        void onShotChanged(ShotData data);

        void onShotReleased(ShotData data);
    }

    interface BallListener {
        void onBallSelected(GameSnapshot snapshot);

        void onBallMoved(GameSnapshot snapshot);
    }
}
