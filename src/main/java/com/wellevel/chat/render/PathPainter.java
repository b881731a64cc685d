/*
 * Abstract drawing surface: subclasses implement the primitive path, shape, text, image, colour
 * and clipping operations, while plotCurve builds on curveTo to draw a one-variable function as a
 * chain of straight-from-sample segments. Interpolator is the function type that plotCurve
 * samples.
 */
package com.wellevel.chat.render;

import com.wellevel.chat.render.Session.Color;

public abstract class PathPainter extends Point {

  /**
   * Samples interp from begin to end in steps of precision and calls curveTo once per step. The
   * last step is clamped to end, which makes cur equal end exactly so the loop stops. Example:
   * begin 0, end 1, precision 0.4 gives segments 0 to 0.4, 0.4 to 0.8, 0.8 to 1. If begin equals
   * end, no segment is drawn.
   */
  public void plotCurve(final Interpolator interp, double begin, double end, double precision) {
    double cur = begin;
    double val = interp.evaluate(begin);
    final double DELTA = precision;

    while (cur != end) {
      double next = cur + DELTA;
      if (next > end) {
        next = end;
      }
      double newVal = interp.evaluate(next);

      curveTo(cur, val, next, newVal);

      val = newVal;
      cur = next;
    }
  }

  public abstract void setLineWidth(double w);

  public abstract void quadraticTo(double x, double y, double w);

  public abstract void curveTo(double x1, double y1, double x2, double y2);

  public abstract void cubicBezierTo(double x1, double y1, double x2, double y2, double x3, double y3);

  public abstract void drawText(double x, double y, double size, String text);

  public abstract void setColor(int clr);

  public abstract void setPaint(Color clr);

  public abstract void drawImage(Point image, double x, double y);

  public abstract void drawImageScaled(Point image, double x, double y, double newW, double newH);

  public abstract void setAntialias(Boolean aliasSetting);

  public abstract void lineTo(double x, double y, double w);

  public abstract void drawRect(double x, double y, double w, double h);

  public abstract void arcTo(double x, double y, double handle1, double handle2, double handle3, double handle4);

  public abstract void fillRect(double x, double y, double w, double h);

  public abstract void strokeRect(double x, double y, double w, double h);

  public abstract void endPath();

  public abstract void fillEllipse(double x, double y, double w, double h);

  public abstract void clipRect(double x, double y, double w, double h);

  public abstract void drawLine(double x1, double y1, double x2, double y2);

  public static interface Interpolator {

    public double evaluate(double x);
  }
}
