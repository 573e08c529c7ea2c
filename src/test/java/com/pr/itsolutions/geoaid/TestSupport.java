package com.pr.itsolutions.geoaid;

import com.pr.itsolutions.geoaid.helper.RoomDBInstance;

import java.lang.reflect.Field;

/** Shared by the tests: Robolectric keeps static state between tests, the database singleton among it. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Closes the database the last test opened, so that the next getInstance() opens this test's own. */
    public static void resetDatabase() throws Exception {
        Field field = RoomDBInstance.class.getDeclaredField("instance");
        field.setAccessible(true);
        RoomDBInstance db = (RoomDBInstance) field.get(null);
        if (db != null)
            db.close();
        field.set(null, null);
    }
}
