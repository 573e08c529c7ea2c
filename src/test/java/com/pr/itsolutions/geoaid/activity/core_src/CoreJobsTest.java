/*
 * Robolectric tests drive core drillings end to end through real views. Before each test a project
 * with a fixed id is put into the Room database and a logged-in session is saved. The project
 * screen's add dialog then starts CoreActivity, where the tests fill level forms, water and sample
 * dialogs, washer additions and general data. They check the results on the activity's Core, in
 * the DAO, or after reopening from the project list. The helpers keep the needed order: idle()
 * runs the main looper, drain() also waits for the screen's executor, and row() waits for the
 * adapter and forces a layout.
 */
package com.pr.itsolutions.geoaid.activity.core_src;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.TestSupport;
import com.pr.itsolutions.geoaid.activity.ProjectActivity;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.Core;
import com.pr.itsolutions.geoaid.types.CoreLevel;
import com.pr.itsolutions.geoaid.types.Project;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.geodata.AppConstants;
import app.quabebex.layer.WasherFragment;

/** Core drillings driven from the project screen: levels, water and sample, washer additions. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * The same id goes into the seeded project and into every intent, so the DAO lookup by
     * PROJECT_ID and core name finds what the screens saved.
     */
    private static final long PROJECT_ID = 5L;

    /**
     * Runs the query on a fresh single-thread executor and blocks on get(), so database calls stay
     * off the test's main thread. A failing query comes back as an ExecutionException.
     */
    private static <T> T db(Callable<T> query) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(query).get();
        } finally {
            // Shutting down in finally keeps the worker thread from lingering even when get()
            // throws.
            executor.shutdown();
        }
    }

    /**
     * Runs the tasks already due on the paused main looper without moving the clock, so delayed
     * callbacks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen's own background writes finish, then the UI work they post. */
    private static void drain(CoreActivity a) throws Exception {
        idle();
        // The empty task's get() returns only once the executor reaches it. If that executor runs
        // tasks in order, the screen's earlier writes have finished by then, and the second idle()
        // runs the UI work they posted back.
        a.getExecutor().submit(() -> null).get();
        idle();
    }

    private static void touch(View v, int action, long down) {
        // Every event hits point (5,5) and shares the gesture's down time. The event is recycled
        // after dispatch because obtain() takes it from a pool.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 5, 5, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View v) {
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, down);
        touch(v, MotionEvent.ACTION_UP, down);
        // Moving the clock 50 ms past the double-tap timeout lets any single-tap callback that
        // waits out that window fire before the helper returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    private static void longPress(View v) {
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, down);
        // The clock moves 100 ms past the long-press timeout between down and up, so the
        // long-click check posted on down fires before the up cancels it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(v, MotionEvent.ACTION_UP, down);
        idle();
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // the project list fills from a LiveData query on a background thread
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() <= position; i++) {
            // Polls at most 1000 times at 10 ms, about ten seconds. If the count never grows the
            // loop just ends, and findViewHolderForAdapterPosition then returns null.
            Thread.sleep(10);
            idle();
        }
        // Forces a 1000x2000 measure and layout so the RecyclerView binds view holders up to the
        // requested position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the entry with the given text in the list popup shown last. */
    private static void pickFromPopup(String text) {
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        // Items are compared with equals(), so the popup adapter must hold the display strings
        // themselves. The first match is clicked, and the test fails when none matches.
        for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++)
            if (text.equals(popup.getListView().getAdapter().getItem(i))) {
                popup.performItemClick(i);
                idle();
                return;
            }
        fail("no " + text + " in the popup");
    }

    /**
     * The tests use the tags "CORE_LEVELS" for the level list page and "NEW_CORE" for the open
     * level form.
     */
    private static Fragment fragment(CoreActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @After
    public void restoreSoilLists() {
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        // levelRules replaces the global soil lists with its own set. Rebuilding them from the
        // saved settings stops that static state from leaking into later tests.
        GeoUtils.updateGroundSelection(settings.getOrderedCores(), settings.isUseCoreSoilShortcut());
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetState();
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        // A saved session plus the logged-in flag keep the screens from treating the user as
        // logged out. Turning auto upload off keeps project saves local.
        settings.saveUserSession("jan@geo.pl", "7", "Jan", "pw");
        settings.setLoggedIn(true);
        settings.setAutoProjectUpload(false);
        Project p = new Project("Rdzenie", 7, "", "", "", "", "", "", "2026-01-01", "jan@geo.pl", "rl", "", false, null, null);
        // The fixed id is set before insertion so later intents and DAO lookups can address this
        // project; its "rl" survey type matches the extra in openProject.
        p.id = PROJECT_ID;
        db(() -> RoomDBInstance.getInstance().getProjectDao().insertProject(p));
    }

    private ProjectActivity openProject(Intent intent) {
        // With a null intent, opens the seeded project directly. Otherwise it reuses the intent
        // the core screen started when it finished, as the return path does.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class);
            intent.putExtra(AppConstants.PROJECT_NAME_KEY, "Rdzenie");
            intent.putExtra(AppConstants.PROJECT_ID_KEY, PROJECT_ID);
            intent.putExtra(AppConstants.SURVEY_TYPE_KEY, "rl");
        }
        // setup() runs create, start and resume; the idle that follows lets posted UI work settle.
        ProjectActivity a = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static ActivityController<CoreActivity> start(Intent next) {
        // Guards against the previous screen having started something other than the core screen
        // before building it.
        assertEquals(CoreActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<CoreActivity> a = Robolectric.buildActivity(CoreActivity.class, next).setup();
        idle();
        return a;
    }

    /** Opens the add dialog of the project screen and fills in a core 12 m deep. */
    private static Dialog fillAddDialog(ProjectActivity project, String name, String step, int diameter) {
        // The diameter is a spinner index, and coreJob shows that index 0 is refused as no
        // diameter chosen.
        project.findViewById(R.id.add_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.quabebex_name_edit)).setText(name);
        ((EditText) d.findViewById(R.id.quabebex_depth_edit)).setText("12");
        ((EditText) d.findViewById(R.id.step_edit)).setText(step);
        ((Spinner) d.findViewById(R.id.diameter_spinner)).setSelection(diameter);
        // The dialog is returned unconfirmed so callers can press OK with invalid values and
        // correct them.
        return d;
    }

    /** Fills the level form and saves it through the toolbar icon. */
    private static void saveLevel(CoreActivity a, String strop, String soil, String colour) throws Exception {
        View form = fragment(a, "NEW_CORE").getView();
        // A null top or soil leaves the form's current value, which is how the edits below change
        // only some fields.
        if (strop != null) ((EditText) form.findViewById(R.id.stropEditText)).setText(strop);
        if (soil != null) {
            form.findViewById(R.id.resetButton).performClick(); // soils instead of rocks
            form.findViewById(R.id.groundTypeButton).performClick();
            pickFromPopup(soil);
        }
        ((EditText) form.findViewById(R.id.colorAutoComplete)).setText(colour);
        ((Spinner) form.findViewById(R.id.wilgotnoscSpinner)).setSelection(1);
        // The toolbar back icon saves the level; drain() then waits for the write and the list
        // refresh.
        form.findViewById(R.id.toolbarBackIcon).performClick();
        drain(a);
    }

    private static RecyclerView levelList(CoreActivity a) {
        // The level list is looked up again on each call rather than kept, since the fragment's
        // view can be replaced between steps.
        return fragment(a, "CORE_LEVELS").getView().findViewById(R.id.levelList);
    }

    @Test
    public void coreJob() throws Exception {
        ProjectActivity project = openProject(null);
        Dialog d = fillAddDialog(project, "R1", "1.5", 0); // no diameter chosen
        d.findViewById(R.id.quabebex_ok_button).performClick();
        // A refused dialog must start no activity. getNextStartedActivity() also consumes the
        // intent, so the later successful OK is the one seen.
        assertNull(shadowOf(project).getNextStartedActivity());
        ((Spinner) d.findViewById(R.id.diameter_spinner)).setSelection(1);
        ((EditText) d.findViewById(R.id.step_edit)).setText("20");
        d.findViewById(R.id.quabebex_ok_button).performClick(); // step above 10 m
        assertNull(shadowOf(project).getNextStartedActivity());
        ((EditText) d.findViewById(R.id.step_edit)).setText("1.5");
        d.findViewById(R.id.quabebex_ok_button).performClick();
        // Only the third OK, with diameter 1 and a 1.5 m step, is expected to start the core
        // screen.
        ActivityController<CoreActivity> coreScreen = start(shadowOf(project).getNextStartedActivity());
        CoreActivity core = coreScreen.get();

        // two levels
        fragment(core, "CORE_LEVELS").getView().findViewById(R.id.addLevelButton).performClick();
        idle();
        // The first level is a soil picked by text from entry 1 of the core soil list.
        String soil = AppConstants.coreGroundList.get(1);
        saveLevel(core, "0", soil, "szara");
        // the second a rock with TCR and a dip angle; made a soil on edit, it keeps neither
        fragment(core, "CORE_LEVELS").getView().findViewById(R.id.addLevelButton).performClick();
        idle();
        View form = fragment(core, "NEW_CORE").getView();
        form.findViewById(R.id.groundTypeButton).performClick();
        // Without the reset click the ground button shows the form's initial list. Entry 1 of it
        // is taken as the rock whose TCR and dip angle are then filled.
        pickFromPopup((String) ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter().getItem(1));
        // Each field is focused before typing and focus then moves to the colour field, so any
        // value committed on focus loss is in place before the save.
        form.findViewById(R.id.tcrEditText).requestFocus();
        ((EditText) form.findViewById(R.id.tcrEditText)).setText("1.2");
        ((EditText) form.findViewById(R.id.katZapadaniaEditText)).setText("30");
        form.findViewById(R.id.colorAutoComplete).requestFocus();
        saveLevel(core, "4", null, "brązowa");
        // The TCR typed as 1.2 m against the 1.5 m step must be stored as 80.0, since 1.2 / 1.5 =
        // 0.8.
        assertEquals(80.0, core.getCore().coreLevels.get(1).tcr, 1e-9);
        assertEquals(30, (int) core.getCore().coreLevels.get(1).katZapadania);
        // Tapping a level row opens it in the form for editing. The save that follows switches it
        // to a soil, which must reset TCR and dip to the CoreLevel defaults.
        tap(row(levelList(core), 1));
        saveLevel(core, null, soil, "brązowa");
        assertEquals(CoreLevel.DOUBLE_DEFAULT, core.getCore().coreLevels.get(1).tcr, 0);
        assertEquals(CoreLevel.INTEGER_DEFAULT, (int) core.getCore().coreLevels.get(1).katZapadania);
        assertEquals(2, core.getCore().coreLevels.size());

        // edit the first level, delete the second
        tap(row(levelList(core), 0));
        saveLevel(core, null, null, "czarna");
        // The long press opens the level's dialog with the remove button.
        longPress(row(levelList(core), 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.removeLevelButton).performClick();
        idle();
        // The adapter holds one extra row after the levels, so one remaining level gives an item
        // count of 2.
        assertEquals(1, levelList(core).getAdapter().getItemCount() - 1);

        // water and a sample; a reading deeper than the core (12 m) is refused
        row(levelList(core), 0).findViewById(R.id.levelActionButton).performClick();
        idle();
        Dialog water = ShadowDialog.getLatestDialog();
        ((EditText) water.findViewById(R.id.drilledWaterInput)).setText("13");
        ((EditText) water.findViewById(R.id.probeInput)).setText("P1");
        water.findViewById(R.id.saveButton).performClick();
        // 13 m lies below the 12 m core, so the dialog must stay open; 3.5 m is then accepted and
        // the dialog closes.
        assertTrue(water.isShowing());
        ((EditText) water.findViewById(R.id.drilledWaterInput)).setText("3.5");
        water.findViewById(R.id.saveButton).performClick();
        assertFalse(water.isShowing());
        drain(core);

        // two washer additions on the first page
        core.viewPager.setCurrentItem(0);
        idle();
        View washer = null;
        // The washer page is found by fragment type, because it is not looked up by tag like the
        // level pages.
        for (Fragment f : core.getSupportFragmentManager().getFragments())
            if (f instanceof WasherFragment) washer = f.getView();
        EditText volume = washer.findViewById(R.id.volume_input);
        volume.requestFocus();
        volume.setText("8");
        RecyclerView additions = washer.findViewById(R.id.additions_list);
        washer.findViewById(R.id.add_button).performClick();
        washer.findViewById(R.id.add_button).performClick();
        idle();
        String[][] rows = {{"bentonit", "1.5"}, {"polimer", "0.5"}};
        for (int i = 0; i < 2; i++) {
            View r = row(additions, i);
            EditText name = r.findViewById(R.id.washer_addition_name);
            EditText liters = r.findViewById(R.id.washer_addition_liters);
            // Focus moves name to litres to volume for each row, so values committed on focus loss
            // reach the additions.
            name.requestFocus();
            name.setText(rows[i][0]);
            liters.requestFocus();
            liters.setText(rows[i][1]);
            volume.requestFocus();
        }
        idle();
        // The expected figures equal each addition over 8 + 1.5 + 0.5 = 10 l: 1.5 / 10 gives
        // 15.00% and 0.5 / 10 gives 5.00%.
        assertEquals("bentonit:15.00%, polimer:5.00%",
                ((TextView) washer.findViewById(R.id.summary_text)).getText().toString());

        // the general data on the last page
        core.viewPager.setCurrentItem(2);
        idle();
        ((EditText) core.findViewById(R.id.operatorEdit)).setText("Nowak");

        // leave: saved, back on the project screen
        washer.findViewById(R.id.back_button).performClick();
        drain(core);
        assertTrue(core.isFinishing());
        // Finishing the lifecycle lets the project screen be rebuilt from the intent the core
        // screen started.
        coreScreen.pause().stop().destroy();
        project = openProject(shadowOf(core).getNextStartedActivity());

        // reopen from the project list and read it all back
        tap(row(project.findViewById(R.id.project_recycler_view), 0));
        core = start(shadowOf(project).getNextStartedActivity()).get();
        Core c = core.getCore();
        assertEquals("Nowak", c.operator);
        assertEquals("R1", c.name);
        assertEquals(12.0, c.glebokoscOdwiertu, 0);
        assertEquals(1.5, c.dlugoscKroku, 0);
        assertEquals(AppConstants.CORE_DIAMETERS[1], c.srednica);
        // Only the first level survives the deletion, carrying the colour from its last edit and
        // the water, sample and washer data.
        assertEquals(1, c.coreLevels.size());
        CoreLevel level = c.coreLevels.get(0);
        assertEquals(GeoUtils.getGroundName(1), level.grunt);
        assertEquals("czarna", level.barwa);
        assertEquals(3.5, level.zwierciadloNawiercone, 0);
        assertEquals("P1", level.proba);
        // The first sample in the core gets number 1.
        assertEquals(1, (int) level.nr_proby);
        assertEquals("czarna", ((TextView) row(levelList(core), 0).findViewById(R.id.colorText)).getText().toString());
        assertEquals(8.0, c.iloscPluczki, 0);
        assertEquals(2, c.washerAdditions.size());
        assertEquals("polimer", c.washerAdditions.get(1).name);
        assertEquals(0.5, c.washerAdditions.get(1).liters, 0);
    }

    @Test
    public void levelRules() throws Exception {
        ProjectActivity project = openProject(null);
        fillAddDialog(project, "R2", "1", 1).findViewById(R.id.quabebex_ok_button).performClick();
        CoreActivity core = start(shadowOf(project).getNextStartedActivity()).get();
        // the first level must start at 0
        fragment(core, "CORE_LEVELS").getView().findViewById(R.id.addLevelButton).performClick();
        idle();
        // A first level whose top is 2 m instead of 0 is refused: nothing is saved, and the form
        // stays open for the next step.
        saveLevel(core, "2", AppConstants.coreGroundList.get(1), "szara");
        assertTrue(core.getCore().coreLevels.isEmpty());
        // an admixture chosen in the info dialog of the form, with the user's own core soil list
        // (so it differs from the borehole one)
        GeoUtils.updateGroundSelection(new LinkedHashSet<>(Arrays.asList("Glina", "Wapień")), false);
        int mix = 2;
        fragment(core, "NEW_CORE").getView().findViewById(R.id.infoButton).performClick();
        idle();
        Dialog mixes = ShadowDialog.getLatestDialog();
        mixes.findViewById(R.id.mixButton1).performClick();
        pickFromPopup(AppConstants.coreMixes.get(mix));
        mixes.findViewById(R.id.okButton).performClick();
        saveLevel(core, "0", null, "szara");
        assertEquals(1, core.getCore().coreLevels.size());
        assertEquals("Wp", core.getCore().coreLevels.get(0).domieszka);

        // the first level cannot be removed
        longPress(row(levelList(core), 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.removeLevelButton).performClick();
        idle();
        assertEquals(1, core.getCore().coreLevels.size());

        // the depth must lie below the last level's top and not beyond 150 m
        row(levelList(core), 1).performClick();
        Dialog depth = ShadowDialog.getLatestDialog();
        // 0 is not below the top of the last level (0 m) and 151 exceeds 150 m, so both must leave
        // the dialog open.
        for (String refused : new String[]{"0", "151"}) {
            ((EditText) depth.findViewById(R.id.depthInput)).setText(refused);
            depth.findViewById(R.id.saveDepthButton).performClick();
            assertTrue(depth.isShowing());
        }
        ((EditText) depth.findViewById(R.id.depthInput)).setText("9");
        depth.findViewById(R.id.saveDepthButton).performClick();
        assertFalse(depth.isShowing());
        drain(core);
        // Reads the core straight from the DAO to prove that the 9 m depth was written, not only
        // shown.
        assertEquals(9.0, db(() -> RoomDBInstance.getInstance().getCoreDao().getCore(PROJECT_ID, "R2")).glebokoscOdwiertu, 0);
    }

    /** A core gone from the database (say, deleted elsewhere) sends the user back to the project. */
    @Test
    public void missingCoreReturnsToProject() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoreActivity.class);
        intent.putExtra(AppConstants.PROJECT_NAME_KEY, "Rdzenie");
        intent.putExtra(AppConstants.PROJECT_ID_KEY, PROJECT_ID);
        intent.putExtra(AppConstants.QUABEBEX_NAME_KEY, "R9");
        // The extras claim that core R9 exists although it was never inserted. The activity must
        // finish during setup() and start the project screen.
        intent.putExtra(AppConstants.QUABEBEX_EXISTS_KEY, true);
        CoreActivity core = Robolectric.buildActivity(CoreActivity.class, intent).setup().get();
        assertTrue(core.isFinishing());
        assertEquals(ProjectActivity.class.getName(), shadowOf(core).getNextStartedActivity().getComponent().getClassName());
    }
}
