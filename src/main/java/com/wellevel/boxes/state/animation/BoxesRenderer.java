/*
 * Draws the boxes board through the ImageFit callbacks. onPosition builds every cached image at
 * the current scale, and must run before the first onPaint, since painting draws those cached
 * images. onPaint draws a whole frame from the shared Board, back to front. Grid cells are 50
 * units square, and columnX and rowY turn indices into coordinates. Queue boxes use a separate set
 * of 30-unit images.
 */
package com.wellevel.boxes.state.animation;

import com.wellevel.boxes.state.Box;
import com.wellevel.boxes.state.GameConstants;
import com.wellevel.boxes.state.Selection;
import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.RenderStyle;
import com.wellevel.chat.render.Session;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.ui.base.ImageFit;

import java.util.Iterator;

public final class BoxesRenderer implements ImageFit.FitListener{
	private static final Session.Color gridColor = Session.Color.WHITE;
	private static final Session.Color borderColor = Session.Color.BLACK;
	private static final Session.Color emptyColor = Session.Color.BLACK;
	private static final Session.Color frameColor = Session.Color.WHITE;
	private Board game;
	private Session factory;
	private GameController labels;
	private Point background;
	/**
	 * Full 50-unit box tiles set by onPosition. The small fields hold the 30-unit versions.
	 */
	private Point pinkBox;
	private Point blueBox;
	private Point greenBox;
	private Point yellowBox;
	private Point smallPinkBox;
	private Point smallBlueBox;
	private Point smallGreenBox;
	private Point smallYellowBox;
	private Point throwUpImage;
	private Point throwDownImage;

	public BoxesRenderer(Session factory, GameController labels, Board game){
		this.factory = factory;
		this.labels = labels;
		this.game = game;
	}

	/**
	 * Scales a named image to size times each scale factor, rounded down by the int cast. For
	 * example, size 50 with factors 1.5 and 2 gives a 75 by 100 painter, which is itself returned
	 * as the cached image.
	 */
	private final Point createImage(String name, double size, double widthDelta, double heightDelta){
		RenderStyle source = factory.loadImage(name);
		Integer gridWidth = (int) (size * widthDelta);
		Integer gridHeight = (int) (size * heightDelta);
		PathPainter target = factory.createPainter(gridWidth, gridHeight);
		target.setAntialias(false);
		target.drawImageScaled(source, 0d, 0d, gridWidth, gridHeight);
		return target;
	}

	/**
	 * Fills a tile of the scaled size, then draws the colour's image over it. toPaintColor runs
	 * first, so any colour but the four named ones throws before the switch is reached.
	 */
	private final PathPainter createBox(Point source, Board.CellColor kind, double size, double widthDelta, double heightDelta){
		PathPainter target = factory.createPainter((int) (size * widthDelta), (int) (size * heightDelta));
		target.setAntialias(false);
		target.setPaint(toPaintColor(kind));
		target.clipRect(0d, 0d, target.getX(), target.getY());
		target.setPaint(borderColor);
		target.setLineWidth(1d);
		target.fillEllipse(0d, 0d, target.getX(), target.getY());
		String imageName = null;
		switch(kind){
			case PINK:
				imageName = "boxes_red";
				break;
			case BLUE:
				imageName = "boxes_blue";
				break;
			case GREEN:
				imageName = "boxes_green";
				break;
			case YELLOW:
				imageName = "boxes_yellow";
				break;
			default:
				throw new RuntimeException("Unknown box color");
		}
		RenderStyle boxImage = factory.loadImage(imageName);
		target.drawImageScaled(boxImage, 0d, 0d, target.getX(), target.getY());
		target.setAntialias(true);
		return target;
	}

	@Override
	public final void onPosition(double widthDelta, double heightDelta){
		// The background is scaled from BOARD_WIDTH in both axes.
		background = createImage("boxes_background", Board.BOARD_WIDTH, widthDelta, heightDelta);
		throwUpImage = createImage("boxes_throw_up", 50d, widthDelta, heightDelta);
		throwDownImage = createImage("boxes_throw_down", 50d, widthDelta, heightDelta);
		RenderStyle emptySquare = factory.loadImage("transparent_square");
		// Each colour gets a 50-unit and a 30-unit tile, the two sizes pickImage chooses between.
		pinkBox = createBox(emptySquare, Board.CellColor.PINK, 50d, widthDelta, heightDelta);
		blueBox = createBox(emptySquare, Board.CellColor.BLUE, 50d, widthDelta, heightDelta);
		greenBox = createBox(emptySquare, Board.CellColor.GREEN, 50d, widthDelta, heightDelta);
		yellowBox = createBox(emptySquare, Board.CellColor.YELLOW, 50d, widthDelta, heightDelta);
		smallPinkBox = createBox(emptySquare, Board.CellColor.PINK, 30d, widthDelta, heightDelta);
		smallBlueBox = createBox(emptySquare, Board.CellColor.BLUE, 30d, widthDelta, heightDelta);
		smallGreenBox = createBox(emptySquare, Board.CellColor.GREEN, 30d, widthDelta, heightDelta);
		smallYellowBox = createBox(emptySquare, Board.CellColor.YELLOW, 30d, widthDelta, heightDelta);
	}

	private final void drawBackground(PathPainter target){
		target.drawImage(background, 0d, 0d);
		target.setPaint(frameColor);
		target.setLineWidth(4d);
		target.curveTo(2d, Board.BOARD_HEIGHT, Board.BOARD_WIDTH - 2d, Board.BOARD_HEIGHT);
	}

	private final void drawLabels(PathPainter target){
		// LABEL_COUNT is 2. Label 0 sits at x 30 and y MIDDLE_Y; label 1 takes BOTTOM_Y as x and
		// TOP_Y as y. String concatenation turns getColorAt's value into text.
		for(int index = 0; index < GameConstants.LABEL_COUNT; index++){
			double northY;
			double westX;
			if(index == 0){
				northY = Board.MIDDLE_Y;
				westX = 30d;
			}else{
				northY = Board.TOP_Y;
				westX = Board.BOTTOM_Y;
			}
			String text = "" + labels.getColorAt(index);
			target.setPaint(gridColor);
			target.drawText(westX, northY, 30d, text);
		}
	}

	/**
	 * Queue box i goes at CENTER_X + 30·i plus the current fall delay, so during a shift the row
	 * slides left by up to one small box. For example, box 2 at delay -15 sits at CENTER_X + 45.
	 */
	private final void drawQueue(PathPainter target){
		target.drawLine((Board.CENTER_X - 0.5d), (Board.CELL_CENTER_OFFSET - 0.5d), (270d + Board.CENTER_X),
				(Board.CELL_CENTER_OFFSET + 30d));
		double northY = Board.CELL_CENTER_OFFSET;
		for(int index = 0; index < game.getColorQueue().size(); index++){
			double westX = Board.CENTER_X + (index * 30d);
			drawBox(target, this.game.getFallDelay() + westX, northY, (Board.CellColor) game.getColorQueue().get(index),
					30d);
		}
		target.endPath();
	}

	/**
	 * Blue paints as cyan and green as light green; any other value, EMPTY included, throws.
	 */
	private final Session.Color toPaintColor(Board.CellColor color){
		Session.Color paint = null;
		switch(color){
			case PINK:
				paint = Session.Color.PINK;
				break;
			case BLUE:
				paint = Session.Color.CYAN;
				break;
			case GREEN:
				paint = Session.Color.LIGHT_GREEN;
				break;
			case YELLOW:
				paint = Session.Color.YELLOW;
				break;
			default:
				throw new RuntimeException("unknow box color");
		}
		return paint;
	}

	/**
	 * Only a size of exactly 50 selects the full tile; any other size gets the small one.
	 */
	private final Point pickImage(Board.CellColor kind, double size){
		Point image = null;
		switch(kind){
			case PINK:
				image = (size == 50d) ? pinkBox : smallPinkBox;
				break;
			case BLUE:
				image = (size == 50d) ? blueBox : smallBlueBox;
				break;
			case GREEN:
				image = (size == 50d) ? greenBox : smallGreenBox;
				break;
			case YELLOW:
				image = (size == 50d) ? yellowBox : smallYellowBox;
				break;
			default:
				throw new RuntimeException("unknow box color");
		}
		return image;
	}

	/**
	 * HIDDEN returns before drawing anything. UP and DOWN draw the matching thrower image along
	 * the top at position times 50, so position 3 lands at x 150.
	 */
	private final void drawThrower(PathPainter target){
		Indicator monkey = game.getIndicator();
		Point monkeyImage = null;
		switch(monkey.getMode()){
			case HIDDEN:
				return;
			case UP:
				monkeyImage = throwUpImage;
				break;
			case DOWN:
				monkeyImage = throwDownImage;
				break;
			default:
				// no-op
				break;
		}
		target.drawImage(monkeyImage, monkey.getPosition() * 50d, 0d);
	}

	private final void drawBox(PathPainter target, double x, double y, Board.CellColor kind, double size){
		Point image = pickImage(kind, size);
		target.drawImage(image, x, y);
	}

	/**
	 * Shades one 50-unit cell: it sets the colour value to 170 for the clip of the cell's
	 * rectangle, then sets it back to 255.
	 */
	private final void drawCursor(PathPainter target, Integer x, Integer y){
		double minX = columnX(x);
		double minY = rowY(y);
		target.setPaint(emptyColor);
		target.setColor(170);
		target.clipRect(minX, minY, minX + 50d, 50d + minY);
		target.setColor(255);
	}

	/**
	 * Visits columns 0..8 and rows 0..7 and draws only non-EMPTY cells at full size. getCell takes
	 * column first and must return a Box for every cell, since its kind is read without a null
	 * check.
	 */
	private final void drawGrid(PathPainter target){
		for(int colIndex = 0; colIndex < GameConstants.COLUMN_COUNT; colIndex++){
			for(int rowIndex = 0; rowIndex < GameConstants.ROW_COUNT; rowIndex++){
				double xPos = columnX(colIndex);
				double yPos = rowY(rowIndex);
				Box box = game.getCell(colIndex, rowIndex);
				if(box.getKind() != Board.CellColor.EMPTY){
					drawBox(target, xPos, yPos, box.getKind(), 50d);
				}
			}
		}
	}

	/**
	 * Drops are drawn at their current x and y, which runFall advances, after the grid so they
	 * cover settled boxes.
	 */
	private final void drawFalling(PathPainter target){
		if(game.getDrops() != null){
			Iterator<FallingBlock> iterator = game.getDrops().iterator();
			while(iterator.hasNext()){
				FallingBlock drop = iterator.next();
				drawBox(target, drop.getX(), drop.getY(), drop.getColor(), 50d);
			}
		}
	}

	/**
	 * Draws a cursor on each selected position; runExplode adds these one box at a time. The
	 * column is used as x and the row as y.
	 */
	private final void drawSpecial(PathPainter target){
		Iterator<MoveLocation> iterator = game.getSelectedPositions().iterator();
		while(iterator.hasNext()){
			MoveLocation special = iterator.next();
			drawCursor(target, special.getColumn(), special.getRow());
		}
	}

	/**
	 * Each visible move gets two diagonal strokes between points 5 units off its cell centre, in
	 * the next queued colour. For column 2, row 1, the centre is 125, 75.
	 */
	private final void drawTargets(PathPainter target){
		if(game.getVisibleMoves() != null){
			Iterator<Selection> iterator = game.getVisibleMoves().iterator();
			while(iterator.hasNext()){
				Selection selection = iterator.next();
				MoveLocation cell = selection.getCell();
				double centerX = columnX(cell.getColumn()) + 25d;
				double centerY = rowY(cell.getRow()) + 25d;
				target.setPaint(toPaintColor(game.peekNextColor()));
				target.setLineWidth(4d);
				target.curveTo(centerX - 5, centerY - 5, centerX + 5, centerY + 5);
				target.curveTo(centerX - 5, centerY + 5, centerX + 5, centerY - 5);
			}
		}
	}

	/**
	 * Later calls paint over earlier ones, so cursors end on top of falling drops, which cover
	 * targets and the grid.
	 */
	private final void drawAll(PathPainter target){
		drawBackground(target);
		drawLabels(target);
		drawQueue(target);
		drawThrower(target);
		drawGrid(target);
		drawTargets(target);
		drawFalling(target);
		drawSpecial(target);
	}

	@Override
	public final void onPaint(PathPainter target){
		drawAll(target);
	}

	/**
	 * The margins reuse Board constants: BOARD_WIDTH across and NEXT_ROW_Y down.
	 */
	public final Double getMarginX(){
		return Board.BOARD_WIDTH;
	}

	public final Double getMarginY(){
		return Board.NEXT_ROW_Y;
	}

	/**
	 * Index to coordinate at 50 units per cell, with no scale factor applied; column 8 starts at
	 * 400.
	 */
	public final double columnX(int x){
		return x * 50d;
	}

	public final double rowY(int y){
		return y * 50d;
	}
}
