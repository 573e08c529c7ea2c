package com.pr.itsolutions.geoaid;

import com.pr.itsolutions.geoaid.helper.RoomDBInstance;

import java.lang.reflect.Field;

/** Shared by the tests: Robolectric keeps static state between tests of one JVM. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Closes the database the last test opened, so that the next getInstance() opens this test's own, and
     * forgets material's snackbar queue, whose last snackbar would otherwise hold back this test's.
     */
    public static void resetState() throws Exception {
        Field field = RoomDBInstance.class.getDeclaredField("instance");
        field.setAccessible(true);
        RoomDBInstance db = (RoomDBInstance) field.get(null);
        if (db != null)
            db.close();
        field.set(null, null);
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }
}
