/*
 * Projects a latitude, longitude and altitude in degrees onto a plane split into four 3° zones.
 * toWebMercator first turns the geodetic latitude into a conformal one. It then takes the zone's
 * central meridian and false northing from the longitude, evaluates a four-term series in the
 * angle from that meridian, and scales the result. The altitude goes into the returned
 * MercatorPoint unchanged.
 */
package com.pr.itsolutions.geoaid.helper;

/**
 * Converts geographic coordinates (degrees) into transverse Mercator zone
 * coordinates; the zone is chosen from the longitude.
 */
public abstract class CoordinateConverter {

    /**
     * Plain result holder; the constructor takes easting before northing, the reverse of the field
     * order, so arguments must be passed in that order.
     */
    public static class MercatorPoint {
        public double northing, easting, altitude;

        public MercatorPoint(double easting, double northing, double altitude) {
            this.easting = easting;
            this.northing = northing;
            this.altitude = altitude;
        }
    }

    public static MercatorPoint toWebMercator(double lat, double lng, double alt) {

        final double SEMI_MAJOR_AXIS = 6367449.146;
        final double SCALE_FACTOR = 0.999923;
        final double ECCENTRICITY = 0.081819191; // WGS84 Eccentricity

        final double CENTRAL_MERIDIAN_5 = 15;
        final double CENTRAL_MERIDIAN_7 = 18;
        final double CENTRAL_MERIDIAN_9 = 21;
        final double CENTRAL_MERIDIAN_11 = 24;

        // coefficients of the series expansion
        final double b2 = 0.000837732;
        final double b4 = 7.608527788826e-07;
        final double b6 = 1.97638019173e-09;
        final double b8 = 2.4433762425e-12;

        // A NaN longitude matches none of the zone branches below, so these zeros stay in place.
        double centralMeridian = 0;
        double FALSE_NORTHING = 0;

        double latRad = Math.toRadians(lat);

        // These three steps give the conformal latitude: tan(φ/2 + π/4) is multiplied by ((1 −
        // e·sinφ)/(1 + e·sinφ))^(e/2), and the result is 2·atan of that product minus π/2.
        double latDiffRad = Math.tan(latRad / (double) 2 + (Math.PI / 4));
        double latEcentricRad = (Math.pow(((double) 1-(ECCENTRICITY*Math.sin(latRad))) / (1+(ECCENTRICITY*Math.sin(latRad))), ECCENTRICITY / 2));
        double zoneLatRad = (Math.atan(latDiffRad*latEcentricRad) - (Math.PI / 4)) * 2;

        // Zones are 3° wide around meridians 15, 18, 21 and 24. Each zone's false northing starts
        // with its zone number, for example 7 for 18°. A longitude of exactly 19.5 or 22.5 belongs
        // to the zone east of it.
        if(lng <= 16.5) {
            centralMeridian = CENTRAL_MERIDIAN_5;
            FALSE_NORTHING = 5500000;
        } else if(lng > 16.5 && lng < 19.5) {
            centralMeridian = CENTRAL_MERIDIAN_7;
            FALSE_NORTHING = 6500000;
        } else if(lng >= 19.5 && lng < 22.5) {
            centralMeridian = CENTRAL_MERIDIAN_9;
            FALSE_NORTHING = 7500000;
        } else if(lng >= 22.5) {
            centralMeridian = CENTRAL_MERIDIAN_11;
            FALSE_NORTHING = 8500000;
        }

        double lngRad = Math.toRadians(lng);
        double meridianRad = Math.toRadians(centralMeridian);

        // xi and e are angular coordinates on the sphere of conformal latitude, measured from the
        // chosen central meridian; e is zero on the meridian itself and grows with the longitude
        // offset.
        double xi = Math.atan(Math.sin(zoneLatRad) / (Math.cos(zoneLatRad) * Math.cos(lngRad - meridianRad)));

        double e = 0.5 * Math.log((1 + Math.cos(zoneLatRad) * Math.sin(lngRad - meridianRad)) / (1 - Math.cos(zoneLatRad) * Math.sin(lngRad - meridianRad)));

        double x = (xi + b2 * Math.sin(2 * xi) * Math.cosh(2 * e) + b4 * Math.sin(4 * xi) * Math.cosh(4 * e) + b6 * Math.sin(6 * xi) * Math.cosh(6 * e) + b8 * Math.sin(8 * xi) * Math.cosh(8 * e)) * SEMI_MAJOR_AXIS;
        double y = (e + b2 * Math.cos(2 * xi) * Math.sinh(2 * e) + b4 * Math.cos(4 * xi) * Math.sinh(4 * e) + b6 * Math.cos(6 * xi) * Math.sinh(6 * e) + b8 * Math.cos(8 * xi) * Math.sinh(8 * e)) * SEMI_MAJOR_AXIS;

        // The scaled xi series goes into the first constructor argument, and the scaled e series
        // plus the zone's false northing goes into the second. Example: longitude 20 selects
        // meridian 21, so the second value is 7500000 plus a scaled e that is negative west of the
        // meridian.
        MercatorPoint p = new MercatorPoint(x * SCALE_FACTOR, y * SCALE_FACTOR + FALSE_NORTHING, alt);
        return p;
    }
}
