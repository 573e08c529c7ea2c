/*
 * Formats one coordinate's absolute value as an EXIF rational triple
 * "degrees/1,minutes/1,seconds×1000/1000"; the hemisphere helpers carry the sign as a letter
 * instead.
 */
package com.pr.itsolutions.geoaid.helper;

/**
 * Converts decimal coordinates into the EXIF-friendly DMS (degrees, minutes, seconds) format.
 */
public abstract class CoordinateFormatter {

    public static final String toDms(double coord) {
        StringBuilder sb = new StringBuilder(20);

        coord = Math.abs(coord);

        int degrees = (int) coord;
        // Each part is truncated, not rounded: 52.2578125 gives 52 degrees, then 15.46875 minutes,
        // then 28.125 seconds, so the result is "52/1,15/1,28125/1000".
        coord = coord * 60 - degrees * 60.0;
        int minutes = (int) coord;
        int seconds = (int)((coord * 60 - minutes * 60.0) * 1000);

        sb.setLength(0);

        sb.append(degrees);
        sb.append("/1,");

        sb.append(minutes);
        sb.append("/1,");

        sb.append(seconds);
        sb.append("/1000");

        return sb.toString();
    }

    /**
     * Zero counts as north; longitudeHemisphere likewise treats zero as east.
     */
    public static String latitudeHemisphere(double latitude) {
        return (latitude < 0) ? "S" : "N";
    }

    public static String longitudeHemisphere(double longitude) {
        return (longitude < 0) ? "W" : "E";
    }
}
