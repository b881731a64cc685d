package com.wellevel.core.game.model.playroom.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GeometryTest {

	private final Geometry geometry = new Geometry();

	/**
	 * Coordinates are compared within 1e-9.
	 */
	private static void assertAt(double x, double y, Vector2 v) {
		assertEquals(x, v.x, 1e-9);
		assertEquals(y, v.y, 1e-9);
	}

	@Test
	public void railContactOnlyWhenMovingOntoTheSegment() {
		Vector2 a = new Vector2(0, 0);
		Vector2 b = new Vector2(100, 0);
		Vector2 out = new Vector2(0, 0);
		// the centre stops one radius short of the rail
		assertSame(out, geometry.intersectSegment(10, new Vector2(50, 30), new Vector2(50, 5), a, b, false, out));
		assertAt(50, 10, out);
		// a ball leaving the rail, and one that passes beyond the segment's end, touch nothing
		assertNull(geometry.intersectSegment(10, new Vector2(50, 5), new Vector2(50, 30), a, b, false, out));
		// At x = 150 the path misses the segment, which ends at x = 100.
		assertNull(geometry.intersectSegment(10, new Vector2(150, 30), new Vector2(150, 5), a, b, false, out));
		// a vertical rail, approached from its right
		assertAt(10, 50, geometry.intersectSegment(10, new Vector2(40, 50), new Vector2(0, 50), new Vector2(0, 0),
				new Vector2(0, 100), false, out));
	}

	@Test
	public void diagonalRailContactLiesOneRadiusFromTheLine() {
		Vector2 out = new Vector2(0, 0);
		// Radius sqrt(2) against the line y = x. On the path x + y = 10, the contact (4, 6) lies
		// |4 - 6| / sqrt(2) = sqrt(2) from the line.
		Vector2 hit = geometry.intersectSegment(Math.sqrt(2), new Vector2(0, 10), new Vector2(10, 0), new Vector2(0, 0),
				new Vector2(10, 10), true, out);
		assertAt(4, 6, hit);
	}

	@Test
	public void firstContactBetweenTwoBalls() {
		Vector2 out = new Vector2(0, 0);
		// 400 is 20 squared: contact comes when the centres are 20 apart, at x = 40 for a ball at
		// 60.
		assertAt(40, 0, geometry.intersectCircle(400, new Vector2(0, 0), new Vector2(100, 0), new Vector2(60, 0), out));
		// passing wide, and moving away from a touching ball, are no contact
		assertNull(geometry.intersectCircle(400, new Vector2(0, 30), new Vector2(100, 30), new Vector2(60, 0), out));
		// Balls 15 apart that move away give null even though they overlap.
		assertNull(geometry.intersectCircle(400, new Vector2(45, 0), new Vector2(100, 0), new Vector2(30, 0), out));

		Vector3 out3 = new Vector3();
		assertSame(out3, geometry.findCollision(20, 400, new Vector3(0, 0, 0), new Vector3(100, 0, 0), new Vector3(60, 0, 0), out3));
		assertEquals(40, out3.x, 1e-9);
		// A z offset of 50 exceeds the distance of 20, so there is no contact.
		assertNull(geometry.findCollision(20, 400, new Vector3(0, 0, 50), new Vector3(100, 0, 50), new Vector3(60, 0, 0), out3));
	}

	@Test
	public void bounceExchangesVelocitiesAlongTheCentreLineIntoNewOutputs() {
		Vector2 v1 = new Vector2(3, 1);
		Vector2 v2 = new Vector2(0, 0);
		Vector2[] out = new Vector2[2];
		// Along the x centre line the x parts swap, 3 and 0, while the y part 1 stays.
		geometry.resolveCollision(new Vector2(0, 0), v1, new Vector2(10, 0), v2, out);
		assertAt(0, 1, out[0]);
		assertAt(3, 0, out[1]);
		// the inputs are left as they were: the callers copy the outputs into them
		assertNotSame(v1, out[0]);
		assertAt(3, 1, v1);

		Vector3[] out3 = new Vector3[2];
		// Along the y centre line the y parts swap, 2 and -1, while z stays 1.
		geometry.computeBounce(new Vector3(0, 0, 0), new Vector3(0, 2, 1), new Vector3(0, 10, 0), new Vector3(0, -1, 0), out3);
		assertEquals(-1, out3[0].y, 1e-9);
		assertEquals(1, out3[0].z, 1e-9);
		assertEquals(2, out3[1].y, 1e-9);
	}
}
