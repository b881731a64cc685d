/*
 * Draws the pool table scene on a fixed 875 by 691.67 canvas: the table occupies the top 500 units
 * and a strip of shot controls lies below it. onPosition must be called before onPaint, because it
 * builds the scaled table, cue stick and two push-button images that painting uses. Each paint
 * fills the felt, draws the table image, and then draws every active ball from ScratchBoard. When
 * the view is visible, it also draws controls from ShotInput's current ShotParams. In breaking
 * mode that is only a scratch label; otherwise it is the cue stick, the aim line, the spin pad and
 * the strength wedge. The push button follows in both cases. The control positions match the
 * regions that ShotInput hit-tests.
 */
package com.wellevel.pool.model.physics;

import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.core.game.model.playroom.geometry.Vector2;
import com.wellevel.playroom.message.RatingChange;
import com.wellevel.pool.model.ShotParams;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.ImageFit;

public final class PoolTableView implements ImageFit.FitListener
{
  private static final Session.Color FELT_COLOR = Session.Color.DARK_GREEN;
  private static final Session.Color CUE_LINE_COLOR = Session.Color.WHITE;
  private static final Session.Color CUE_TIP_COLOR = Session.Color.BLACK;
  private static final Session.Color BUTTON_FILL_COLOR = Session.Color.WHITE;
  private static final Session.Color BUTTON_RIM_COLOR = Session.Color.BLACK;
  private static final Session.Color BUTTON_MARK_COLOR = Session.Color.BLACK;
  private static final Session.Color SCRATCH_COLOR = Session.Color.WHITE;
  private static final Session.Color AIM_COLOR = Session.Color.WHITE;
  private static final Session.Color BALL_OUTLINE_COLOR = Session.Color.BLACK;

  private PathPainter tableImage;
  private Point stickImage;
  private PathPainter pushOnImage;
  private PathPainter pushOffImage;
  private double ballSize;

  private Session imageFactory;
  private ScratchBoard tableState;
  private ShotInput shotInput;
  private PoolSimulator simulation;

  private boolean visible;

  public PoolTableView(Session imageFactory, ScratchBoard tableState, ShotInput shotInput,
      PoolSimulator simulation)
  {
    this.imageFactory = imageFactory;
    this.tableState = tableState;
    this.shotInput = shotInput;
    this.simulation = simulation;
    visible = false;
  }

  /**
   * The table image is 875 by 500 before scaling, the part of the canvas above the control strip.
   */
  private final PathPainter createTable(double scaleX, double scaleY)
  {
    tableImage = imageFactory.createPainter(Integer.valueOf((int)(875 * scaleX)),
        Integer.valueOf((int)(500 * scaleY)));
    tableImage.setAntialias(Boolean.valueOf(false));
    Point rawImage = imageFactory.loadImage("pool_table");
    tableImage.drawImageScaled(rawImage, 0.0, 0.0, tableImage.getX().intValue(),
        tableImage.getY().intValue());
    return tableImage;
  }

  /**
   * Button images are 131.25 by 125 before scaling; drawPushButton places them at x 733.33, so
   * they span the x range that ShotInput treats as the go button.
   */
  private final PathPainter createButton(String imId, double scaleX, double scaleY)
  {
    PathPainter button = imageFactory.createPainter(Integer.valueOf((int)(131.25 * scaleX)), Integer
        .valueOf((int)(125 * scaleY)));
    button.setAntialias(Boolean.valueOf(false));
    Point rawImage = imageFactory.loadImage(imId);
    button.drawImageScaled(rawImage, 0.0, 0.0, button.getX().intValue(),
        button.getY().intValue());
    return button;
  }

  /**
   * Builds a square canvas of side 2 * stickLength + ballLength and draws the stick across its
   * left part, vertically centred. The gap between the stick tip and the centre is then ballLength
   * / 2, the ball radius. Example: a raw stick 100 wide at scale 1 gives size 227.78, a centre at
   * 113.89 and the tip 13.89 short of it.
   */
  private final PathPainter createStick(double scaleX, double scaleY)
  {
    Point rawImage = imageFactory.loadImage("pool_stick");
    // ballSize uses the unscaled width, and drawCueBall offsets by half of it to centre the canvas
    // on the cue ball.
    ballSize = rawImage.getX().intValue() * 2 + 27.77777777777778;
    double stickLength = rawImage.getX().intValue() * scaleX;
    double stickWidth = rawImage.getY().intValue() * scaleY;
    double ballLength = 27.77777777777778 * scaleX;
    double size = stickLength * 2 + ballLength;
    PathPainter stick = imageFactory.createPainter(Integer.valueOf((int)size),
        Integer.valueOf((int)size));
    stick.setAntialias(Boolean.valueOf(false));
    // The transparent square is drawn first so the whole square canvas is filled before the stick
    // goes on.
    Point transImage = imageFactory.loadImage("transparent_square");
    stick.drawImageScaled(transImage, 0.0, 0.0, size, size);
    stick.drawImageScaled(rawImage, 0.0, (size - stickWidth) / 2, stickLength, (size + stickWidth)
        / 2);
    return stick;
  }

  /**
   * Called with new scale factors whenever the fit changes, and it rebuilds all four cached
   * images.
   */
  @Override
  public final void onPosition(double scaleX, double scaleY)
  {
    tableImage = createTable(scaleX, scaleY);
    stickImage = createStick(scaleX, scaleY);
    pushOnImage = createButton("push_button_on", scaleX, scaleY);
    pushOffImage = createButton("push_button_off", scaleX, scaleY);
  }

  private final void drawTable(PathPainter gfx)
  {
    gfx.setPaint(FELT_COLOR);
    // The felt fill covers the whole canvas, control strip included, before the table image is
    // drawn over its top 500 units.
    gfx.drawRect(0.0, 0.0, 875.0, 691.6666666666666);
    gfx.drawImage(tableImage, 0.0, 0.0);
  }

  /**
   * Inactive balls, meaning those off the table, are skipped. The cue ball gets GRAY as its
   * highlight colour and every other ball gets WHITE.
   */
  private final void drawBallMarker(PathPainter gfx, Ball ball)
  {
    if (ball.active)
    {
      Session.Color fillColor = null;
      Session.Color lineColor = Session.Color.WHITE;
      switch (ball.color)
      {
      case WHITE:
        fillColor = Session.Color.WHITE;
        lineColor = Session.Color.GRAY;
        break;
      case BLACK:
        fillColor = Session.Color.BLACK;
        break;
      case RED:
        fillColor = Session.Color.RED;
        break;
      case BLUE:
        fillColor = Session.Color.BLUE;
        break;
      }
      gfx.setPaint(fillColor);
      // 13.89 is half of the 27.78 ballLength used in createStick.
      double radius = 13.88888888888889;
      gfx.lineTo(ball.position.x, ball.position.y, radius);
      gfx.setLineWidth(1.0);
      gfx.setPaint(BALL_OUTLINE_COLOR);
      gfx.quadraticTo(ball.position.x, ball.position.y, radius);
      gfx.setPaint(lineColor);
      // Small translucent highlight on the ball
      double innerX = ball.position.x - radius / 3;
      double innerY = ball.position.y - radius / 3;
      gfx.setColor(75);
      gfx.lineTo(innerX, innerY, radius / 3);
      // Restored to 255 so drawing after the highlight is unaffected.
      gfx.setColor(255);
    }
  }

  private final void drawBallMarkers(PathPainter gfx)
  {
    Ball[] cell = tableState.getCells();
    for (Ball b : cell)
    {
      drawBallMarker(gfx, b);
    }
  }

  private final void drawScratchLabel(PathPainter gfx, ShotParams shotState)
  {
    gfx.setPaint(SCRATCH_COLOR);
    gfx.drawText(90.27777777777777, 609.7222222222223, 50.0,
        "** scratch **");
  }

  private final void drawCueBall(PathPainter gfx, ShotParams shotState)
  {
    // The stick canvas is centred on the cue ball's start point using half of ballSize.
    Point spinStick = stickImage.withY(shotState.getSpin());
    Vector2 finalPos = tableState.getStartPoint();
    gfx.drawImage(spinStick, finalPos.x - ballSize / 2, finalPos.y - ballSize / 2);
  }

  /**
   * Takes the shot direction from the simulator, normalizes it and stretches it to 5000 units,
   * which is far longer than the 875-wide table. The segment from the cue ball therefore runs past
   * any rail. The table bounds come from the rail end points of sides 0, 3, 1 and 5.
   */
  private final void drawAimLine(PathPainter gfx, ShotParams shotState)
  {
    gfx.setPaint(AIM_COLOR);
    gfx.setLineWidth(1.0);
    Vector2 finalPos = tableState.getStartPoint();
    double startX = finalPos.x;
    double startY = finalPos.y;
    double aimLine = 5000;
    Vector2 guidePos = simulation.computeCuePosition(shotState, Double.valueOf(1.0));
    guidePos.normalize();
    guidePos.scale(aimLine);
    double endX = startX + guidePos.x;
    double endY = startY + guidePos.y;
    double rightEdge = tableState.getSides()[0].getRails()[0].getEnd().x;
    double leftEdge = tableState.getSides()[3].getRails()[0].getEnd().x;
    double topEdge = tableState.getSides()[1].getRails()[0].getEnd().y;
    double bottomEdge = tableState.getSides()[5].getRails()[0].getEnd().y;
    gfx.drawLine(rightEdge, topEdge, leftEdge, bottomEdge);
    gfx.curveTo(startX, startY, endX, endY);
    gfx.endPath();
  }

  /**
   * Spin pad: a circle of radius 62.5, half the 125 pad size, centred at (90.28, 595.83), which is
   * 27.78 + 62.5 across and 533.33 + 62.5 down. These are the pad offsets ShotInput subtracts. A
   * cross of half-length 7.8125 marks the centre.
   */
  private final void drawSpinControl(PathPainter gfx, ShotParams shotState)
  {
    gfx.setPaint(BUTTON_FILL_COLOR);
    gfx.lineTo(90.27777777777777, 595.8333333333334, 62.5);
    gfx.setPaint(BUTTON_RIM_COLOR);
    gfx.setLineWidth(2.0);
    gfx.quadraticTo(90.27777777777777, 595.8333333333334, 62.5);
    gfx.setPaint(BUTTON_MARK_COLOR);
    gfx.curveTo(90.27777777777777, 595.8333333333334 - 7.8125,
        90.27777777777777, 595.8333333333334 + 7.8125);
    gfx.curveTo(90.27777777777777 - 7.8125, 595.8333333333334,
        90.27777777777777 + 7.8125, 595.8333333333334);
    // The mark sits restitution * 62.5 above the centre and is then rotated by the cushion angle
    // about the centre. Example: restitution 0.5 with cushion 0 puts it 31.25 straight up.
    double spinAngle = shotState.getRestitution() * 62.5;
    double xMarkCenter = 90.27777777777777;
    double yMarkCenter = 595.8333333333334 - spinAngle;
    RatingChange center = new RatingChange(90.27777777777777, 595.8333333333334);
    RatingChange markPos = AppConstants.rotatePoint(new RatingChange(Double.valueOf(xMarkCenter),
        Double.valueOf(yMarkCenter)), shotState.getCushion().doubleValue(), center);
    gfx.setPaint(BUTTON_MARK_COLOR);
    gfx.lineTo(markPos.getOldRating().doubleValue(), markPos.getNewRating().doubleValue(),
        15.625);
  }

  /**
   * Strength wedge: a triangle from (180.56, 595.83) widening to x 705.56, where it spans y 533.33
   * to 658.33. Its length is cueMax, 525, the same bar width ShotInput divides by.
   */
  private final void drawAimGuide(PathPainter gfx, ShotParams shotState)
  {
    RatingChange firstPoint = new RatingChange(180.55555555555554, 595.8333333333334);
    RatingChange lastPoint = new RatingChange(705.5555555555555, 533.3333333333334);
    RatingChange edgePoint = new RatingChange(705.5555555555555, 658.3333333333334);
    double cueMax = 25 * 21;
    // Friction in 0..1 chooses how far along the wedge the filled part reaches. Example: 0.5 gives
    // cueDepth 262.5 and bendDistance 443.06. The upper edge has slope -62.5 / 525, so midPoint y
    // is 564.58, and curPoint y is 627.08 on the lower edge.
    double cueDepth = cueMax * shotState.getFriction();
    double bendDistance = 180.55555555555554 + cueDepth;
    double lastSlope = (lastPoint.getNewRating().doubleValue() - firstPoint.getNewRating()
        .doubleValue())
        / (lastPoint.getOldRating().doubleValue() - firstPoint.getOldRating().doubleValue());
    double lastIntercept = firstPoint.getNewRating().doubleValue() - lastSlope
        * firstPoint.getOldRating().doubleValue();
    double midPointY = lastSlope * bendDistance + lastIntercept;
    RatingChange midPoint = new RatingChange(bendDistance, midPointY);
    double edgeSlope = (edgePoint.getNewRating().doubleValue() - firstPoint.getNewRating()
        .doubleValue())
        / (edgePoint.getOldRating().doubleValue() - firstPoint.getOldRating().doubleValue());
    double edgeIntercept = firstPoint.getNewRating().doubleValue() - edgeSlope
        * firstPoint.getOldRating().doubleValue();
    double curPointY = edgeSlope * bendDistance + edgeIntercept;
    RatingChange curPoint = new RatingChange(bendDistance, curPointY);
    gfx.setPaint(CUE_LINE_COLOR);
    // First the partial triangle up to bendDistance is passed in CUE_LINE_COLOR, then the full
    // triangle's three corners in CUE_TIP_COLOR with a width of 2.
    gfx.arcTo(firstPoint.getOldRating().doubleValue(), firstPoint.getNewRating().doubleValue(),
        midPoint.getOldRating().doubleValue(), midPoint.getNewRating().doubleValue(), curPoint
            .getOldRating().doubleValue(), curPoint.getNewRating().doubleValue());
    gfx.setPaint(CUE_TIP_COLOR);
    gfx.setLineWidth(2.0);
    gfx.cubicBezierTo(firstPoint.getOldRating().doubleValue(), firstPoint.getNewRating()
        .doubleValue(), lastPoint.getOldRating().doubleValue(), lastPoint.getNewRating()
        .doubleValue(), edgePoint.getOldRating().doubleValue(), edgePoint.getNewRating()
        .doubleValue());
  }

  private final void drawPushButton(PathPainter gfx, ShotParams shotState)
  {
    // The "on" image is shown while spinEnabled is set, which ShotInput does while the go button
    // is held down.
    PathPainter buttonImg = shotState.getSpinEnabled() ? pushOnImage : pushOffImage;
    gfx.drawImage(buttonImg, 733.3333333333334, 533.3333333333334);
  }

  /**
   * Controls are drawn only after setVisible(true); otherwise only the table and balls appear.
   */
  private final void drawContents(PathPainter gfx)
  {
    if (visible)
    {
      ShotParams shotState = shotInput.getShotState();
      if (!shotState.getBreaking())
      {
        drawCueBall(gfx, shotState);
        drawAimLine(gfx, shotState);
        drawSpinControl(gfx, shotState);
        drawAimGuide(gfx, shotState);
      }
      else
      {
        drawScratchLabel(gfx, shotState);
      }
      drawPushButton(gfx, shotState);
    }
  }

  private final void drawScene(PathPainter gfx)
  {
    drawTable(gfx);
    drawBallMarkers(gfx);
    drawContents(gfx);
  }

  @Override
  public final void onPaint(PathPainter gfx)
  {
    drawScene(gfx);
  }

  public final Double getWidth()
  {
    return 875.0;
  }

  public final Double getHeight()
  {
    return 691.6666666666666;
  }

  public final void setVisible(Boolean visible)
  {
    this.visible = visible;
  }
}
