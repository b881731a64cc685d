/*
 * Holds the state of a twelve-slot array of colored balls plus one cue ball, lays the colored
 * balls out in two columns per color, and converts all of them to and from MoveRecord snapshots.
 * It also answers the queries used while aiming. Two separate notions of presence exist: counting
 * and selection test whether x lies in (0, 46.5], while nearest-ball searches test the inPlay
 * flag. selectBall fixes the ball that setSelectedY and getSelectedPosition later act on, so it
 * must run before getSelectedPosition. collectSameColor calls findNearestBall again and again,
 * each time excluding the balls already gathered.
 */
package com.wellevel.bocce.model.physics;

import com.wellevel.core.game.model.playroom.geometry.Geometry;
import com.wellevel.core.game.model.playroom.geometry.Vector3;
import com.wellevel.bocce.model.MoveRecord;
import com.wellevel.bocce.model.GameEvents;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.chat.render.Session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.Vector;

public final class BallRack {
    public static final Integer MAX_BALLS = 7;
    public static final Integer BALL_COUNT = 6;
    private BallState selectedBall;
    private BallState pendingBall;
    /**
     * Slots stay null until setUpBalls or setBallSnapshots fills them, and the counting and search
     * methods read every slot, so one of those two must run first.
     */
    private BallState[] balls = new BallState[BALL_COUNT * 2];
    /**
     * Id -1 keeps the cue ball apart from the indexed balls, and setCueBallSnapshot reuses -1.
     */
    private BallState cueBall = new BallState(-1, new Vector3(), null, null, false);
    /**
     * getCounts hands out this same array, so writes by a caller show up here until resetCounts
     * zeroes it.
     */
    private int[] counts = new int[GameEvents.VERSION];

    public BallRack(Session session) {
    }

    public final void resetCounts() {
        for (int i = 0; i < counts.length; i++) {
            counts[i] = 0;
        }
    }

    public final void setUpBalls() {
        Boolean inPlay = false;
        Random random = AppConstants.getRandom();
        // The cue ball x is uniform in [420, 630) and y in [46.5, 418.5), which puts it outside
        // the (0, 46.5] x range that isOnTable accepts.
        double x = random.nextDouble() * 210.0 + 420.0;
        double y = 46.5 + random.nextDouble() * 372.0;
        cueBall.position.set(x, y, 0.0);

        // WHITE covers both of the next two loops, indices 0 to 5.
        BallColor color = BallColor.WHITE;
        for (int i = 0; i < BALL_COUNT / 2; i++) {
            // Balls are spaced 19.375 apart, with a half-spacing offset of 9.6875: i=0 gives y
            // 32.41 and i=2 gives y 71.16.
            double by = 22.727272727272727 + (9.6875 + i * 19.375);
            balls[i] = new BallState(i, new Vector3(9.6875, by, 0.0), new Vector3(), color, inPlay);
        }
        for (int i = 0; i < BALL_COUNT / 2; i++) {
            // The second column sits one spacing further right (x 29.0625) and fills indices 3 to
            // 5.
            int index = BALL_COUNT / 2 + i;
            double by = 9.6875 + i * 19.375 + 22.727272727272727;
            balls[index] = new BallState(index, new Vector3(29.0625, by, 0.0), new Vector3(), color, inPlay);
        }

        color = BallColor.YELLOW;
        for (int i = 0; i < BALL_COUNT / 2; i++) {
            // Yellow rows mirror the white ones from the bottom edge 465: i=0 gives 465 - 58.125 +
            // 9.6875 - 22.727 = 393.84, and i=2 gives 432.59, which is 465 - 32.41.
            double by = 465.0 - (BALL_COUNT / 2 - i) * 19.375 + 9.6875 - 22.727272727272727;
            // Yellow takes indices 6 to 8 here and 9 to 11 in the next loop.
            int index = BALL_COUNT + i;
            balls[index] = new BallState(index, new Vector3(9.6875, by, 0.0), new Vector3(), color, inPlay);
        }
        for (int i = 0; i < BALL_COUNT / 2; i++) {
            double by = 465.0 - (BALL_COUNT / 2 - i) * 19.375 + 9.6875 - 22.727272727272727;
            int index = BALL_COUNT + BALL_COUNT / 2 + i;
            balls[index] = new BallState(index, new Vector3(29.0625, by, 0.0), new Vector3(), color, inPlay);
        }
        pendingBall = null;
    }

    private MoveRecord toSnapshot(BallState ball) {
        // Only kind, flattened position and inPlay are kept, so fromSnapshot rebuilds the id from
        // the ball's order and sets z to 0.
        return new MoveRecord(ball.kind, ball.position.flatten(), ball.inPlay);
    }

    public final Collection<MoveRecord> getBallSnapshots() {
        Collection<MoveRecord> snapshots = new ArrayList<MoveRecord>();
        for (BallState ball : balls) {
            snapshots.add(toSnapshot(ball));
        }
        return snapshots;
    }

    public final MoveRecord getCueBallSnapshot() {
        return toSnapshot(cueBall);
    }

    private BallState fromSnapshot(MoveRecord rec, int id) {
        // The record's position holds x in getOldRating and y in getNewRating.
        return new BallState(id, new Vector3(rec.getPosition().getOldRating().doubleValue(),
                rec.getPosition().getNewRating().doubleValue(), 0.0),
                new Vector3(), rec.getType(), rec.getActive());
    }

    public final void setBallSnapshots(Collection<MoveRecord> snapshots) {
        // Ids follow the collection's iteration order. The collection must hold at most twelve
        // records, and fewer leaves the later slots holding their earlier balls.
        int i = 0;
        for (MoveRecord snapshot : snapshots) {
            balls[i] = fromSnapshot(snapshot, i);
            i++;
        }
    }

    public final void setCueBallSnapshot(MoveRecord snapshot) {
        cueBall = fromSnapshot(snapshot, -1);
    }

    /**
     * Returns the live array, so changes made through it change the rack.
     */
    public final BallState[] getBalls() {
        return balls;
    }

    public final BallState getCueBall() {
        return cueBall;
    }

    private boolean isOnTable(BallState ball) {
        // Both starting columns (x 9.6875 and 29.0625) pass this test, while the cue ball's x of
        // at least 420 never does.
        return (ball.position.x > 0.0)
                && (ball.position.x <= 46.5);
    }

    public final int countColor(BallColor kind) {
        int count = 0;
        for (BallState ball : balls) {
            if (ball.kind == kind && isOnTable(ball)) {
                count++;
            }
        }
        return count;
    }

    public final int countOnTable() {
        int count = 0;
        for (BallState ball : balls) {
            if (isOnTable(ball)) {
                count++;
            }
        }
        return count;
    }

    public final void selectBall(Integer color) {
        Integer targetIndex = null;
        // Scans downward so the highest-index matching ball wins: for color 0 (WHITE), index 5 is
        // tried first. At least one ball of that color must be on the table.
        for (int i = balls.length - 1; i >= 0; i--) {
            BallState ball = balls[i];
            if (isOnTable(ball) && colorIndex(ball.kind) == color) {
                targetIndex = i;
                break;
            }
        }
        this.selectedBall = balls[targetIndex];
        // x 19.375 stays inside the isOnTable range, so the selected ball still counts as on the
        // table.
        this.selectedBall.setPosition(19.375, BocceGame.PANEL_WIDTH, 0.0);
    }

    public final void setSelectedY(double y) {
        if (selectedBall != null) {
            selectedBall.position.y = y;
        }
    }

    public final Vector3 getSelectedPosition() {
        // Requires an earlier selectBall, since there is no null check here.
        return selectedBall.position;
    }

    public final BallState getSelectedBall() {
        return selectedBall;
    }

    private BallState findNearestBall(Collection<BallState> exclude) {
        BallState nearest = null;
        Double minDist = null;
        for (BallState ball : balls) {
            // This search uses the inPlay flag, not isOnTable, and measures distance from the cue
            // ball.
            if (!ball.inPlay) {
                continue;
            }
            if (exclude != null && exclude.contains(ball)) {
                continue;
            }
            double dist = Geometry.distance(cueBall.position, ball.position);

            // minDist is read only once nearest is set, so it is never unboxed while null. The
            // strict < lets the lower index win a tie.
            if (nearest == null || dist < minDist) {
                minDist = dist;
                nearest = ball;
            }
        }
        return nearest;
    }

    public final BallState getNearestBall() {
        return findNearestBall(null);
    }

    // Nearest balls to the cue ball, stopping at the first one of another color
    public final Collection<BallState> collectSameColor() {
        Collection<BallState> captured = new Vector<BallState>(BALL_COUNT * 2);
        BallColor currentType = null;
        // Ends when no in-play ball is left or the next nearest has another color: for the order
        // white, white, yellow, it returns the two whites. It returns empty when no ball is in
        // play.
        while (true) {
            BallState ball = findNearestBall(captured);
            if (ball == null || (currentType != null
                    && ball.kind != currentType)) {
                break;
            }
            captured.add(ball);
            if (currentType == null) {
                currentType = ball.kind;
            }
        }
        return captured;
    }

    public final BallState getPendingBall() {
        return pendingBall;
    }

    public final void setPendingBall(BallState ball) {
        this.pendingBall = ball;
    }

    public final int[] getCounts() {
        return counts;
    }

    /**
     * WHITE maps to 0 and YELLOW to 1, which is the Integer that selectBall compares against.
     */
    public final int colorIndex(BallColor type) {
        return type.ordinal();
    }

    public enum GameResult {
        CONTINUE_NORMAL, GAME_OVER_WIN
    }

    public enum BallColor {
        WHITE, YELLOW
    }
}
