/*
 * Drives the project jobs through real screens under Robolectric: creating, listing, filtering and
 * editing projects, adding, renaming and deleting points, deleting a project together with its
 * points and photo folder, and opening each kind of point in its editor with the extras it reads.
 * Every test starts from a stored, logged-in session. The helpers click and type into views, send
 * made-up touch events to list rows, and pop the next started intent from the Robolectric shadow
 * of the screen that started it, building the target screen from that intent to go on. Database
 * work runs through db() off the test thread. Lists are laid out by hand and polled until Room
 * delivers their rows. next() and nextIntent() consume the started-activity queue, so each must
 * follow the action that started that screen.
 */
package com.pr.itsolutions.geoaid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.TestSupport;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.CPT;
import com.pr.itsolutions.geoaid.types.Core;
import com.pr.itsolutions.geoaid.types.DPX;
import com.pr.itsolutions.geoaid.types.LPD;
import com.pr.itsolutions.geoaid.types.Project;
import com.pr.itsolutions.geoaid.types.ProjectElementBase;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.VSS;
import com.pr.itsolutions.geoaid.activity.core_src.CoreActivity;
import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.geodata.AppConstants;

/** The project jobs driven through the screens, starting at MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsJobsTest {

    /**
     * The same user id and e-mail go into the session, into every inserted project and point, and
     * into photo paths, so rows inserted directly are the ones the screens show for this user.
     */
    private static final int UID = 7;
    private static final String EMAIL = "jan@example.com";

    @Before
    public void logIn() throws Exception {
        // The reset comes first, so the session saved below is not wiped; auto project upload is
        // then switched off for every test in this class.
        TestSupport.resetState();
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        settings.saveUserSession(EMAIL, String.valueOf(UID), "Jan", "secret");
        settings.setLoggedIn(true);
        settings.setAutoProjectUpload(false);
    }

    // ---- helpers -------------------------------------------------------------------------

    private static void idle() {
        // idle() runs only work already due on the main looper and does not move its clock, so
        // delayed posts still wait for idleFor().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen `from` started last, asserted to be `screen`, created and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue and returns null when nothing
        // was started, in which case the next line fails with a NullPointerException rather than
        // an assertion message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the built screen through create, start and resume, so its views and
        // listeners exist when the helper returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Same check as next() without building the screen, for tests that only read extras or build
     * the screen later themselves.
     */
    private static Intent nextIntent(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** True when a message (snackbar or toast) with this text comes on screen within 3 s. */
    private static boolean shown(String text) {
        // Thirty steps of 100 ms advance the main looper by 3 s in all; each step first searches
        // the front activity's view tree, then the latest toast's custom view.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Activity current = AppController.getCurrentActivity();
            if (current != null && hasText(current.getWindow().getDecorView(), text)) return true;
            // GeoUtils shows its styled toast when no activity is in front
            Toast toast = ShadowToast.getLatestToast();
            // A toast with no custom view is not searched, so only toasts that carry their own
            // view can match here.
            if (toast != null && toast.getView() != null && hasText(toast.getView(), text)) return true;
        }
        return false;
    }

    private static boolean hasText(View view, String text) {
        // Matching is by substring, so a row or message that only contains the text still counts;
        // a search for S1 would also match S10.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void click(View root, int id) {
        // performClick() returns true only when a click listener ran, so a view without one fails
        // here instead of silently doing nothing.
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    private static MotionEvent event(long down, long at, int action) {
        // Every event sits at (10, 10) inside the view, with no meta keys.
        return MotionEvent.obtain(down, at, action, 10f, 10f, 0);
    }

    private static void tap(View row) {
        // The up comes 10 ms after the down, and the 500 ms of looper time that follow let any
        // delayed work posted by the touch handling run before the caller looks for a started
        // screen.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN));
        row.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void doubleTap(View row) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN));
        row.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_UP));
        // The second down comes 100 ms after the first, inside the platform's usual double-tap
        // window, and idle() does not advance time, so no delayed single-tap work runs.
        row.dispatchTouchEvent(event(t + 100, t + 100, MotionEvent.ACTION_DOWN));
        row.dispatchTouchEvent(event(t + 100, t + 110, MotionEvent.ACTION_UP));
        idle();
    }

    private static void longPress(View row) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN));
        // The finger stays down for 1000 ms of looper time, past the usual long-press timeout, so
        // the delayed long-press work runs before the up arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        row.dispatchTouchEvent(event(t, t + 1000, MotionEvent.ACTION_UP));
        idle();
    }

    private static RecyclerView list(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Measuring with 0, the unspecified spec, and laying out to 1000 by 2000 px makes the
        // RecyclerView bind and attach its rows; without a layout getChildCount() stays 0, and
        // only rows that fit the height become children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static View row(RecyclerView list, String name) {
        // Only attached rows are searched; the first one whose text contains the name wins, and
        // none found fails the test.
        for (int i = 0; i < list.getChildCount(); i++)
            if (hasText(list.getChildAt(i), name)) return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    private static View dialogView() {
        // The latest dialog must still be showing, so a dialog that closed after a click makes a
        // second dialogView() call fail.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Room refuses the main thread, which is the test's. */
    private static <T> T db(Callable<T> call) throws Exception {
        // A fresh single-thread executor for each call; get() blocks the test until the work ends
        // and rethrows its failure wrapped in an ExecutionException, and shutdown in finally lets
        // the thread end either way.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(call).get();
        } finally {
            worker.shutdown();
        }
    }

    private static RoomDBInstance base() {
        return RoomDBInstance.getInstance();
    }

    private static List<Project> projects() throws Exception {
        // Only projects of the test user are counted.
        return db(() -> base().getProjectDao().getAllUserProjects(UID));
    }

    private static Project project(String name, String type) throws Exception {
        Project p = new Project(name, UID, "", "", "", "", "", "", "2026-01-02", EMAIL, type, "", false, null, null);
        // The returned row id is copied into p.id, so points and photo paths built later refer to
        // the stored project.
        p.id = db(() -> base().getProjectDao().insertProject(p));
        return p;
    }

    /**
     * Ties the element to its project by id and name and to the test user, then returns the same
     * object so it can be inserted in one expression.
     */
    private static <T extends ProjectElementBase> T point(T e, Project p, String name) {
        e.name = name;
        e.project_id = p.id;
        e.projectName = p.nazwa;
        e.user_id = UID;
        return e;
    }

    /** Lets Room's LiveData and posted work run until the list shows `count` rows. */
    private static RecyclerView awaitRows(Activity screen, int id, int count) throws InterruptedException {
        // The deadline is wall-clock time, 10 s, because Room's work runs on real background
        // threads; each pass lays the list out again, sleeps 20 ms, then drains the main looper so
        // LiveData can deliver.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            RecyclerView rows = list(screen, id);
            if (rows.getChildCount() == count) return rows;
            assertTrue("rows: " + rows.getChildCount(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** Main → projects → tap on the project's row → its project screen. */
    private static ProjectActivity openProject(MainActivity main, String name) {
        // The button_previous click on the home screen opens the project selector, whose row for
        // the name is tapped.
        click(main.getWindow().getDecorView(), R.id.button_previous);
        ProjectsSelector selector = next(main, ProjectsSelector.class);
        tap(row(list(selector, R.id.projectsRecycler), name));
        return next(selector, ProjectActivity.class);
    }

    private static Intent addProbe(ProjectActivity screen, String name, String depth) {
        click(screen.getWindow().getDecorView(), R.id.add_button);
        View dialog = dialogView();
        type(dialog, R.id.probe_name_edit, name);
        type(dialog, R.id.probe_depth_edit, depth);
        click(dialog, R.id.probe_ok_button);
        // Returns the editor's intent, or null when the dialog refused the input and started
        // nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The home screen, its permission request taken off the started list. */
    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing the queue means that the first intent next() reads is one started by the test's
        // own clicks.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Main → new project form; fills it and saves. */
    private static NewProjectActivity newProject(MainActivity main, String name, int type) {
        click(main.getWindow().getDecorView(), R.id.button_first);
        NewProjectActivity form = next(main, NewProjectActivity.class);
        View root = form.getWindow().getDecorView();
        type(root, R.id.project_name_input, name);
        ((Spinner) root.findViewById(R.id.project_type_spinner)).setSelection(type);
        click(root, R.id.save_button);
        // The form is returned so the caller can check what it started, or that it started
        // nothing.
        return form;
    }

    // ---- jobs ----------------------------------------------------------------------------

    @Test
    public void createListFilterAndEditProjects() throws Exception {
        MainActivity main = home();

        // A name of only spaces is refused with a message and starts no screen.
        NewProjectActivity refused = newProject(main, "  ", 0);
        assertTrue(shown("Proszę podać nazwę projektu!"));
        assertNull(shadowOf(refused).getNextStartedActivity());

        // Spinner position 0 yields survey type sl here; position 2, used below, yields dpl after
        // the edit.
        Intent opened = nextIntent(newProject(main, "Budowa A", 0), ProjectActivity.class);
        assertEquals("Budowa A", opened.getStringExtra(AppConstants.PROJECT_NAME_KEY));
        assertEquals("sl", opened.getStringExtra(AppConstants.SURVEY_TYPE_KEY));
        nextIntent(newProject(main, "Most B", 2), ProjectActivity.class);
        // Only the two valid projects were stored; the blank name left nothing behind.
        assertEquals(2, projects().size());

        click(main.getWindow().getDecorView(), R.id.button_previous);
        ProjectsSelector selector = next(main, ProjectsSelector.class);
        RecyclerView rows = list(selector, R.id.projectsRecycler);
        assertEquals(2, rows.getChildCount());
        // Each row shows a label for its type: position 0 gives Odwierty(PN), position 2 gives
        // DPL.
        assertTrue(hasText(row(rows, "Budowa A"), "Odwierty(PN)"));
        assertTrue(hasText(row(rows, "Most B"), "DPL"));

        // The filter dialog keeps only names containing Most, so one row is left; both
        // dialogView() calls return the same open dialog.
        click(selector.getWindow().getDecorView(), R.id.filterButton);
        type(dialogView(), R.id.filter_name_input, "Most");
        click(dialogView(), R.id.filter_apply_button);
        rows = list(selector, R.id.projectsRecycler);
        assertEquals(1, rows.getChildCount());

        // A double tap opens the project in the form for editing, where the name field is
        // disabled.
        doubleTap(row(rows, "Most B"));
        NewProjectActivity edit = next(selector, NewProjectActivity.class);
        View form = edit.getWindow().getDecorView();
        assertFalse(form.findViewById(R.id.project_name_input).isEnabled());
        type(form, R.id.inwestor_input, "Inwestor X");
        click(form, R.id.save_button);
        Intent afterEdit = nextIntent(edit, ProjectActivity.class);
        assertEquals("dpl", afterEdit.getStringExtra(AppConstants.SURVEY_TYPE_KEY));
        // Still two projects, so saving the edit changed the row in place; only the edited project
        // got the investor, and the other keeps an empty one.
        assertEquals(2, projects().size());
        for (Project p : projects())
            assertEquals(p.nazwa.equals("Most B") ? "Inwestor X" : "", p.inwestor);
    }

    @Test
    public void projectScreenAddsRenamesAndDeletesPoints() throws Exception {
        MainActivity main = home();
        // The dpl project opens straight into its project screen, whose add dialog asks for a
        // probe.
        ProjectActivity screen = next(newProject(main, "Teren", 2), ProjectActivity.class);

        // the add dialog opens the probe editor; the editor stores the point on leaving
        Intent editor = addProbe(screen, "S1", "5");
        assertEquals(ProbeActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(5.0, editor.getDoubleExtra(AppConstants.DPX_DEPTH_KEY, 0), 0);
        // Leaving the editor with back is what stores S1 and starts ProjectActivity again, which
        // is built anew from that intent.
        ProbeActivity probe = Robolectric.buildActivity(ProbeActivity.class, editor).setup().get();
        probe.onBackPressed();
        screen = next(probe, ProjectActivity.class);

        // A second S1 is refused: no editor intent, only the duplicate message.
        assertNull(addProbe(screen, "S1", "3"));
        assertTrue(shown("W aktywnym projekcie już istnieje sondowanie o takiej nazwie"));
        probe = Robolectric.buildActivity(ProbeActivity.class, addProbe(screen, "S2", "3")).setup().get();
        probe.onBackPressed();
        // The project id is read from the editor's intent, with -1 when it is absent, and is used
        // for the direct database calls below.
        long id = probe.getIntent().getLongExtra(AppConstants.PROJECT_ID_KEY, -1);
        // A mileage is written straight to S1, so the rename below can be checked to keep it.
        db(() -> { base().getDPXDao().updateMileage(id, "S1", "1+200"); return null; });
        screen = next(probe, ProjectActivity.class);
        awaitRows(screen, R.id.project_recycler_view, 2);

        // A photo is put in S1's point folder; after the rename to S3 the test expects it under
        // S3's folder.
        File photos = new File(CameraActivity.buildPointDirectory(screen.getFilesDir(), EMAIL, "Teren", "S1", String.valueOf(id), 19));
        assertTrue(new File(photos, "1.jpg").createNewFile());
        doubleTap(row(list(screen, R.id.project_recycler_view), "S1"));
        // S2 is taken, so the rename is refused with a message and the dialog stays open for the
        // next try with S3.
        type(dialogView(), R.id.et_project_name_val, "S2");
        click(dialogView(), R.id.application_edit_button);
        assertTrue(shown("Sondowanie o nazwie S2 już istnieje"));
        type(dialogView(), R.id.et_project_name_val, "S3");
        click(dialogView(), R.id.application_edit_button);
        assertTrue(new File(CameraActivity.buildPointDirectory(screen.getFilesDir(), EMAIL, "Teren", "S3", String.valueOf(id), 19), "1.jpg").exists());

        RecyclerView rows = awaitRows(screen, R.id.project_recycler_view, 2);
        // A long press on S2 opens the dialog that offers delete; the list then shrinks to one row
        // and S2 is gone from the database.
        longPress(row(rows, "S2"));
        click(dialogView(), R.id.application_delete_button);
        awaitRows(screen, R.id.project_recycler_view, 1);
        assertNull(db(() -> base().getDPXDao().getDPX(id, "S2")));
        // the rename kept the stored km (km setting off); the delete ran after it on the same queue
        assertEquals("1+200", db(() -> base().getDPXDao().getDPX(id, "S3")).mileage);

        // a recreated screen starts from the list its ViewModel kept and still shows it
        ActivityController<ProjectActivity> again = Robolectric.buildActivity(ProjectActivity.class, screen.getIntent()).setup();
        // The second screen built from the same intent must show the single point before it is
        // recreated and again after.
        awaitRows(again.get(), R.id.project_recycler_view, 1);
        again.recreate();
        assertTrue(hasText(row(awaitRows(again.get(), R.id.project_recycler_view, 1), "S3"), "S3"));
    }

    @Test
    public void deletingAProjectRemovesItsPointsAndPhotoFolder() throws Exception {
        // Both projects get a point named O1, so deleting by project id can be told apart from
        // deleting by name.
        Project gone = project("Stary", "sl");
        Project kept = project("Nowy", "sl");
        for (String name : new String[]{"O1", "O2"})
            db(() -> { base().getQuabebexDao().insertQuabebex(point(Quabebex.createQuabebex(), gone, name)); return null; });
        db(() -> { base().getQuabebexDao().insertQuabebex(point(Quabebex.createQuabebex(), kept, "O1")); return null; });
        // The folder of the project to delete is taken before deletion, and a photo inside one of
        // its point folders makes it non-empty.
        File folder = new File(CameraActivity.buildProjectDirectory(RuntimeEnvironment.getApplication().getFilesDir(), EMAIL, "Stary", String.valueOf(gone.id), 19));
        File photo = new File(CameraActivity.buildPointDirectory(RuntimeEnvironment.getApplication().getFilesDir(), EMAIL, "Stary", "O1", String.valueOf(gone.id), 19), "1.jpg");
        assertTrue(photo.createNewFile());

        MainActivity main = home();
        click(main.getWindow().getDecorView(), R.id.button_previous);
        ProjectsSelector selector = next(main, ProjectsSelector.class);
        // A long press on the project row opens the dialog with the delete button.
        longPress(row(list(selector, R.id.projectsRecycler), "Stary"));
        click(dialogView(), R.id.deleteProjectButton);

        // The list, the project table and the points are checked right after the click; the kept
        // project's single point must stay.
        assertEquals(1, list(selector, R.id.projectsRecycler).getChildCount());
        assertEquals(1, projects().size());
        assertTrue(db(() -> base().getQuabebexDao().getAllProjectBoreholesSimpleList(gone.id)).isEmpty());
        assertEquals(1, db(() -> base().getQuabebexDao().getAllProjectBoreholesSimpleList(kept.id)).size());
        assertFalse(folder.exists());
    }

    @Test
    public void openingAPointStartsItsEditorWithEveryExtraItReads() throws Exception {
        // Each row holds the project's survey type, a new element of that kind, and the editor the
        // test expects it to open.
        Object[][] kinds = {
                {"sl", Quabebex.createQuabebex(), QuabebexActivity.class},
                {"rl", Core.createCore(), CoreActivity.class},
                {"dpm", DPX.createDpx(), ProbeActivity.class},
                {"cpt", CPT.createCPT(), ProbeActivity.class},
                {"lpd", LPD.createLPD(), ProbeActivity.class},
                {"vss", VSS.createVSS(), ProbeActivity.class},
        };
        MainActivity main = home();
        for (Object[] kind : kinds) {
            String type = (String) kind[0];
            // A new project for each type, with a unique name so it can be found in the selector.
            Project p = project("P " + type, type);
            ProjectElementBase e = point((ProjectElementBase) kind[1], p, "X " + type);
            db(() -> { insert(e); return null; });

            // Each pass starts again from the same home screen, whose started-activity queue
            // next() keeps draining.
            ProjectActivity screen = openProject(main, p.nazwa);
            tap(row(awaitRows(screen, R.id.project_recycler_view, 1), e.name));
            Intent editor = nextIntent(screen, (Class<?>) kind[2]);
            assertEquals(p.nazwa, editor.getStringExtra(AppConstants.PROJECT_NAME_KEY));
            assertEquals(p.id, editor.getLongExtra(AppConstants.PROJECT_ID_KEY, -1));
            assertEquals(type, editor.getStringExtra(AppConstants.SURVEY_TYPE_KEY));
            // Probe editors read the DPX name and exists keys; the Quabebex and Core editors read
            // the QUABEBEX ones.
            boolean probe = kind[2] == ProbeActivity.class;
            assertEquals(e.name, editor.getStringExtra(probe ? AppConstants.DPX_NAME_KEY : AppConstants.QUABEBEX_NAME_KEY));
            assertTrue(editor.getBooleanExtra(probe ? AppConstants.DPX_EXISTS_KEY : AppConstants.QUABEBEX_EXISTS_KEY, false));
            // The project screen finishes itself when it opens an editor.
            assertTrue(screen.isFinishing());
        }
    }

    private static void insert(ProjectElementBase e) {
        // The element is picked by its runtime class; the last branch casts anything else to VSS,
        // so only the six kinds in the table can be passed.
        if (e instanceof Quabebex) base().getQuabebexDao().insertQuabebex((Quabebex) e);
        else if (e instanceof Core) base().getCoreDao().insertCore((Core) e);
        else if (e instanceof DPX) base().getDPXDao().insertDPX((DPX) e);
        else if (e instanceof CPT) base().getCPTDao().insertCPT((CPT) e);
        else if (e instanceof LPD) base().getLPDDao().insertLPD((LPD) e);
        else base().getVSSDao().insertVSS((VSS) e);
    }

    @Test
    public void newProjectFormRefusesBadNamesAndNoType() throws Exception {
        MainActivity main = home();
        // Each row holds a name, a spinner position and the message expected: a quote in the name,
        // the reserved (g) ending, and position 9 with a valid name.
        String[][] refused = {
                {"Bud\"owa", "0", "Nazwa projektu nie może zawierać znaków"},
                {"Budowa(g)", "0", "Końcówka nazwy(g) jest zarezerwowana dla projektów grupowych."},
                {"Budowa", "9", "Brak typu badania"},
        };
        for (String[] r : refused) {
            NewProjectActivity form = newProject(main, r[0], Integer.parseInt(r[1]));
            assertTrue(r[2], shown(r[2]));
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        // None of the refused forms stored a project.
        assertTrue(projects().isEmpty());
    }

    @Test
    public void addDialogChecksDepthDiameterStepAndPassesVssGroup() throws Exception {
        // An rl project shows the add dialog with depth, diameter spinner and step fields.
        project("Rdzenie", "rl");
        MainActivity main = home();
        ProjectActivity screen = openProject(main, "Rdzenie");
        click(screen.getWindow().getDecorView(), R.id.add_button);
        View dialog = dialogView();
        type(dialog, R.id.quabebex_name_edit, "R1");
        Spinner diameter = dialog.findViewById(R.id.diameter_spinner);
        // Each row holds depth, diameter position, step and the message; NaN fails the upper-bound
        // check, so it yields the maximum-depth message.
        String[][] refused = {
                {"0", "3", "0.5", "Głębokość musi być większa niż zero"},
                {"150.5", "3", "0.5", "Maksymalna głębokość odwiertu to 150.0m"},
                {"NaN", "3", "0.5", "Maksymalna głębokość odwiertu to 150.0m"},
                {"x", "3", "0.5", "Niepoprawna wartość głębokości"},
                {"12.5", "0", "0.5", "Należy podać średnicę wiercenia"},
                {"12.5", "3", "10.5", "Długość kroku musi się mieścić w przedziale [0.01-10]m"},
        };
        // The same dialog is reused, each row overwriting all three fields, so after the loop
        // depth 12.5 and diameter position 3 from the last row stay.
        for (String[] r : refused) {
            type(dialog, R.id.quabebex_depth_edit, r[0]);
            diameter.setSelection(Integer.parseInt(r[1]));
            type(dialog, R.id.step_edit, r[2]);
            click(dialog, R.id.quabebex_ok_button);
            assertTrue(r[3], shown(r[3]));
            assertNull(shadowOf(screen).getNextStartedActivity());
            // the message's snackbar times out before the next one is asked for
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // Only the step changes from 10.5 to 0.5, which makes the last row's input valid.
        type(dialog, R.id.step_edit, "0.5");
        click(dialog, R.id.quabebex_ok_button);
        Intent core = nextIntent(screen, CoreActivity.class);
        assertEquals("R1", core.getStringExtra(AppConstants.QUABEBEX_NAME_KEY));
        assertEquals(12.5, core.getDoubleExtra(AppConstants.QUABEBEX_DEPTH_KEY, 0), 0);
        // The diameter extra is the string at spinner position 3 of CORE_DIAMETERS.
        assertEquals(AppConstants.CORE_DIAMETERS[3], core.getStringExtra(AppConstants.DRILL_DIAMETER_KEY));
        assertEquals(0.5, core.getDoubleExtra(AppConstants.STEP_LENGTH_KEY, 0), 0);

        project("Ścinanie", "vss");
        screen = openProject(main, "Ścinanie");
        click(screen.getWindow().getDecorView(), R.id.add_button);
        dialog = dialogView();
        type(dialog, R.id.probe_name_edit, "V1");
        ((Spinner) dialog.findViewById(R.id.vss_group_spinner)).setSelection(1);
        click(dialog, R.id.probe_ok_button);
        Intent vss = nextIntent(screen, ProbeActivity.class);
        assertEquals(Integer.parseInt(AppConstants.VSS_GROUPS[1]), vss.getIntExtra(AppConstants.VSS_TYPE_KEY, 0));
    }
}
