/*
 * Drives borehole screens end to end under Robolectric. It starts from the project screen's add
 * dialog, fills the layer, water, sample and general-data forms by clicks and typed text, then
 * reads the saved borehole back through Room. The helpers share one rhythm: a UI action, then
 * idle() to run queued main-looper work. Database work adds flush() on the activity's executor
 * before db() queries on another thread. start() keeps the borehole screen's controller in
 * boreholeController so a test can take it through pause, stop and destroy before checking the
 * database.
 */
package app.quabebex.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.TestSupport;
import com.pr.itsolutions.geoaid.activity.ProjectActivity;
import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.Project;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.QuabebexLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.geodata.AppConstants;

/** Borehole jobs driven from the project screen: layers, water and samples, general data. */
@RunWith(RobolectricTestRunner.class)
public class BoreholeJobsTest {

    /**
     * The inserted project gets this id, and createBorehole passes it in the intent. Every
     * database lookup in the tests goes through this id as well.
     */
    private static final long PROJECT_ID = 41L;

    /** Logs Jan in, with the built-in soil dictionary (its tables are static). */
    @Before
    public void logIn() throws Exception {
        // State is reset first, so the session and settings written next survive into the test.
        TestSupport.resetState();
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        settings.saveUserSession("jan@example.com", "7", "Jan", "tajne");
        settings.setAutoProjectUpload(false);
        AppConstants.reloadDictionary();
        // Passing null and false clears any position selection left in GeoUtils' shared state.
        GeoUtils.updatePositionSelection(null, false);
    }

    /**
     * Runs the query on a fresh single-thread executor, off the main thread, and blocks up to 10
     * seconds. A slow query throws TimeoutException, and a failing one surfaces as
     * ExecutionException.
     */
    public static <T> T db(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get(10, TimeUnit.SECONDS);
    }

    public static void idle() {
        // Runs the tasks already due on the main looper. Delayed tasks stay queued, which is why
        // tap and longPress use idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void insertProject(boolean iso) throws Exception {
        // The iso flag decides which layer forms the borehole uses: the PN test passes false and
        // gets QuabebexLayerFragment, while the ISO test passes true and gets LayerEditFragment.
        Project p = new Project("Budowa", 7, "", "", "", "", "", "", "2026-12-14", "jan@example.com", "sl", "", iso, null, null);
        // The id is set before the insert so the row matches PROJECT_ID in intents and queries.
        p.id = PROJECT_ID;
        db(() -> RoomDBInstance.getInstance().getProjectDao().insertProject(p));
    }

    /** The project screen's add dialog, then the borehole screen it starts. */
    public static QuabebexActivity createBorehole(String name, String depth) {
        // The extras repeat the inserted project's name, survey type and id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class);
        intent.putExtra(AppConstants.PROJECT_NAME_KEY, "Budowa");
        intent.putExtra(AppConstants.SURVEY_TYPE_KEY, "sl");
        intent.putExtra(AppConstants.PROJECT_ID_KEY, PROJECT_ID);
        ProjectActivity project = start(ProjectActivity.class, intent);
        project.findViewById(R.id.add_button).performClick();
        // The add button shows a dialog, and getLatestDialog picks it up so its name and depth
        // fields can be typed into.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.quabebex_name_edit, name);
        type(dialog, R.id.quabebex_depth_edit, depth);
        dialog.findViewById(R.id.quabebex_ok_button).performClick();
        // The OK click only records an intent on the project's shadow. start() checks that it
        // targets QuabebexActivity and then builds that screen.
        return start(QuabebexActivity.class, shadowOf(project).getNextStartedActivity());
    }

    /**
     * Static and overwritten by every start of a QuabebexActivity, so it always holds the most
     * recent borehole screen.
     */
    static ActivityController<?> boreholeController;

    public static <A extends Activity> A start(Class<A> type, Intent intent) {
        // Fails at once if no screen was started or the intent aims at a different class than
        // expected.
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so the views can
        // be clicked on return.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        if (type == QuabebexActivity.class)
            boreholeController = controller;
        // Runs work the screen posted during setup before the caller looks at its views.
        idle();
        return controller.get();
    }

    static View generalPage(QuabebexActivity activity) {
        // Searches every attached fragment by type instead of by container id. The first
        // QuabebexEditFragment wins, and if there is none an AssertionError is thrown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof QuabebexEditFragment)
                return f.getView();
        throw new AssertionError("no general data page");
    }

    /** Room's LiveData loads on its own thread. */
    static void waitForRows(RecyclerView list, int count) throws InterruptedException {
        // Polls at most 500 times, 20 ms apart, for about 10 seconds. Each round idles the main
        // looper so data posted there reaches the adapter. The loop stops once the adapter exists
        // and holds at least count items.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getItemCount() < count); i++) {
            Thread.sleep(20);
            idle();
        }
        // After polling, the count must match exactly, so extra rows also fail.
        assertEquals(count, list.getAdapter().getItemCount());
        // Layout is needed before findViewHolderForAdapterPosition can return holders.
        layout(list);
    }

    public static RecyclerView layout(RecyclerView list) {
        // Measures and lays the list out at a fixed 1080 by 4000 pixels so RecyclerView binds the
        // rows that fit. Rows beyond that height get no holder, and row() would then throw
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    public static Fragment page0(QuabebexActivity activity) {
        // Idles first so a pending fragment swap after addButton or a save icon has finished. It
        // returns whatever sits in core_fragment_container now: the layer list or one of the layer
        // forms.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.core_fragment_container);
    }

    public static void flush(QuabebexActivity activity) throws Exception {
        // Submits an empty task and waits for it. If the executor runs tasks in order, everything
        // queued before it, such as saves, is then done, and idle() delivers their main-thread
        // results.
        activity.getExecutor().submit(() -> null).get(10, TimeUnit.SECONDS);
        idle();
    }

    static void tap(View view) {
        // Sends a down event and an up event 20 ms later at (5,5). It then lets the double-tap
        // timeout plus 50 ms pass, so a detector still waiting for a second tap settles on a
        // single tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);
    }

    static void longPress(View view) {
        // Sends only a down event. Advancing the clock 100 ms past the long-press timeout fires
        // the pending long-press callback, and no up event follows.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
    }

    static RecyclerView layerList(QuabebexActivity activity) {
        // If the current core fragment is a form without layers_list, findViewById gives null and
        // layout() throws NullPointerException.
        return layout(page0(activity).getView().findViewById(R.id.layers_list));
    }

    static View row(QuabebexActivity activity, int position) {
        // An unbound position gives a null holder and ends in NullPointerException, not an
        // assertion message.
        return layerList(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Texts on the screen, the app's snackbars among them. */
    public static String messages(Activity activity) {
        // Idles first so posted snackbars are already in the window's view tree.
        idle();
        return texts(activity.getWindow().getDecorView());
    }

    static String texts(View view) {
        // Walks the tree depth-first and adds each TextView's text plus a newline. EditTexts and
        // buttons are included because they extend TextView. Callers only use contains, so the
        // order matters little.
        String out = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out += texts(((ViewGroup) view).getChildAt(i));
        return out;
    }

    static void type(Dialog dialog, int id, String text) {
        // Dialog fields live in the dialog's own window, so the search starts at that window's
        // decor view, not the activity's.
        type(dialog.getWindow().getDecorView(), id, text);
    }

    static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    public static void fillPnLayer(QuabebexLayerFragment form, String top, String soil, String color, int moisture, int plasticity) {
        // Fills the form, then clicks the toolbar icon that the tests use to save a layer. idle()
        // lets the fragment swap back to the list.
        fillPnForm(form, top, soil, color, moisture, plasticity);
        form.toolbarIcon.performClick();
        idle();
    }

    static void fillPnForm(QuabebexLayerFragment form, String top, String soil, String color, int moisture, int plasticity) {
        form.topInput.setText(top);
        // Each choice first opens its button's popup, then picks an item by position. The soil
        // position is the name's index in GROUND_NAMES, so an unknown name gives -1.
        form.gruntButton.performClick();
        form.gruntPopup.performItemClick(AppConstants.GROUND_NAMES.indexOf(soil));
        form.colorInput.setText(color);
        form.moistureButton.performClick();
        form.moisturePopup.performItemClick(moisture);
        // A plasticity of 0 leaves that popup untouched.
        if (plasticity > 0) {
            form.plasticityButton.performClick();
            form.plasticityPopup.performItemClick(plasticity);
        }
    }

    /**
     * Opens the borehole screen directly with QUABEBEX_EXISTS_KEY true while only the project row
     * exists. The test expects the screen to finish in onCreate and send the user back with the
     * project id.
     */
    @Test
    public void aBoreholeMissingFromTheDatabaseSendsTheUserBackToTheProject() throws Exception {
        insertProject(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuabebexActivity.class)
                .putExtra(AppConstants.PROJECT_NAME_KEY, "Budowa").putExtra(AppConstants.PROJECT_ID_KEY, PROJECT_ID)
                .putExtra(AppConstants.QUABEBEX_NAME_KEY, "O9").putExtra(AppConstants.QUABEBEX_EXISTS_KEY, true);
        // a screen that finishes in onCreate is not started
        QuabebexActivity screen = Robolectric.buildActivity(QuabebexActivity.class, intent).create().get();
        assertTrue(screen.isFinishing());
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProjectActivity.class.getName(), back.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of matching a stray 0.
        assertEquals(PROJECT_ID, back.getLongExtra(AppConstants.PROJECT_ID_KEY, -1));
    }

    @Test
    public void pnBoreholeLayersWaterSamplesAndGeneralDataAreSavedAndReopened() throws Exception {
        insertProject(false);
        QuabebexActivity borehole = createBorehole("OW-1", "6.0");

        // two layers through the PN form
        ((QuabebexLayersFragment) page0(borehole)).addButton.performClick();
        QuabebexLayerFragment first = (QuabebexLayerFragment) page0(borehole);
        // Plasticity 0 skips that popup, so only soil, colour and moisture are set.
        fillPnForm(first, "0", "Piasek drobny", "szary", 1, 0);
        first.notesIcon.performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        type(note, R.id.note_input, "Wilgotny");
        note.findViewById(R.id.note_save_button).performClick();
        first.consistencyIcon.performClick();
        Dialog density = ShadowDialog.getLatestDialog();
        type(density, R.id.density_value_input, "0.55");
        density.findViewById(R.id.density_save_button).performClick();
        // This form is saved by hand because the note and density dialogs had to be filled first.
        first.toolbarIcon.performClick();
        idle();
        ((QuabebexLayersFragment) page0(borehole)).addButton.performClick();
        fillPnLayer((QuabebexLayerFragment) page0(borehole), "1.5", "Glina", "brązowy", 2, 1);

        // the form refuses a layer whose top is already taken and stays open
        ((QuabebexLayersFragment) page0(borehole)).addButton.performClick();
        fillPnLayer((QuabebexLayerFragment) page0(borehole), "1.5", "Piasek drobny", "szary", 1, 0);
        // A top of 1.5 now collides with the second layer, so the form shows this message. Back
        // then leaves the form without adding a third layer.
        assertTrue(messages(borehole).contains("Wydzielenie od zadanym stropie 1.5 już istnieje"));
        borehole.onBackPressed();

        // edit the first layer: a tap on its row opens the form with its values
        tap(row(borehole, 0));
        QuabebexLayerFragment form = (QuabebexLayerFragment) page0(borehole);
        // Row 0 is the layer with top 0, so the form shows the colour it was saved with.
        assertEquals("szary", form.colorInput.getText().toString());
        form.colorInput.setText("żółty");
        // the admixture dialog behind the form's back_button adds "+ G" to the layer
        form.backButton.performClick();
        Dialog mixes = ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) mixes.findViewById(R.id.layerTypeSpinner1)).setSelection(2);
        mixes.findViewById(R.id.mixButton1).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(AppConstants.GROUND_NAMES.indexOf("Glina"));
        mixes.findViewById(R.id.okButton).performClick();
        form.toolbarIcon.performClick();
        idle();

        // delete the second layer: long press, confirm
        longPress(row(borehole, 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_confirm_button).performClick();

        // water and a sample on the first layer through the row's edit icon
        row(borehole, 0).findViewById(R.id.layer_edit_button).performClick();
        idle();
        Dialog water = ShadowDialog.getLatestDialog();
        type(water, R.id.drilledWaterInput, "2.5");
        type(water, R.id.stableWaterInput, "2.0");
        type(water, R.id.probeProba, "P-1");
        type(water, R.id.probeStrop, "0.5");
        type(water, R.id.probeSpag, "1.0");
        water.findViewById(R.id.probeType).performClick();
        ListPopupWindow types = ShadowListPopupWindow.getLatestListPopupWindow();
        // Entries 0 and 4 are clicked on views built from the popup's adapter. The saved typProby
        // is later expected to equal 0x11.
        types.getListView().getAdapter().getView(0, null, types.getListView()).performClick();
        types.getListView().getAdapter().getView(4, null, types.getListView()).performClick();
        water.findViewById(R.id.probeInfoIcon).performClick();
        idle();
        assertTrue(texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("GT - geotechnika"));
        // a sample below the borehole's 6 m is refused, and the water readings stay off the layer
        type(water, R.id.probeStrop, "7.0");
        water.findViewById(R.id.saveButton).performClick();
        // The save with top 7.0, deeper than the 6.0 borehole, is refused. The in-memory layer's
        // zwierciadloNawiercone still holds DOUBLE_DEFAULT, compared with zero tolerance.
        assertEquals(QuabebexLayer.DOUBLE_DEFAULT, borehole.getQuabebex().layers.get(0).zwierciadloNawiercone, 0);
        type(water, R.id.probeStrop, "0.5");
        water.findViewById(R.id.saveButton).performClick();
        // Waits for the accepted save queued on the executor.
        flush(borehole);

        // general data on the second page
        ((androidx.viewpager.widget.ViewPager) borehole.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        View general = generalPage(borehole);
        type(general, R.id.driller, "Kowalski");
        type(general, R.id.weather, "słonecznie");
        type(general, R.id.altitude, "112.5");

        // leave: back saves and returns to the project screen
        borehole.onBackPressed();
        // The lifecycle is driven to destroy, then flush waits for executor work queued by then,
        // before the database is read.
        boreholeController.pause().stop().destroy();
        flush(borehole);
        Intent back = shadowOf(borehole).getNextStartedActivity();

        Quabebex saved = db(() -> RoomDBInstance.getInstance().getQuabebexDao().getQuabebex(PROJECT_ID, "OW-1"));
        // Only one layer survives the delete. It carries the edited colour and the values from the
        // note, density, mix and water dialogs.
        assertEquals(1, saved.layers.size());
        assertEquals("żółty", saved.layers.get(0).kolor);
        // grunt holds an entry of pnShortNames, not the GROUND_NAMES label chosen in the popup.
        assertEquals(AppConstants.pnShortNames[1], saved.layers.get(0).grunt);
        assertEquals("Wilgotny", saved.layers.get(0).notatka);
        assertEquals(0.55, saved.layers.get(0).stZag, 1e-9);
        assertEquals("szg", saved.layers.get(0).zageszczenie);
        assertEquals("+", saved.layers.get(0).typPrzewarstwienia);
        assertEquals("G", saved.layers.get(0).domieszka);
        assertEquals(2.5, saved.layers.get(0).zwierciadloNawiercone, 1e-9);
        assertEquals("P-1", saved.layers.get(0).proba);
        assertEquals(Integer.valueOf(1), saved.layers.get(0).nr_proby);
        // This is the value expected after picking entries 0 and 4 in the type popup.
        assertEquals(Integer.valueOf(0x11), saved.layers.get(0).typProby);
        assertEquals("Kowalski", saved.typWiertnicy);
        assertEquals("słonecznie", saved.weatherConditions);
        assertEquals(112.5, saved.rzedna_geo, 1e-9);

        // reopen from the project list and read it back on the screens
        ProjectActivity project = start(ProjectActivity.class, back);
        RecyclerView points = project.findViewById(R.id.project_recycler_view);
        waitForRows(points, 1);
        tap(points.findViewHolderForAdapterPosition(0).itemView);
        QuabebexActivity reopened = start(QuabebexActivity.class, shadowOf(project).getNextStartedActivity());
        // Two items for one saved layer: the adapter shows one item beyond the layers, as at
        // position 2 in the ISO test.
        assertEquals(2, layerList(reopened).getAdapter().getItemCount());
        assertEquals("Kowalski", reopened.getQuabebex().typWiertnicy);
    }

    /**
     * The ISO counterpart of fillPnForm. Moisture is a spinner position here, not a popup item.
     */
    static void fillIsoForm(LayerEditFragment form, String top, String soil, int moisture) {
        form.topEdit.setText(top);
        form.fractionButton.performClick();
        form.fractionPopup.performItemClick(AppConstants.GROUND_NAMES.indexOf(soil));
        form.moistureSpinner.setSelection(moisture);
    }

    @Test
    public void isoBoreholeGetsIsoLayersWaterAndSampleAndChecksItsDepth() throws Exception {
        insertProject(true);
        new AppSettings(RuntimeEnvironment.getApplication()).setSoilsIsoNorm(false);
        QuabebexActivity borehole = createBorehole("OW-ISO", "4.0");

        ((QuabebexLayersFragment) page0(borehole)).addButton.performClick();
        fillIsoForm((LayerEditFragment) page0(borehole), "0", "Piasek drobny", 1);
        ((LayerEditFragment) page0(borehole)).saveIcon.performClick();
        ((QuabebexLayersFragment) page0(borehole)).addButton.performClick();
        LayerEditFragment second = (LayerEditFragment) page0(borehole);
        // the screen turns while the new layer's top is still empty
        second.topEdit.setText("");
        Bundle state = new Bundle();
        // Saving state while the top is empty must still put a layer parcelable under "layer".
        second.onSaveInstanceState(state);
        assertNotNull(state.getParcelable("layer"));
        fillIsoForm(second, "2.0", "Glina", 2);
        // the info button's dialog takes the secondary fraction and its PN sign
        second.infoButton.performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.fractionButton1).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(AppConstants.GROUND_NAMES.indexOf("Piasek drobny"));
        type(detail, R.id.descriptionEdit1, "przewarstwienia");
        ((android.widget.Spinner) detail.findViewById(R.id.admixtureSpinner1)).setSelection(3);
        detail.findViewById(R.id.okButton).performClick();
        second.saveIcon.performClick();
        idle();

        assertEquals("G+Pd", ((TextView) row(borehole, 1).findViewById(R.id.fractionText)).getText().toString());

        // the ISO row's edit icon takes the water readings and the layer's sample
        row(borehole, 1).findViewById(R.id.editButton).performClick();
        idle();
        Dialog water = ShadowDialog.getLatestDialog();
        type(water, R.id.stableWaterInput, "2.4");
        type(water, R.id.isoSampleNumberInput, "3");
        type(water, R.id.isoSampleInput, "2.1-2.3");
        ((android.widget.Spinner) water.findViewById(R.id.isoSampleCategorySpinner)).setSelection(1);
        water.findViewById(R.id.saveButton).performClick();
        flush(borehole);

        // the footer refuses a depth above the top of the last ISO layer
        row(borehole, 2).performClick();
        Dialog depth = ShadowDialog.getLatestDialog();
        type(depth, R.id.depthEdit, "1.5");
        depth.findViewById(R.id.saveDepthButton).performClick();
        assertTrue(messages(borehole).contains("Podana głębokość jest powyżej stropu ostatniej warstwy"));
        assertEquals(4.0, borehole.getQuabebex().glebokoscProfilu, 1e-9);

        borehole.onBackPressed();
        boreholeController.pause().stop().destroy();
        flush(borehole);
        Quabebex saved = db(() -> RoomDBInstance.getInstance().getQuabebexDao().getQuabebex(PROJECT_ID, "OW-ISO"));
        // Both layers land in isoLayers and none in layers, matching the project inserted with iso
        // true.
        assertEquals(2, saved.isoLayers.size());
        assertTrue(saved.layers.isEmpty());
        assertEquals(AppConstants.pnShortNames[1], saved.isoLayers.get(0).frakcja_g);
        assertEquals(AppConstants.MOISTURE[2], saved.isoLayers.get(1).wilgotnosc);
        assertEquals(AppConstants.pnShortNames[1], saved.isoLayers.get(1).frakcja_d_1);
        assertEquals("przewarstwienia", saved.isoLayers.get(1).opis_fr_d_1);
        assertEquals(2.4, saved.isoLayers.get(1).zwierciadloUstalone, 1e-9);
        assertEquals("2.1-2.3", saved.isoLayers.get(1).proba);
        assertEquals(Integer.valueOf(3), saved.isoLayers.get(1).nr_proby);
        // kategoria_proby stores the option text at the spinner position chosen, here index 1.
        assertEquals(AppConstants.KATEGORIA_PROBY_OPTIONS[1], saved.isoLayers.get(1).kategoria_proby);
    }
}
