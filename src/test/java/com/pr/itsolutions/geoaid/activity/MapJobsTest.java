/*
 * Robolectric tests of the project map. Each test stores one cpt project under a fixed id and adds
 * CPT points whose coordinates are PL-2000 zone 7 values. It reaches MapActivity only through
 * ProjectActivity's map button, checking the intent that button starts. The network is reported
 * offline unless a test switches it on, so markers come from the database alone and the layers
 * button's offline refusals can be tested both at the menu and at a single layer.
 */
package com.pr.itsolutions.geoaid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.TestSupport;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.MapLayers;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.CPT;
import com.pr.itsolutions.geoaid.types.Project;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.geodata.AppConstants;

/** The project map, opened with the project screen's map button. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * Given explicitly to the inserted project, so the intents and the points all name the same
     * row.
     */
    private static final long PROJECT_ID = 52L;

    // PL-2000 zone 7 (EPSG:2178) X, Y and the WGS84 lat, lon PROJ (python3-pyproj) gives for them.
    private static final double[][] POINTS = {
            {5789000.0, 7500700.0, 52.234585121, 21.010246923},
            {5789150.0, 7500900.0, 52.235932984, 21.013175015},
    };

    /**
     * Set by openMap, so a test can also read messages shown on the project screen.
     */
    private ProjectActivity project;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetState();
        // Session user 7 matches the user_id of the project and of the points.
        new AppSettings(RuntimeEnvironment.getApplication()).saveUserSession("jan@example.com", "7", "Jan", "tajne");
        Project p = new Project("Budowa", 7, "", "", "", "", "", "", "2026-12-14", "jan@example.com", "cpt", "", false, null, null);
        p.id = PROJECT_ID;
        db(() -> RoomDBInstance.getInstance().getProjectDao().insertProject(p));
        // no tile server is reached: the points need none
        setOnline(false);
    }

    static <T> T db(Callable<T> query) throws Exception {
        // Uses a fresh executor per call; the 10 second limit turns a hung database call into a
        // TimeoutException.
        return Executors.newSingleThreadExecutor().submit(query).get(10, TimeUnit.SECONDS);
    }

    static void idle() {
        // Runs every main-looper task already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addPoint(String name, double x, double y, String comment) throws Exception {
        CPT cpt = CPT.createCPT();
        cpt.project_id = PROJECT_ID;
        cpt.projectName = "Budowa";
        cpt.name = name;
        cpt.user_id = 7;
        // szerokosc_geo takes the X and dlugosc_geo the Y of a POINTS row; the test asserts the
        // markers at the matching latitude and longitude.
        cpt.szerokosc_geo = x;
        cpt.dlugosc_geo = y;
        cpt.komentarz = comment;
        cpt.levels = new ArrayList<>();
        db(() -> {
            RoomDBInstance.getInstance().getCPTDao().insertCPT(cpt);
            return null;
        });
    }

    /** The project screen, its map button, then the map screen it starts. */
    private ActivityController<MapActivity> openMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class);
        intent.putExtra(AppConstants.PROJECT_NAME_KEY, "Budowa");
        intent.putExtra(AppConstants.SURVEY_TYPE_KEY, "cpt");
        intent.putExtra(AppConstants.PROJECT_ID_KEY, PROJECT_ID);
        project = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        // Lets the project screen finish its posted work before its button is clicked.
        idle();
        project.findViewById(R.id.map_image).performClick();
        Intent next = shadowOf(project).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        // Returned unbuilt, so a test can run only create for a screen that finishes at once, or
        // the full setup.
        return Robolectric.buildActivity(MapActivity.class, next);
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; online means a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }


    private static List<Marker> markers(MapView map) {
        List<Marker> list = new ArrayList<>();
        // Collects markers in overlay order, which the test reads as point, label, point, label.
        for (Overlay o : map.getOverlays())
            if (o instanceof Marker)
                list.add((Marker) o);
        return list;
    }

    private static void tapAt(MapView map, GeoPoint where, int dyPx) {
        Point p = map.getProjection().toPixels(where, null);
        // An ACTION_UP at the point's pixel, moved by dyPx, is handed straight to the overlay
        // manager's single-tap handler without going through a gesture detector.
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y + dyPx, 0);
        map.getOverlayManager().onSingleTapConfirmed(e, map);
    }

    @Test
    public void twoPointsGetMarkersAndLabelsAndTheCommentedOneItsBubble() throws Exception {
        addPoint("CPT-1", POINTS[0][0], POINTS[0][1], null);
        addPoint("CPT-2", POINTS[1][0], POINTS[1][1], "woda na 2 m");
        MapActivity map = openMap().setup().get();
        idle();
        MapView mapView = map.findViewById(R.id.mapView);

        // a marker and a label per point, both on the point
        List<Marker> markers = markers(mapView);
        // Two points, each with a marker plus a label.
        assertEquals(4, markers.size());
        for (int i = 0; i < 2; i++) {
            Marker marker = markers.get(2 * i), label = markers.get(2 * i + 1);
            assertEquals("CPT-" + (i + 1), marker.getTitle());
            // Within 1e-7 degrees of the values listed in POINTS.
            assertEquals(POINTS[i][2], marker.getPosition().getLatitude(), 1e-7);
            assertEquals(POINTS[i][3], marker.getPosition().getLongitude(), 1e-7);
            assertEquals(marker.getPosition(), label.getPosition());
            assertNull(label.getTitle());
        }
        // the first layout fits the map to the points
        assertEquals((POINTS[0][2] + POINTS[1][2]) / 2, mapView.getMapCenter().getLatitude(), 1e-4);
        assertEquals((POINTS[0][3] + POINTS[1][3]) / 2, mapView.getMapCenter().getLongitude(), 1e-4);

        // a tap on each marker's icon (drawn above the point): only the commented one opens its bubble
        Bitmap screen = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        // The map is drawn once into an offscreen bitmap before the taps are tested.
        mapView.draw(new Canvas(screen));
        // Moves the tap up by half the icon's intrinsic height, for example -24 px for a 48 px
        // icon, to aim at the icon's middle.
        int up = -markers.get(0).getIcon().getIntrinsicHeight() / 2;
        tapAt(mapView, markers.get(0).getPosition(), up);
        // CPT-1 has no comment, so a tap on it leaves no bubble open.
        assertFalse(markers.get(0).isInfoWindowShown());
        tapAt(mapView, markers.get(2).getPosition(), up);
        assertTrue(markers.get(2).isInfoWindowShown());
        View bubble = markers.get(2).getInfoWindow().getView();
        assertEquals("CPT-2", ((TextView) bubble.findViewById(R.id.bubble_title)).getText().toString());
        assertEquals("woda na 2 m", ((TextView) bubble.findViewById(R.id.bubble_description)).getText().toString());
    }

    @Test
    public void aProjectWithoutPointsShowsTheMessageAndCloses() {
        // Only create is run, because with no points the screen finishes during onCreate.
        MapActivity map = openMap().create().get();
        assertTrue(map.isFinishing());
        // Both screens are searched, as the message may be shown on either.
        assertTrue(TestSupport.messages(project, map).contains("Nie znaleziono punktów dla tego projektu"));
    }

    @Test
    public void layersAreRefusedOffline() throws Exception {
        addPoint("CPT-1", POINTS[0][0], POINTS[0][1], null);
        MapActivity map = openMap().setup().get();
        idle();
        View layersButton = map.findViewById(R.id.layersButton);

        // offline the menu does not open
        layersButton.performClick();
        assertTrue(TestSupport.messages(map).contains("Brak połączenia z internetem – warstwy WMS niedostępne"));
        // The refusal shows only a message, and no popup window is opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // opened online, a layer switched on after the connection drops is refused and stays off
        setOnline(true);
        layersButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // The connection drops after the menu is open and before the first item is clicked.
        setOnline(false);
        ((ListView) popup.getContentView()).performItemClick(null, 0, 0);
        assertTrue(TestSupport.messages(map).contains("Brak połączenia – nie można załadować warstwy"));
        // Every WmsOverlay on the map must still be disabled; a failing check names the layer.
        for (Overlay o : ((MapView) map.findViewById(R.id.mapView)).getOverlays())
            if (o instanceof MapLayers.WmsOverlay)
                assertFalse(((MapLayers.WmsOverlay) o).layerName, o.isEnabled());
    }
}
