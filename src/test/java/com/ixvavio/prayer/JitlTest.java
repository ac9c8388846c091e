/*
 * Checks Jitl.getNorthQibla against known bearings from three cities to within 0.05 degrees, and
 * checks that getDegree gives the whole-degree part.
 */
package com.ixvavio.prayer;

import static org.junit.Assert.assertEquals;

import com.ixvavio.prayer.astro.Direction;
import com.ixvavio.prayer.astro.Location;

import org.junit.Test;

public class JitlTest {

	static double qibla(double lat, double lng) {
		// The bearing in decimal degrees, measured from north.
		return Jitl.getNorthQibla(new Location(lat, lng, 0, 0)).getDecimalValue(Direction.NORTH);
	}

	@Test
	public void bearingFromKnownPlaces() {
		assertEquals(118.99, qibla(51.5074, -0.1278), 0.05);   // London
		assertEquals(58.48, qibla(40.7128, -74.0060), 0.05);   // New York
		// A bearing above 180 shows that angles run clockwise all the way round rather than being
		// signed.
		assertEquals(295.15, qibla(-6.2088, 106.8456), 0.05);  // Jakarta, west of north
		assertEquals(118, Jitl.getNorthQibla(new Location(51.5074, -0.1278, 0, 0)).getDegree());
	}
}
