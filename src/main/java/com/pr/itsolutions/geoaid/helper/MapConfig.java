/*
 * Holds the map library's base tile source and the HTTP user agent it sends.
 */
package com.pr.itsolutions.geoaid.helper;

import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.TileSourcePolicy;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

/**
 * Map setup: the OpenStreetMap tile source and the user agent string.
 */
public abstract class MapConfig {

    /**
     * Tiles at zooms 0 to 19, 256 pixels square, are fetched as PNG from a single base URL, with
     * the attribution shown on the map.
     */
    public static final OnlineTileSourceBase osmSource = new XYTileSource("OpenStreetMap",
            0, 19, 256, ".png",
            new String[] {
                    "https://tile.openstreetmap.org/"
            },
            "© OpenStreetMap contributors",
            new TileSourcePolicy(2, 7));

    /**
     * Despite its name, this sets rather than logs: the built string becomes the map library's
     * user agent via logMessage.
     */
    public static void logUserAgent() {
        logMessage(buildUserAgent());
    }

    // Hands the value to the map library's configuration.
    public static void logMessage(String message) {
        Configuration.getInstance().setUserAgentValue(message);
    }
    /**
     * Yields the app name and version, followed by platform and contact in parentheses, in the
     * form "name/version (Android; contact: ...)".
     */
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
