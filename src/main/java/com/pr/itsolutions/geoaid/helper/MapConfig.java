package com.pr.itsolutions.geoaid.helper;

import j7.e_2;

/**
 * Map setup: the OpenStreetMap tile source and the user agent string.
 */
public abstract class MapConfig {

    /**
     * Zoom 0 to 19, 256-pixel PNG tiles.
     */
    public static final e_2 osmSource = new j7.h_2("OpenStreetMap",
            0, 19, 256, ".png",
            new String[] {
                    "https://tile.openstreetmap.org/"
            },
            "© OpenStreetMap contributors",
            new j7.g_2(2, 7));

    public static void logUserAgent() {
        logMessage(buildUserAgent());
    }

    // Hands the value to the map library's configuration.
    public static void logMessage(String message) {
        // Despite the name, nothing is written to the log here.
        d7.a_2.a().g(message);
    }
    public static String buildUserAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append("GeoAid");
        sb.append("/");
        sb.append("1.3.26");
        sb.append(" ");
        sb.append("(");
        sb.append("Android");
        sb.append(";");
        sb.append(" ");
        sb.append("contact: ");
        sb.append("contact@app.example");
        sb.append(")");
        return sb.toString();
    }
}
