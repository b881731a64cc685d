/*
 * Turns pointer events, with coordinates given as fractions of the panel (x scaled by 700), into
 * edits of a ShotData and reports them to a ShotView.ShotListener. start arms it and handleInput
 * then runs once per event, returning false only while disarmed. The control grabbed first stays
 * locked in dragState until button up, so a drag that leaves its region keeps editing the same
 * value. The start-position and setShot paths move the rack's selected ball, so selectBall must
 * have run. Pressing the go button marks the shot finished, and releasing it disarms the handler
 * and calls onShotReleased.
 */
package com.wellevel.bocce.model.physics;

import com.wellevel.core.game.model.playroom.geometry.Vector2;
import com.wellevel.core.game.model.playroom.geometry.Vector3;
import com.wellevel.bocce.model.ShotData;
import com.wellevel.chat.render.Session;

public final class ShotInputHandler {
    private DragTarget dragState;
    private ShotView.ShotListener listener;
    private BallRack table;
    private ShotData shot;
    private Boolean active;

    public ShotInputHandler(BallRack table) {
        this.table = table;
        // Placeholder shot used until start supplies the real one.
        this.shot = new ShotData(0.0, 0.0, 0.0, 0.0, false);
        this.active = false;
    }

    public final void start(ShotView.ShotListener listener, ShotData shot) {
        this.listener = listener;
        this.shot = shot;
        this.active = true;
        this.dragState = DragTarget.NOTHING;
    }

    public final void stop() {
        this.active = false;
        // With active false, handleInput returns false at once, so the null listener is never
        // called.
        this.listener = null;
    }

    public final Boolean handleInput(Session.PointerListener.PointerEvent event, Double rawX, Double rawY) {
        if (!active) {
            return false;
        }

        Double normX = rawX;
        Double normY = rawY;
        Boolean shotChanged = false;

        // Releasing after any drag always reports a change.
        if (event == Session.PointerListener.PointerEvent.BUTTON_UP && dragState != DragTarget.NOTHING) {
            shotChanged = true;
        }

        // Keep the control being dragged, otherwise pick the one under the pointer
        DragTarget nextTarget = DragTarget.NOTHING;

        // Branch order matters: any y fraction below 0.79 falls to ANGLE, so the HEIGHT, STRENGTH
        // and go-button regions are reached only below that line.
        if (dragState == DragTarget.STARTING_BALL_POS
                || (dragState == DragTarget.NOTHING && normX < 0.07908774642442984 && normY > 0.31635098569771936
                        && normY < 0.47452647854657903)) {
            nextTarget = DragTarget.STARTING_BALL_POS;
        } else if (dragState == DragTarget.ANGLE
                || (dragState == DragTarget.NOTHING && normY < 0.7908774642442984)) {
            nextTarget = DragTarget.ANGLE;
            // Rescales y so that the later normY * 465 equals the raw fraction times 587.95: raw
            // 0.5 gives 0.632, then 294.0.
            normY = normY * 587.9545454545455 / 465.0;
        } else if (dragState == DragTarget.HEIGHT
                || (dragState == DragTarget.NOTHING && normX > 0.044642857142857144 && normX < 0.15535714285714286)) {
            nextTarget = DragTarget.HEIGHT;
            // Maps pixel x 31.25..108.75 and pixel y 487.73..565.23, each 77.5 wide, onto 0..1.
            normX = (normX * 700.0 - 31.25) / 77.5;
            normY = (normY * 587.9545454545455 - 487.72727272727275) / 77.5;
        } else if (dragState == DragTarget.STRENGTH
                || (dragState == DragTarget.NOTHING && normX > 0.15535714285714286 && normX < 0.75)) {
            nextTarget = DragTarget.STRENGTH;
            // Maps pixel x 140..525 onto 0..1. The region begins at 108.75, so presses near its
            // left edge go negative and are later raised to 0.2.
            normX = (normX * 700.0 - 140.0) / 385.00000000000006;
        } else if (((dragState == DragTarget.NOTHING && event == Session.PointerListener.PointerEvent.BUTTON_DOWN)
                || (dragState == DragTarget.GOBUTTON && event == Session.PointerListener.PointerEvent.BUTTON_UP)
                || event == Session.PointerListener.PointerEvent.DRAG)
                && normX > 0.7946428571428571 && normX < 0.9446428571428571) {
            // The go button spans pixel x 556.25..661.25 and is taken on a fresh press, a release
            // while it is held, or any drag.
            nextTarget = DragTarget.GOBUTTON;
        }

        Boolean applyState = true;
        // Once a shot is finished, any event not aimed at the go button cancels it and reports the
        // change, leaving no control grabbed.
        if (shot.getFinished() && nextTarget != DragTarget.GOBUTTON) {
            nextTarget = DragTarget.NOTHING;
            shot.setFinished(false);
            shotChanged = true;
            applyState = false; // a finished shot is only cancelled, except on the go button
        }

        if (applyState) {
            dragState = nextTarget;
            switch (dragState) {
                case STARTING_BALL_POS:
                    // The start y is clamped to [195.6875, 269.3125] and written both to the ball
                    // and to the shot's X.
                    Double py = normY * 587.9545454545455;
                    if (py < 195.6875)
                        py = 195.6875;
                    if (py > 269.3125)
                        py = 269.3125;
                    table.setSelectedY(py);
                    shot.setX(py);
                    break;

                case ANGLE:
                    // Release is ignored, so the kept angle comes from the last press or drag.
                    if (event != Session.PointerListener.PointerEvent.BUTTON_UP) {
                        Vector3 bp = table.getSelectedPosition();
                        Vector2 mouseMapped = new Vector2(normX * 700.0, normY * 465.0);
                        Vector2 ballPos = new Vector2(bp.x, bp.y);

                        // Angle from the selected ball to the pointer, in degrees
                        Double dx = (Double) (mouseMapped.x - ballPos.x);
                        Double dy = (Double) (mouseMapped.y - ballPos.y);
                        // acos gives 0..180 degrees and the sign comes from dy: dx=100 and dy=100
                        // give 45, and dy=-100 gives -45. The result is then clamped to ±45.
                        Double rads = Math.acos(dx / Math.sqrt(dy * dy + dx * dx));
                        if (dy < 0)
                            rads = -rads;

                        Double angle = Math.toDegrees(rads);
                        if (angle < -45.0)
                            angle = -45.0;
                        if (angle > 45.0)
                            angle = Double.valueOf(45.0);
                        shot.setY(angle);
                    }
                    break;

                case HEIGHT:
                    // Inverted so the top of the control gives 1.0, clamped to [0, 1] and stored
                    // through setAngle.
                    Double power = 1.0 - normY;
                    if (power < 0.0)
                        power = 0.0;
                    if (power > 1.0)
                        power = Double.valueOf(1.0);
                    shot.setAngle(power);
                    break;

                case STRENGTH:
                    Double strength = normX;
                    // Strength never drops below 0.2, so any shot keeps a minimum power.
                    if (strength < 0.2)
                        strength = 0.2;
                    if (strength > 1.0)
                        strength = Double.valueOf(1.0);
                    shot.setPower(strength);
                    break;

                case GOBUTTON:
                    if (event == Session.PointerListener.PointerEvent.BUTTON_DOWN) {
                        shot.setFinished(true);
                        shotChanged = true;
                    } else if (event == Session.PointerListener.PointerEvent.BUTTON_UP) {
                        // Release fires the shot and stops input handling
                        active = false;
                        listener.onShotReleased(shot);
                    }
                    break;
            }
        } else {
            dragState = DragTarget.NOTHING;
        }

        // Any release frees the grabbed control, whatever branch ran.
        if (event == Session.PointerListener.PointerEvent.BUTTON_UP) {
            dragState = DragTarget.NOTHING;
        }

        // After a go-button release has disarmed the handler, no onShotChanged follows
        // onShotReleased.
        if (shotChanged && active) {
            listener.onShotChanged(shot);
        }

        return true;
    }

    private enum DragTarget {
        NOTHING, STARTING_BALL_POS, ANGLE, HEIGHT, STRENGTH, GOBUTTON
    }

    public final ShotData getShot() {
        return this.shot;
    }

    public final void setShot(ShotData shot) {
        this.shot = shot;
        // The shot's X carries the starting y, so the selected ball follows the new shot.
        table.setSelectedY(shot.getX());
    }
}
