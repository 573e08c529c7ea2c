package com.pr.itsolutions.geoaid.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * PL-2000 (EPSG:2176-2179) against WGS84. The expected values come from PROJ (Debian's
 * python3-pyproj), not from this code: X is the northing, Y the easting with the zone prefix.
 */
public class CoordinateConversionTest {

    // lat, lon, X, Y: one point in each zone (15°, 18°, 21°, 24°) and one on the 19.5° boundary
    private static final double[][] POINTS = {
            {52.0, 15.5, 5763017.834, 5534336.259},
            {54.35, 18.65, 6024604.807, 6542262.361},
            {52.23, 21.01, 5788489.842, 7500683.202},
            {51.25, 22.57, 5680432.722, 8400167.653},
            {50.0, 19.5, 5541498.799, 7392466.771},
    };

    @Test
    public void wgs84ToPl2000InEveryZone() {
        for (double[] p : POINTS) {
            // The tolerance is half a metre; the altitude passes through unchanged.
            CoordinateConverter.MercatorPoint m = CoordinateConverter.toWebMercator(p[0], p[1], 120.0);
            assertEquals("X of " + p[0] + "," + p[1], p[2], m.easting, 0.5);
            assertEquals("Y of " + p[0] + "," + p[1], p[3], m.northing, 0.5);
            assertEquals(120.0, m.altitude, 0.0);
        }
    }

    @Test
    public void pl2000ToWgs84InEveryZone() {
        for (double[] p : POINTS) {
            // The Y prefix selects the zone: 5 to 8 for 15°, 18°, 21° and 24°. The 19.5° point has
            // prefix 7. Tolerance is 1e-6 degrees.
            GaussKrugerConverter.LatLonHeight ll = GaussKrugerConverter.toLatLon(p[2], p[3], 7.0);
            assertEquals("lat of " + p[2] + "," + p[3], p[0], ll.latitude, 1e-6);
            assertEquals("lon of " + p[2] + "," + p[3], p[1], ll.longitude, 1e-6);
            assertEquals(7.0, ll.height, 0.0);
        }
        // a Y outside the four zones has no position
        assertNull(GaussKrugerConverter.toLatLon(5763017.834, 4534336.259, 0));
    }

    @Test
    public void degreesToExifDms() {
        // 52.5° gives 52°, 30′, 0″. For 19.2525°, 0.2525 × 60 = 15.15′ and 0.15 × 60 = 9″, written
        // 9000/1000.
        assertEquals("52/1,30/1,0/1000", CoordinateFormatter.toDms(52.5));
        // The sign is dropped; the hemisphere letter carries it.
        assertEquals("19/1,15/1,9000/1000", CoordinateFormatter.toDms(-19.2525));
        assertEquals("S", CoordinateFormatter.latitudeHemisphere(-19.2525));
        assertEquals("W", CoordinateFormatter.longitudeHemisphere(-0.5));
        // Zero counts as north.
        assertEquals("N", CoordinateFormatter.latitudeHemisphere(0));
    }
}
