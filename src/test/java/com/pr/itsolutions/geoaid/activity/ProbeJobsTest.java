/*
 * Robolectric tests that each put project 3 of user 5 with one survey type into Room, open its
 * project screen, add or open a probe and work the probe screen through its list rows, menu and
 * dialogs. After editing, most tests leave to the project screen and reopen the probe from the
 * project list to check that the values were saved and read back. Helpers build each screen from
 * the intent the previous one started (next), force a RecyclerView layout to reach a row (row),
 * send raw touch events for taps and long presses, and read the description dialog as a report
 * string. Room work goes through onDb on a worker thread, and PhotoJobsTest.await is reused for
 * polling.
 */
package com.pr.itsolutions.geoaid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.TestSupport;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.DPX;
import com.pr.itsolutions.geoaid.types.Project;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.geodata.AppConstants;
import app.res2.ViewIds;

/** The probe screen's jobs, driven from the project screen: DPX, CPT, LPD and VSS. */
@RunWith(RobolectricTestRunner.class)
public class ProbeJobsTest {

    /**
     * Owner of the project and of the probes the tests add; the group-project test stores a probe
     * of user 9 instead.
     */
    private static final int UID = 5;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetState();
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        settings.saveUserSession("jan@example.com", String.valueOf(UID), "Jan", "secret");
        settings.setLoggedIn(true);
        // Returning to the project screen would otherwise upload the project to the server.
        settings.setAutoProjectUpload(false);
    }

    @Test
    public void dpxBlowsPerTenthOfAMetre() throws Exception {
        // "dpl" makes the project screen create DPX probes.
        ProjectActivity project = projectScreen("dpl");
        // Depth 0.3 gives four rows, at 0.00, 0.10, 0.20 and 0.30, so row 3 shows "0.30".
        ProbeActivity probe = addProbe(project, "D1", "0.3");

        RecyclerView list = probe.findViewById(ViewIds.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("0.30", text(row(list, 3), ViewIds.levelText));

        type(row(list, 0), ViewIds.valueEdit, "7");
        type(row(list, 1), ViewIds.valueEdit, "12");
        type(row(list, 1), ViewIds.valueEdit, "1.5");   // refused: the row keeps 12

        // The add button appends the next level, 0.30 + 0.10 = 0.40, making five rows.
        probe.findViewById(ViewIds.addButton).performClick();
        idle();
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("0.40", text(row(list, 4), ViewIds.levelText));
        // A long press on the added row and the delete confirmation bring the list back to four
        // rows.
        longPress(row(list, 4));
        latestDialog().findViewById(ViewIds.confirmDeleteButton).performClick();
        idle();
        assertEquals(4, list.getAdapter().getItemCount());

        // The chart dialog's bar data is read directly from the chart view.
        menu(probe, ViewIds.menuChart);
        HorizontalBarChart chart = latestDialog().findViewById(ViewIds.barChart);
        BarData bars = chart.getData();
        // Deepest level first: 0.3 and 0.2 unset, then 12 at 0.1 and 7 at 0.0.
        float[] expected = {0f, 0f, 12f, 7f};
        // Compared with zero tolerance, since blow counts are whole numbers.
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], bars.getDataSets().get(0).getEntryForIndex(i).getY(), 0f);

        // Leaving and reopening reloads the rows from the database: 7, 12, and an empty field for
        // an unset level.
        ProbeActivity again = reopen(leave(probe), "D1");
        RecyclerView list2 = again.findViewById(ViewIds.recyclerView);
        assertEquals(4, list2.getAdapter().getItemCount());
        assertEquals("7", text(row(list2, 0), ViewIds.valueEdit));
        assertEquals("12", text(row(list2, 1), ViewIds.valueEdit));
        assertEquals("", text(row(list2, 2), ViewIds.valueEdit));
    }

    @Test
    public void cptReadingsDepthsLithologyAndCharts() throws Exception {
        // Depth 0.4 gives three rows, which fits the 0.2 m step seen below.
        ProbeActivity probe = addProbe(projectScreen("cpt"), "C1", "0.4");
        RecyclerView list = probe.findViewById(ViewIds.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());

        type(row(list, 0), ViewIds.cpt_level_qc, "12.6");
        type(row(list, 0), ViewIds.cpt_level_fs, "0.15");
        type(row(list, 1), ViewIds.cpt_level_qc, "8");
        type(row(list, 1), ViewIds.cpt_level_fs, "0.2");

        // A new base depth on row 0 moves every row once the field loses focus.
        EditText base = row(list, 0).findViewById(ViewIds.cpt_level_base);
        base.requestFocus();
        base.setText("1.5");
        // Moving focus to another row's field is what applies the new base depth.
        row(list, 2).findViewById(ViewIds.cpt_level_qc).requestFocus();
        idle();
        // 1.5 + 0.2 = 1.70 and 1.70 + 0.2 = 1.90.
        assertEquals("1.70", text(row(list, 1), ViewIds.cpt_level_base));
        assertEquals("1.90", text(row(list, 2), ViewIds.cpt_level_base));

        // Lithology from the row's popup list.
        row(list, 1).findViewById(ViewIds.cpt_level_grunt).performClick();
        // The lithology choices are a ListView inside a popup window; clicking position 2 picks
        // GROUND_NAMES entry 2.
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String label = AppConstants.GROUND_NAMES.get(2);
        choices.performItemClick(null, 2, 2);
        assertEquals(label, text(row(list, 1), ViewIds.cpt_level_grunt));

        // Only the last row can be deleted.
        longPress(row(list, 2));
        // Deleting the last row leaves two.
        latestDialog().findViewById(ViewIds.dialog_delete_button).performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());

        menu(probe, ViewIds.menuChart);
        Dialog charts = latestDialog();
        LineData qc = ((LineChart) charts.findViewById(ViewIds.cptQcChart)).getData();
        LineData rf = ((LineChart) charts.findViewById(ViewIds.cptFltChart)).getData();
        // Each point has the reading as x and the negated base depth as y: qc 12.6 at -1.5 and 8
        // at -1.7.
        assertPoint(12.6f, -1.5f, qc.getDataSets().get(0).getEntryForIndex(0));
        assertPoint(8f, -1.7f, qc.getDataSets().get(0).getEntryForIndex(1));
        // The friction ratio is fs / qc × 100: 0.15 / 12.6 × 100 ≈ 1.19 and 0.2 / 8 × 100 = 2.5.
        assertPoint(0.15f / 12.6f * 100f, -1.5f, rf.getDataSets().get(0).getEntryForIndex(0));
        assertPoint(2.5f, -1.7f, rf.getDataSets().get(0).getEntryForIndex(1));

        // After reopening, both remaining rows keep base, qc, fs and the chosen lithology.
        ProbeActivity again = reopen(leave(probe), "C1");
        RecyclerView list2 = again.findViewById(ViewIds.recyclerView);
        assertEquals(2, list2.getAdapter().getItemCount());
        View first = row(list2, 0), second = row(list2, 1);
        assertEquals("1.50", text(first, ViewIds.cpt_level_base));
        assertEquals("12.6", text(first, ViewIds.cpt_level_qc));
        assertEquals("0.15", text(first, ViewIds.cpt_level_fs));
        assertEquals("1.70", text(second, ViewIds.cpt_level_base));
        assertEquals("8", text(second, ViewIds.cpt_level_qc));
        assertEquals("0.2", text(second, ViewIds.cpt_level_fs));
        assertEquals(label, text(second, ViewIds.cpt_level_grunt));
    }

    @Test
    public void lpdEvdGivesIs() throws Exception {
        // "lpd" has no depth field in the add dialog, so null leaves it out.
        ProbeActivity probe = addProbe(projectScreen("lpd"), "L1", null);
        RecyclerView list = probe.findViewById(ViewIds.recyclerView);
        type(row(list, 0), ViewIds.evd_input, "40");
        // Typing 40 fills the result field at once, shown with five decimals.
        assertEquals("0.99000", text(row(list, 0), ViewIds.evd_result));

        // The edit dialog stores the comment; the description shows it.
        menu(probe, ViewIds.menuEdit);
        AlertDialog edit = (AlertDialog) latestDialog();
        ((EditText) edit.findViewById(R.id.editComment)).setText("Podbudowa zagęszczona");
        // The positive button stores the comment.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the owner check runs on the screen's queue, and the fields are written when it answers
        PhotoJobsTest.await("the comment stored", () -> report(probe).contains("Podbudowa zagęszczona"));

        ProbeActivity again = reopen(leave(probe), "L1");
        View read = row(again.findViewById(ViewIds.recyclerView), 0);
        // The reloaded input is shown as "40.0" although "40" was typed.
        assertEquals("40.0", text(read, ViewIds.evd_input));
        assertEquals("0.99000", text(read, ViewIds.evd_result));
        assertTrue(report(again).contains("Podbudowa zagęszczona"));
    }

    @Test
    public void anotherUsersProbeInAGroupProjectIsOnlyShown() throws Exception {
        // A non-empty master email makes this a group project.
        ProjectActivity project = projectScreen("dpl", "szef@example.com");
        DPX other = DPX.createDpx();
        other.name = "D9";
        other.project_id = 3;
        other.projectName = "Budowa";
        other.user_id = other.global_user_id = 9;
        // A probe of user 9 whose levels come from a 0.1 m depth, with 4 blows on the first level.
        other.fillInitialDpxLevels(0.1);
        other.levels.get(0).iloscUderzen = 4;
        // Stored through updateDPX off the main thread, before the probe is opened from the list.
        onDb(() -> RoomDBInstance.getInstance().getDPXDao().updateDPX(other, 3, "D9"));

        ProbeActivity probe = reopen(project, "D9");
        RecyclerView list = probe.findViewById(ViewIds.recyclerView);
        EditText blows = row(list, 0).findViewById(ViewIds.valueEdit);
        assertEquals("4", blows.getText().toString());
        // The other user's value is shown but the field is disabled.
        assertFalse(blows.isEnabled());
        probe.findViewById(ViewIds.addButton).performClick();
        // Two rows remain after the add tap, so nothing was appended.
        assertEquals(2, list.getAdapter().getItemCount());
        probe.findViewById(ViewIds.menuButton).performClick();
        // No popup menu is shown for another user's probe.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void aProbeMissingFromTheDatabaseReturnsToTheProject() throws Exception {
        projectScreen("dpl");
        // Names a probe "brak" that was never stored, with DPX_EXISTS_KEY true so the screen looks
        // it up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProbeActivity.class);
        intent.putExtra(AppConstants.PROJECT_NAME_KEY, "Budowa");
        intent.putExtra(AppConstants.PROJECT_ID_KEY, 3L);
        intent.putExtra(AppConstants.DPX_NAME_KEY, "brak");
        intent.putExtra(AppConstants.DPX_EXISTS_KEY, true);
        intent.putExtra(AppConstants.SURVEY_TYPE_KEY, "dpl");
        ProbeActivity probe = Robolectric.buildActivity(ProbeActivity.class, intent).setup().get();
        idle();
        // The screen finishes and starts ProjectActivity with the same project name.
        assertTrue(probe.isFinishing());
        assertEquals("Budowa", next(probe, ProjectActivity.class).getIntent().getStringExtra(AppConstants.PROJECT_NAME_KEY));
    }

    @Test
    public void vssDeformationsGiveTheReport() throws Exception {
        ProbeActivity probe = addProbe(projectScreen("vss"), "V1", null);
        RecyclerView list = probe.findViewById(ViewIds.recyclerView);
        // One row for each entry of VSS_LEVELS_45.
        assertEquals(AppConstants.VSS_LEVELS_45.length, list.getAdapter().getItemCount());
        assertEquals("0.250", text(row(list, 10), ViewIds.level_mpa));
        // Before any deformation is entered, the report says the test is incomplete.
        assertTrue(report(probe).contains("Badanie niekompletne"));

        // Primary branch: S1(0,25) and S2(0,35); the secondary is still missing.
        type(row(list, 10), ViewIds.level_deformation, "1.0");
        type(row(list, 14), ViewIds.level_deformation, "1.5");
        String primary = report(probe);
        // With both primary readings in, E1 = 45.000 appears while the secondary part still
        // reports it is incomplete.
        assertTrue(primary, primary.contains("E1 = 45.000"));
        assertTrue(primary, primary.endsWith("Wtórny: \nBadanie niekompletne"));

        // Rows 35 and 39 hold the secondary branch.
        type(row(list, 35), ViewIds.level_deformation, "2.0");
        type(row(list, 39), ViewIds.level_deformation, "2.25");
        String full = report(probe);
        // The expected Io of 2.000 equals 90 / 45.
        assertTrue(full, full.contains("E1 = 45.000") && full.contains("E2 = 90.000") && full.contains("Io = 2.000"));

        // The info icon's countdown closes itself after 120 s.
        probe.findViewById(ViewIds.infoIcon).performClick();
        Dialog countdown = latestDialog();
        assertTrue(countdown.isShowing());
        // idleFor moves the looper clock 121 s, just past the 120 s countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertFalse(countdown.isShowing());

        ProbeActivity again = reopen(leave(probe), "V1");
        RecyclerView list2 = again.findViewById(ViewIds.recyclerView);
        assertEquals("1.0", text(row(list2, 10), ViewIds.level_deformation));
        assertEquals("2.25", text(row(list2, 39), ViewIds.level_deformation));
        // The reopened probe gives exactly the same report text.
        assertEquals(full, report(again));
    }

    // ---------------------------------------------------------------------------------------------

    /** Room refuses the main thread. */
    private static <T> T onDb(Callable<T> call) throws Exception {
        // Unlike PhotoJobsTest.db, this waits without a time limit and shuts its executor down
        // after each call.
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            return thread.submit(call).get();
        } finally {
            thread.shutdown();
        }
    }

    private ProjectActivity projectScreen(String type) throws Exception {
        return projectScreen(type, "");
    }

    /** A project in the database (a group project when it has a master), shown on its screen. */
    private ProjectActivity projectScreen(String type, String masterEmail) throws Exception {
        // The project gets the given survey type and master email; the id is set before insertion
        // so the intents can name it.
        Project p = new Project("Budowa", UID, "", "", "", "Kraków", "", "", "2026-12-14",
                "jan@example.com", type, masterEmail, false, null, null);
        p.id = 3;
        onDb(() -> RoomDBInstance.getInstance().getProjectDao().insertProject(p));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class);
        intent.putExtra(AppConstants.PROJECT_NAME_KEY, "Budowa");
        intent.putExtra(AppConstants.PROJECT_ID_KEY, 3L);
        intent.putExtra(AppConstants.SURVEY_TYPE_KEY, type);
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Asserts that an activity of the expected class was started, then builds it from that same
     * intent so its extras carry over.
     */
    private static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The project screen's add dialog: name and, for DP and CPT, the start depth. */
    private ProbeActivity addProbe(ProjectActivity project, String name, String depth) {
        project.findViewById(ViewIds.add_button).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(ViewIds.probe_name_edit)).setText(name);
        // Null skips the depth field for types whose dialog has none.
        if (depth != null)
            ((EditText) dialog.findViewById(ViewIds.probe_depth_edit)).setText(depth);
        dialog.findViewById(ViewIds.probe_ok_button).performClick();
        return next(project, ProbeActivity.class);
    }

    private static ProjectActivity leave(ProbeActivity probe) {
        // The back button must finish the probe screen and start the project screen.
        probe.findViewById(ViewIds.backButton).performClick();
        assertTrue(probe.isFinishing());
        return next(probe, ProjectActivity.class);
    }

    /** Waits for the project list to show the probe, then taps it. */
    private static ProbeActivity reopen(ProjectActivity project, String name) throws Exception {
        RecyclerView list = project.findViewById(ViewIds.project_recycler_view);
        // The project list loads off the main thread; up to 400 polls 50 ms apart, about 20 s.
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        // Only the first row is checked, so the named probe must be the first one listed.
        View item = row(list, 0);
        assertEquals(name, text(item, ViewIds.tv_sl_project_name));
        tap(item);
        return next(project, ProbeActivity.class);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling, then measuring and laying out at 480x800, binds a holder for the position;
        // without a layout pass findViewHolderForAdapterPosition finds none.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void type(View row, int id, String value) {
        ((EditText) row.findViewById(id)).setText(value);
        // Idling runs work the text change posted to the main queue.
        idle();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The event lands at (5, 5) in the view's own coordinates, with no meta keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, 5f, 5f, 0);
        view.dispatchTouchEvent(event);
        // recycle hands the event back to MotionEvent's pool once dispatched.
        event.recycle();
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        // 400 ms of looper time lets the delayed click handling after ACTION_UP run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void longPress(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        // Holding for 700 ms of looper time passes the platform's long-press timeout, so the long
        // click fires before the up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        touch(view, MotionEvent.ACTION_UP);
        idle();
    }

    private static void menu(ProbeActivity probe, int itemId) {
        probe.findViewById(ViewIds.menuButton).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly with the item, as in PhotoJobsTest.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    private static String report(ProbeActivity probe) {
        menu(probe, ViewIds.menuDescription);
        Dialog dialog = latestDialog();
        String text = ((TextView) dialog.findViewById(ViewIds.descriptionText)).getText().toString();
        // Dismissed so that later lookups and menu calls start without this dialog open.
        dialog.dismiss();
        return text;
    }

    private static void assertPoint(float x, float y, Entry entry) {
        // Both coordinates must match within 1e-4.
        assertEquals(x, entry.getX(), 1e-4f);
        assertEquals(y, entry.getY(), 1e-4f);
    }
}
