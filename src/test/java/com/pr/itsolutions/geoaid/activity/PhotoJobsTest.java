/*
 * Robolectric tests that go from the project screen through a new probe's menu to the camera
 * screen, act as the camera app by writing a JPEG to the capture URI and returning RESULT_OK, then
 * check the stored point photos, their EXIF tags and the upload queue in Room. Two tests start
 * PhotosUploader, after pointAt has sent the token and drive URLs either to a StorageStandIn
 * server or to a socket that drops every connection. Each test starts from TestSupport.resetState,
 * a saved session for user 7, a granted fine-location permission with the GPS provider enabled,
 * and project 61 in the database. The fields probe, cameraScreen and service carry controllers
 * from the helpers to leaveCamera and tearDown, and database reads go through db, polled by await
 * while the main looper keeps running.
 */
package com.pr.itsolutions.geoaid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;

import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.TestSupport;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.PhotosUploader;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.PhotoUploadEntry;
import com.pr.itsolutions.geoaid.types.Project;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.geodata.AppConstants;
import storage.StorageStandIn;

/** Point photos: the camera screen from a probe's menu, and their upload to the storage stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

    /**
     * Written into the project row in setUp and passed in the camera intent; also a segment of the
     * local point folder and of the remote folder name, e.g. "Budowa(61)".
     */
    private static final long PROJECT_ID = 61L;
    /**
     * Saved in the session as the string "7", used as the project's owner and as the key of the
     * queue query.
     */
    private static final int UID = 7;

    /**
     * A new folder for each test, used as StorageStandIn's root so that uploaded files can be read
     * back from disk.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context app;
    /**
     * Shadow of the system LocationManager; fix feeds positions through it.
     */
    private ShadowLocationManager gps;
    /**
     * Set only by the two upload tests; tearDown uses it to stop the service's executor.
     */
    private ServiceController<PhotosUploader> service;
    /**
     * Kept so leaveCamera can pause the camera screen and then resume the probe screen, in that
     * order.
     */
    private ActivityController<ProbeActivity> probe;
    private ActivityController<CameraActivity> cameraScreen;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetState();
        // FileProvider keeps the roots of the first test's files folders in a static cache
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // The email saved here is the folder segment that pointFolder and the remote paths expect.
        new AppSettings(app).saveUserSession("jan@example.com", String.valueOf(UID), "Jan", "tajne");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The 12th argument, empty here, is the master email that ProbeJobsTest uses to make a
        // group project; the id is set before insertion so intents can name it.
        Project p = new Project("Budowa", UID, "", "", "", "", "", "", "2026-12-14", "jan@example.com", "cpt", "", false, null, null);
        p.id = PROJECT_ID;
        // Inserted through db, off the main thread.
        db(() -> RoomDBInstance.getInstance().getProjectDao().insertProject(p));
    }

    @After
    public void tearDown() throws Exception {
        // Null in the tests that never start the uploader, so nothing needs stopping.
        if (service != null) {
            // the upload loop ends after its current pass; wait for it so it can't reach into the next test
            service.destroy();
            // The executor is private, so it is read by reflection; shutdown accepts no new
            // passes, and the assertion fails the test if the last pass runs longer than 30 s.
            Field loop = PhotosUploader.class.getDeclaredField("executor");
            loop.setAccessible(true);
            ExecutorService executor = (ExecutorService) loop.get(service.get());
            executor.shutdown();
            assertTrue(executor.awaitTermination(30, TimeUnit.SECONDS));
        }
    }

    /**
     * Each call gets a new single-thread executor, because Room refuses the main thread; get waits
     * at most 10 s and then throws TimeoutException, and a failing query arrives wrapped in
     * ExecutionException.
     */
    static <T> T db(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get(10, TimeUnit.SECONDS);
    }

    static void idle() {
        // Runs every task now due on the main looper, such as posted callbacks and activity
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls (keeping the main thread's queue running, as the app's callbacks need it) until done. */
    static void await(String what, BooleanSupplier done) throws Exception {
        // At most 600 polls 50 ms apart, about 30 s; the check after the loop gives the failure
        // message once time runs out.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * Every upload queue row of user 7.
     */
    static List<PhotoUploadEntry> queue() throws Exception {
        return db(() -> RoomDBInstance.getInstance().getPhotosDao().getAllEntries(UID));
    }

    static int queued() {
        try {
            return queue().size();
        } catch (Exception e) {
            // A failed read gives -1, which never equals the 0 or 1 the awaits wait for, so the
            // poll simply continues.
            return -1;
        }
    }

    /**
     * Gives the shadow a 4 m GPS fix dated now, both as last known location for code that asks for
     * it and as a live update for registered listeners.
     */
    private void fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(4f);
        fix.setTime(System.currentTimeMillis());
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        gps.simulateLocation(fix);
    }

    /** The project screen, a new probe S1, its menu's photos item, then the camera screen it starts. */
    private CameraActivity openCamera() {
        // Name, survey type and id are the extras ProjectActivity is opened with.
        Intent intent = new Intent(app, ProjectActivity.class);
        intent.putExtra(AppConstants.PROJECT_NAME_KEY, "Budowa");
        intent.putExtra(AppConstants.SURVEY_TYPE_KEY, "cpt");
        intent.putExtra(AppConstants.PROJECT_ID_KEY, PROJECT_ID);
        ProjectActivity project = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        // The add dialog creates point S1 with depth 0.3.
        project.findViewById(R.id.add_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.probe_name_edit)).setText("S1");
        ((EditText) dialog.findViewById(R.id.probe_depth_edit)).setText("0.3");
        dialog.findViewById(R.id.probe_ok_button).performClick();
        // The probe screen is built from the intent ProjectActivity started after OK.
        probe = Robolectric.buildActivity(ProbeActivity.class, shadowOf(project).getNextStartedActivity()).setup();
        probe.get().findViewById(R.id.menuButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly with the photos item instead of tapping a menu
        // row.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menuPhotos));
        Intent next = shadowOf(probe.get()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        // Paused as when another activity covers it; leaveCamera resumes it later.
        probe.pause();
        cameraScreen = Robolectric.buildActivity(CameraActivity.class, next).setup();
        // Lets the camera screen's posted start-up work run before the test uses it.
        idle();
        return cameraScreen.get();
    }

    /** Back from the camera to the probe screen (uploads wait while the camera is in front). */
    private void leaveCamera() {
        cameraScreen.get().findViewById(R.id.back_button).performClick();
        // The back button finishes the camera screen; pausing it and resuming the probe follows
        // the activity switch.
        assertTrue(cameraScreen.get().isFinishing());
        cameraScreen.pause();
        probe.resume();
        idle();
    }

    /** Taps a photo slot and plays the camera app: a 1600x1200 JPEG written to the given URI, RESULT_OK. */
    private void takePhoto(CameraActivity camera, int buttonId) throws Exception {
        camera.findViewById(buttonId).performClick();
        // The capture intent the slot started; its EXTRA_OUTPUT is where a camera app writes the
        // picture.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An all-black 1600x1200 RGB image is enough for a JPEG the app can open and tag.
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        // the file the URI names: the provider's "photos" root is the external files' GeoAid folder
        // (res/xml/provider_paths.xml); Robolectric can't open the provider's file descriptors on this JDK
        assertEquals(app.getPackageName() + ".fileprovider", target.getAuthority());
        // A path such as "/photos/a.jpg" maps to GeoAid/a.jpg under the external files folder.
        File file = new File(camera.getExternalFilesDir(null), "GeoAid/" + target.getPath().substring("/photos/".length()));
        // ImageIO.write returns false when it has no JPEG writer, so the assertion catches an
        // unwritten file.
        assertTrue(ImageIO.write(image, "jpg", file));
        // The result carries no data intent, only RESULT_OK; idle lets the screen process it.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    private File pointFolder() {
        // The internal files folder holding the point's kept photos: project id, user email,
        // project name and point name.
        return new File(app.getFilesDir(), "GeoAid/" + PROJECT_ID + "/jan@example.com/Budowa/S1");
    }


    @Test
    public void twoPhotosAreStoredWithTheirExifAndQueuedOnce() throws Exception {
        CameraActivity camera = openCamera();
        // The fix is set after the camera screen opens and before the first shot, so both photos
        // get it.
        fix(52.2297, 21.0122);
        takePhoto(camera, R.id.photo_button_1);
        takePhoto(camera, R.id.photo_button_2);

        File[] photos = pointFolder().listFiles();
        assertNotNull(photos);
        // Slots 1 and 2 are stored as 0.jpg and 1.jpg, so the file name is the zero-based slot
        // index.
        assertEquals(2, photos.length);
        for (String name : new String[]{"0.jpg", "1.jpg"}) {
            ExifInterface exif = new ExifInterface(new File(pointFolder(), name).getPath());
            // The user comment holds the point name; the position must match within 1e-4 degrees.
            assertEquals("S1", exif.getAttribute(ExifInterface.TAG_USER_COMMENT));
            float[] latLon = new float[2];
            assertTrue(exif.getLatLong(latLon));
            assertEquals(52.2297, latLon[0], 1e-4);
            assertEquals(21.0122, latLon[1], 1e-4);
        }
        // the camera app's full-size files are gone
        assertFalse(new File(camera.getExternalFilesDir(null), "GeoAid").exists());
        // Two photos of one point give a single queue row; polled because the row is written off
        // the main thread.
        await("a queued upload", () -> queued() == 1);
        PhotoUploadEntry row = queue().get(0);
        // The row names the point and the project it belongs to.
        assertEquals("S1", row.test_name);
        assertEquals(PROJECT_ID, (long) row.project_id);
    }

    @Test
    public void aPhotoWithoutFixIsKeptWithoutPositionAndALongPressDeletesIt() throws Exception {
        // No fix is given in this test, so no position exists when the photo is taken.
        CameraActivity camera = openCamera();
        takePhoto(camera, R.id.photo_button_1);
        // The screen reports the missing position but still stores the photo.
        assertTrue(TestSupport.messages(camera).contains("Nie udało się odczytać współrzędnych zdjęcia. Poczekaj aż ikona sygnału stanie się zielona i spróbuj ponownie."));
        File photo = new File(pointFolder(), "0.jpg");
        ExifInterface exif = new ExifInterface(photo.getPath());
        assertEquals("S1", exif.getAttribute(ExifInterface.TAG_USER_COMMENT));
        // Only the user comment is written; the GPS latitude tag is absent.
        assertNull(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));

        // A long press on the filled slot opens the delete confirmation, and its yes button
        // removes the file at once.
        camera.findViewById(R.id.photo_button_1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        assertFalse(photo.exists());
    }

    @Test
    public void theServiceUploadsQueuedPhotosToTheStorage() throws Exception {
        // start(0) lets StorageStandIn pick a free port; files it receives land under the tmp
        // folder "drive".
        StorageStandIn storage = new StorageStandIn(tmp.newFolder("drive"));
        storage.start(0);
        try {
            // Both endpoints are redirected before any screen or service reads the settings.
            pointAt(storage.baseUrl());
            CameraActivity camera = openCamera();
            fix(52.2297, 21.0122);
            takePhoto(camera, R.id.photo_button_1);
            // Slots 1 and 3 become 0.jpg and 2.jpg; remotely they are stored as S1_0.jpg and
            // S1_2.jpg.
            takePhoto(camera, R.id.photo_button_3);
            await("a queued upload", () -> queued() == 1);

            leaveCamera();
            // create then startCommand(flags 0, startId 1) runs onCreate and onStartCommand as a
            // start from the system would.
            service = Robolectric.buildService(PhotosUploader.class).create().startCommand(0, 1);
            // An empty queue shows the pass finished and removed the row.
            await("the queue emptied", () -> queued() == 0);
            File folder = storage.file("GeoAid/ProjectPhotos/jan@example.com/Budowa(" + PROJECT_ID + ")/S1");
            assertTrue(new File(folder, "S1_0.jpg").isFile());
            assertTrue(new File(folder, "S1_2.jpg").isFile());
            // Equal lengths show the local 2.jpg went up whole.
            assertEquals(new File(pointFolder(), "2.jpg").length(), new File(folder, "S1_2.jpg").length());
            Project p = db(() -> RoomDBInstance.getInstance().getProjectDao().getProject(PROJECT_ID).get(0));
            // After the upload the project row holds a share link made of the server base URL,
            // "share/" and the remote project folder.
            assertEquals(storage.baseUrl() + "share/GeoAid/ProjectPhotos/jan@example.com/Budowa(" + PROJECT_ID + ")", p.shareLink);
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            storage.stop();
        }
    }

    @Test
    public void withTheStorageDownTheUploadStaysQueued() throws Exception {
        // a storage that takes connections and drops them unanswered; each pass of the service asks it for a token
        ServerSocket down = new ServerSocket(0);
        // Index 0 holds the time of the first accepted connection, set only once because
        // compareAndSet needs it to be 0; index 1 holds the time of the latest.
        AtomicLongArray firstAndLast = new AtomicLongArray(2);
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket s = down.accept();
                    long now = System.currentTimeMillis();
                    firstAndLast.compareAndSet(0, 0, now);
                    firstAndLast.set(1, now);
                    // Closing without any answer makes each token request fail.
                    s.close();
                }
            } catch (Exception closed) {
                // stopped
            }
        });
        acceptor.start();
        try {
            // Both endpoints point at the socket's local port.
            pointAt("http://127.0.0.1:" + down.getLocalPort() + "/");
            CameraActivity camera = openCamera();
            fix(52.2297, 21.0122);
            takePhoto(camera, R.id.photo_button_1);
            await("a queued upload", () -> queued() == 1);

            leaveCamera();
            // Started only after the camera is left, since uploads wait while it is in front.
            service = Robolectric.buildService(PhotosUploader.class).create().startCommand(0, 1);
            // a token request 1.5 s after the first one belongs to the next pass: the first pass is over
            await("a second pass", () -> firstAndLast.get(0) != 0 && firstAndLast.get(1) - firstAndLast.get(0) > 1500);
            // After a failed pass the row is still queued and the local photo is kept for the next
            // pass.
            assertEquals(1, queue().size());
            assertTrue(new File(pointFolder(), "0.jpg").exists());
        } finally {
            down.close();
        }
    }

    /** Where a run points the app's token endpoint and drive API (settings, defaults are the code's hosts). */
    private void pointAt(String baseUrl) {
        // commit, unlike apply, writes at once, so the URLs are in place before the screens and
        // the service read them.
        app.getSharedPreferences("user_cache", Context.MODE_PRIVATE).edit()
                .putString("token_base_url", baseUrl)
                .putString("drive_base_url", baseUrl)
                .commit();
    }
}
