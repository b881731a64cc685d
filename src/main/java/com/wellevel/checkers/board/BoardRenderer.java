/*
 * Paints the checkers board for an ImageFit canvas: the board image, a green frame on the last
 * move's destination, a black frame on a click-selected square, and then the piece in every
 * occupied cell. The geometry comes from the unscaled "chess_board" image measured in the
 * constructor. onPosition must run before onPaint, because it builds the scaled board and piece
 * images that painting draws, and those fields start null. Each piece is placed from the fixed
 * border tables plus a centring margin. The selected piece is drawn last, shifted by the model's
 * drag offset, so it floats above the rest.
 */
package com.wellevel.checkers.board;

import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.RenderStyle;
import com.wellevel.chat.render.Session;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.checkers.Piece;
import com.wellevel.playroom.message.MoveLocation;

import static com.wellevel.checkers.CheckersConfig.BOARD_HEIGHT;
import static com.wellevel.checkers.CheckersConfig.BOARD_WIDTH;

public class BoardRenderer implements ImageFit.FitListener {

    // Pixel offsets of the cell borders on the board image
    private static final double[] X_OFFSETS = {0.0, 52.0, 104.0, 156.0, 207.0, 259.0, 310.0, 362.0, 414.0};
    /**
     * Each table has nine entries, so drawHighlight, which also reads index i + 1, can address
     * cells 0 through 7.
     */
    private static final double[] Y_OFFSETS = {0.0, 52.0, 104.0, 156.0, 208.0, 260.0, 312.0, 364.0, 414.0};
    private static final Session.Color GREEN_COLOR = Session.Color.GREEN;
    private static final Session.Color BLACK_COLOR = Session.Color.BLACK;
    private Session canvas;
    private BoardModel model;
    private Session.Color[] playerColors;

    private Point boardDrawable;
    private Point redPawnDrawable;
    private Point redKingDrawable;
    private Point yellowPawnDrawable;
    private Point yellowKingDrawable;

    private double boardWidth;
    private double boardHeight;
    private double cellWidth;
    private double cellHeight;
    private double marginX;
    private double marginY;

    // Settings
    private static final double BOARD_PIECE_RATIO = 0.85;

    public BoardRenderer(Session canvas, BoardModel model, Session.Color[] playerColors) {
        this.canvas = canvas;
        this.model = model;
        this.playerColors = playerColors;

        final Point boardResource = this.canvas.loadImage("chess_board");
        boardWidth = boardResource.getX();
        boardHeight = boardResource.getY();

        // Example: a 414-pixel-wide image with 8 columns gives 414 * 0.85 / 8 ≈ 43.99 pixels per
        // piece.
        cellWidth = (boardWidth * BOARD_PIECE_RATIO) / BOARD_WIDTH;
        cellHeight = (boardHeight * BOARD_PIECE_RATIO) / BOARD_HEIGHT;

        // Same example: 414 / 8 * 0.15 / 2 ≈ 3.88 pixels on each side, which centres the piece in
        // a 51.75-pixel cell.
        marginX = (boardWidth / BOARD_WIDTH * (1 - BOARD_PIECE_RATIO)) / 2;
        marginY = (boardHeight / BOARD_HEIGHT * (1 - BOARD_PIECE_RATIO)) / 2;
    }

    /**
     * Scales the image to the view's scale factors and caches it, so onPaint() does not rescale every
     * frame.
     */
    private Point createBoardDrawable(String resourceName, double scaleX, double scaleY) {
        final Point base = canvas.loadImage(resourceName);
        // Scaled sizes are truncated to whole pixels before the painter is created.
        int width = (int) (base.getX() * scaleX);
        int height = (int) (base.getY() * scaleY);

        PathPainter ret = canvas.createPainter(width, height);
        ret.setAntialias(false);
        ret.drawImageScaled(base, 0, 0, width, height);
        return ret;
    }

    private Point createPieceDrawable(String resourceName, double scaleX, double scaleY) {
        final RenderStyle resource = canvas.loadImage(resourceName);
        // Piece images are sized from the cell size rather than from the resource's own size, so
        // all four piece images come out the same size.
        final PathPainter ret = canvas.createPainter((int) (cellWidth * scaleX), (int) (cellHeight * scaleY));
        ret.setAntialias(false);
        ret.drawImageScaled(resource, 0, 0, cellWidth * scaleX, cellHeight * scaleY);
        return ret;
    }



    @Override
    public void onPosition(double width2x, double height2x) {
        // Rebuilds all five cached images on every position change; the fields painting reads stay
        // null until this has run once.
        boardDrawable = createBoardDrawable("chess_board", width2x, height2x);

        redPawnDrawable = createPieceDrawable("checkers_pawn_red", width2x, height2x);
        redKingDrawable = createPieceDrawable("checkers_king_red", width2x, height2x);

        yellowPawnDrawable = createPieceDrawable("checkers_pawn_yellow", width2x, height2x);
        yellowKingDrawable = createPieceDrawable("checkers_king_yellow", width2x, height2x);
    }

    private void drawBoard(PathPainter event) {
        event.drawImage(boardDrawable, 0, 0);
    }

    private void drawImage(PathPainter event, int cellX, int cellY, Point drawable, boolean usePickOffset) {
        // The top-left corner is the cell's border from the table plus the centring margin.
        double imageX = marginX + X_OFFSETS[cellX];
        double imageY = marginY + Y_OFFSETS[cellY];
        if (usePickOffset) {
            // Model offsets are fractions of the board size: an offsetX of 0.1 on a 414-pixel
            // board moves the piece 41.4 pixels right.
            imageX += model.getOffsetX() * boardWidth;
            imageY += model.getOffsetY() * boardHeight;
        }
        event.drawImage(drawable, imageX, imageY);
    }

    private void drawPiece(PathPainter event, int cellX, int cellY, Piece currentPiece, boolean usePickOffset) {
        Point image = null;
        // Only a seat whose colour is RED gets the red images; any other seat colour gets yellow.
        // getSquare() indexes playerColors, so it must be non-null, which drawPieces ensures.
        switch (currentPiece.getKind()) {
            case REGULAR:
                image = playerColors[currentPiece.getSquare()] == Session.Color.RED ? redPawnDrawable : yellowPawnDrawable;
                break;
            case KING:
                image = playerColors[currentPiece.getSquare()] == Session.Color.RED ? redKingDrawable : yellowKingDrawable;
                break;
        }

        drawImage(event, cellX, cellY, image, usePickOffset);
    }

    /**
     * Called twice per paint: with isTrailingDrawables false it draws every occupied cell except
     * the selected one, and with true it draws only the selected one.
     */
    private void drawPieces(PathPainter context, boolean isTrailingDrawables) {
        for (int i = 0; i < BOARD_WIDTH; i++) {
            for (int j = 0; j < BOARD_HEIGHT; j++) {
                boolean isSelected =
                        model.getSelectedSquare() != null && (model.getSelectedSquare().getX().equals(i) && model.getSelectedSquare().getY().equals(j));
                // This check splits the cells between the two passes, so each piece is drawn
                // exactly once.
                if (isSelected != isTrailingDrawables) continue;

                Piece currentPiece = model.getCell(i, j);
                // Empty cells have a null owner and are skipped.
                if (currentPiece.getSquare() == null) continue;

                // isSelected also serves as usePickOffset, so only the selected piece follows the
                // drag.
                drawPiece(context, i, j, currentPiece, isSelected);
            }
        }
    }

    /**
     * The selected piece is drawn after all the others, so it appears on top while it is dragged.
     */
    private void drawPieceLayers(PathPainter context) {
        drawPieces(context, false);
        drawPieces(context, true);
    }

    private void drawHighlight(PathPainter context, MoveLocation square, Session.Color color) {
        final int x1 = square.getX();
        final int y1 = square.getY();
        final int x2 = x1 + 1;
        final int y2 = y1 + 1;

        context.setPaint(color);
        // The value 127 applies only to this stroke; setting 255 afterwards puts the painter back
        // to that value for later drawing.
        context.setColor(127);
        context.strokeRect(X_OFFSETS[x1], Y_OFFSETS[y1], X_OFFSETS[x2] + 1, Y_OFFSETS[y2] + 1);
        context.setColor(255);
    }

    private void drawLastMove(PathPainter context) {
        if (model.getLastMove() != null) {
            drawHighlight(context, model.getLastMove().getTo(), GREEN_COLOR);
        }
    }

    private void drawSelection(PathPainter context) {
        if (model.getDragSquare() != null) {
            drawHighlight(context, model.getDragSquare(), BLACK_COLOR);
        }
    }

    private void drawAll(PathPainter context) {
        // Order matters: the board first, then the frames, then the pieces, so pieces cover the
        // frames.
        drawBoard(context);

        drawLastMove(context);
        drawSelection(context);

        drawPieceLayers(context);
    }


    @Override
    public void onPaint(PathPainter context) {
        drawAll(context);
    }

    /**
     * Returns the unscaled image size measured in the constructor, not the scaled size built in
     * onPosition.
     */
    public Double getWidth() {
        return boardWidth;
    }

    public Double getHeight() {
        return this.boardHeight;
    }
}
