/*
 * Runs the pool physics for a single shot on a background thread. startShot gives the cue ball a
 * velocity and a pending spin velocity, then starts a thread that repeatedly advances every moving
 * ball, checks pockets, cushion hits and ball contacts, applies friction, and refreshes the view
 * about every 10 ms until no ball moves. Each pass over the balls holds the view's monitor. The
 * shot's results are read through getFirstTouched and getPocketed, and when motion ends the
 * snapshot listener and the game controller are notified. Vector2 scratch fields are reused on
 * every step instead of allocating new vectors.
 */
package com.wellevel.pool.model.physics;

import com.wellevel.ui.base.ImageFit;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.core.game.model.playroom.geometry.Geometry;
import com.wellevel.core.game.model.playroom.geometry.Vector2;
import com.wellevel.playroom.message.RatingChange;
import com.wellevel.pool.model.ShotParams;
import com.wellevel.protocol.data.AppConstants;

import java.util.ArrayList;

public final class PoolSimulator {

    /**
     * Used only as the threshold passed to snapToZero after each velocity scaling.
     */
    private final static double spinSideFactor = 0.1;
    /**
     * Per-step velocity multiplier: after 100 steps a ball keeps 0.996^100, about 0.67, of its
     * speed.
     */
    private final static double slowdownFactor = 0.996;
    /**
     * Per-step decay factor for pendingMove, applied in applyFriction.
     */
    private final static double spinCushionFactor = 0.99;
    /**
     * Velocity multiplier applied after each cushion bounce and to both balls after a ball
     * contact.
     */
    private final static double sideSquash = 0.93;
    /**
     * Target frame period; the loop sleeps only for whatever part of it the step's work did not
     * use.
     */
    private final static long threadSleepMs = 10l;
    /**
     * Passed as the first argument to intersectSegment; it equals half of ballDiameter.
     */
    private final static double cushionOffsetFactor = 13.88888888888889;
    /**
     * Squared in the constructor into ballContactSq, the threshold passed to intersectCircle.
     */
    private final static double ballDiameter = 27.77777777777778;
    /**
     * A ball is pocketed when its centre lies within this distance of a corner; the test compares
     * squares, against 31.25² = 976.5625.
     */
    private final static double pocketRadius = 31.25;

    public final void startShot(ShotParams shotParams, ImageFit view, PoolView.SnapshotListener listener) {
        // Resets the per-shot state, so getFirstTouched and getPocketed describe only this shot.
        this.view = view;
        snapshotListener = listener;
        firstTouched = null;
        pocketed.clear();
        view.refresh();
        // The cue ball's start velocity comes from computeCuePosition with no override, so it is
        // scaled by friction; copyFrom writes into the ball's existing velocity vector.
        Vector2 offset = computeCuePosition(shotParams, null);
        Ball current = table.getStartCell();
        current.velocity.copyFrom(offset);
        // The friction value doubles as the volume of the stick sound.
        soundPlayer.logIfEnabled("pool_stick", shotParams.getFriction());
        // The pending vector is (4 * restitution * friction, 0) rotated by cushion + spin about
        // the origin, since forceY is always 0; e.g. restitution 0.5 and friction 0.5 give length
        // 1.
        double forceX = 4 * shotParams.getRestitution();
        double forceY = shotParams.getRestitution() * 0.0;
        double scaledX = forceX * shotParams.getFriction();
        double scaledY = forceY * shotParams.getFriction();
        force.setOldRating(scaledX);
        force.setNewRating(scaledY);
        RatingChange ghost = AppConstants.rotatePoint(new RatingChange(scaledX, scaledY), shotParams.getCushion() + shotParams.getSpin(), new RatingChange(0.0, 0.0));
        // This velocity is not applied yet; settleBall adds it at the ball's first cushion bounce
        // or ball contact.
        current.pendingMove.x = ghost.getOldRating();
        current.pendingMove.y = ghost.getNewRating();
        // The simulation runs off the caller's thread, and animating is set before start, so
        // isAnimating already returns true when startShot returns.
        animator = new Thread(new Runnable() {
            public void run() {
                runSimulation();
            }
        }, "PoolAnimatorThreadApplyMove");
        animating = true;
        animator.start();
    }

    public final void cancel() {
        // Interrupting makes the next Thread.sleep in runSimulation throw, which ends the loop
        // without calling onShotChanged; animating is still reset and the controller is still
        // flushed.
        if (animator != null && animator.isAlive()) {
            animator.interrupt();
        }
    }

    public final Boolean isAnimating() {
        return animating;
    }

    private final void runSimulation() {
        try {
            view.refresh();
            // Reused scratch vector that holds the current ball's position from before this step;
            // the pocket, cushion and collision checks treat it as the start of the ball's path.
            Vector2 handle = new Vector2(0, 0);
            Boolean stillMoving = true;
            // Counts steps since the last ball-contact sound: starting at 5 lets the first contact
            // sound play, and after that at least 5 steps must pass between contact sounds.
            Integer refresh = 5;
            while (stillMoving) {
                long started;
                // The view's monitor is held for the whole pass over the balls and released before
                // sleeping.
                synchronized (view) {
                    started = System.currentTimeMillis();
                    // The loop goes on only if some active ball had a nonzero velocity when its
                    // turn came in this pass.
                    stillMoving = false;
                    for (Ball ball : table.getCells()) {
                        Boolean moving = isMoving(ball);
                        stillMoving |= moving;
                        if (moving) {
                            advanceBall(ball, handle);
                            // A potted ball skips the cushion, collision and friction handling;
                            // being inactive now, it is never moved again.
                            Boolean potted = checkPocket(ball, handle);
                            if (!potted) {
                                handleCushionBounce(ball, handle);
                                // Cleared for each ball so that ball's collision search starts
                                // with no exclusions.
                                pendingBalls.clear();
                                // handleBallCollision is evaluated first, so contacts are always
                                // resolved; refresh only decides whether the sound plays.
                                if (handleBallCollision(ball, handle, pendingBalls) && refresh >= 5) {
                                    Double ballVolume = clampedSpeed(ball.velocity);
                                    soundPlayer.logIfEnabled("pool_ball", ballVolume);
                                    refresh = 0;
                                }
                                // Friction is applied after any bounce or contact, so the velocity
                                // just set by a contact is also decayed this step.
                                applyFriction(ball);
                            }
                        }
                    }
                }
                refresh++;
                // Example: a pass that took 3 ms is followed by a 7 ms sleep, and a pass of 10 ms
                // or more does not sleep at all.
                long elapsed = System.currentTimeMillis() - started;
                long delay = threadSleepMs - elapsed;
                if (delay > 0) {
                    Thread.sleep(delay);
                }
                view.refresh();
            }
            // Reached only when all motion stops normally; the listener receives null, not a
            // snapshot.
            snapshotListener.onShotChanged(null);
        } catch (InterruptedException e) {
            //thread killed
        }
        // Runs after both normal completion and interruption.
        animating = false;
        finishListener.flushPendingCallbacks();
    }

    private final boolean isMoving(Ball ball) {
        // Inactive, pocketed balls never count as moving, whatever velocity they still hold.
        return ball.active && (ball.velocity.x != 0l || ball.velocity.y != 0l);
    }

    /**
     * Decays the velocity by 0.996 and pendingMove by 0.99 on each step; e.g. a pendingMove of
     * length 1 falls to about 0.37 after 100 steps.
     */
    private final void applyFriction(Ball ball) {
        Vector2 v = ball.velocity;
        v.scale(slowdownFactor);
        v.snapToZero(spinSideFactor);
        Vector2 z = ball.pendingMove;
        z.scale(spinCushionFactor);
    }

    /**
     * Applied after a cushion bounce; with 0.93 scaling, a speed of 10 becomes 9.3.
     */
    private final void applySlowdown(Ball ball) {
        Vector2 v = ball.velocity;
        v.scale(sideSquash);
        v.snapToZero(spinSideFactor);
    }

    /**
     * Applied to both balls after a ball contact, with the same scaling as applySlowdown.
     */
    private final void applyDamping(Ball ball) {
        Vector2 v = ball.velocity;
        v.scale(sideSquash);
        v.snapToZero(spinSideFactor);
    }

    /**
     * Saves the old position into handle before adding the velocity, so the segment from handle to
     * position is the path travelled this step.
     */
    private final void advanceBall(Ball ball, Vector2 handle) {
        Vector2 p = ball.position;
        handle.copyFrom(p);
        p.add(ball.velocity);
    }

    /**
     * Returns the squared distance, which avoids a square root; callers compare it with squared
     * thresholds.
     */
    private final double squaredDistance(final double ax, final double ay, final double bx, final double by) {
        return ((ax - bx) * (ax - bx)) + ((ay - by) * (ay - by));
    }

    /**
     * Tests the new position against each corner in turn; on the first hit the ball is
     * deactivated, recorded by number and put back at its pre-step position held in handle.
     */
    private final boolean checkPocket(Ball ball, Vector2 handle) {
        boolean potted = false;
        Vector2D[] pockets = table.getCorners();
        for (Vector2 hole : pockets) {
            // Example: a ball 30 units from a corner gives 900 <= 976.5625, so it is potted.
            potted = squaredDistance(hole.x, hole.y, ball.position.x, ball.position.y) <= pocketRadiusSq;
            if (potted) {
                ball.active = false;
                pocketed.add(ball.getNumber());
                ball.setPosition(handle);
                soundPlayer.logDefault("pool_pocket");
                break;
            }
        }
        return potted;
    }

    /**
     * Maps speed to a sound volume in [0.2, 1]: speed 4 gives 0.5, speed 1 gives 0.125, raised to
     * 0.2, and speed 12 gives 1.5, capped at 1.
     */
    private final double clampedSpeed(Vector2 vel) {
        double result = vel.length() / 8l;
        result = result < 0.2 ? 0.2 : result > 1 ? 1 : result;
        return result;
    }

    private final void handleCushionBounce(Ball ball, Vector2 handle) {
        boolean bounced = false;
        CushionSet[] playSet = table.getSides();
        Cushion result = null;
        // A negative minSq marks that no rail has been hit yet in this step.
        double minSq = -1l;
        for (CushionSet side : playSet) {
            Cushion[] cushions = side.getRails();
            for (Cushion cushion : cushions) {
                // Each rail is tested against the path from handle to the ball's new position.
                Vector2 hit = collisionSolver.intersectSegment(
                        cushionOffsetFactor,
                        handle,
                        ball.position,
                        cushion.getStart(),
                        cushion.getEnd(),
                        cushion.getOrientation() == Cushion.Orientation.DIAGONAL,
                        hitScratch
                );
                if (null != hit) {
                    double targetSq = squaredDistance(handle.x, handle.y, hit.x, hit.y);
                    // Only the hit nearest the step's start point is kept, so where two rails
                    // meet, the first rail along the path wins; it is copied into cushionHit, so
                    // it does not depend on the object intersectSegment returned.
                    if (minSq < 0 || targetSq < minSq) {
                        minSq = targetSq;
                        result = cushion;
                        cushionHit.copyFrom(hit);
                        bounced = true;
                    }
                }
            }
        }
        if (bounced) {
            // The ball is moved back to the contact point before its velocity is reflected.
            ball.setPosition(cushionHit);
            Double ballVolume = clampedSpeed(ball.velocity);
            soundPlayer.logIfEnabled("pool_cushion", ballVolume);
            switch (result.getOrientation()) {
                case DIAGONAL:
                    // For the line y = slope * x + c, (-slope, 1) is perpendicular to it;
                    // railTangent starts as the opposite vector, and the switch below may exchange
                    // the two field references.
                    railNormal.set(-result.getSlope(), 1.0);
                    railTangent.set(-railNormal.x, -railNormal.y);
                    // Afterwards railNormal has the smaller x for SMALLEST_X, the larger x for
                    // BIGEST_X, the smaller y for SMALLEST_Y and the larger y for BIGEST_Y; e.g.
                    // slope 1 with SMALLEST_X keeps (-1, 1).
                    switch (result.getSide()) {

                        case SMALLEST_X:
                            if (railTangent.x <= railNormal.x) {
                                Vector2 swap = railTangent;
                                railTangent = railNormal;
                                railNormal = swap;
                            }
                            break;
                        case BIGEST_X:
                            if (railTangent.x >= railNormal.x) {
                                Vector2 swap = railTangent;
                                railTangent = railNormal;
                                railNormal = swap;
                            }
                            break;
                        case SMALLEST_Y:
                            if (railTangent.y <= railNormal.y) {
                                Vector2 swap = railTangent;
                                railTangent = railNormal;
                                railNormal = swap;
                            }
                            break;
                        case BIGEST_Y:
                            if (railTangent.y >= railNormal.y) {
                                Vector2 swap = railTangent;
                                railTangent = railNormal;
                                railNormal = swap;
                            }
                            break;
                    }
                    // mirror the velocity about the rail: v - 2 * (projection of v onto the normal)
                    double m = ball.velocity.dot(railNormal);
                    // Dividing by the normal's squared length corrects for (-slope, 1) not being
                    // unit length; example: velocity (2, 0) on a rail of slope 1 gives m = -1,
                    // impulse (1, -1) and a new velocity of (0, 2).
                    double den = railNormal.dot(railNormal);
                    m /= den;
                    den = m;
                    impulse.copyFrom(railNormal);
                    impulse.scale(den);
                    contactNormal.copyFrom(ball.velocity);
                    contactOffset.set(-impulse.x, -impulse.y);
                    // contactNormal holds the velocity minus its projection on the normal once;
                    // newVelocity subtracts the projection a second time.
                    contactNormal.add(contactOffset);
                    newVelocity.copyFrom(contactNormal);
                    newVelocity.add(contactOffset);
                    ball.setVelocity(newVelocity);
                    break;
                // A vertical rail flips only the x component of the velocity, a horizontal rail
                // only the y.
                case VERTICAL:
                    double tempY = ball.velocity.x;
                    tempY = -tempY;
                    ball.velocity.x = tempY;
                    break;
                case HORIZONTAL:
                    double tempX = ball.velocity.y;
                    tempX = -tempX;
                    ball.velocity.y = tempX;
                    break;
            }
            // After every bounce the speed is cut by sideSquash, then the pending spin velocity is
            // added.
            applySlowdown(ball);
            settleBall(ball);
        }
    }

    private final void settleBall(Ball ball) {
        // Adds pendingMove into the velocity once and then clears it, so it only takes effect at
        // the first contact after startShot sets it.
        if (!ball.pendingMove.isZero()) {
            ball.velocity.add(ball.pendingMove);
            ball.pendingMove.clear();
        }
    }

    /**
     * Scans for an active ball touched by the path from handle to the moving ball's new position;
     * numbers in pendingBalls are skipped, and the result tells whether a contact was resolved.
     */
    private final boolean handleBallCollision(Ball ball, Vector2 handle, ArrayList<Integer> pendingBalls) {
        for (Ball other : table.getCells()) {
            if (other != ball && other.active && !pendingBalls.contains(other.getNumber())) {
                Vector2 pos = collisionSolver.intersectCircle(ballContactSq, handle, ball.position, other.position, ballScratch);
                if (null != pos) {
                    // Keeps the number of the first ball any moving ball touches during the shot;
                    // later contacts leave it unchanged.
                    if (firstTouched == null) {
                        firstTouched = other.getNumber();
                    }
                    pendingBalls.add(other.getNumber());
                    // Recurses with the found ball excluded; if another ball also touches the
                    // path, only that later-found contact is resolved this step and this one is
                    // left as it is.
                    if (handleBallCollision(ball, handle, pendingBalls)) {
                        return true;
                    }
                    ball.setPosition(pos);
                    // resolveCollision fills bounceBuffer with the new velocities, index 0 for
                    // this ball and index 1 for the other.
                    collisionSolver.resolveCollision(ball.position, ball.velocity, other.position, other.velocity, bounceBuffer);
                    ball.setVelocity(bounceBuffer[0]);
                    other.setVelocity(bounceBuffer[1]);
                    applyDamping(ball);
                    applyDamping(other);
                    // Only the moving ball receives its pending spin velocity; the struck ball
                    // does not.
                    settleBall(ball);
                    return true;
                }
            }
        }
        return false;
    }

    public final Integer getFirstTouched() {
        return firstTouched;
    }

    public final ArrayList<Integer> getPocketed() {
        return pocketed;
    }

    public final Vector2 computeCuePosition(ShotParams shotParams, final Double offsetFactor) {
        // Returns a new vector (8 * scale, 0) rotated by the spin value, where scale is
        // offsetFactor, or the shot's friction when that is null; e.g. scale 0.25 gives a vector
        // of length 2.
        double offsetScale = offsetFactor == null ? shotParams.getFriction() : offsetFactor;
        RatingChange raw = new RatingChange(8 * offsetScale, 0 * offsetScale);
        RatingChange ghost = AppConstants.rotatePoint(raw, shotParams.getSpin(), new RatingChange(0.0, 0.0));
        return new Vector2(ghost);
    }

    private ImageFit view;
    private PoolView.SnapshotListener snapshotListener;
    private Thread animator;
    /**
     * Written by the animator thread and by startShot, and read through isAnimating.
     */
    private Boolean animating;
    private ScratchBoard table;
    private GameController finishListener;
    /**
     * Reused list of the ball numbers excluded during one ball's collision search.
     */
    private ArrayList<Integer> pendingBalls;
    private Geometry collisionSolver;
    private UsageLogger soundPlayer;
    private final RatingChange force = new RatingChange(0.0, 0.0);
    private final Vector2 hitScratch = new Vector2(0.0, 0.0);
    /**
     * These two fields are not final because the diagonal bounce code exchanges their references.
     */
    private Vector2 railNormal = new Vector2(0.0, 0.0);
    private Vector2 railTangent = new Vector2(0.0, 0.0);
    private final Vector2 impulse = new Vector2(0.0, 0.0);
    private final Vector2 contactNormal = new Vector2(0.0, 0.0);
    private final Vector2 contactOffset = new Vector2(0.0, 0.0);
    private final Vector2 newVelocity = new Vector2(0.0, 0.0);
    private final Vector2 cushionHit = new Vector2(0.0, 0.0);
    private final Vector2 ballScratch = new Vector2(0.0, 0.0);
    private final double ballContactSq;
    private final double pocketRadiusSq;
    /**
     * Number of the first ball touched in the current shot, or null while no contact has happened.
     */
    private Integer firstTouched;
    /**
     * Numbers of the balls pocketed during the current shot, in pocketing order; startShot clears
     * it.
     */
    private ArrayList<Integer> pocketed;

    private final Vector2[] bounceBuffer = new Vector2[2];

    /**
     * view and snapshotListener stay null until startShot supplies them; the squared thresholds
     * are computed once here.
     */
    public PoolSimulator(Session renderer, UsageLogger audio, GameController matchListener, ScratchBoard scratchBoard) {
        soundPlayer = audio;
        finishListener = matchListener;
        table = scratchBoard;
        animating = false;
        pendingBalls = new ArrayList<Integer>(20);
        collisionSolver = new Geometry();
        ballContactSq = Math.pow(ballDiameter, 2);
        pocketRadiusSq = Math.pow(pocketRadius, 2);
        pocketed = new ArrayList<Integer>(20);
    }
}
