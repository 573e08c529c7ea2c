/*
 * Converts plane coordinates x and y into latitude and longitude in degrees, passing height
 * through unchanged. toLatLon picks a central meridian from the range of y and scales both
 * coordinates into angles. It then corrects them with a series of trigonometric and hyperbolic
 * terms, turns the pair into a spherical angle, and gets latitude from a second sine series.
 */
package com.pr.itsolutions.geoaid.helper;

public abstract class GaussKrugerConverter {
    public static class LatLonHeight {
        public double latitude;
        public double longitude;
        public double height;

        public LatLonHeight(double latitude, double longitude, double height) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.height = height;
        }
    }

    /**
     * Returns null when y is outside the four handled ranges; otherwise the longitude is the
     * zone's central meridian plus the computed offset.
     */
    public static LatLonHeight toLatLon(double x, double y, double height) {
        double k0 = 0.999923;
        double radius = 6.36744914577E06;

        double ae = 0.003356551485597;
        double be = 6.57187314e-06;
        double ce = Math.pow(10.0, -8.0) * 1.764656426454;
        double de = Math.pow(10.0, -11.0) * 5.40048218776;
        double epse = 8e-10;

        double ze0 = x / k0;
        double ze1;
        double lsr;

        // the leading digits of y select the zone and its central meridian
        if (y >= 5000000.0 && y < 6000000.0) {
            // For example, y = 5,600,000 gives ze1 = 100,000 and a central meridian of 15.
            ze1 = y - 5500000.0;
            lsr = 15;
        } else if (y >= 6000000.0 && y < 7000000.0) {
            ze1 = y - 6500000.0;
            lsr = 18;
        } else if (y >= 7000000.0 && y < 8000000.0) {
            ze1 = y - 7500000.0;
            lsr = 21;
        } else if (y >= 8000000.0 && y < 8600000.0) {
            ze1 = y - 8500000.0;
            lsr = 24;
        } else {
            ze1 = 0;
            lsr = 0;
        }

        // lsr is 0 only after the else branch, so this is the out-of-range exit.
        if (lsr == 0) {
            return null;
        }

        double ksi = ze0 / radius;
        double eta = ze1 / k0 / radius;

        double ksiprim = ksi + (Math.sin(ksi * 2.0) * -0.000837732168164 * Math.cosh(eta * 2.0)
                + Math.sin(ksi * 4.0) * -5.9058696e-08 * Math.cosh(eta * 4.0)
                + Math.sin(ksi * 6.0) * -1.67349e-10 * Math.cosh(eta * 6.0)
                + Math.sin(ksi * 8.0) * -2.17e-13 * Math.cosh(eta * 8.0));

        double etaprim = eta + (Math.cos(ksi * 2.0) * -0.000837732168164 * Math.sinh(eta * 2.0)
                + Math.cos(ksi * 4.0) * -5.9058696e-08 * Math.sinh(eta * 4.0)
                + Math.cos(ksi * 6.0) * -1.67349e-10 * Math.sinh(eta * 6.0)
                + Math.cos(ksi * 8.0) * -2.17e-13 * Math.sinh(eta * 8.0));

        // 2·atan(e^x) − π/2 maps etaprim to an angle strictly between −π/2 and π/2.
        double bet = Math.atan(Math.exp(etaprim)) * 2.0 - 1.5707963267948966;

        double lampl = Math.atan(Math.tan(bet) / Math.cos(ksiprim));
        double phips = Math.asin(Math.cos(bet) * Math.sin(ksiprim));

        double lat_deg = radiansToDegrees(Math.sin(2.0 * phips) * ae + phips + Math.sin(4.0 * phips) * be
                + ce * Math.sin(6.0 * phips) + de * Math.sin(phips * 8.0) + epse);
        // Adds the angular offset from lampl, in degrees, to the central meridian.
        double lon_deg = lsr + radiansToDegrees(lampl);

        return new LatLonHeight(lat_deg, lon_deg, height);
    }

    public static double radiansToDegrees(double radians) {
        return radians * (180 / Math.PI);
    }
}
