/*
 * Models a pool table as fixed geometry plus an array of balls. The constructor lays out six
 * corner points and six three-segment rail sets from pixel coordinates, then allocates sixteen
 * empty ball slots. Slots stay null until initCells racks a fresh game or loadCells restores one
 * from GameStatus records, so snapshot, countColor, isPlaceable and the ball getters need one of
 * those calls first. snapshot and loadCells both walk the array in slot order, so a round trip
 * keeps the cue ball at slot 0 and the black ball at slot 11. isPlaceable checks a proposed
 * cue-ball spot against the rails and the other active balls.
 */
package com.wellevel.pool.model.physics;

import com.wellevel.chat.render.Session;
import com.wellevel.core.game.model.playroom.geometry.Geometry;
import com.wellevel.core.game.model.playroom.geometry.Vector2;
import com.wellevel.pool.model.GameStatus;
import java.util.ArrayList;
import java.util.Collection;

public final class ScratchBoard {

    /**
     * Colours a ball can carry; initCells gives WHITE to the cue ball and BLACK to slot 11, and
     * BallOrder supplies the rest.
     */
    public enum CellColor {
        WHITE,
        BLACK,
        RED,
        BLUE
    }

    public enum Outcome {
        CONTINUE_NORMAL,
        CONTINUE_SCRATCH,
        GAME_OVER_WIN,
        GAME_OVER_LOSE_SCRATCHED_BLACK
    }

    /**
     * Sets the ball count: cells is sized GRID_SIZE * 2 + 2, which is 16 for 7, one cue ball plus
     * fifteen racked balls.
     */
    public static final Integer GRID_SIZE = 7;

    /**
     * Indexed by ball id; getStartCell reads slot 0 and getBlackCell reads slot 11, matching where
     * initCells puts those balls.
     */
    private Ball[] cells;
    private Vector2D[] corners = new Vector2D[6];
    /**
     * Filled out of index order below: 0 is the low-x edge, 3 the high-x edge, 1 and 2 the two
     * low-y runs, and 5 and 4 the two high-y runs, judged by their coordinates.
     */
    private CushionSet[] sides;

    public ScratchBoard(Session session) {

        corners[0] = new Vector2D(33, 36);
        corners[1] = new Vector2D(435, 15);
        corners[2] = new Vector2D(840, 36);
        corners[3] = new Vector2D(33, 465);
        corners[4] = new Vector2D(435, 484);
        corners[5] = new Vector2D(840, 464);

        // Each set chains three segments end to start: an angled entry, the long straight run, and
        // an angled exit. CushionSet receives them as (entry, exit, straight).
        sides = new CushionSet[6];
        Vector2 c1 = new Vector2(32, 64);
        Vector2 c2 = new Vector2(44, 79);
        Cushion cta = new Cushion(c1, c2, Cushion.Side.BIGEST_X);
        Vector2 c3 = new Vector2(44, 422);
        Cushion ctb = new Cushion(c2, c3, Cushion.Side.BIGEST_X);
        Vector2 p4 = new Vector2(32, 433);
        Cushion ctc = new Cushion(c3, p4, Cushion.Side.BIGEST_X);
        sides[0] = new CushionSet(cta, ctc, ctb);

        c1 = new Vector2(843, 64);
        c2 = new Vector2(830, 77);
        cta = new Cushion(c1, c2, Cushion.Side.SMALLEST_X);
        c3 = new Vector2(830, 422);
        ctb = new Cushion(c2, c3, Cushion.Side.SMALLEST_X);
        p4 = new Vector2(843, 433);
        ctc = new Cushion(c3, p4, Cushion.Side.SMALLEST_X);
        sides[3] = new CushionSet(cta, ctc, ctb);

        c1 = new Vector2(61, 32);
        c2 = new Vector2(75, 45);
        cta = new Cushion(c1, c2, Cushion.Side.BIGEST_Y);
        c3 = new Vector2(414, 45);
        ctb = new Cushion(c2, c3, Cushion.Side.BIGEST_Y);
        p4 = new Vector2(418, 32);
        ctc = new Cushion(c3, p4, Cushion.Side.BIGEST_Y);
        sides[1] = new CushionSet(cta, ctc, ctb);

        c1 = new Vector2(61, 466);
        c2 = new Vector2(75, 454);
        cta = new Cushion(c1, c2, Cushion.Side.SMALLEST_Y);
        c3 = new Vector2(414, 454);
        ctb = new Cushion(c2, c3, Cushion.Side.SMALLEST_Y);
        p4 = new Vector2(418, 466);
        ctc = new Cushion(c3, p4, Cushion.Side.SMALLEST_Y);
        sides[5] = new CushionSet(cta, ctc, ctb);

        c1 = new Vector2(455, 32);
        c2 = new Vector2(458, 45);
        cta = new Cushion(c1, c2, Cushion.Side.BIGEST_Y);
        c3 = new Vector2(799, 45);
        ctb = new Cushion(c2, c3, Cushion.Side.BIGEST_Y);
        p4 = new Vector2(811, 32);
        ctc = new Cushion(c3, p4, Cushion.Side.BIGEST_Y);
        sides[2] = new CushionSet(cta, ctc, ctb);

        c1 = new Vector2(455, 466);
        c2 = new Vector2(458, 454);
        cta = new Cushion(c1, c2, Cushion.Side.SMALLEST_Y);
        c3 = new Vector2(799, 454);
        ctb = new Cushion(c2, c3, Cushion.Side.SMALLEST_Y);
        p4 = new Vector2(811, 466);
        ctc = new Cushion(c3, p4, Cushion.Side.SMALLEST_Y);
        sides[4] = new CushionSet(cta, ctc, ctb);

        // Only allocates the array; every slot is null until initCells or loadCells runs.
        cells = new Ball[GRID_SIZE * 2 + 1 + 1];
    }

    /**
     * Racks a new game with the cue ball at (638.51, 250) and fifteen balls in columns of 5, 4, 3,
     * 2 and 1 running toward it, each column centred on y = 250. Within a column y drops by one
     * diameter (27.78). Between columns x grows by sqrt(0.75) times the diameter, about 24.06, so
     * touching balls sit on a triangular grid; the apex lands at x ≈ 130.60 + 4 × 24.06 ≈ 226.82.
     */
    public void initCells() {
        boolean active = true;
        // Asked fourteen times in slot order, once for every racked ball except the black one.
        BallOrder battle = new BallOrder();

        Double startXLeft = 130.59701492537314; // first column of the rack
        Double startY2 = 305.55555555555554;

        Double ballSize = 27.77777777777778;

        cells[0] = new Ball(0, new Vector2(638.5135135135135, 250.0), new Vector2(0, 0), new Vector2(0, 0), CellColor.WHITE, active); // cue ball
        CellColor nextColor = battle.nextColor();
        cells[1] = new Ball(1, new Vector2(startXLeft, startY2), new Vector2(0, 0), new Vector2(0, 0), nextColor, active);
        startY2 -= ballSize;

        nextColor = battle.nextColor();
        cells[2] = new Ball(2, new Vector2(startXLeft, startY2), new Vector2(0, 0), new Vector2(0, 0), nextColor, active);
        startY2 -= ballSize;

        nextColor = battle.nextColor();
        cells[3] = new Ball(3, new Vector2(startXLeft, startY2), new Vector2(0, 0), new Vector2(0, 0), nextColor, active);
        startY2 -= ballSize;

        nextColor = battle.nextColor();
        cells[4] = new Ball(4, new Vector2(startXLeft, startY2), new Vector2(0, 0), new Vector2(0, 0), nextColor, active);
        startY2 -= ballSize;

        nextColor = battle.nextColor();
        cells[5] = new Ball(5, new Vector2(startXLeft, startY2), new Vector2(0, 0), new Vector2(0, 0), nextColor, active);

        startXLeft += Math.sqrt(0.75) * ballSize; // new col
        // Half a diameter above the previous column's start (305.56 - 13.89), so these four balls
        // are again centred on 250.
        startY2 = 291.6666666666667; // first line

        nextColor = battle.nextColor();
        cells[6] = new Ball(6, new Vector2(startXLeft, startY2), new Vector2(0, 0), new Vector2(0, 0), nextColor, active);

        startY2 -= ballSize;

        nextColor = battle.nextColor();
        cells[7] = new Ball(7, new Vector2(startXLeft, startY2), new Vector2(0, 0), new Vector2(0, 0), nextColor, active);
        startY2 -= ballSize;

        nextColor = battle.nextColor();
        cells[8] = new Ball(8, new Vector2(startXLeft, startY2), new Vector2(0, 0), new Vector2(0, 0), nextColor, active);
        startY2 -= ballSize;

        nextColor = battle.nextColor();
        cells[9] = new Ball(9, new Vector2(startXLeft, startY2), new Vector2(0, 0), new Vector2(0, 0), nextColor, active);

        startXLeft += Math.sqrt(0.75) * ballSize; // new col
        startY2 = 277.77777777777777; // first line

        nextColor = battle.nextColor();
        cells[10] = new Ball(10, new Vector2(startXLeft, startY2), new Vector2(0, 0), new Vector2(0, 0), nextColor, active);

        startY2 -= ballSize;

        // The black ball is placed directly in the middle of the third column at y = 250, without
        // consulting BallOrder.
        cells[11] = new Ball(11, new Vector2(startXLeft, startY2), new Vector2(0, 0), new Vector2(0, 0), CellColor.BLACK, active);
        startY2 -= ballSize;

        nextColor = battle.nextColor();
        cells[12] = new Ball(12, new Vector2(startXLeft, startY2), new Vector2(0, 0), new Vector2(0, 0), nextColor, active);


        startXLeft += Math.sqrt(0.75) * ballSize; // new col
        startY2 = 263.8888888888889; // first line

        nextColor = battle.nextColor();
        cells[13] = new Ball(13, new Vector2(startXLeft, startY2), new Vector2(0, 0), new Vector2(0, 0), nextColor, active);

        startY2 -= ballSize;

        nextColor = battle.nextColor();
        cells[14] = new Ball(14, new Vector2(startXLeft, startY2), new Vector2(0, 0), new Vector2(0, 0), nextColor, active);

        nextColor = battle.nextColor();
        // The apex ball sits one more column step to the right, exactly on the centre line.
        cells[15] = new Ball(15, new Vector2(startXLeft + Math.sqrt(0.75) * ballSize, 250.0), new Vector2(0, 0), new Vector2(0, 0), nextColor, active);
    }

    /**
     * Emits one GameStatus per slot, in slot order, holding the colour, the position as a point,
     * and the active flag.
     */
    public Collection<GameStatus> snapshot() {
        Collection<GameStatus> out = new ArrayList<>();
        for(Ball b : cells) {
            out.add(
                    new GameStatus(b.color, b.position.toPoint(), b.active)
            );
        }
        return out;
    }

    /**
     * Rebuilds balls from records in iteration order, giving each one the id of its slot and two
     * zero vectors. More than sixteen records overrun the array and throw
     * ArrayIndexOutOfBoundsException. Fewer records leave the remaining slots as they were, which
     * is null on a fresh board.
     */
    public void loadCells(Collection<GameStatus> cellsin) {
        int i = 0;
        for(GameStatus c : cellsin) {
            cells[i] = new Ball(i,
                    new Vector2(c.getPoint()), new Vector2(0, 0), new Vector2(0, 0),
                    c.getType(), c.getEnabled());
            i++;
        }
    }

    public Vector2 getStartPoint() {
        return cells[0].position;
    }

    public Ball getStartCell() {
        return cells[0];
    }

    public Ball getBlackCell() {
        return cells[11];
    }

    /**
     * Returns the internal array itself, so changes made by callers act on this board.
     */
    public Ball[] getCells() {
        return cells;
    }

    public CushionSet[] getSides() {
        return sides;
    }

    public Vector2D[] getCorners() {
        return corners;
    }

    /**
     * @return number of active balls of the given color
     */
    public int countColor(CellColor c) {
        // Slots whose active flag is false are skipped; a null slot would throw
        // NullPointerException.
        int colored = 0;

        for (int i = 0; i < cells.length; i++) {
            if ((cells[i].active)) {
                if (cells[i].color == c)    ++colored;
            }
        }

        return colored;
    }

    /**
     * @return could the cue ball be placed at this position, inside the cushions and clear of the other balls?
     */
    public boolean isPlaceable(Vector2 position) {

        // 13.89 is the ball radius, half of 27.78. The spot is rejected when the ball's edge
        // reaches the x of the start point of rail 1 in the low-x set or in the high-x set.
        if (position.x - 13.88888888888889 <= sides[0].getRails()[1].getStart().x
                || position.x + 13.88888888888889 >= sides[3].getRails()[1].getStart().x) {

            return false; // X miss
        }

        // The y limits come only from sets 2 and 4, the high-x runs of the two long edges. For
        // example, if that rail starts at y 45, a spot at y 58 fails because 58 - 13.89 = 44.11.
        if (position.y - 13.88888888888889 <= sides[2].getRails()[1].getStart().y
                || position.y + 13.88888888888889 >= sides[4].getRails()[1].getStart().y) {

            return false; // Y miss
        }

        // An active ball other than the cue ball blocks the spot when its centre is within one
        // diameter of it. The cue ball is excluded so that its own current position never counts
        // against it.
        for (Ball b : cells) {
            // 771.604938271605 is the ball diameter squared
            if (b.active && b != getStartCell()
                    && Geometry.distance(position.x, position.y, b.position.x, b.position.y) <= 771.604938271605) {
                return false;
            }
        }

        // Reached only when the spot clears both pairs of limits and every other active ball.
        return true;
    }


}
