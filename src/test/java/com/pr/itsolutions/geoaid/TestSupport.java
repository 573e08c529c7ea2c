package com.pr.itsolutions.geoaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Shared by the tests: Robolectric keeps static state between tests of one JVM. */
public final class TestSupport {

    /**
     * This class is only static helpers and is never instantiated.
     */
    private TestSupport() {
    }

    /**
     * Closes the database the last test opened, so that the next getInstance() opens this test's own, and
     * forgets material's snackbar queue, whose last snackbar would otherwise hold back this test's. The app's
     * server is a closed port of this machine until a test starts the stand-in: no test asks the outside network.
     */
    public static void resetState() throws Exception {
        // The singleton is reached through its private static field. Renaming that field makes
        // every test fail here with NoSuchFieldException.
        Field field = RoomDBInstance.class.getDeclaredField("instance");
        field.setAccessible(true);
        RoomDBInstance db = (RoomDBInstance) field.get(null);
        if (db != null)
            db.close();
        // Clearing the field makes the next getInstance() build a fresh database.
        field.set(null, null);
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        // Material builds a new snackbar manager when the field is null.
        snackbars.set(null, null);
        new AppSettings(RuntimeEnvironment.getApplication()).setBaseUrl("http://127.0.0.1:9");
    }

    /** Texts of the screens and of the latest toast: GeoUtils shows its messages as snackbars or toasts. */
    public static String messages(Activity... activities) {
        // a second of the main thread's time: a snackbar still up makes way
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StringBuilder all = new StringBuilder();
        for (Activity a : activities)
            collect(a.getWindow().getDecorView(), all);
        // A toast made without a custom view adds nothing here.
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null)
            collect(toast.getView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
