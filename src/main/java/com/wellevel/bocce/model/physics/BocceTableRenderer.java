/*
 * Draws one Bocce frame onto a PathPainter for the game, ball rack and shot input handler passed
 * in at construction. onPosition must run before the first onPaint, because it builds every scaled
 * layer that painting uses: the tiled sand court, ball sprites, target, push buttons and height
 * marker. onPaint then draws in a fixed back-to-front order: court, board lines, score labels,
 * target, balls sorted by height, the pending-ball mark and, when enabled by setShowOverlay, the
 * shot controls. Scores and player colours come from BocceGame, ball positions from BallRack and
 * the current shot from ShotInputHandler, all read fresh each frame.
 */
package com.wellevel.bocce.model.physics;

import com.wellevel.bocce.model.GameEvents;
import com.wellevel.bocce.model.ShotData;
import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.PathPainter.Interpolator;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.core.game.model.playroom.geometry.Vector3;
import com.wellevel.playroom.message.RatingChange;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.ImageFit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the static court grid and draws every visual element of a Bocce
 * frame: court, labels, balls, target, jack and the game overlay.
 */
public final class BocceTableRenderer implements ImageFit.FitListener {

	private static final Color courtColor = Color.KAKI;
	private static final Color powerMeterFillColor = Color.WHITE;
	private static final Color powerMeterOutlineColor = Color.BLACK;
	private static final Color trajectoryColor = Color.WHITE;
	private static final Color boardLineColor = Color.BLACK;
	private static final Color arcColor = Color.BLACK;
	/**
	 * Paint for the mark that drawJack puts on the rack's pending ball.
	 */
	private static final Color jackColor = Color.PINK;
	private static final Color aimColor = Color.GREEN;

	/* Per-instance fields */
	private Session graphicsFactory;
	private BocceGame gameState;
	private BallRack ballTable;
	private ShotInputHandler gameView;
	private BocceAnimator listener;
	/* Static images */
	private PathPainter courtLayer;
	/* Ball sprites */
	private PathPainter whiteBallImage;
	private PathPainter yellowBallImage;
	/* Unscaled ball images, drawn scaled for airborne balls */
	private Point whiteBallSmallImage;
	private Point yellowBallSmallImage;
	/* UI sprites */
	private PathPainter targetLayer;
	private PathPainter pushButtonOnLayer;
	private PathPainter pushButtonOffLayer;
	private PathPainter heightMarkerLayer;
	/* Z-sorted ball buffer */
	private final List<BallState> sortedBalls = new ArrayList<>(100);
	/* Depth comparator */
	private final Comparator<BallState> depthComparator = new Comparator() {
		@Override
		public int compare(Object a, Object b) {
			// The comparator is raw, so both arguments arrive as Object and are cast; any element
			// that is not a BallState would fail here.
			return compareDepth((BallState)a, (BallState)b);
		}
		public int compareDepth(BallState a, BallState b) {
			// The height difference is truncated to int, so balls whose z differs by less than 1
			// compare equal, e.g. z 0.4 against z 0 gives 0, and Collections.sort, being stable,
			// keeps them in rack order.
			return (int)(a.position.z - b.position.z);
		}
	};
	/**
	 * Starts false, so the shot controls stay hidden until setShowOverlay(true).
	 */
	private boolean overlayVisible;
	/* === Reusable points for arrow drawing === */
	private RatingChange arrowTip =
			new RatingChange(Double.valueOf(0.0), Double.valueOf(0.0));
	/**
	 * These three corners are refilled on every drawPowerMeter call and then replaced by whatever
	 * rotatePoint returns, so they hold no state between frames.
	 */
	private RatingChange arrowLeftPoint =
			new RatingChange(Double.valueOf(0.0), Double.valueOf(0.0));
	private RatingChange arrowRightPoint =
			new RatingChange(Double.valueOf(0.0), Double.valueOf(0.0));
	/**
	 * Final pivot for the rotation; only its coordinates change, to the selected ball's position
	 * each frame.
	 */
	private final RatingChange arrowOrigin =
			new RatingChange(Double.valueOf(0.0), Double.valueOf(0.0));

	/**
	 * @param gfx graphics factory
	 * @param cueRef game whose scores and player colours are shown
	 * @param taffeta ball rack to draw
	 * @param gameView shot input handler supplying the current shot
	 * @param listener animator
	 */
	public BocceTableRenderer(
			Session gfx,
			BocceGame cueRef,
			BallRack taffeta,
			ShotInputHandler gameView,
			BocceAnimator listener) {

		/* init members */
		this.graphicsFactory = gfx;
		this.gameState = cueRef;
		this.ballTable = taffeta;
		this.gameView = gameView;
		this.listener = listener;
		this.overlayVisible = false;
	}

	/**
	 * At scale 1 the layer is 700 by 465, the full width but only the upper part of the 587.95
	 * logical height; the strip below is left for the overlay controls.
	 */
	private final void createCourtLayer(double xScale, double yScale) {
		courtLayer = graphicsFactory.createPainter(
				Integer.valueOf((int)(700.0 * xScale)),
				Integer.valueOf((int)(465.0 * yScale)));
		courtLayer.setAntialias(false);

		Point tempImage = graphicsFactory.loadImage("bocce_sand");

		/* tile the sand image */
		int layerWidth = courtLayer.getX().intValue();
		int layerHeight = courtLayer.getY().intValue();
		int imgWidth = tempImage.getX().intValue();
		int imgHeight = tempImage.getY().intValue();
		Integer xc = Integer.valueOf(layerWidth / imgWidth + 1);
		Integer yc = Integer.valueOf(layerHeight / imgHeight + 1);
		// The tile grid is square, placeCount by placeCount, so it covers the longer dimension;
		// e.g. a 128 pixel tile on 700 by 465 gives 6 columns, 4 rows, so 36 tiles, and those past
		// the layer edge fall outside it.
		int placeCount = Math.max(xc.intValue(), yc.intValue());

		for (int x=0; x<placeCount; x++) {
			for (int y=0; y<placeCount; y++) {
				double placeX = x * imgWidth;
				double placeY = y * imgHeight;
				courtLayer.drawImage(tempImage, placeX, placeY);
			}
		}

		courtLayer.setPaint(Color.BLACK);
		courtLayer.setColor(170);
		courtLayer.strokeRect(0, 0,
				courtLayer.getX().intValue(),
				courtLayer.getY().intValue());

		return;
	}

	/**
	 * The sprite is 19.375 square in logical units and the image is stretched to fill it; drawBall
	 * centres it with half that size, 9.6875.
	 */
	private final PathPainter createBallLayer(String ref, double xScale, double yScale) {
		PathPainter res = graphicsFactory.createPainter(
				Integer.valueOf((int)(19.375 * xScale)),
				Integer.valueOf((int)(19.375 * yScale)));
		res.setAntialias(false);
		res.drawImageScaled(
				graphicsFactory.loadImage(ref),
				0, 0,
				res.getX().intValue(),
				res.getY().intValue());
		return res;
	}

	private final Point loadImage(String imageRef) {
		return graphicsFactory.loadImage(imageRef);
	}

	/**
	 * Both push button states share this 105 by 77.5 size, so swapping between them in
	 * drawPushButton never shifts the drawn area.
	 */
	private final PathPainter createButtonLayer(String ref, double xScale, double yScale) {
		PathPainter res = graphicsFactory.createPainter(
				Integer.valueOf((int)(105.0 * xScale)),
				Integer.valueOf((int)(77.5 * yScale)));
		res.setAntialias(false);
		res.drawImageScaled(
				graphicsFactory.loadImage(ref),
				0, 0,
				res.getX().intValue(),
				res.getY().intValue());
		return res;
	}

	/**
	 * The result is both stored in heightMarkerLayer and returned; drawTrajectory reads the field,
	 * centring the 38.75 sprite with its half size 19.375.
	 */
	private final PathPainter createHeightLayer(double xScale, double yScale) {
		heightMarkerLayer = graphicsFactory.createPainter(
				Integer.valueOf((int)(38.75 * xScale)),
				Integer.valueOf((int)(38.75 * yScale)));
		heightMarkerLayer.setAntialias(false);
		heightMarkerLayer.drawImageScaled(
				graphicsFactory.loadImage("bocce_height"),
				0, 0,
				heightMarkerLayer.getX().intValue(),
				heightMarkerLayer.getY().intValue());

		return heightMarkerLayer;
	}

	/**
	 * The 11.625 square target is centred on the cue ball by drawTarget using its half size
	 * 5.8125.
	 */
	private final void createTargetLayer(double xScale, double yScale) {
		targetLayer = graphicsFactory.createPainter(
				Integer.valueOf((int)(11.625 * xScale)),
				Integer.valueOf((int)(11.625 * yScale)));
		targetLayer.setAntialias(false);
		targetLayer.drawImageScaled(
				graphicsFactory.loadImage("bocce_target"),
				0, 0,
				targetLayer.getX().intValue(),
				targetLayer.getY().intValue());
		return;
	}

	/**
	 * Rebuilds every scaled sprite for the given scale. All layers used by onPaint are created here,
	 * so onPaint needs at least one call to this first.
	 */
	@Override
	public final void onPosition(double xScale, double yScale) {
		/* create static images */
		createCourtLayer(xScale, yScale);

		/* create sprites */
		whiteBallImage = createBallLayer("bocce_ball_white", xScale, yScale);
		yellowBallImage = createBallLayer("bocce_ball_yellow", xScale, yScale);

		/* load unscaled ball images */
		whiteBallSmallImage = loadImage("bocce_ball_white");
		// Kept at native size because airborne balls are drawn with a size that changes with
		// height every frame, which a prescaled layer cannot give.
		yellowBallSmallImage = loadImage("bocce_ball_yellow");

		/* create UI sprites */
		createTargetLayer(xScale, yScale);
		pushButtonOnLayer =
				createButtonLayer("push_button_on", xScale, yScale);
		pushButtonOffLayer =
				createButtonLayer("push_button_off", xScale, yScale);
		createHeightLayer(xScale, yScale);

		return;
	}

	/**
	 * Paints the full logical frame rectangle first, then lays the 465-tall sand layer over its
	 * top part.
	 */
	private final void drawCourt(PathPainter context) {
		context.setPaint(courtColor);
		context.strokeRect(0, 0,
				700.0,
				587.9545454545455);
		context.drawImage(courtLayer, 0, 0);
		return;
	}

	/**
	 * The three segments join (2,186), (46.5,186), (46.5,279) and (2,279), tracing a three-sided
	 * box open towards the left edge.
	 */
	private final void drawBoardLines(PathPainter context) {
		context.setPaint(boardLineColor);
		context.setLineWidth(4.0);
		context.curveTo(2.0,
				186.0,
				46.5,
				186.0);
		context.curveTo(46.5,
				186.0,
				46.5,
				279.0);
		context.curveTo(46.5,
				279.0,
				2.0,
				279.0);
		return;
	}

	/**
	 * Player 0's label sits at y 61.48 and every other index at y 421.93; the text reads as score
	 * slash MAX_BALLS, e.g. "3 / 4" if MAX_BALLS were 4.
	 */
	private final void drawPlayerLabels(PathPainter context) {
		/* draw player scores */
		for (int i=0; i<GameEvents.VERSION.intValue(); i++) {
			double ratio = i == 0 ? 61.47727272727273 : 421.92897727272725;
			String scoreText = gameState.getScore(i) + " / " + BallRack.MAX_BALLS;
			Color scoreColor = null;
			switch (gameState.getPlayerType(i)) {
			case WHITE:
				scoreColor = Color.WHITE;
				break;
			case YELLOW:
				scoreColor = Color.YELLOW;
				break;
			// Any ball colour other than WHITE or YELLOW leaves scoreColor null when it reaches
			// setPaint.
			default:
				break;
			}
			context.setPaint(scoreColor);
			context.drawText(
					48.4375,
					ratio,
					30.0,
					scoreText);
		}
		return;
	}

	private final void drawBall(PathPainter ctx, BallState ball) {
		// Only z exactly 0 counts as resting; any other height takes the scaled branch.
		if (ball.position.z == 0) {
			PathPainter image = null;
			switch (ball.kind) {
			case WHITE:
				image = whiteBallImage;
				break;
			case YELLOW:
				image = yellowBallImage;
				break;
			default:
				break;
			}
			ctx.drawImage(image,
					ball.position.x - 9.6875,
					ball.position.y - 9.6875);
		} else {
			Point image = null;
			switch (ball.kind) {
			case WHITE:
				image = whiteBallSmallImage;
				break;
			case YELLOW:
				image = yellowBallSmallImage;
				break;
			default:
				break;
			}
			// Apparent size grows by one unit per 3.5 of height: at z 35 the size is 29.375, so
			// the image spans x - 14.6875 to x + 14.6875, centred on the ball like the ground
			// sprite.
			double layerSize = 19.375 * 1.0 + ball.position.z / 3.5;
			double x = ball.position.x - layerSize / 2;
			double y = ball.position.y - layerSize / 2;
			ctx.drawImageScaled(image, x, y,
					x + layerSize,
					y + layerSize);
		}
		return;
	}

	/**
	 * Copies into the reused buffer so sorting does not reorder the rack's own list; sorting
	 * ascending by z draws higher balls last, on top of lower ones.
	 */
	private final void drawBalls(PathPainter context) {
		/* collect balls for rendering */
		sortedBalls.clear();
		for (BallState ball : ballTable.getBalls()) {
			sortedBalls.add(ball);
		}

		/* sort balls by z coordinate */
		Collections.sort(sortedBalls, depthComparator);

		/* draw balls in correct order */
		for (BallState ball : sortedBalls) {
			drawBall(context, ball);
		}
		return;
	}

	private final void drawTarget(PathPainter context) {
		// The target sprite is drawn under the balls because drawAll calls this before drawBalls.
		BallState ball = ballTable.getCueBall();
		double drawX = ball.position.x - 5.8125;
		double drawY = ball.position.y - 5.8125;
		context.drawImage(targetLayer, drawX, drawY);
		return;
	}

	private final void drawJack(PathPainter context) {
		BallState ball = ballTable.getPendingBall();

		/* mark the pending ball */
		if (ball != null) {
			double x = ball.position.x;
			double y = ball.position.y;
			context.setPaint(jackColor);
			context.setLineWidth(5.0);
			context.quadraticTo(x, y,
					9.6875);
		}
		return;
	}

	private final void drawPowerMeter(PathPainter context, ShotData data) {
		// Drawn only while the rack has a selected ball, anchored at that ball's position.
		if (ballTable.getSelectedBall() != null) {
			Vector3 position = ballTable.getSelectedPosition();
			// Before rotation the triangle points along +x: e.g. a ball at (100,200) gives tip
			// (185.25,200) and base corners (138.75,184.655) and (138.75,215.345).
			double x2 = position.x + 38.75 + 46.5;
			double y2 = position.y;
			double x3 = position.x + 38.75;
			double y3 = position.y - 15.345;
			double x4 = x3;
			double y4 = position.y + 15.345;
			double x1 = position.x;
			double y1 = position.y;

			arrowTip.setOldRating(Double.valueOf(x2));
			arrowTip.setNewRating(Double.valueOf(y2));
			arrowLeftPoint.setOldRating(Double.valueOf(x3));
			arrowLeftPoint.setNewRating(Double.valueOf(y3));
			arrowRightPoint.setOldRating(Double.valueOf(x4));
			arrowRightPoint.setNewRating(Double.valueOf(y4));
			arrowOrigin.setOldRating(Double.valueOf(x1));
			arrowOrigin.setNewRating(Double.valueOf(y1));

			// All three corners turn about the ball position by the shot's getY value, so the
			// arrow shows the aim direction.
			arrowTip = AppConstants.rotatePoint(arrowTip, data.getY().doubleValue(), arrowOrigin);
			arrowLeftPoint = AppConstants.rotatePoint(arrowLeftPoint, data.getY().doubleValue(), arrowOrigin);
			arrowRightPoint = AppConstants.rotatePoint(arrowRightPoint, data.getY().doubleValue(), arrowOrigin);

			/* draw arrow */
			context.setPaint(aimColor);
			context.arcTo(
					arrowTip.getOldRating().doubleValue(),
					arrowTip.getNewRating().doubleValue(),
					arrowLeftPoint.getOldRating().doubleValue(),
					arrowLeftPoint.getNewRating().doubleValue(),
					arrowRightPoint.getOldRating().doubleValue(),
					arrowRightPoint.getNewRating().doubleValue());
		}

		return;
	}

	/**
	 * Draws a box from x 31.25 to 108.75 and y 487.73 to 565.23 in the lower strip, then a
	 * parabola whose peak height follows the shot angle, with the height marker sitting on the
	 * peak.
	 */
	private final void drawTrajectory(PathPainter context, ShotData data) {
		double midX = 70.0;
		double topX = 31.25;
		double bottomX = 108.75;
		double topY = 565.2272727272727;
		double bottomY = 565.2272727272727;
		context.setPaint(arcColor);
		context.setLineWidth(2.0);
		context.fillRect(topX, 487.72727272727275, bottomX, bottomY);

		/* create trajectory model */
		double sliderY = bottomY - 77.5 * data.getAngle();
		/* starting point of arc is (topX, topY) */
		/* ending point of arc is (bottomX, bottomY) */
		/* midpoint is at (midX, sliderY) */
		/* Fit a parabola to these points... */
		/*
		 * y = a1 * x^2 + b1 * x + c1 topY = a1 * topX^2 + b1 * topX + c1
		 * bottomY = a1 * bottomX^2 + b1 * bottomX + c1 sliderY = a1 * midX^2 +
		 * b1 * midX + c1
		 */
		double bottomXSq = Math.pow(topX, 2.0) - Math.pow(bottomX, 2.0);
		double midXSq = Math.pow(topX, 2.0) - Math.pow(midX, 2.0);
		// Because topY equals bottomY, the (topY - bottomY) terms vanish and b1 depends only on
		// how far sliderY sits above the box bottom; at angle 0, sliderY equals topY and the curve
		// is flat.
		double b1 =
				(topY - sliderY - (topY - bottomY) * midXSq / bottomXSq)
						/ (topX - midX - midXSq * (topX - bottomX) / bottomXSq);
		// a1 and c1 come from substituting b1 back into the end-point equations; midX 70 is
		// exactly halfway between 31.25 and 108.75, so the vertex is at midX and the peak equals
		// sliderY, e.g. angle 0.5 peaks at 526.48.
		double a1 = (topY - bottomY - (topX - bottomX) * b1) / bottomXSq;
		double c1 = topY - Math.pow(topX, 2.0) * a1 - b1 * topX;

		/* use the model to draw the trajectory */
		context.setPaint(trajectoryColor);
		context.setLineWidth(5.0);
		context.plotCurve(new Interpolator() {
			@Override
			public double evaluate(double value) {
				return a1 * value * value + b1 * value + c1;
			}
		}, topX, bottomX, 1.0);

		/* draw sprite at y position */
		context.drawImage(heightMarkerLayer, midX
				- 19.375, sliderY
				- 19.375);

		return;
	}

	/**
	 * Fills a triangular power meter from its left tip at (140,526.48) to a right edge at x 525
	 * spanning y 487.73 to 565.23, then outlines the whole triangle.
	 */
	private final void drawAimArrow(PathPainter ctx, ShotData data) {
		double arrowCenterX = 140.0;
		double arrowCenterY = 526.4772727272727;

		/* left tip of the meter */
		RatingChange lowerEnd = new RatingChange(
				Double.valueOf(arrowCenterX),
				Double.valueOf(arrowCenterY));

		/* upper right corner of the meter */
		RatingChange upperEnd = new RatingChange(
				Double.valueOf(525.0),
				Double.valueOf(487.72727272727275));

		/* lower right corner of the meter */
		RatingChange farSideEnd = new RatingChange(
				Double.valueOf(525.0),
				Double.valueOf(565.2272727272727));

		/* x position grows with power */
		arrowCenterX += 385.00000000000006 * data.getPower();

		/* point on the lower edge at that x */
		double m = (farSideEnd.getNewRating().doubleValue()
-
lowerEnd.getNewRating().doubleValue())

				/ (farSideEnd.getOldRating().doubleValue()
-
lowerEnd.getOldRating().doubleValue());
		// Each edge is the line through the left tip and one right corner; evaluating it at the
		// power's x gives the fill's corner on that edge.
		double b = lowerEnd.getNewRating().doubleValue()
				- m
				* lowerEnd.getOldRating().doubleValue();

		// E.g. power 0.5 gives x 332.5, and the lower edge, slope 38.75 / 385, gives y about
		// 545.85; at power 0 both corners meet the tip and the fill has no area.
		arrowCenterY = m * arrowCenterX + b;

		RatingChange farSidePoint = new RatingChange(
				Double.valueOf(arrowCenterX),
				Double.valueOf(arrowCenterY));

		/* point on the upper edge at that x */
		m = (upperEnd.getNewRating().doubleValue()
-
lowerEnd.getNewRating().doubleValue())

				/ (upperEnd.getOldRating().doubleValue()
-
lowerEnd.getOldRating().doubleValue());
		b = lowerEnd.getNewRating().doubleValue()
				- m * lowerEnd.getOldRating().doubleValue();

		// For the same power 0.5 the upper edge gives y about 507.10, mirroring the lower point
		// about y 526.48.
		arrowCenterY = m * arrowCenterX + b;
		RatingChange upperPoint = new RatingChange(Double.valueOf(arrowCenterX),
				Double.valueOf(arrowCenterY));

		/* fill the power meter up to the current power */
		ctx.setPaint(powerMeterFillColor);
		ctx.arcTo(
				lowerEnd.getOldRating().doubleValue(),
				lowerEnd.getNewRating().doubleValue(),
				upperPoint.getOldRating().doubleValue(),
				upperPoint.getNewRating().doubleValue(),
				farSidePoint.getOldRating().doubleValue(),
				farSidePoint.getNewRating().doubleValue());

		/* outline of the whole meter */
		ctx.setPaint(powerMeterOutlineColor);
		ctx.setLineWidth(2.0);
		ctx.cubicBezierTo(
				lowerEnd.getOldRating().doubleValue(),
				lowerEnd.getNewRating().doubleValue(),
				upperEnd.getOldRating().doubleValue(),
				upperEnd.getNewRating().doubleValue(),
				farSideEnd.getOldRating().doubleValue(),
				farSideEnd.getNewRating().doubleValue());
		return;
	}

	private final void drawPushButton(PathPainter g2, ShotData data) {
		// Shows the pressed image once the shot reports finished, otherwise the released one,
		// placed to the right of the power meter.
		PathPainter layer =
				data.getFinished().booleanValue() ? pushButtonOnLayer : pushButtonOffLayer;
		double x = 556.25;
		double y = 487.72727272727275;
		g2.drawImage(layer,x,y);
		return;
	}

	private final void drawOverlay(PathPainter context) {
		if (overlayVisible) {
			// The shot is fetched anew each frame, so changes made by the input handler show on
			// the next paint.
			ShotData data = gameView.getShot();
			drawPowerMeter(context, data);
			drawTrajectory(context, data);
			drawAimArrow(context, data);
			drawPushButton(context, data);
		}
		return;
	}

	private final void drawAll(PathPainter context) {
		/* rendering order 0 */
		drawCourt(context);
		/* rendering order 1 */
		drawBoardLines(context);
		/* rendering order 2 */
		drawPlayerLabels(context);
		/* rendering order 3 */
		drawTarget(context);
		/* rendering order 4 */
		drawBalls(context);
		/* rendering order 5 */
		drawJack(context);
		/* rendering order 6 */
		drawOverlay(context);

		// Order matters because each step paints over the previous ones: the court covers the
		// whole frame first and the overlay ends up on top of everything.
		return;
	}

	/* ImageFit.FitListener interface method */
	@Override
	public final void onPaint(PathPainter g) {
		drawAll(g);
		return;
	}

	/**
	 * The fixed logical size matches the court rectangle and layer size at scale 1; layers built
	 * in onPosition are scaled from these same units.
	 */
	public final Double getWidth() {
		return Double.valueOf(700.0);
	}

	public final Double getHeight() {
		return Double.valueOf(587.9545454545455);
	}

	public final void setShowOverlay(Boolean showIt) {
		overlayVisible = showIt;
		return;
	}

}
