/*
 * Runs the screen for a single core record. onCreate either loads the saved row on the shared
 * single-thread executor and blocks until it arrives, or builds a new Core from AppSettings
 * defaults and intent extras. The core, database, executor and page switcher are exposed through
 * getters. navigateBack, and onBackPressed on any page not tagged NEW_CORE, queue an update on
 * that executor and then open ProjectActivity. onSaveInstanceState stores the identifying fields
 * so a recreated activity reloads the row. buildCoreDescription and formatLevelType turn the
 * levels into a text summary.
 */
package com.pr.itsolutions.geoaid.activity.core_src;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.activity.ProjectActivity;
import com.pr.itsolutions.geoaid.fragments.LockableViewPager;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.TouchHelper;
import com.pr.itsolutions.geoaid.types.Core;
import com.pr.itsolutions.geoaid.types.CoreLevel;
import com.pr.itsolutions.geoaid.types.dao.CoreDao;

import app.geodata.AppConstants;
import app.quabebex.layer.CoreLayerEditFragment;
import app.callbacks.DataProvider;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Screen for one core (quabebex) of a project. The core is loaded or created in onCreate and
 * written back through a single background thread, so saves, reloads and deletes run in the order
 * they were queued.
 */
public class CoreActivity extends AppCompatActivity implements DataProvider {
    public static final Double DEFAULT_DEPTH = 150.0;

    /**
     * Appends grunt, then the interlayer type and admixture for each of the three slots whose
     * admixture is not the "—" placeholder, with no separators. For example, grunt "Pd",
     * typPrzewarstwienia "z", domieszka "Gp" and the other two slots "—" give "PdzGp". Each
     * domieszka field must be non-null, because equals is called on it.
     */
    public static String formatLevelType(CoreLevel level){
        StringBuilder builder = new StringBuilder();
        builder.append(level.grunt);

        if(!level.domieszka.equals("—")){
            builder.append(level.typPrzewarstwienia);
            builder.append(level.domieszka);
        }
        if(!level.domieszka2.equals("—")) {
            builder.append(level.typPrzewarstwienia2);
            builder.append(level.domieszka2);
        }
        if(!level.domieszka3.equals("—")) {
            builder.append(level.typPrzewarstwienia3);
            builder.append(level.domieszka3);
        }

        return builder.toString();
    }

    LockableViewPager viewPager;
    private CorePagerAdapter pagerAdapter;

    /**
     * The edited core. It is set in onCreate and then read by the getters, the saves, the
     * navigation and the description.
     */
    private Core core = null;

    private static final ExecutorService SHARED_EXECUTOR = Executors.newSingleThreadExecutor();

    private ExecutorService executor = null;
    private RoomDBInstance database = null;
    private AppSettings settings = null;

    /**
     * Always tags the survey as RL and sets the upload flag. finish() removes this activity, so
     * back from the project screen does not come here. It reads projectName and project_id, so
     * core must already be set.
     */
    private void returnToProject(){
        Intent intent = new Intent(getApplicationContext(), ProjectActivity.class);
        intent.putExtra(AppConstants.PROJECT_NAME_KEY, core.projectName);
        intent.putExtra(AppConstants.PROJECT_ID_KEY, core.project_id);
        intent.putExtra(AppConstants.SURVEY_TYPE_KEY, AppConstants.SoilType.RL.toString());
        intent.putExtra(AppConstants.UPLOAD_PROJECT_KEY, true);
        startActivity(intent);
        finish();
    }

    /*
        Zapisuje odwiert do bazy danych w tle.
     */
    private boolean saveCoreInBackground(Core core){
        // The task keeps the object reference, so it writes the core's state when the executor
        // thread reaches it, not its state at queue time.
        executor.execute(() -> saveCore(core));
        return true;
    }

    private void saveCore(Core core){
        // When canEditElement refuses this core for RL, the queued save does nothing and nothing
        // is reported.
        if(GeoUtils.canEditElement(core, false, AppConstants.SoilType.RL))
            database.getCoreDao().updateCore(core, core.project_id, core.name);
    }

    /**
     * Looks the row up by project id (NO_PROJECT_ID if the extra is absent) and core name. In the
     * shown code it runs only inside the FutureTask in onCreate, on the executor thread.
     */
    private Core loadCore(Intent intent){
        return database.getCoreDao().getCore(
                intent.getLongExtra(AppConstants.PROJECT_ID_KEY, AppConstants.NO_PROJECT_ID),
                intent.getStringExtra(AppConstants.QUABEBEX_NAME_KEY)
        );
    }

    /**
     * Writes the core without the canEditElement check that saveCore makes. It is queued from
     * onSaveInstanceState.
     */
    private void updateCurrentCore(){
        CoreDao coreDao= database.getCoreDao();
        coreDao.updateCore(this.core,  core.project_id, core.name);
    }

    private static void deleteCore(CoreDao dao, Core core){
        dao.deleteCore(core);
    }

    /**
     * The delete is only queued, and the screen leaves at once. Because the executor has one
     * thread, the delete runs after any save queued earlier.
     */
    private void onDeleteConfirmed(Core core, AlertDialog dialog, View view) {
        CoreDao dao = RoomDBInstance.getInstance().getCoreDao();

        executor.execute(() -> deleteCore(dao, core));

        returnToProject();
        dialog.dismiss();
    }

    private  static void dismissDialog(AlertDialog dialog, View view){
        dialog.dismiss();
    }

    /*
        Wyświetla dialog potwierdzający skasowanie/zapisanie Odwiertu
    */
    private void showDeleteDialog(Core core){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_core_save, null);

        Button zapisz = view.findViewById(R.id.data_save_btn);
        Button anuluj = view.findViewById(R.id.data_remove_btn);

        builder.setView(view);

        final AlertDialog dialog = builder.create();

        dialog.show();

        // data_save_btn is the button that triggers the delete; data_remove_btn only closes the
        // dialog.
        zapisz.setOnClickListener((v) -> onDeleteConfirmed(core, dialog, v));
        anuluj.setOnClickListener((v) -> dismissDialog(dialog, v));
    }

    /**
     * Starts with step length and diameter, then adds a block for each level that has a sample
     * (non-empty and not "-1.0"), a note, or any non-negative water reading; negative readings
     * count as unset. Levels are numbered by list position from 1, so skipped levels keep their
     * numbers. For example, a level at index 2 with only zwierciadloUstalone 1.5 gives "\nWarstwa
     * nr. 3(type:strop):\nWoda: [ZU:1.5]\n". coreLevels must be non-null.
     */
    public String buildCoreDescription(){
        StringBuilder builder = new StringBuilder();
        builder.append("Długość kroku: ")
                .append(core.dlugoscKroku)
                .append("m, ")
                .append("Średnica: ")
                .append(core.srednica)
                .append("\n");

        for(int j = 0; j < core.coreLevels.size(); j++) {
            CoreLevel level = core.coreLevels.get(j);
            // Washer-fluid loss is not part of this filter. A level with only ucieczkaPluczki set
            // is therefore left out entirely.
            if((!level.proba.isEmpty() && !level.proba.equals("-1.0")) || !level.notatka.isEmpty()
                    || level.zwierciadloNawiercone >= 0.0 || level.zwierciadloUstalone >= 0.0 || level.sacznie >= 0.0){
                builder.append("\n")
                        .append("Warstwa nr. ")
                        .append(j + 1)
                        .append("(")
                        .append(formatLevelType(level))
                        .append(":")
                        .append(level.strop)
                        .append(")")
                        .append(":");
                // Woda:
                if(level.zwierciadloNawiercone >= 0.0 || level.zwierciadloUstalone >= 0.0 || level.sacznie >= 0.0) {
                    builder.append("\n")
                            .append("Woda: ");
                    // Nawiercone
                    if(level.zwierciadloNawiercone >= 0.0)
                        builder.append("[ZN:")
                                .append(level.zwierciadloNawiercone)
                                .append(']');
                    // Ustalone
                    if(level.zwierciadloUstalone >= 0.0)
                        builder.append("[ZU:")
                                .append(level.zwierciadloUstalone)
                                .append(']');
                    if(level.sacznie >= 0.0)
                        builder.append("[S:")
                                .append(level.sacznie)
                                .append(']');
                }
                // Proba:
                if(!level.proba.isEmpty() && !level.proba.equals("-1.0")){
                    // The sample text goes on the same line as the water entries, or straight
                    // after the header when there is no water.
                    builder.append(" - Próba nr ")
                            .append(level.nr_proby)
                            .append("(")
                            .append(level.kategoriaProby)
                            .append(")")
                            .append(": ")
                            .append(level.proba);
                }
                //Ucieczka
                if(level.ucieczkaPluczki && level.ucieczkaPluczkiIlosc > 0.) {
                    builder
                            .append(" - Ucieczka płuczki: ")
                            .append(level.ucieczkaPluczkiIlosc)
                            .append("kg");
                }
                if(!level.notatka.isEmpty())
                    builder.append("\nOpis warstwy:\n")
                            .append(level.notatka);

                builder.append("\n");
            }
        }
        return builder.toString();
    }

    public RoomDBInstance getDatabase(){ return database; }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // TouchHelper sees every touch before normal dispatch. Only super's result is returned.
        TouchHelper.handleTouch(this, motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    public ExecutorService getExecutor(){ return executor; }

    public void navigateBack(){
        saveOrFinish();
    }

    /**
     * The save is queued and the project screen opens straight away, so the write can finish on
     * the executor thread after this activity has finished.
     */
    public void saveOrFinish(){
        if (!saveCoreInBackground(core)) {
            showDeleteDialog(core);
        } else returnToProject();
    }

    @Override
    public Core getCore() {
        return core;
    }

    @Override
    public void onBackPressed(){
        Fragment currentFragment = pagerAdapter.currentFragment;
        // currentFragment and its tag must be non-null here. On the NEW_CORE page, back is passed
        // to the layer edit fragment's goBack and nothing is saved.
        if(!pagerAdapter.currentFragment.getTag().equals("NEW_CORE")){
            if (! saveCoreInBackground(core))
                GeoUtils.showErrorMessage("Nie udało się zapisać danych");
            else returnToProject();
        }
        else if(pagerAdapter.currentFragment.getTag().equals("NEW_CORE")) {
            if(currentFragment instanceof CoreLayerEditFragment)
                ((CoreLayerEditFragment) currentFragment).goBack();
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        setContentView(R.layout.activity_core); //Adding content view
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //Keeps screen on while on this activity

        viewPager = findViewById(R.id.core_viewpager); //Binding viewPager
        pagerAdapter = new CorePagerAdapter(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Page 1 is the levels page, whose fragment the adapter holds in currentFragment.
        viewPager.setCurrentItem(1);

        // One thread only, shared by all instances, so database tasks never overlap and keep their
        // queue order.
        if(executor == null) executor = SHARED_EXECUTOR;
        if(database == null) database = RoomDBInstance.getInstance();
        if(settings == null) settings = new AppSettings(getApplicationContext());

        if(core == null) {
            Intent intent = getIntent();
            // The values stored by onSaveInstanceState are copied into the intent extras, so the
            // load-or-create path below handles a recreated activity too. They are copied only
            // when both a project id and a name were stored.
            if (savedInstanceState != null) {
                String fileName = savedInstanceState.getString(AppConstants.QUABEBEX_NAME_KEY, null);
                Long project_id = savedInstanceState.getLong(AppConstants.PROJECT_ID_KEY, AppConstants.NO_PROJECT_ID);
                boolean saved = savedInstanceState.getBoolean(AppConstants.QUABEBEX_EXISTS_KEY, false);
                Double down = savedInstanceState.getDouble(AppConstants.QUABEBEX_DEPTH_KEY, 1.0);
                Double step = savedInstanceState.getDouble(AppConstants.STEP_LENGTH_KEY, 1.0);
                String diameter = savedInstanceState.getString(AppConstants.DRILL_DIAMETER_KEY, null);
                if (project_id != AppConstants.NO_PROJECT_ID && fileName != null) {
                    intent.putExtra(AppConstants.QUABEBEX_NAME_KEY, fileName);
                    intent.putExtra(AppConstants.PROJECT_ID_KEY, project_id);
                    intent.putExtra(AppConstants.QUABEBEX_EXISTS_KEY, saved);
                    intent.putExtra(AppConstants.QUABEBEX_DEPTH_KEY, down);
                    intent.putExtra(AppConstants.STEP_LENGTH_KEY, step);
                    intent.putExtra(AppConstants.DRILL_DIAMETER_KEY, diameter);
                }
            }

            // The load is queued on the same executor, so it runs after any pending write, such as
            // the one queued in onSaveInstanceState. get() then blocks the UI thread until the
            // load finishes.
            if(intent.hasExtra(AppConstants.QUABEBEX_EXISTS_KEY) && intent.getBooleanExtra(AppConstants.QUABEBEX_EXISTS_KEY, false)){
                FutureTask<Core> futureTask = new FutureTask<>(() -> loadCore(intent));
                executor.execute(futureTask);

                try {
                    core = futureTask.get();
                }
                catch (InterruptedException | ExecutionException ex){
                    // On failure the exception is only printed. core stays null and is handled
                    // below.
                    ex.printStackTrace();
                }
                // A null result means no row matched the project id and name, or the read failed.
                if(core == null){
                    GeoUtils.showErrorMessage("Odczyt odwiertu nie powiodl sie!");
                    // A blank core gets the project name and id because returnToProject reads
                    // those fields to open the project screen.
                    core = Core.createCore();
                    core.projectName = intent.getStringExtra(AppConstants.PROJECT_NAME_KEY);
                    core.project_id = intent.getLongExtra(AppConstants.PROJECT_ID_KEY, AppConstants.NO_PROJECT_ID);
                    returnToProject();
                }
            }
            else {
                // For a new core, the identifying fields are filled only when the project name,
                // core name and project id extras are all present. Otherwise the core keeps the
                // values from createCore plus the AppSettings defaults. Missing step length and
                // depth extras become 1.0.
                core = Core.createCore();

                core.operator = settings.getOperatorDefault();
                core.nadzor = settings.getNadzorDefault();
                core.typWiercenia = settings.getDrillTypeDefault();
                core.typWiertnicy = settings.getDrillerTypeDefault();
                core.coreLevels = new ArrayList<>();

                if(intent.hasExtra(AppConstants.PROJECT_NAME_KEY) && intent.hasExtra(AppConstants.QUABEBEX_NAME_KEY) && intent.hasExtra(AppConstants.PROJECT_ID_KEY)){
                    core.projectName = intent.getStringExtra(AppConstants.PROJECT_NAME_KEY);
                    core.name = intent.getStringExtra(AppConstants.QUABEBEX_NAME_KEY);
                    core.project_id = intent.getLongExtra(AppConstants.PROJECT_ID_KEY, AppConstants.NO_PROJECT_ID);
                    core.dlugoscKroku = intent.getDoubleExtra(AppConstants.STEP_LENGTH_KEY, 1.0);
                    core.srednica = intent.getStringExtra(AppConstants.DRILL_DIAMETER_KEY);
                    core.glebokoscOdwiertu = intent.getDoubleExtra(AppConstants.QUABEBEX_DEPTH_KEY, 1.0);
                    core.user_id = settings.getUidInt();
                    if(intent.hasExtra(AppConstants.MILEAGE_KEY)) {
                        String mil = intent.getStringExtra(AppConstants.MILEAGE_KEY);
                        // A present but null mileage extra is stored as an empty string.
                        core.mileage = mil == null ? "" : mil;
                    }
                }
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
       // Points the adapter at the fragment restored in core_fragment_container. Through
       // setCurrentFragment, this also sets whether swiping is allowed.
       Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.core_fragment_container);
                if(fragment != null) pagerAdapter.setCurrentFragment(fragment);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(outState != null){
            // Only the identifying and basic fields go into the bundle. The full core is written
            // by the queued updateCurrentCore. QUABEBEX_EXISTS true makes the recreated activity
            // load that row rather than build a new core.
            outState.putLong(AppConstants.PROJECT_ID_KEY, core.project_id);
            outState.putString(AppConstants.QUABEBEX_NAME_KEY, core.name);
            outState.putDouble(AppConstants.STEP_LENGTH_KEY, core.dlugoscKroku);
            outState.putString(AppConstants.DRILL_DIAMETER_KEY, core.srednica);
            outState.putDouble(AppConstants.QUABEBEX_DEPTH_KEY, core.glebokoscOdwiertu);
            executor.execute(this::updateCurrentCore);
            outState.putBoolean(AppConstants.QUABEBEX_EXISTS_KEY, true);
        }
        super.onSaveInstanceState(outState);
    }

    public CorePagerAdapter.PageSwitcher getPageSwitcher(){ return pagerAdapter.switcher; }
}
