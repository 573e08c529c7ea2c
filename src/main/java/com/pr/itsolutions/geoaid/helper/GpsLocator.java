/*
 * Reads one location fix per request and writes it into three caller-supplied text fields,
 * projected by CoordinateConverter and formatted. startLocationUpdates checks location permission,
 * stores the target fields and raises the awaitingFix flag. It then swaps out any previous
 * listener and registers a GpsListener. That listener's first callback writes the fields, clears
 * the flag and unregisters itself. The fields, the flag and the last coordinates are shared
 * between the two, so the fields must be stored before the flag is raised.
 */
package com.pr.itsolutions.geoaid.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.pr.itsolutions.geoaid.app.AppController;

/**
 * Takes the first GPS fix after a request and writes the converted
 * coordinates to the given text fields.
 */
public class GpsLocator {

    /**
     * Last fix received; zero until a fix arrives.
     */
    private double latitude = 0;
    private double longitude = 0;
    private double altitude = 0;

    EditText northingField;
    EditText eastingField;
    EditText altitudeField;

    private boolean awaitingFix = false;

    /**
     * Listener from the latest request, kept so the next request can unregister it.
     */
    private LocationListener activeListener;

    private AppSettings settings = new AppSettings(AppController.appContext);
    public LocationManager locationManager;

    public GpsLocator() {
        // AppController.appContext must be set before a locator is constructed.
        locationManager = (LocationManager) AppController.appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Writes the first location received after a request into the fields.
     */
    private class GpsListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Only the first callback after a request is used; the listener is removed once that
            // fix has been written.
            if(awaitingFix) {
                Log.d("GeoLocation", "Location changed: " + "Lat: " + location.getLatitude() + " Lng: " + location.getLongitude() + "altitude " + location.getAltitude() + " accuracy " + location.getAccuracy());

                latitude = location.getLatitude();
                longitude = location.getLongitude();
                altitude = location.getAltitude();

                // The GPS altitude passes through the converter unchanged and ends up in the
                // altitude field.
                CoordinateConverter.MercatorPoint mercator = CoordinateConverter.toWebMercator(latitude, longitude, altitude);

                northingField.setText(GeoUtils.formatDecimal(mercator.northing));
                eastingField.setText(GeoUtils.formatDecimal(mercator.easting));
                altitudeField.setText(GeoUtils.formatDecimal(mercator.altitude));
                awaitingFix = false;
                locationManager.removeUpdates(this);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    }

    /**
     * Starts location updates if a location permission is granted; otherwise
     * shows an error message.
     */
    public void startLocationUpdates(EditText altField, EditText northField, EditText eastField) {
        // A fresh listener per call; the previous listener is removed before the new one is
        // registered.
        LocationListener gpsListener = new GpsListener();

        // Asks the location manager for a provider with high horizontal accuracy that can report
        // altitude and bearing; cost is allowed.
        Criteria c = new Criteria();
        c.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        c.setVerticalAccuracy(Criteria.ACCURACY_LOW);
        c.setBearingAccuracy(Criteria.ACCURACY_LOW);
        c.setSpeedAccuracy(Criteria.ACCURACY_LOW);
        c.setAltitudeRequired(true);
        c.setBearingRequired(true);
        c.setCostAllowed(true);
        c.setPowerRequirement(Criteria.POWER_MEDIUM);

        // Either fine or coarse location permission is enough to proceed.
        boolean mLocationPermissionGranted = (androidx.core.content.ContextCompat.checkSelfPermission(AppController.appContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (androidx.core.content.ContextCompat.checkSelfPermission(AppController.appContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

        if (!mLocationPermissionGranted) {
            // On this path the fields, the flag and any registered listener are left as they were.
            GeoUtils.showErrorMessage("Brak uprawnien do odczytu GPS");

            return;
        }

        northingField = northField;
        eastingField = eastField;
        altitudeField = altField;

        awaitingFix = true;

        if (activeListener != null) {
            locationManager.removeUpdates(activeListener);
        }
        activeListener = gpsListener;
        // Updates may come every 100 ms and after 1 m of movement. With a null Looper the
        // callbacks run on the calling thread's Looper, so this must be called from a thread that
        // has one.
        locationManager.requestLocationUpdates(100, 1, c, gpsListener, null);
    }
}
