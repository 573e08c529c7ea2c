/*
 * Application subclass that holds process-wide state. In onCreate it stores itself and the
 * application context in static fields, loads the settings object and registers lifecycle
 * callbacks, so the static getters only return useful values after that has run. The callbacks
 * track the resumed activity. They pause photo uploads while the camera screen is in front, resume
 * them on any other screen and ask the upload service to restart when the user id from settings
 * changes. It also owns a lazily created Volley request queue for tagged requests, and a logout
 * routine that clears login state and stored users and then shows the login screen.
 */
package com.pr.itsolutions.geoaid.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pr.itsolutions.geoaid.activity.CameraActivity;
import com.pr.itsolutions.geoaid.activity.LoginActivity;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.PhotosUploader;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppController extends Application
{
    public static final String TAG = AppController.class.getSimpleName();
    private RequestQueue requestQueue;
    private static AppController instance;
    private static final CountDownTimer timer = null;
    private static AppSettings prefs;
    private static Activity currentActivity = null;
    public static Context appContext;

    public static Activity getCurrentActivity()
    {
        // The field is cleared in onActivityPaused, so this returns null between one activity's
        // pause and the next resume; the log only marks that case.
        if (currentActivity == null) Log.e("ACTIVITY", "EMPTY ACTIVITY");
        return currentActivity;
    }

    public static synchronized AppController getInstance()
    {
        return instance;
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    private static void clearUsers() {
        RoomDBInstance db = RoomDBInstance.getInstance();
        db.getUserDao().deleteAllUsers();
    }

    public static void logout(Activity activity)
    {
        if(timer != null){
            timer.cancel();
        }
        prefs.setLoggedIn(false);

        // User deletion runs on a new background thread and is not awaited, so it may still be
        // running after the login screen has started.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute( () -> clearUsers() );

        // The session is cleared right after the logged-in flag is set to false, before the login
        // screen is launched.
        prefs.clearSession();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // Clear activity stack and open login
        activity.startActivity(intent);
        activity.finish();
    }

    public static void emptyHook()
    {
    }

    /// @brief  Shared handler for all Activities in the application, stores the
    ///         currently resumed activity and pauses or resumes photo uploads
    private void registerLifecycleCallbacks()
    {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set on every resume so getCurrentActivity reports whichever activity is
                // currently in the foreground.
                currentActivity = activity;
                if (activity instanceof CameraActivity)
                {
                    PhotosUploader.pauseUploads();
                }
                else
                {
                    PhotosUploader.resumeUploads();
                }

                // Called on every resume; restartWithVersion returns at once when the service is
                // already running with the same id, so this usually does nothing.
                PhotosUploader.restartWithVersion(activity, prefs.getUidInt());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared here rather than in onActivityStopped, so null means no activity is
                // between resume and pause.
                currentActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) { }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    /**
     * An empty or null tag is replaced by the class-name TAG, so every queued request carries a
     * tag.
     */
    public void addRequest(Request aReq, String aTag)
    {
        // set the default tag if tag is empty
        aReq.setTag(TextUtils.isEmpty(aTag) ? TAG : aTag);
        getRequestQueue().add(aReq);
    }

    public RequestQueue getRequestQueue()
    {
        // Built on first use from the application context, so the queue is not tied to any single
        // activity.
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // These two statics must be set before anything calls getInstance or getAppContext; other
        // classes build their settings from appContext.
        AppController.instance = this;
        appContext = this.getApplicationContext();
        // Restore persisted preferences
        prefs = new AppSettings(this.getApplicationContext());

        // Start tracking the activity lifecycle
        this.registerLifecycleCallbacks();
    }
}
