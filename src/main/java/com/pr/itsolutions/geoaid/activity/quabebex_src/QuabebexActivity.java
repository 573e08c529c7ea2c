/*
 * Hosts a two-page pager for viewing and editing one Quabebex record with its layers and ISO
 * layers. onCreate either builds a new record from intent extras and the user's setting defaults,
 * or loads an existing one from the database on a single background thread and blocks until the
 * load returns. Static helpers turn layer fields into text labels. buildLayerDescription and
 * buildIsoDescription walk the layer lists and produce a text block for each layer that holds
 * data. All writes go through the same single thread: onSaveInstanceState stores reload keys and
 * queues a plain write, while back press and finishAfterSave queue a validated write, open
 * ProjectActivity and finish.
 */
package com.pr.itsolutions.geoaid.activity.quabebex_src;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pr.itsolutions.geoaid.activity.ProjectActivity;
import com.pr.itsolutions.geoaid.fragments.LockableViewPager;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.TouchHelper;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.QuabebexLayer;
import com.pr.itsolutions.geoaid.types.ISOQuabebexLayer;
import com.pr.itsolutions.geoaid.types.dao.QuabebexDao;

import app.geodata.AppConstants;

import app.quabebex.layer.QuabebexLayerFragment;
import app.quabebex.layer.LayerEditFragment;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import app.callbacks.BoreholeProvider;

/**
 * getQuabebex returns the live field rather than a copy, so whatever holds it works on the same
 * object that the later writes store.
 */
public class QuabebexActivity extends AppCompatActivity implements BoreholeProvider {
    LockableViewPager viewPager;
    private QuabebexPagerAdapter pagerAdapter;
    /**
     * Null until onCreate creates or loads it, and still null if loading fails; returnToProject
     * then falls back to the intent's extras.
     */
    private Quabebex quabebex = null;
    /**
     * Static and single-threaded, so every instance of this activity queues its loads and writes
     * on one worker, which runs them one at a time in submission order.
     */
    private static final ExecutorService SHARED_EXECUTOR = Executors.newSingleThreadExecutor();
    private ExecutorService executor = null;
    private RoomDBInstance dbInstance = null;
    private AppSettings session = null;

    /**
     * Builds one sample label from a prefix, a depth part, an optional category and one suffix per
     * set bit of sampleType. Null or negative depths count as absent. Example: top 1.0, bottom
     * 2.5, type 0b101, count 3 and category "X" give " - Próba nr 3: 1.0-2.5_X_GT_ŚR".
     */
    private static String buildSampleLabel(Double topLayer, Double bottomLayer, Integer sampleType,
                                           Integer recordCount, String category) {

        StringBuilder labelBuilder = new StringBuilder();

        // Constructing label prefix with record number (null-safe)
        StringBuilder prefixBuilder = new StringBuilder()
                .append(" - Próba nr ")
                .append(recordCount == null ? "" : recordCount)
                .append(": ");

        // Appending top and bottom layer values if valid
        if (topLayer != null && topLayer >= 0 && bottomLayer != null && bottomLayer >= 0) {
            labelBuilder.append(topLayer).append("-").append(bottomLayer);
        } else {
            // With only one usable depth, that value stands alone. With neither, the body starts
            // empty and may end up holding only the category or the flags.
            if (topLayer != null && topLayer >= 0) {
                labelBuilder.append(topLayer);
            }
            if (bottomLayer != null && bottomLayer >= 0) {
                labelBuilder.append(bottomLayer);
            }
        }

        // Appending category if present
        if (category != null && !category.isEmpty()) {
            // The separator is added only after some earlier text, so a category-only label reads
            // "X" rather than "_X".
            if (labelBuilder.length() > 0) {
                labelBuilder.append("_");
            }
            labelBuilder.append(category);
        }

        // Appending bitflags for sample types
        if (sampleType != null && sampleType != 0) {
            // Bits are checked lowest first and each adds its own underscore, so 0b0000011 appends
            // "_GT_ZN". Bits above the seventh add nothing. The flags keep their underscore even
            // when the body is empty.
            if ((sampleType & 0b0000001) == 0b0000001) {
                labelBuilder.append('_').append("GT");
            }
            if ((sampleType & 0b0000010) == 0b0000010) {
                labelBuilder.append('_').append("ZN");
            }
            if ((sampleType & 0b0000100) == 0b0000100) {
                labelBuilder.append('_').append("ŚR");
            }
            if ((sampleType & 0b0001000) == 0b0001000) {
                labelBuilder.append('_').append("W");
            }
            if ((sampleType & 0b0010000) == 0b0010000) {
                labelBuilder.append('_').append("A");
            }
            if ((sampleType & 0b0100000) == 0b0100000) {
                labelBuilder.append('_').append("B");
            }
            if ((sampleType & 0b1000000) == 0b1000000) {
                labelBuilder.append('_').append("C");
            }
        }

        // The prefix goes in last, at index 0, so the length check for the category separator
        // above saw only the body.
        labelBuilder.insert(0, prefixBuilder.toString());

        return labelBuilder.toString();
    }

    //Converts sample-related information from a given quabebex layer into a human-readable string representation.

    private static String buildProbeLabels(QuabebexLayer layer) {
        // Labels for the present slots are joined with no separator, and each starts with its own
        // " - Próba nr" prefix. When no slot is present the result is empty.
        StringBuilder builder = new StringBuilder();

        if (hasProba(layer)) {
            builder.append(buildSampleLabel(
                    layer.probaStrop,
                    layer.probaSpag,
                    layer.typProby,
                    layer.nr_proby,
                    layer.proba));
        }

        if (hasProba2(layer)) {
            builder.append(buildSampleLabel(
                    layer.probaStrop2,
                    layer.probaSpag2,
                    layer.typProby2,
                    layer.nr_proby2,
                    layer.proba2));
        }

        if (hasProba3(layer)) {
            builder.append(buildSampleLabel(
                    layer.probaStrop3,
                    layer.probaSpag3,
                    layer.typProby3,
                    layer.nr_proby3,
                    layer.proba3));
        }
        return builder.toString();
    }

    //Generuje opisową etykietę warstwy na podstawie jej właściwości geologicznych.
    public static String buildLayerLabel(QuabebexLayer layer) {
        // Starts with grunt. For each of the three admixture slots whose domieszka differs from
        // GeoUtils.dashPlaceholder, it appends that slot's typPrzewarstwienia and then the
        // admixture, with no separators. The domieszka fields must be non-null, because equals is
        // called on them.
        StringBuilder builder = new StringBuilder();

        builder.append(layer.grunt);

        if (!layer.domieszka.equals(GeoUtils.dashPlaceholder)) {
            builder.append(layer.typPrzewarstwienia);
            builder.append(layer.domieszka);
        }

        if (!layer.domieszka2.equals(GeoUtils.dashPlaceholder)) {
            builder.append(layer.typPrzewarstwienia2);
            builder.append(layer.domieszka2);
        }

        if (!layer.domieszka3.equals(GeoUtils.dashPlaceholder)) {
            builder.append(layer.typPrzewarstwienia3);
            builder.append(layer.domieszka3);
        }

        return builder.toString();
    }

    // stringBuilder uzupełnia warstwe
    public static String buildIsoLayerLabel(ISOQuabebexLayer layer) {
        // Uses the ground image text for frakcja_g as is. The texts for frakcja_d_1 and
        // frakcja_d_2 are lower-cased, and each is skipped when it equals
        // GeoUtils.dashPlaceholder; both fields must be non-null.
        StringBuilder builder = new StringBuilder();

        builder.append(GeoUtils.getGroundImage(layer.frakcja_g));

        if (!layer.frakcja_d_1.equals(GeoUtils.dashPlaceholder)) {
            builder.append(GeoUtils.getGroundImage(layer.frakcja_d_1).toLowerCase());
        }

        if (!layer.frakcja_d_2.equals(GeoUtils.dashPlaceholder)) {
            builder.append(GeoUtils.getGroundImage(layer.frakcja_d_2).toLowerCase());
        }

        return builder.toString();
    }

    private void returnToProject() {
        Intent returnIntent = new Intent(getApplicationContext(), ProjectActivity.class);
        // Takes the project name and id from quabebex when it exists, and otherwise copies them
        // from this activity's own intent, so the project screen still opens after a failed load.
        returnIntent.putExtra(AppConstants.PROJECT_NAME_KEY, quabebex != null ? quabebex.projectName : getIntent().getStringExtra(AppConstants.PROJECT_NAME_KEY));
        returnIntent.putExtra(AppConstants.SURVEY_TYPE_KEY, AppConstants.SoilType.SL.toString());
        returnIntent.putExtra(AppConstants.PROJECT_ID_KEY, quabebex != null ? quabebex.project_id : getIntent().getLongExtra(AppConstants.PROJECT_ID_KEY, AppConstants.NO_PROJECT_ID));
        returnIntent.putExtra(AppConstants.UPLOAD_PROJECT_KEY, true);
        startActivity(returnIntent);
        // Finishing removes this activity, so going back from the project screen does not return
        // here.
        finish();
    }

    private static boolean hasAnyProba(QuabebexLayer layer) {
        return hasProba(layer) || hasProba2(layer) || hasProba3(layer);
    }

    /**
     * A slot counts as present when its text is non-empty, or when either depth is non-null and at
     * least 0. For example, empty text with probaStrop -1.0 and probaSpag 0.0 is present. Here
     * proba must be non-null, while slots 2 and 3 treat a null text as empty.
     */
    private static boolean hasProba(QuabebexLayer layer) {
        return !(layer.proba.isEmpty() && !(layer.probaStrop != null && layer.probaStrop >= 0) && !(layer.probaSpag != null && layer.probaSpag >= 0));
    }

    private static boolean hasProba2(QuabebexLayer layer) {
        return !((layer.proba2 == null || layer.proba2.isEmpty()) && !(layer.probaStrop2 != null && layer.probaStrop2 >= 0) && !(layer.probaSpag2 != null && layer.probaSpag2 >= 0));
    }

    private static boolean hasProba3(QuabebexLayer layer) {
        return !((layer.proba3 == null || layer.proba3.isEmpty()) && !(layer.probaStrop3 != null && layer.probaStrop3 >= 0) && !(layer.probaSpag3 != null && layer.probaSpag3 >= 0));
    }

    private Quabebex loadQuabebex(Intent intent) {
        // Looks up the row by project id and quabebex name from the intent, using NO_PROJECT_ID
        // when the id extra is missing. onCreate runs this on the executor thread and handles a
        // null result.
        QuabebexDao quabebexDao = dbInstance.getQuabebexDao();
        return quabebexDao.getQuabebex(intent.getLongExtra(AppConstants.PROJECT_ID_KEY, AppConstants.NO_PROJECT_ID), intent.getStringExtra(AppConstants.QUABEBEX_NAME_KEY));
    }

    private void saveQuabebex() {
        // Writes without the check that saveIfValid applies. onSaveInstanceState queues this, so a
        // record is stored when state is saved even if it would fail that check.
        QuabebexDao quabebexDao = dbInstance.getQuabebexDao();
        quabebexDao.updateQuabebex(quabebex, quabebex.project_id, quabebex.name);
    }

    /**
     * Writes only if the quabebex passes validation for SL. An invalid quabebex is not written and
     * no error is shown.
     */
    private void saveIfValid(Quabebex quabebex) {
        if (GeoUtils.canEditElement(quabebex, false, AppConstants.SoilType.SL)) {
            dbInstance.getQuabebexDao().updateQuabebex(quabebex, quabebex.project_id, quabebex.name);
        }
    }

    private void saveAsync(Quabebex quabebex) {
        // Queues the validated write and returns at once, so callers can leave the screen before
        // it runs. The single shared thread keeps the write ahead of any load queued later.
        executor.execute(() -> saveIfValid(quabebex));
    }
    /**
     * Walks quabebex.isoLayers and writes a block only for layers that hold data: a sample other
     * than empty or "-1.0", a consistency, HCL reaction or note that differs from its default (the
     * first entry of each option array), or any water reading of at least 0. Skipped layers keep
     * their number, so if only the second layer holds data the text starts with a newline and
     * "Warstwa nr. 2(".
     */
    public String buildIsoDescription() {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < quabebex.isoLayers.size(); i++) {
            ISOQuabebexLayer layer = quabebex.isoLayers.get(i);

            if ((!layer.proba.isEmpty() && !layer.proba.equals("-1.0")) ||
                !layer.konsystencja.equals(AppConstants.consistency[0]) ||
                !layer.notatka.isEmpty() ||
                !layer.hcl.equals(AppConstants.HCL_REACTION[0]) ||
                layer.zwierciadloNawiercone >= 0 ||
                layer.zwierciadloUstalone >= 0 ||
                layer.sacznie >= 0) {

                // The header holds the 1-based index, the ISO label and strop, in the form
                // "Warstwa nr. 1(label:strop):".
                builder.append("\nWarstwa nr. ").append(i + 1).append("(").append(buildIsoLayerLabel(layer)).append(":").append(layer.strop).append(")").append(":");
            }else {
                continue;
            }

            if (!layer.konsystencja.equals(AppConstants.consistency[0])) {
                builder.append("\nKonsystencja: ").append(layer.konsystencja);
            }

            // Each water reading is printed only when it is at least 0, so negative values count
            // as absent. For example, with only ZU negative the line holds just the [ZN:...] and
            // [S:...] parts.
            if (layer.zwierciadloNawiercone >= 0 || layer.zwierciadloUstalone >= 0 || layer.sacznie >= 0) {
                builder.append("\nWoda: ");
                if (layer.zwierciadloNawiercone >= 0) {
                    builder.append("[ZN:").append(layer.zwierciadloNawiercone).append(']');
                }
                if (layer.zwierciadloUstalone >= 0) {
                    builder.append("[ZU:").append(layer.zwierciadloUstalone).append(']');
                }
                if (layer.sacznie >= 0) {
                    builder.append("[S:").append(layer.sacznie).append(']');
                }
            }

            if (!layer.hcl.equals(AppConstants.HCL_REACTION[0])) {
                builder.append("\nHCL: ").append(layer.hcl);
            }

            // Uses the same sample test as the header. The sample category follows after an
            // underscore unless it is the first KATEGORIA_PROBY_OPTIONS entry.
            if (!layer.proba.isEmpty() && !layer.proba.equals("-1.0")) {
                builder.append("\nPróba nr. ").append(layer.nr_proby).append(": ").append(layer.proba);
                if (!layer.kategoria_proby.equals(AppConstants.KATEGORIA_PROBY_OPTIONS[0])) {
                    builder.append('_').append(layer.kategoria_proby);
                }
            }

            if (!layer.notatka.isEmpty()) {
                builder.append("\nOpis warstwy:\n").append(layer.notatka);
            }
            // Together with the leading newline of the next header, this leaves a blank line
            // between blocks.
            builder.append("\n");
        }
        return builder.toString();
    }

    //Generuje tekstowy opis wszystkich warstw w quabebex na podstawie ich właściwości geologicznych i dodatkowych danych.
    //String zawierający opis warstw, ich właściwości oraz dane dotyczące próbek, sformatowane w czytelny sposób.
    public String buildLayerDescription() {
        // Follows the same pattern as buildIsoDescription, applied to quabebex.layers. Here a
        // layer also qualifies through any present sample slot, a stPlast or stZag of at least 0,
        // a non-empty waleczkowania, or a CaCO3 other than the first option.
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < quabebex.layers.size(); i++) {
            QuabebexLayer layer = quabebex.layers.get(i);

            // Sprawdzenie, czy warstwa zawiera jakiekolwiek dane
            if ((!layer.proba.isEmpty() && !layer.proba.equals("-1.0")) ||
                    hasAnyProba(layer) ||
                    layer.stPlast >= 0 ||
                    layer.stZag >= 0 ||
                    !layer.waleczkowania.isEmpty() ||
                    !layer.notatka.isEmpty() ||
                    !layer.CaCO3.equals(AppConstants.CACO3_OPTIONS[0]) ||
                    layer.zwierciadloNawiercone >= 0 ||
                    layer.zwierciadloUstalone >= 0 ||
                    layer.sacznie >= 0) {

                builder.append("\nWarstwa nr. ").append(i + 1)
                        .append("(").append(buildLayerLabel(layer)).append(":")
                        .append(layer.strop).append(")").append(":");
            } else {
                continue;
            }

            if (layer.stPlast >= 0) {
                builder.append("\nStopień plastyczności: ").append(layer.stPlast);
            }

            if (layer.zwierciadloNawiercone >= 0 || layer.zwierciadloUstalone >= 0 || layer.sacznie >= 0) {
                builder.append("\nWoda: ");
                if (layer.zwierciadloNawiercone >= 0) {
                    builder.append("[ZN:").append(layer.zwierciadloNawiercone).append(']');
                }
                if (layer.zwierciadloUstalone >= 0) {
                    builder.append("[ZU:").append(layer.zwierciadloUstalone).append(']');
                }
                if (layer.sacznie >= 0) {
                    builder.append("[S:").append(layer.sacznie).append(']');
                }
            }

            if (layer.stZag >= 0) {
                builder.append("\nStopień zagęszczenia: ").append(layer.stZag);
            }

            // "-1" is not printed, although a non-empty waleczkowania already made the layer
            // qualify, so a layer whose only data is "-1" shows just its header.
            if (!layer.waleczkowania.isEmpty() && !layer.waleczkowania.equals("-1")) {
                builder.append("\nIlość wałeczkowań: ").append(layer.waleczkowania);
            }

            if (!layer.CaCO3.equals(AppConstants.CACO3_OPTIONS[0])) {
                builder.append("\nCaCO3: ").append(layer.CaCO3);
            }

            // Sample labels carry no leading newline, so they continue the last line written, for
            // example right after the CaCO3 value or the header.
            builder.append(buildProbeLabels(layer));

            if (!layer.notatka.isEmpty()) {
                builder.append("\nOpis warstwy:\n").append(layer.notatka);
            }
            builder.append("\n");
        }
        return builder.toString();   // Funkcja zwraca dane z .append
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Every touch reaches TouchHelper first. Its result is not used, so normal dispatch always
        // follows.
        TouchHelper.handleTouch(this, event);
        return super.dispatchTouchEvent(event);
    }

    public RoomDBInstance getDbInstance() {
        return dbInstance;
    }

    /**
     * Returns the shared single-thread executor, so any work queued through it is ordered with
     * this activity's loads and writes.
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    public AppSettings getSession() {
        return session;
    }

    @Override
    public Quabebex getQuabebex() {
        return quabebex;
    }

    public void finishAfterSave() {
        // The write is only queued, so it may run after the activity has finished.
        saveAsync(quabebex);
        returnToProject();
    }

    @Override
    public void onBackPressed() {
        // The tag "NEW_LAYER" marks the layer add or edit screen. Back there is handed to that
        // fragment instead of leaving the quabebex. currentFragment must carry a tag here.
        if(!pagerAdapter.currentFragment.getTag().equals("NEW_LAYER")) {
            // On any screen other than the layer form, back stores the quabebex and leaves for the
            // project screen.
            saveAsync(quabebex);
            returnToProject();
        }else if(pagerAdapter.currentFragment.getTag().equals("NEW_LAYER")){
            // On the layer form, back keeps this activity open: QuabebexLayerFragment closes its
            // popups and LayerEditFragment cancels its edit.
            if(pagerAdapter.currentFragment instanceof QuabebexLayerFragment){
                ((QuabebexLayerFragment) pagerAdapter.currentFragment).dismissPopups();
            }
            if(pagerAdapter.currentFragment instanceof LayerEditFragment){
                ((LayerEditFragment) pagerAdapter.currentFragment).cancel();
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutIds.ACTIVITY_QUABEBEX);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        viewPager = findViewById(ViewIds.VIEW_PAGER);
        // The adapter gets the fragment manager and the pager so its callback can swap page-0
        // screens and lock swiping.
        pagerAdapter = new QuabebexPagerAdapter(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);

        // These null checks keep existing objects if onCreate runs again on the same instance.
        // One thread shared by all instances, so a save queued by onSaveInstanceState runs before
        // the recreated screen's load.
        if (executor == null) {
            executor = SHARED_EXECUTOR;
        }

        if (dbInstance == null) {
            dbInstance = RoomDBInstance.getInstance();
        }

        if (session == null) {
            session = new AppSettings(getApplicationContext());
        }

        // The quabebex is set up before super.onCreate, so fragments restored during it can
        // already read getQuabebex.
        if (quabebex == null) {
            Intent intent = getIntent();
            // On recreation, the saved keys are copied into the intent so the quabebex reloads
            // from the database. This happens only when the project id is not the default and a
            // name was saved.
            if (savedInstanceState != null) {
                String quabebexName = savedInstanceState.getString(AppConstants.QUABEBEX_NAME_KEY, null);
                Long projectId = savedInstanceState.getLong(AppConstants.PROJECT_ID_KEY, AppConstants.NO_PROJECT_ID);
                boolean loadFromDb = savedInstanceState.getBoolean(AppConstants.QUABEBEX_EXISTS_KEY, false);
                // A depth of 1.0 is assumed when none was stored, the same default used when a new
                // record takes its depth from the intent.
                Double depth = savedInstanceState.getDouble(AppConstants.QUABEBEX_DEPTH_KEY, 1.0);
                if (projectId != AppConstants.NO_PROJECT_ID && quabebexName != null) {
                    intent.putExtra(AppConstants.QUABEBEX_NAME_KEY, quabebexName);
                    intent.putExtra(AppConstants.PROJECT_ID_KEY, projectId);
                    intent.putExtra(AppConstants.QUABEBEX_EXISTS_KEY, loadFromDb);
                    intent.putExtra(AppConstants.QUABEBEX_DEPTH_KEY, depth);
                }
            }
            // A new quabebex is created unless the intent asks to load one. Operator, supervision
            // and drill types come from the user's preferences.
            if (!intent.hasExtra(AppConstants.QUABEBEX_EXISTS_KEY) || !intent.getBooleanExtra(AppConstants.QUABEBEX_EXISTS_KEY, false)) {
                quabebex = Quabebex.createQuabebex();
                quabebex.operator = session.getOperatorDefault();
                quabebex.nadzor = session.getNadzorDefault();
                quabebex.typWiercenia = session.getDrillTypeDefault();
                quabebex.typWiertnicy = session.getDrillerTypeDefault();
                quabebex.layers = new ArrayList<>();
                quabebex.isoLayers = new ArrayList<>();
                // Name, project, depth and user are set only when all three extras are present:
                // project name, quabebex name and project id. Otherwise they stay as
                // createQuabebex left them. Depth falls back to 1.0.
                if (intent.hasExtra(AppConstants.PROJECT_NAME_KEY) && intent.hasExtra(AppConstants.QUABEBEX_NAME_KEY) && intent.hasExtra(AppConstants.PROJECT_ID_KEY)) {
                    quabebex.projectName = intent.getStringExtra(AppConstants.PROJECT_NAME_KEY);
                    quabebex.name = intent.getStringExtra(AppConstants.QUABEBEX_NAME_KEY);
                    quabebex.glebokoscProfilu = intent.getDoubleExtra(AppConstants.QUABEBEX_DEPTH_KEY, 1.0);
                    quabebex.user_id = session.getUidInt();
                    quabebex.project_id = intent.getLongExtra(AppConstants.PROJECT_ID_KEY, AppConstants.NO_PROJECT_ID);
                    if (intent.hasExtra(AppConstants.MILEAGE_KEY)) {
                        String mileage = intent.getStringExtra(AppConstants.MILEAGE_KEY);
                        // A null mileage extra becomes an empty string. With no mileage extra at
                        // all, the field is left unchanged.
                        quabebex.mileage = mileage != null ? mileage : "";
                    }
                }
            } else {
                FutureTask<Quabebex> task = new FutureTask<>(() -> loadQuabebex(intent));
                // onCreate blocks on task.get, so the main thread waits first for any writes
                // already queued on the shared thread and then for this read.
                executor.execute(task);
                try {
                    quabebex = task.get();
                    if (quabebex == null) {
                        // A missing row is raised as a NullPointerException so it takes the same
                        // path as a failed read: error toast, stack trace, and return to the
                        // project using the intent's extras, since quabebex is still null.
                        // super.onCreate still runs afterwards.
                        throw new NullPointerException("Nie udało sie odszukac odwiertu bazie");
                    }
                } catch (InterruptedException | ExecutionException | NullPointerException e) {
                    GeoUtils.showErrorToast("Odczyt odwiertu nie powiódł sie!");
                    e.printStackTrace();
                    returnToProject();
                }
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // After recreation, the fragment now in the container becomes the adapter's current one,
        // which also sets the matching swipe lock before the base restore runs.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(ViewIds.FRAGMENT_CONTAINER);
        if (currentFragment != null) {
            pagerAdapter.setCurrentFragment(currentFragment);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // These keys, with QUABEBEX_EXISTS_KEY set to true, make the next onCreate reload this
            // record instead of creating a new one. quabebex must be non-null here.
            outState.putLong(AppConstants.PROJECT_ID_KEY, quabebex.project_id);
            outState.putString(AppConstants.QUABEBEX_NAME_KEY, quabebex.name);
            outState.putDouble(AppConstants.QUABEBEX_DEPTH_KEY, quabebex.glebokoscProfilu);
            outState.putBoolean(AppConstants.QUABEBEX_EXISTS_KEY, true);
            // Writes the current state without validation. On the shared thread, this write runs
            // before the load of a recreated screen.
            executor.execute(this::saveQuabebex);
        }
        super.onSaveInstanceState(outState);
    }

    public QuabebexPagerAdapter.PagerCallback getPagerCallback() {
        // The adapter's single callback, the same one its page-0 fragments receive for switching
        // between the layer list and the layer forms.
        return pagerAdapter.callback;
    }

}
