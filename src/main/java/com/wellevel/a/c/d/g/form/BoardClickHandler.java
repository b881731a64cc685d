/*
 * Turns pointer events from a session into board-cell events for a listener. Coordinates are first
 * normalized with the bounds from setBounds, if any are set. They are then scaled by the column
 * and row counts into cell indices and reported as press, drag, release and click. configure must
 * run first, because it sets the grid size and the listener and leaves the handler disabled until
 * setEnabled(true). A press records the starting cell and position, drags report offsets from that
 * start, and a release shifts the pressed cell by the drag to find a target cell.
 */
package com.wellevel.a.c.d.g.form;

import com.wellevel.chat.render.Session;
import com.wellevel.ui.base.Component;

public final class BoardClickHandler implements Session.PointerListener
{
    /**
     * Callbacks receive cell indices, except onDrag, which gets offsets in the normalized
     * coordinate space; the value onPress returns decides whether a drag is tracked.
     */
    public interface Listener
    {
        Boolean onPress(Integer x, Integer y);

        void onRelease(Boolean inBounds, Integer fromX, Integer fromY,
            Integer toX, Integer toY);

        void onDrag(Double deltaX, Double deltaY);

        void onClick(Integer x, Integer y);
    }

    /**
     * Appears in both the numerator and the denominator of the release calculation, so it cancels
     * out and its value does not change the target cell.
     */
    private static final double DRAG_FACTOR = 50;

    /**
     * Used as the number of columns: toCell multiplies a 0..1 coordinate by it, and the release
     * check compares cell x against it; cellHeight plays the same role for rows.
     */
    private int cellWidth;
    private int cellHeight;
    private Listener listener;
    /**
     * Set from onPress; only when it is true do DRAG and BUTTON_UP report to onDrag and onRelease.
     */
    private Boolean dragging;
    /**
     * Cell under the last BUTTON_DOWN, kept until the next press.
     */
    private Cell cell;
    private Double dragStartX;
    private Double dragStartY;
    /**
     * When all four bounds values are null, coordinates pass through normalize unchanged.
     */
    private Double minX;
    private Double minY;
    private Double scaleX;
    private Double scaleY;
    private Boolean enabled = false;

    public BoardClickHandler()
    {
    }

    public final void configure(int w, int h, Listener l)
    {
        cellWidth = w;
        cellHeight = h;
        listener = l;
        // Reconfiguring resets enabled, dragging and bounds, so the handler stays silent until it
        // is enabled again.
        enabled = false;
        dragging = false;
        clearBounds();
    }

    public final void setBounds(Double minX, Double minY, Double scaleX, Double scaleY)
    {
        this.minX = minX;
        this.minY = minY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public final void clearBounds()
    {
        minX = null;
        minY = null;
        scaleX = null;
        scaleY = null;
    }

    // Maps a pointer coordinate into board space when bounds are set.
    private final Double normalize(Double v, Double min, Double scale)
    {
        if (min != null)
        {
            // Example: v=150, min=100, scale=400 gives 0.125. Only min is checked, so scale must
            // be set whenever min is.
            v = (v - min) / scale;
        }
        return v;
    }

    public final Boolean getEnabled() { return this.enabled; }
    public final void setEnabled(Boolean value)
    {
        enabled = value;
    }

    private final Cell toCell(Double x, Double y)
    {
        // Expects x and y as fractions of the board; with 7 columns, x=0.45 gives 3.15, which
        // floors to column 3. Inputs below 0 or at least 1 give indices outside the grid, and only
        // the release check filters those.
        double tempX = x * cellWidth;
        double tempY = y * cellHeight;

        Cell cell = new Cell();
        cell.x = new Long(Math.round(Math.floor(tempX))).intValue();
        cell.y = new Long(Math.round(Math.floor(tempY))).intValue();

        return cell;
    }

    @Override
    public final void onPointer(Component name, PointerEvent event,
        Double x, Double y)
    {
        if (enabled && listener != null)
        {
            x = normalize(x, minX, scaleX);
            y = normalize(y, minY, scaleY);

            switch (event)
            {
                case BUTTON_DOWN:
                {
                    cell = toCell(x, y);

                    if (cell != null)
                    {
                        dragStartX = x;
                        dragStartY = y;
                        // The listener's answer decides whether this press starts a drag.
                        dragging = listener.onPress(cell.x, cell.y);
                    }
                    break;
                }
                case DRAG:
                    if (dragging)
                    {
                        // Offsets are measured from the press point, not from the previous drag
                        // event, so each call carries the total movement.
                        double deltaX = x - dragStartX;
                        double deltaY = y - dragStartY;
                        listener.onDrag(deltaX, deltaY);
                    }
                    break;
                case BUTTON_UP:
                    Cell releaseCell = null;

                    if (cell != null)
                    {
                        // Shift the pressed cell's centre by the drag distance to find the target cell.
                        double dragX = x - dragStartX;
                        double dragY = y - dragStartY;
                        double width = DRAG_FACTOR * cellWidth;
                        double height = DRAG_FACTOR * cellHeight;
                        double cellCenterX = (cell.x * DRAG_FACTOR) + (DRAG_FACTOR / 2);
                        double cellCenterY = (cell.y * DRAG_FACTOR) + (DRAG_FACTOR / 2);
                        // cellCenterX/width reduces to (cell.x + 0.5) / columns, so toCell
                        // computes floor(dragX * columns + cell.x + 0.5); for example, 7 columns,
                        // cell.x 2 and dragX 0.1 give floor(3.2) = 3.
                        double draggedX = (dragX + (cellCenterX / width));
                        double draggedY = (dragY + (cellCenterY / height));
                        releaseCell = toCell(draggedX, draggedY);
                    }

                    if (dragging)
                    {
                        // Cleared before notifying, so later DRAG events are ignored until a new
                        // press.
                        dragging = false;
                        Boolean inBounds = false;
                        Integer toCellX = null;
                        Integer toCellY = null;

                        // A target outside the grid still calls onRelease, with inBounds false and
                        // null target coordinates.
                        if (releaseCell != null && releaseCell.x >= 0 && releaseCell.x < cellWidth
                            && releaseCell.y >= 0 && releaseCell.y < cellHeight)
                        {
                            inBounds = true;
                            toCellX = releaseCell.x;
                            toCellY = releaseCell.y;
                        }
                        listener.onRelease(inBounds, cell.x, cell.y, toCellX, toCellY);
                    }

                    // A click fires whether or not a drag was tracked, whenever the release maps
                    // back to the pressed cell, meaning the movement stayed under half a cell in
                    // each direction.
                    if (releaseCell != null && releaseCell.x == cell.x &&
                        releaseCell.y == cell.y)
                    {
                        listener.onClick(releaseCell.x, releaseCell.y);
                    }
                    break;
            }
        }
    }

    private static class Cell
    {
        public int y;
        public int x;
    }
}
