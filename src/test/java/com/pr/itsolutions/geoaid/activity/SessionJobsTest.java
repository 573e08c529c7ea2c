/*
 * Drives login, logout and the user settings screen under Robolectric against a StandInServer that
 * runs for the whole class with one registered user. Each test starts from reset app state, with
 * the base URL in AppSettings pointed at the server. Login answers come back asynchronously, so
 * waitFor polls a condition while draining the main looper. The users table is read with raw SQL
 * to check that login writes the user's row and logout removes it.
 */
package com.pr.itsolutions.geoaid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.TestSupport;
import com.pr.itsolutions.geoaid.activity.configurations.SoilConfigActivity;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Log in, log out and the settings screen, through the screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private static StandInServer server;
    /**
     * The uid returned when the user is registered; login must store this same value in the
     * session and in the users row.
     */
    private static int annaUid;
    private AppSettings settings;

    @BeforeClass
    public static void startServer() {
        server = new StandInServer();
        server.start(0);
        annaUid = server.addUser("anna@example.com", "tajne1", "Anna");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() throws Exception {
        TestSupport.resetState();
        // Each test gets its own AppSettings, which reads and writes the application's stored
        // settings.
        settings = new AppSettings(RuntimeEnvironment.getApplication());
        settings.setBaseUrl(server.baseUrl());
    }

    // ---- helpers -------------------------------------------------------------------------

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 passes of 20 ms, about 10 s of wall-clock time; the condition is checked once
        // more afterwards, so success on the last pass still counts.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!done.getAsBoolean()) fail("timed out");
    }

    private static LoginActivity loginScreen(String email, String password) {
        // The login click is only started here; its result arrives later, so callers wait for it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        assertTrue(login.findViewById(R.id.loginButton).performClick());
        return login;
    }

    private static String usersRows() {
        StringBuilder sb = new StringBuilder();
        // Reads the table directly on the test thread; each row becomes "uid email name;", and an
        // empty table gives an empty string.
        try (Cursor c = RoomDBInstance.getInstance().getOpenHelper().getReadableDatabase()
                .query("SELECT user_id, email, nazwa FROM users")) {
            while (c.moveToNext()) sb.append(c.getInt(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append(';');
        }
        return sb.toString();
    }

    private static boolean hasText(View view, String text) {
        // Exact match of the whole text, unlike the substring match in ProjectsJobsTest.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Moving on to the next screen is expected to finish the one that started it.
        assertTrue(from.isFinishing());
    }

    // ---- log in --------------------------------------------------------------------------

    @Test
    public void goodLoginOpensMainWithSessionAndUserRow() throws Exception {
        LoginActivity login = loginScreen("anna@example.com", "tajne1");
        // The login screen finishes only after the server answers, hence the wait before checking
        // the started screen.
        waitFor(login::isFinishing);
        assertOpened(login, MainActivity.class);
        assertTrue(settings.isLoggedIn());
        assertEquals("anna@example.com", settings.getEmail());
        assertEquals(annaUid, settings.getUidInt());
        assertEquals("Anna", settings.getName());
        // The users row is written asynchronously after the session, so it is awaited separately.
        waitFor(() -> !usersRows().isEmpty());
        assertEquals(annaUid + " anna@example.com Anna;", usersRows());

        // logged in already: the launcher goes straight on
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertOpened(again, MainActivity.class);
    }

    @Test
    public void refusalsShowTheirMessageAndStayOnLogin() throws Exception {
        // A wrong password shows the refusal text, leaves the screen open, and writes neither
        // session nor user row.
        LoginActivity login = loginScreen("anna@example.com", "zle");
        waitFor(() -> hasText(login.getWindow().getDecorView(), "Niepoprawny e-mail lub hasło."));
        assertFalse(login.isFinishing());
        assertFalse(settings.isLoggedIn());
        assertEquals("", usersRows());

        // empty e-mail and no network are refused before any call (the button stays enabled)
        LoginActivity empty = loginScreen("", "tajne1");
        assertTrue(empty.findViewById(R.id.loginButton).isEnabled());
        waitFor(() -> hasText(empty.getWindow().getDecorView(), "Proszę podać e-mail i hasło."));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself offline and refuses before any call.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity offline = loginScreen("anna@example.com", "tajne1");
        assertTrue(offline.findViewById(R.id.loginButton).isEnabled());
        waitFor(() -> hasText(offline.getWindow().getDecorView(), "Brak dostępu do internetu."));
        assertFalse(settings.isLoggedIn());
    }

    // ---- settings and log out ------------------------------------------------------------

    @Test
    public void settingsAreStoredAndReadBack() {
        // A stored session comes first, since the settings screen is built for a logged-in user.
        settings.saveUserSession("anna@example.com", String.valueOf(annaUid), "Anna", "tajne1");
        settings.setLoggedIn(true);
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        ((EditText) user.findViewById(R.id.drillTypeInput)).setText("mechaniczne");
        ((EditText) user.findViewById(R.id.drillerTypeInput)).setText("WH-1");
        ((EditText) user.findViewById(R.id.operatorInput)).setText("Kowalski");
        ((EditText) user.findViewById(R.id.nadzorInput)).setText("Nowak");
        // Each switch is clicked once and its prior state recorded, so the checks hold whatever
        // the defaults are.
        int[] switches = {R.id.isoSwitch, R.id.autoUploadSwitch, R.id.showIsoFieldSwitch, R.id.showKmSwitch, R.id.showSmellSwitch};
        boolean[] before = new boolean[switches.length];
        for (int i = 0; i < switches.length; i++) {
            SwitchCompat s = user.findViewById(switches[i]);
            before[i] = s.isChecked();
            s.performClick();
        }
        String norm = user.getString(R.string.normLabel);
        // The norm switch label shows the norm it now uses: it ends in ISO when the switch was off
        // before the click, PNB otherwise.
        assertEquals(norm + (before[0] ? " PNB" : " ISO"), ((SwitchCompat) user.findViewById(R.id.isoSwitch)).getText().toString());
        // Each toggle is saved as soon as it is clicked, without pressing the home button.
        assertEquals(!before[0], settings.getSoilsIsoNorm());
        assertEquals(!before[1], settings.getAutoProjectUpload());
        assertEquals(!before[2], settings.isShowIsoFieldForPnb());
        assertEquals(!before[3], settings.isShowKmField());
        assertEquals(!before[4], settings.isShowSmellFieldOnPn());
        // the defaults are saved only by the home button
        assertEquals("", settings.getOperatorDefault());
        // The home button saves the four text defaults and opens MainActivity.
        assertTrue(user.findViewById(R.id.homeButton).performClick());
        assertOpened(user, MainActivity.class);
        assertEquals("mechaniczne", settings.getDrillTypeDefault());
        assertEquals("WH-1", settings.getDrillerTypeDefault());
        assertEquals("Kowalski", settings.getOperatorDefault());
        assertEquals("Nowak", settings.getNadzorDefault());

        // A fresh settings screen reads back the saved texts and every toggled switch.
        UserActivity again = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("Kowalski", ((EditText) again.findViewById(R.id.operatorInput)).getText().toString());
        assertEquals("Nowak", ((EditText) again.findViewById(R.id.nadzorInput)).getText().toString());
        for (int i = 0; i < switches.length; i++)
            assertEquals(!before[i], ((SwitchCompat) again.findViewById(switches[i])).isChecked());

        // a touch outside the focused field clears its focus (TouchHelper)
        EditText nadzor = again.findViewById(R.id.nadzorInput);
        assertTrue(nadzor.requestFocus());
        shadowOf(again).setCurrentFocus(nadzor); // Robolectric's getCurrentFocus reads only this
        Rect label = new Rect();
        again.findViewById(R.id.measureLabel).getGlobalVisibleRect(label);
        long t = SystemClock.uptimeMillis();
        // The down lands at the centre of measureLabel in window coordinates, outside the focused
        // field, which must then lose focus.
        again.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, label.centerX(), label.centerY(), 0));
        assertFalse(nadzor.hasFocus());

        // The soil config row opens SoilConfigActivity and finishes the settings screen.
        assertTrue(again.findViewById(R.id.soilConfigRow).performClick());
        assertOpened(again, SoilConfigActivity.class);
    }

    @Test
    public void logoutClearsSessionAndUsersAndShowsLogin() throws Exception {
        LoginActivity login = loginScreen("anna@example.com", "tajne1");
        waitFor(login::isFinishing);
        waitFor(() -> !usersRows().isEmpty());
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertTrue(user.findViewById(R.id.logoutRow).performClick());
        Intent next = shadowOf(user).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login intent carries exactly NEW_TASK and CLEAR_TASK, so the earlier screens are
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(user.isFinishing());
        assertFalse(settings.isLoggedIn());
        // Logout removes the e-mail, so it reads as null, and the uid reads as 0.
        assertNull(settings.getEmail());
        assertEquals(0, settings.getUidInt());
        // The users row is removed asynchronously, so its absence is awaited.
        waitFor(() -> usersRows().isEmpty());
        // the login screen shown again stays (no session left)
        LoginActivity shown = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(shown.isFinishing());
    }
}
