package com.wellevel.core.game.model.playroom.geometry;

/**
 * Contact tests and bounces of moving balls, for pool (2-D) and bocce (3-D). A step moves a ball's
 * centre in a straight line from one position to the next; the tests find where on that line the
 * ball first touches something.
 */
public class Geometry {

    public Geometry() {
    }

    /**
     * @return the squared distance between (ax, ay) and (bx, by)
     */
    public static double distance(double ax, double ay, double bx, double by) {
        // No square root is taken, so callers must compare against squared distances. For example,
        // (0,0) and (3,4) give 25, not 5.
        return (ax - bx) * (ax - bx) + (ay - by) * (ay - by);
    }

    /**
     * @return the squared distance between a and b
     */
    public static double distance(Vector3 a, Vector3 b) {
        return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y) + (a.z - b.z) * (a.z - b.z);
    }

    /**
     * Finds where a ball of the given radius, moving its centre from one point to another, first
     * touches the rail segA-segB from the side it starts on. The rails of a diagonal cushion need
     * a computed normal; the others lie along an axis.
     *
     * @return out, holding the centre at the contact, or null when the move does not reach the rail
     */
    public Vector2 intersectSegment(double radius, Vector2 from, Vector2 to, Vector2 segA, Vector2 segB, boolean diagonal, Vector2 out) {
        double sx = segB.x - segA.x;
        double sy = segB.y - segA.y;
        double segLenSq = sx * sx + sy * sy;
        // A zero-length rail has no direction, and it would also divide by zero below.
        if (segLenSq == 0) {
            return null;
        }
        double nx, ny;
        if (diagonal) {
            // The normal is the rail direction turned a quarter turn. For a rail from (0,0) to
            // (3,4), len is 5 and the normal is (-0.8, 0.6).
            double len = Math.sqrt(segLenSq);
            nx = -sy / len;
            ny = sx / len;
        } else if (sx == 0) {
            nx = 1;
            ny = 0;
        } else {
            nx = 0;
            ny = 1;
        }
        // signed distances of both ends of the move from the rail's line
        double d0 = (from.x - segA.x) * nx + (from.y - segA.y) * ny;
        double d1 = (to.x - segA.x) * nx + (to.y - segA.y) * ny;
        // Flips signs so the starting side is positive. A negative d1 then means the move ends
        // past the line.
        if (d0 < 0) {
            d0 = -d0;
            d1 = -d1;
        }
        // the ball must move towards the rail and end the move closer than its radius
        if (d1 >= radius || d1 >= d0) {
            return null;
        }
        // t is the fraction of the move at which the distance equals the radius. For example, d0 =
        // 5, d1 = 1 and radius = 2 give t = 3 / 4.
        double t = (d0 - radius) / (d0 - d1);
        // A start already closer than the radius gives a negative t, which is clamped to the start
        // point.
        if (t < 0) {
            t = 0;
        }
        double px = from.x + t * (to.x - from.x);
        double py = from.y + t * (to.y - from.y);
        // the touching point must lie along the segment, not on the line beyond it
        double u = ((px - segA.x) * sx + (py - segA.y) * sy) / segLenSq;
        if (u < 0 || u > 1) {
            return null;
        }
        // out is written only when a contact is returned.
        out.set(px, py);
        return out;
    }

    /**
     * Finds the first point on the move from-to where the centre comes within the contact
     * distance of the other ball's centre, while approaching it.
     *
     * @param contactSq the squared contact distance
     * @return out, holding that point, or null when the balls do not meet in this move
     */
    public Vector2 intersectCircle(double contactSq, Vector2 from, Vector2 to, Vector2 other, Vector2 out) {
        // z is 0 in both arguments, so the 3-D helper serves the 2-D case.
        double t = firstContact(contactSq, to.x - from.x, to.y - from.y, 0, from.x - other.x, from.y - other.y, 0);
        if (t < 0) {
            return null;
        }
        out.set(from.x + t * (to.x - from.x), from.y + t * (to.y - from.y));
        return out;
    }

    /**
     * Elastic collision of two equal balls: the velocity components along the line of centres are
     * exchanged. New vectors are created in out[0] (first ball) and out[1] (second ball).
     */
    public void resolveCollision(Vector2 p1, Vector2 v1, Vector2 p2, Vector2 v2, Vector2[] out) {
        double nx = p2.x - p1.x;
        double ny = p2.y - p1.y;
        double len = Math.sqrt(nx * nx + ny * ny);
        double exchange = 0;
        // Coincident centres give no line of centres, so both velocities come back unchanged.
        if (len != 0) {
            nx /= len;
            ny /= len;
            // For example, v1 = (2,0) and v2 = (0,0), with the balls lying along x, give exchange
            // 2: the first ball stops and the second moves at (2,0).
            exchange = (v1.x - v2.x) * nx + (v1.y - v2.y) * ny;
        }
        // The input vectors are left unchanged.
        out[0] = new Vector2(v1.x - exchange * nx, v1.y - exchange * ny);
        out[1] = new Vector2(v2.x + exchange * nx, v2.y + exchange * ny);
    }

    /**
     * 3-D form of intersectCircle.
     *
     * @param dist   the contact distance
     * @param distSq its square
     * @return out, holding the first point of the move from-to within dist of other, or null
     */
    public Vector3 findCollision(double dist, double distSq, Vector3 from, Vector3 to, Vector3 other, Vector3 out) {
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        // too far apart to meet during this move
        if (Math.sqrt(distance(from, other)) > dist + Math.sqrt(dx * dx + dy * dy + dz * dz)) {
            return null;
        }
        double t = firstContact(distSq, dx, dy, dz, from.x - other.x, from.y - other.y, from.z - other.z);
        if (t < 0) {
            return null;
        }
        out.set(from.x + t * dx, from.y + t * dy, from.z + t * dz);
        return out;
    }

    /**
     * 3-D form of resolveCollision; new vectors are created in out[0] and out[1].
     */
    public void computeBounce(Vector3 p1, Vector3 v1, Vector3 p2, Vector3 v2, Vector3[] out) {
        double nx = p2.x - p1.x;
        double ny = p2.y - p1.y;
        double nz = p2.z - p1.z;
        double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
        double exchange = 0;
        if (len != 0) {
            nx /= len;
            ny /= len;
            nz /= len;
            exchange = (v1.x - v2.x) * nx + (v1.y - v2.y) * ny + (v1.z - v2.z) * nz;
        }
        out[0] = new Vector3(v1.x - exchange * nx, v1.y - exchange * ny, v1.z - exchange * nz);
        out[1] = new Vector3(v2.x + exchange * nx, v2.y + exchange * ny, v2.z + exchange * nz);
    }

    /**
     * Smallest t in [0, 1] with |r + t * d| squared at most contactSq, where r is the start
     * relative to the other centre and d the move; -1 when there is none or the move leads away
     * from an existing contact.
     */
    private double firstContact(double contactSq, double dx, double dy, double dz, double rx, double ry, double rz) {
        // These are the coefficients of a t^2 + b t + c = 0, the moment the squared gap equals
        // contactSq. c is the starting excess over it.
        double a = dx * dx + dy * dy + dz * dz;
        double b = 2 * (dx * rx + dy * ry + dz * rz);
        double c = rx * rx + ry * ry + rz * rz - contactSq;
        if (c <= 0) {
            // already touching: a contact only while approaching
            return b < 0 ? 0 : -1;
        }
        // With no movement and no contact at the start, contact never happens.
        if (a == 0) {
            return -1;
        }
        double disc = b * b - 4 * a * c;
        if (disc < 0) {
            return -1;
        }
        // The smaller root is the moment of first entry. For example, r = (-5,0,0), d = (10,0,0)
        // and contactSq 4 give a = 100, b = -100, c = 21, disc = 1600, so t = 0.3, putting the
        // centre exactly 2 away.
        double t = (-b - Math.sqrt(disc)) / (2 * a);
        // A root outside [0, 1] lies beyond this move.
        return t >= 0 && t <= 1 ? t : -1;
    }
}
