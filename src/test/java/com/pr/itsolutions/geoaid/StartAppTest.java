/*
 * Smoke test of app start: runs a StandInServer on a free port and stores its URL as the app's
 * base URL. It then builds whatever activity the package's launch intent names and prints each
 * visible text, failing only if there is none.
 */
package com.pr.itsolutions.geoaid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * The README's start command (`mvn -q test -Dtest=StartAppTest`): starts the server stand-in, points the app at it,
 * starts the manifest's launcher screen in the app's AppController and prints the texts that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /**
     * Walks the view tree depth first, skipping a view that is not shown together with its
     * children. An empty TextView contributes its hint in brackets instead, or nothing if it has
     * no hint.
     */
    private static void visibleTexts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) out.add(tv.getText().toString());
            else if (tv.getHint() != null) out.add("[" + tv.getHint() + "]");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        // Port 0 lets the system pick a free port, which baseUrl then reports.
        server.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(app instanceof AppController);
            // Stored before the launcher activity is built, so the setting is already in place
            // when that screen starts.
            new AppSettings(app).setBaseUrl(server.baseUrl());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // asSubclass throws ClassCastException if the launcher component is not an Activity.
            Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start and resume and makes it visible, so
            // its views can report isShown as true.
            Activity first = Robolectric.buildActivity(screen, launch).setup().get();
            List<String> texts = new ArrayList<>();
            visibleTexts(first.getWindow().getDecorView(), texts);
            System.out.println("Server stand-in at " + server.baseUrl());
            System.out.println("First screen: " + screen.getSimpleName());
            for (String text : texts) System.out.println("  " + text);
            assertFalse(texts.isEmpty());
        } finally {
            // Runs even when an assertion fails, so the server's port is always released.
            server.stop();
        }
    }
}
