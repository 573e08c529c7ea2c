/*
 * Asks the server for the current app version and stores it in the settings. checkVersion does
 * nothing when offline; otherwise it queues a Volley GET to the configured base URL, and
 * handleVersionResponse saves the "version" string. A reply without that key, or any request
 * error, leaves the stored version unchanged.
 */
package com.pr.itsolutions.geoaid.helper;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pr.itsolutions.geoaid.app.AppController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the current app version from the server and stores it in the settings.
 */
public abstract class VersionChecker {

    private static String TAG = "VersionChecker";

    public static void checkVersion() {
        if(!GeoUtils.isNetworkConnected()) {
            return;
        }

        // Captured by the response callback, which runs after this method has returned.
        AppSettings settings = new AppSettings(AppController.appContext);

        // method 0 is GET
        final JsonObjectRequest req = new JsonObjectRequest(0,
                settings.getBaseUrl() + "/android/api/getVersion", null,
                response -> {
                    handleVersionResponse(settings, response);
                }, error -> {
                    handleVersionError(error);
                }) {
        };

        AppController.getInstance().addRequest(req, "get_application_version");
    }

    private static void handleVersionResponse(AppSettings settings, JSONObject response) {
        Log.d(TAG, "Get version response: " + response);
        try {
            // getString throws JSONException when the key is missing, and the empty catch below
            // swallows it, so nothing is stored.
            String appVersion = response.getString("version");
            settings.setVersion(appVersion);
        }
        catch(JSONException ex) {}

        return;
    }

    private static void handleVersionError(VolleyError error) {
        return;
    }
}
