/*
 * Shows the survey elements of one project and lets the user add new ones and send the project.
 * The element kind (boreholes, cores, DPX, CPT, LPD or VSS) is chosen by running the GeoUtils type
 * checks on the type string from the launching Intent. onCreate picks the matching ViewModel and
 * observes its LiveData, and each new list replaces the adapter contents behind the RecyclerView.
 * The add button opens a borehole/core dialog or a probe dialog; a confirmed entry is validated,
 * its name is checked for uniqueness on the executor, and then the element's own activity starts
 * and this one finishes. Sending loads the project row and its element list through the DAOs on
 * the executor, filters and normalises them, and passes the project to ProjectRemoteManager.
 */
package com.pr.itsolutions.geoaid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.activity.core_src.CoreActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.ProjectRemoteManager;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.Project;
import com.pr.itsolutions.geoaid.types.ProjectElementBase;

import app.adapter.ProjectElementAdapter;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;

import app.geodata.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import viewmodel.BoreholeViewModel;
import viewmodel.CptViewModel;
import viewmodel.CoreViewModel;
import viewmodel.DpxViewModel;
import viewmodel.LpdViewModel;
import viewmodel.VssViewModel;

public class ProjectActivity extends AppCompatActivity {

    /**
     * Created in onCreate and read later for the auto-upload switch, the km field setting and the
     * current user's id, so it must not be used before onCreate runs.
     */
    private AppSettings userSettings;

    TextView titleView;
    /**
     * Every DAO call made through this reference is wrapped in a FutureTask and run on the
     * executor, never directly in a click handler.
     */
    private RoomDBInstance database;
    private String projectName;
    /**
     * Taken from the Intent, or AppConstants.NO_PROJECT_ID when the extra is missing. It keys
     * every element query and name check, and is passed on to each element activity and to the
     * map.
     */
    private Long projectId;
    /**
     * A pool of three threads created in onCreate. Callers submit a FutureTask and then wait on
     * get(), so each database result is used in sequence by the calling method.
     */
    private ExecutorService executor;
    private Toolbar toolbar;
    FloatingActionButton addButton;
    ImageView sendButton, exitButton, mapButton;
    /**
     * Raw survey type string from the Intent. The GeoUtils predicates applied to it choose the
     * dialog, the ViewModel, the DAO and the name check.
     */
    public String projectType;
    /**
     * Assigned in whichever onCreate branch matches projectType. If no predicate matches, it is
     * never assigned and no list is shown.
     */
    private ProjectElementAdapter adapter;
    private BoreholeViewModel quabebexViewModel;
    private DpxViewModel dpxViewModel;
    private VssViewModel vssViewModel;
    private LpdViewModel lpdViewModel;
    private CoreViewModel coreViewModel;
    private CptViewModel cptViewModel;
    /**
     * True only when the Intent carried UPLOAD_PROJECT_KEY set to true. onResume uses it for at
     * most one automatic send and then clears it.
     */
    private Boolean projectSent = false;

    /**
     * This is the upper bound in metres for quabebex and core depth. The value itself is accepted.
     */
    public static final Double MAX_DEPTH = 150.0;

    /**
     * Runs on an executor thread inside the FutureTask built by fetchElements. The DAO list comes
     * back typed as Object, and fetchElements casts it to List; the loaders below follow the same
     * pattern.
     */
    private Object loadBoreholes(Project p){
        return database.getQuabebexDao().getAllProjectBoreholesSimpleList(p.id);
    }


    private Object loadDpxs(Project p){
        return database.getDPXDao().getAllProjectDPXsSimpleList(p.id);
    }
    private Object loadCpts(Project p){
        return database.getCPTDao().getAllProjectCPTsSimpleList(p.id);
    }

    private Object loadVsss(Project p){
        return database.getVSSDao().getAllProjectVSSsSimpleList(p.id);
    }
    private Object loadLpds(Project p){
        return database.getLPDDao().getAllProjectLPDsSimpleList(p.id);
    }

    private Object loadCores(Project p){
        return database.getCoreDao().getAllProjectCoresSimpleList(p.id);
    }

    /**
     * The DAO result is returned as Object. loadProjectFromDb casts it to List<Project> and
     * accepts it only if it holds exactly one row.
     */
    private Object loadProject() {
        return database.getProjectDao().getProject(projectId);
    }

    /** Callbacki */
    private void onAddClick(View view) {
        // The dialog type is decided inside showAddDialog, so this handler stays the same for
        // every project type.
        showAddDialog();
    }
    private void onExitClick(View view) {
        // With auto upload enabled the confirmation dialog is skipped, and exiting returns
        // straight to MainActivity without calling sendProject here.
        if(userSettings.getAutoProjectUpload()){
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        // dialog potwierdzenia
        int wmargin = (int)(this.getResources().getDisplayMetrics().widthPixels*0.9);
        int hmargin = (int)(this.getResources().getDisplayMetrics().heightPixels*0.18);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // A null root makes inflate return the layout's own root view, unattached, which the
        // builder then uses as the dialog content.
        ViewGroup viewGroup = null;
        LayoutInflater inf = getLayoutInflater();
        View view2 = inf.inflate(LayoutIds.dialog_exit_project, viewGroup);
        Button exitBtn = view2.findViewById(ViewIds.exit_discard_button);
        Button sendBtn = view2.findViewById(ViewIds.exit_send_button);
        view2.setMinimumHeight(hmargin);
        view2.setMinimumWidth(wmargin);
        builder.setView(view2);


        AlertDialog dialog = builder.create();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current window attributes keeps every other window setting, so only width
        // and height are overridden.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = wmargin;
        layoutParams.height = hmargin;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        // Both buttons close this screen. Send uploads first, while discard returns without
        // uploading.
        sendBtn.setOnClickListener(v -> onConfirmSend(dialog, v));
        exitBtn.setOnClickListener(v -> onConfirmDiscard(dialog, v));
    }

    private void onConfirmDiscard(AlertDialog dialog, View v){
        // Starts MainActivity and finishes this activity before dismissing the dialog, so nothing
        // is sent.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        dialog.dismiss();
    }

    private void onConfirmSend(AlertDialog dialog, View v){
        // sendProject finishes its blocking database reads before MainActivity starts; any failure
        // there is only reported as a toast, and the user still leaves.
        sendProject();
        startActivity(new Intent(this, MainActivity.class));
        finish();
        dialog.dismiss();
    }

    private void onSendClick(View view) {
        // A manual send that leaves the user on this screen, whatever the auto-upload setting.
        sendProject();
    }

    private void onMapClick(View view) {
        // The map gets the same id, name and type extras that this activity received, so it can
        // load the same project.
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra(AppConstants.PROJECT_ID_KEY, projectId);
        intent.putExtra(AppConstants.PROJECT_NAME_KEY, projectName);
        intent.putExtra(AppConstants.SURVEY_TYPE_KEY, projectType);
        startActivity(intent);
    }

    /** Callbacki viewmodeli */
    private void onBoreholesChanged(List quabebex) {adapter.replaceItems(quabebex);}

    /**
     * Each observer callback replaces the adapter's whole list with the newly emitted one. Raw
     * List is used because every ViewModel emits a different element type.
     */
    private void onDpxsChanged(List dpxs) {adapter.replaceItems(dpxs);}
    private void onCptsChanged(List cpt) {adapter.replaceItems(cpt);}
    private void onLpdsChanged(List pustak) {adapter.replaceItems(pustak);}
    private void onVssChanged(List bagger) {adapter.replaceItems(bagger);}
    private void onCoresChanged(List core) {adapter.replaceItems(core);}

    private boolean isForeignElement(ProjectElementBase e){
        // True when the element has no owner id or the owner id differs from the current user's
        // numeric id. removeForeignElements uses it to keep only the user's own elements.
        return e.global_user_id == null || e.global_user_id != userSettings.getUidInt();
    }

    /** Callbacki dialogow nowego odwiertu */
    private static void cancelQuabebexDialog(AlertDialog dialog, View v){dialog.cancel();}

    /**
     * Runs on an executor thread. A null lookup result for this project and name means the name is
     * still free; the quabebex check below works the same way.
     */
    private Boolean isCoreNameFree(String name){
        return database.getCoreDao().getCore(projectId, name) == null;
    }

    private Boolean isQuabebexNameFree(String name){
        return database.getQuabebexDao().getQuabebex(projectId, name) == null;
    }

    /**
     * Checks run in a fixed order: name not empty, no special characters, depth given, depth a
     * number in (0, MAX_DEPTH]. Cores also need a diameter and a step length in [0.01, 10]. Last
     * comes name uniqueness. Each validation failure shows a toast and returns with the dialog
     * still open. For example, depth "150" passes, while "0", "150.5" and "abc" are rejected.
     */
    private void onAddQuabebexConfirm(EditText nazwa_edit, EditText glebokosc_edit,
                                      boolean isSL, Spinner spinnerSL, EditText dlugosc_edit,
                                      AppCompatEditText kmField, AlertDialog dialog, View v) {
        // Pobierz wszystkie wpisane informacje o odwiercie
        String name = nazwa_edit.getText().toString().trim().replaceAll("[\\r\\n\\t]", "");
        // The depth text goes straight to Double.valueOf. Non-numeric input is caught as
        // NumberFormatException below.
        String depth = glebokosc_edit.getText().toString();
        FutureTask task;
        Intent singleElementActivity;
        Double glebokosc;
        // The default step is only used when the core flag is set; it is then overwritten by the
        // parsed field. For plain boreholes it is never sent.
        Double dlugosc = 1.0;

        // The name was trimmed and cleared of CR, LF and tab characters above, so a name made only
        // of whitespace counts as empty here.
        if(name.isEmpty()){
            GeoUtils.showErrorToast("Nazwa odwiertu nie może być pusta!");
            return;
        }

        if(GeoUtils.containsSpecialChar(name)){
            GeoUtils.showErrorToast("Nazwa otworu nie może zawierać znaków \" , \' oraz `");
            return;
        }

        if(depth.isEmpty()){
            GeoUtils.showErrorToast("Proszę podać głębokość profilu");
            return;
        }

        /* Walidacja danych */
        try{
            glebokosc = Double.valueOf(depth);
            // Double.compare orders NaN above every number. So "NaN" passes this check but fails
            // the MAX_DEPTH check, and "Infinity" fails that check as well.
            if(Double.compare(glebokosc, 0.0)<=0){
                GeoUtils.showErrorToast("Głębokość musi być większa niż zero");
                return;
            }

            if(Double.compare(glebokosc, MAX_DEPTH)>0){
                GeoUtils.showErrorToast("Maksymalna głębokość odwiertu to "+MAX_DEPTH+"m");
                return;
            }
        }catch(NumberFormatException e){
            GeoUtils.showErrorToast("Niepoprawna wartość głębokości");
            return;
        }

        // The first CORE_DIAMETERS entry counts as "no diameter chosen" and is rejected. Any other
        // entry is sent as the drill diameter.
        if(isSL){
            // odczytaj SL
            if(spinnerSL.getSelectedItem().toString().equals(AppConstants.CORE_DIAMETERS[0])){
                GeoUtils.showErrorToast("Należy podać średnicę wiercenia");
                return;
            }
            // odczytaj dlugosc
             try{
                dlugosc = Double.valueOf(dlugosc_edit.getText().toString());
                // Both bounds are inclusive: 0.01 and 10.0 are accepted, while 0.005 and 10.5 are
                // rejected.
                if(dlugosc < 0.01 || dlugosc > 10.0){
                    GeoUtils.showErrorToast("Długość kroku musi się mieścić "+
                            "w przedziale [0.01-10]m");
                    return;
                }
            }catch(NumberFormatException e){
                GeoUtils.showErrorToast("Długość kroku ma nieprawidłową wartość: " +
                        dlugosc_edit.getText().toString());
                return;
            }
        }
        // One flag picks both the table used for the uniqueness check and the target activity, so
        // a core is checked against core names only.
        if(isSL){
            // sprawdz po core names
            task = new FutureTask(() -> isCoreNameFree(name));
            singleElementActivity = new Intent(getApplicationContext(), CoreActivity.class);
        }else{
            // sprawdz po quabebex names
            task = new FutureTask(() -> isQuabebexNameFree(name));
            singleElementActivity = new Intent(getApplicationContext(), QuabebexActivity.class);
        }
        // The lookup runs on a pool thread. get() then waits for the Boolean result before
        // branching.
        executor.execute(task);
        try {
            if ((Boolean) task.get()) {
                // Przekieruj do activity aktywujacego widok odwiertu
                singleElementActivity.putExtra(AppConstants.PROJECT_NAME_KEY, projectName);
                singleElementActivity.putExtra(AppConstants.PROJECT_ID_KEY, projectId);
                singleElementActivity.putExtra(AppConstants.QUABEBEX_NAME_KEY, name);
                singleElementActivity.putExtra(AppConstants.QUABEBEX_DEPTH_KEY, glebokosc);
                if(isSL){
                    singleElementActivity.putExtra(AppConstants.DRILL_DIAMETER_KEY, spinnerSL.getSelectedItem().toString());
                    singleElementActivity.putExtra(AppConstants.STEP_LENGTH_KEY, dlugosc);
                }
                // The mileage extra is added only when the km setting is on, the field exists in
                // the layout and it has text.
                if(kmField!=null && userSettings.isShowKmField()) {
                    String km = kmField.getText().toString();
                    if (!km.isEmpty())
                        singleElementActivity.putExtra(AppConstants.MILEAGE_KEY, km);
                }
                startActivity(singleElementActivity);
                // This project screen closes once the element activity starts.
                this.finish();
            } else {
                GeoUtils.showErrorToast("W aktywnym projekcie już istnieje odwiert o takiej nazwie");
            }
        } catch (InterruptedException | ExecutionException e) {
            GeoUtils.showErrorToast("Błąd podczas dodawania odwiertu!");
            e.printStackTrace();
            return;
        }
        // Reached after a successful start or after the duplicate-name toast, so a taken name
        // closes the dialog. Validation failures and exceptions return earlier and leave it open.
        dialog.dismiss();
    }

    /**
     * The type checks run in the order DP, CPT, LPD, VSS, and the first match picks the DAO for
     * the name check. An unrecognised type shows a toast and gets a task that yields false, so the
     * caller then reports the name as taken.
     */
    private FutureTask createCheckTask(String name) {
        FutureTask task;
        if (GeoUtils.isDpType(projectType)) {
            // sprawdz po DPX names
            task = new FutureTask(() -> isDpxNameFree(name));
        }else if (GeoUtils.isCptType(projectType)) {
            task = new FutureTask(() -> isCptNameFree(name));
        }else if (GeoUtils.isLpdType(projectType)) {
            task = new FutureTask(() -> isLpdNameFree(name));
        }else if (GeoUtils.isVssType(projectType)) {
            task = new FutureTask(() -> isVssNameFree(name));
        }else {
            GeoUtils.showErrorToast("Nie udało się pobrać danych sondowania");
            // A method reference to a no-argument static method fits the Callable the FutureTask
            // needs.
            task = new FutureTask(ProjectActivity::alwaysFalse);
        }
        return task;
    }

    /**
     * Each probe kind has its own table, so the same name may exist under different survey types
     * of one project.
     */
    private Boolean isDpxNameFree(String name){
        return database.getDPXDao().getDPX(projectId, name) == null;
    }

    private Boolean isCptNameFree(String name){
        return database.getCPTDao().getCPT(projectId, name) == null;
    }

    private Boolean isLpdNameFree(String name){
        return database.getLPDDao().getLPD(projectId, name) == null;
    }
    private Boolean isVssNameFree(String name){
        return database.getVSSDao().getVSS(projectId, name) == null;
    }

    private static Boolean alwaysFalse(){
        return false;
    }

    /**
     * Shares the name checks with the borehole dialog. It then checks uniqueness for the project's
     * probe type and starts ProbeActivity with the survey type and optional km, VSS group and
     * depth extras. Unlike boreholes, the depth is not validated here.
     */
    private void onAddProbeConfirm(AppCompatEditText nazwa_edit,
                                      Spinner vss_spinner, boolean isVSS,
                                      AppCompatEditText km_edit,
                                      boolean isDP, boolean isSL,
                                      AppCompatEditText depth, AlertDialog dialog, View v) {
        // Pobierz wszystkie wpisane informacje o sondowaniu
        String name = nazwa_edit.getText().toString().trim();
        // Newline and tab characters inside the name are removed too, not only at the ends.
        name = name.replaceAll("[\\r\\n\\t]", "");
        FutureTask task;
        Intent singleElementActivity;

        if(name.isEmpty()){
            GeoUtils.showErrorToast("Nazwa sondowania nie może być pusta!");
            return;
        }

        if(GeoUtils.containsSpecialChar(name)) {
            GeoUtils.showErrorToast("Nazwa sondowania nie może zawierać znaków \" , \' oraz `");
            return;
        }

        // Stays empty for every type except VSS, and is only parsed when the VSS flag is set and
        // the spinner exists.
        String vss_group="";
        if (vss_spinner != null && isVSS)
            vss_group = vss_spinner.getSelectedItem().toString();

        // For an unknown project type this task yields false, so the duplicate-name branch runs.
        task = createCheckTask(name);

        executor.execute(task);
        try {
            if ((Boolean) task.get()) {
                // Przekieruj do activity aktywujacego widok sondowania
                singleElementActivity = new Intent(getApplicationContext(), ProbeActivity.class);
                singleElementActivity.putExtra(AppConstants.PROJECT_NAME_KEY, projectName);
                singleElementActivity.putExtra(AppConstants.PROJECT_ID_KEY, projectId);
                singleElementActivity.putExtra(AppConstants.DPX_NAME_KEY, name);
                singleElementActivity.putExtra(AppConstants.SURVEY_TYPE_KEY, projectType);
                if (km_edit != null && userSettings.isShowKmField()) {
                    String km = km_edit.getText().toString();
                    if (!km.isEmpty())
                        singleElementActivity.putExtra(AppConstants.MILEAGE_KEY, km);
                }
                if (vss_spinner != null && isVSS) {
                    // parseInt needs the selected VSS_GROUPS entry to be plain integer text.
                    singleElementActivity.putExtra(AppConstants.VSS_TYPE_KEY, Integer.parseInt(vss_group));
                }

                // Here isSL carries the CPT flag, not the core flag used in the quabebex dialog.
                if (isDP || isSL) {
                    // The depth field exists only in the depth layout. Empty or unparseable text
                    // becomes 0.0 instead of blocking creation, so "" and "x" both send 0.0.
                    if(depth!=null) {
                        Double h;
                        try {
                            h = Double.valueOf(depth.getText().toString());
                        } catch (NumberFormatException e) {
                            h = 0.0;
                        }
                        singleElementActivity.putExtra(AppConstants.DPX_DEPTH_KEY, h);
                    }
                }

                // As with boreholes, this screen finishes after the probe activity starts.
                startActivity(singleElementActivity);
                this.finish();
            } else {
                GeoUtils.showErrorToast("W aktywnym projekcie już istnieje sondowanie o takiej nazwie");
            }
        } catch (InterruptedException | ExecutionException e) {
            GeoUtils.showErrorToast("Błąd podczas dodawania sondowania!");
            e.printStackTrace();
            return;
        }
        // Like the borehole dialog, this runs after success or after a duplicate name, but not
        // after an exception.
        dialog.dismiss();
    }

    private static void cancelProbeDialog(AlertDialog dialog, View v){dialog.cancel();}

    /** RecyclerView initializer */
    private void setupRecyclerView() {
        // Uses the adapter field as it is at call time, so each onCreate branch assigns the
        // adapter before calling this.
        RecyclerView recyclerView = findViewById(ViewIds.project_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /** Dialogi dodawania */
    private void showQuabebexDialog(){
        // isSL here means the quabebex layout. isLPD (passed on as the SL flag) means the core
        // layout with step and diameter fields. A core project therefore inflates dialog_new_core.
        boolean isSL = GeoUtils.isSlType(this.projectType);
        boolean isLPD = GeoUtils.isRlType(this.projectType);

        // dialog nowy odwiert
        int wmargin = (int)(this.getResources().getDisplayMetrics().widthPixels*0.9);

        // The dialog height is a share of screen height: 24% for a plain quabebex and 36% for a
        // core dialog with its extra fields. The km row adds 6%, so on a 2000 px screen a core
        // dialog with km is 840 px.
        double hmarginf = isLPD? 0.36 : 0.24;
        if(userSettings.isShowKmField()) hmarginf += 0.06;
        int hmargin = (int)(this.getResources().getDisplayMetrics().heightPixels * hmarginf);

        // Icons are 6% of screen height tall and 60% of that wide: on a 2000 px screen that is 120
        // by 72 px.
        int im_h = (int)(this.getResources().getDisplayMetrics().heightPixels*0.06);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = null;

        LayoutInflater inf = getLayoutInflater();
        View view = isSL ? inf.inflate(LayoutIds.dialog_new_quabebex, viewGroup) :
                inf.inflate(LayoutIds.dialog_new_core, viewGroup);
        view.setMinimumHeight(hmargin);
        view.setMinimumWidth(wmargin);

        // Both layouts must provide these view ids, because they are looked up whichever layout
        // was inflated.
        Button yesBtn = view.findViewById(ViewIds.quabebex_ok_button);
        Button cancelBtn = view.findViewById(ViewIds.quabebex_cancel_button);
        EditText nazwa_edit = view.findViewById(ViewIds.quabebex_name_edit);
        EditText glebokosc_edit = view.findViewById(ViewIds.quabebex_depth_edit);
        // These stay null for plain boreholes. onAddQuabebexConfirm reads them only when its SL
        // flag (isLPD here) is true.
        EditText dlugosc_edit=null;
        Spinner spinnerSL=null;
        ImageView icon_im = view.findViewById(ViewIds.depth_icon);

        // May be null if the layout has no km_edit. The confirm handler checks for null before
        // reading it.
        AppCompatEditText komentarz_edit = view.findViewById(ViewIds.km_edit);


        builder.setView(view);
        AlertDialog dialog = builder.create();

        // Icon sizes are set before the dialog is shown, so the first layout pass already uses
        // them.
        icon_im.getLayoutParams().height=im_h;
        icon_im.getLayoutParams().width=(int)(im_h*0.6);
        icon_im.setImageResource(DrawableIds.ic_depth);

        // The step icon, diameter spinner and step field exist only in the core layout and are
        // looked up only here.
        if(isLPD) {
            ImageView icon2_im = view.findViewById(ViewIds.step_icon);
            icon2_im.getLayoutParams().height=im_h;
            icon2_im.getLayoutParams().width=(int)(im_h*0.6);
            icon2_im.setImageResource(DrawableIds.ic_step);

            ImageView icon3_im = view.findViewById(ViewIds.diameter_icon);
            icon3_im.getLayoutParams().height=im_h;
            icon3_im.getLayoutParams().width=(int)(im_h*0.6);
            icon3_im.setImageResource(DrawableIds.ic_diameter);

            icon_im.getLayoutParams().height=im_h;
            icon_im.getLayoutParams().width=(int)(im_h*0.6);

            spinnerSL = view.findViewById(ViewIds.diameter_spinner);
            // The first CORE_DIAMETERS entry serves as the placeholder that the confirm handler
            // rejects.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppController.appContext,
                    LayoutIds.spinner_item_diameter, AppConstants.CORE_DIAMETERS);
            adapter.setDropDownViewResource(LayoutIds.spinner_item_diameter);
            spinnerSL.setAdapter(adapter);

            dlugosc_edit = view.findViewById(ViewIds.step_edit);
        }
        // Revealing the km row adds one to the root LinearLayout's weight sum so the row gets its
        // own share of height. This needs the layout root to be a LinearLayout.
        if(userSettings.isShowKmField()){
            LinearLayout mainLayout = (LinearLayout)view;

            mainLayout.setWeightSum(mainLayout.getWeightSum() + 1f);

            View kmLayout = view.findViewById(ViewIds.km_layout);
            kmLayout.setVisibility(View.VISIBLE);

            // The km icon is optional in the layout, so a missing one is skipped instead of
            // failing.
            ImageView icon_km_im = view.findViewById(ViewIds.km_icon);
            if(icon_km_im != null){
                icon_km_im.getLayoutParams().height=im_h;
                icon_km_im.getLayoutParams().width=(int)(im_h*0.6);
                icon_km_im.setImageResource(DrawableIds.ic_km);
            }
        }

        // Width and height are forced on the window before show(), using the margins computed
        // above.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = wmargin;
        layoutParams.height = hmargin;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        // The lambda needs effectively final variables, and dlugosc_edit and spinnerSL may be
        // reassigned above, so final copies are captured instead.
        EditText finalDlugosc_edit = dlugosc_edit;
        Spinner finalSpinnerSL = spinnerSL;
        yesBtn.setOnClickListener(v -> onAddQuabebexConfirm(nazwa_edit, glebokosc_edit, isLPD, finalSpinnerSL, finalDlugosc_edit, komentarz_edit, dialog, v));
        cancelBtn.setOnClickListener(v -> cancelQuabebexDialog(dialog, v));
    }


    /**
     * The layout depends on the type: VSS gets the group spinner layout, DP and CPT get the depth
     * layout, and any other type gets the plain probe layout.
     */
    private void showProbeDialog() {
        boolean isVSS = GeoUtils.isVssType(this.projectType);
        boolean isDP = GeoUtils.isDpType(this.projectType);
        boolean isSL = GeoUtils.isCptType(this.projectType);

        // dialog nowe sondowanie
        int wmargin = (int)(this.getResources().getDisplayMetrics().widthPixels*0.9);

        // Probe dialogs with an extra field (VSS group or depth) get 24% of screen height, and the
        // rest get 18%. The km row adds 6% as in the quabebex dialog.
        double hmarginf = (isVSS || isDP || isSL) ? 0.24 : 0.18;
        if(userSettings.isShowKmField()) hmarginf += 0.06;
        // For example, a CPT dialog with the km row on a 2000 px tall screen uses 0.30 of the
        // height, giving 600 px.
        int hmargin = (int)(this.getResources().getDisplayMetrics().heightPixels * hmarginf);

        int im_h = (int)(this.getResources().getDisplayMetrics().heightPixels*0.06);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = null;

        LayoutInflater inf = getLayoutInflater();
        View view = isVSS ? inf.inflate(LayoutIds.dialog_new_vss, viewGroup) :
                (isDP || isSL ? inf.inflate(LayoutIds.dialog_new_probe_depth, viewGroup) :
                inf.inflate(LayoutIds.dialog_new_probe, viewGroup));

        view.setMinimumHeight(hmargin);
        view.setMinimumWidth(wmargin);

        // These ids must exist in all three probe layouts, because they are looked up before the
        // layout type is known.
        Button yesBtn = view.findViewById(ViewIds.probe_ok_button);
        Button cancelBtn = view.findViewById(ViewIds.probe_cancel_button);
        Spinner vss_spinner=null;
        AppCompatEditText nazwa_edit = view.findViewById(ViewIds.probe_name_edit);
        AppCompatEditText komentarz_edit = view.findViewById(ViewIds.km_edit);

        if(userSettings.isShowKmField()){
            LinearLayout mainLayout = (LinearLayout)view;

            // Same weight-sum increase as in the borehole dialog, so the revealed km row gets
            // space in the root LinearLayout.
            mainLayout.setWeightSum(mainLayout.getWeightSum() + 1f);

            View kmLayout = view.findViewById(ViewIds.km_layout);
            kmLayout.setVisibility(View.VISIBLE);

            ImageView icon2_km_im = view.findViewById(ViewIds.km_icon);
            if(icon2_km_im != null){
                icon2_km_im.getLayoutParams().height=im_h;
                // In the VSS layout the km icon keeps its own width, and only its height is
                // forced.
                if(!isVSS)
                    icon2_km_im.getLayoutParams().width=(int)(im_h*0.6);
                icon2_km_im.setImageResource(DrawableIds.ic_km);
            }
        }

        if(isVSS){
            // The spinner shows VSS_GROUPS. The confirm handler parses the selected entry as an
            // integer.
            vss_spinner=(AppCompatSpinner) view.findViewById(ViewIds.vss_group_spinner);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppController.appContext,
                    LayoutIds.spinner_item_vss_group, AppConstants.VSS_GROUPS);
            adapter.setDropDownViewResource(LayoutIds.spinner_dropdown_vss_group);
            vss_spinner.setAdapter(adapter);
        }

        // Stays null for types without a depth field, and the confirm handler then skips the depth
        // extra.
        AppCompatEditText depth = null;
        if(isDP || isSL){
            depth = view.findViewById(ViewIds.probe_depth_edit);

            ImageView icon2_im = view.findViewById(ViewIds.depth_icon);
            icon2_im.getLayoutParams().height=im_h;
            icon2_im.getLayoutParams().width=(int)(im_h*0.6);
            icon2_im.setImageResource(DrawableIds.ic_depth);
        }

        builder.setView(view);
        AlertDialog dialog = builder.create();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = wmargin;
        layoutParams.height = hmargin;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        // Effectively final copies for the lambda, because vss_spinner and depth are reassigned
        // above.
        Spinner finalVss_spinner = vss_spinner;
        AppCompatEditText finalDepth = depth;
        yesBtn.setOnClickListener(v -> onAddProbeConfirm(nazwa_edit, finalVss_spinner, isVSS, komentarz_edit, isDP, isSL, finalDepth, dialog, v));
        cancelBtn.setOnClickListener(v -> cancelProbeDialog(dialog, v));

    }

    /** Wywietlanie dialogu dodawania nowego PElem */
    public void showAddDialog() {
        // Quabebex and core projects share the quabebex dialog. Every other type, known or not,
        // gets the probe dialog.
        if (GeoUtils.isSlType(projectType) || GeoUtils.isRlType(projectType)) {
            // Quabebex and core projects share one dialog method. The layout and fields inside it
            // depend on which flag is set.
            showQuabebexDialog();
        } else {
            showProbeDialog();
        }
    }

    /**
     * Normalises each element's comment in place and returns the same list, so the caller can test
     * isEmpty on the result. An empty list passes through unchanged.
     */
    List cleanComments(List<ProjectElementBase> lista){
            for(ProjectElementBase elem:lista){
                elem.komentarz =  GeoUtils.normalizeText(elem.komentarz);
            }
            return lista;
    }

    /**
     * Picks the first matching type in the order SL, DP, CPT, VSS, LPD, RL and stores the loaded
     * list in the matching Project field, so the uploaded project carries it. An unmatched type
     * returns a new empty list, which sendProject reports as a project without data.
     */
    List fetchElements(Project p) throws InterruptedException, ExecutionException {
        FutureTask task;
        if (GeoUtils.isSlType(p.projectType)) {
            task = new FutureTask(() -> loadBoreholes(p));
            executor.execute(task);
            // get() waits for the DAO query on the pool thread. The raw cast matches the Object
            // returned by the loader.
            p.boreholes = (List) task.get();
            // Filtering happens in place on the list already stored in p, so the upload and the
            // returned value both see the filtered list.
            removeForeignElements(p.boreholes, p);
            return p.boreholes;
        }else if (GeoUtils.isDpType(p.projectType)) {
            // DPX
            task = new FutureTask(() -> loadDpxs(p));
            executor.execute(task);
            p.dpxs = (List) task.get();
            removeForeignElements(p.dpxs, p);
            return p.dpxs;

        }else if (GeoUtils.isCptType(p.projectType)) {
            // CPT
            task = new FutureTask(() -> loadCpts(p));
            executor.execute(task);
            p.cpts = (List) task.get();
            removeForeignElements(p.cpts, p);
            return p.cpts;

        }else if (GeoUtils.isVssType(p.projectType)) {
            // VSS
            task = new FutureTask(() -> loadVsss(p));
            executor.execute(task);
            p.vsss = (List) task.get();
            removeForeignElements(p.vsss, p);
            return p.vsss;

        } else if (GeoUtils.isLpdType(p.projectType)) {
            task = new FutureTask(() -> loadLpds(p));
            executor.execute(task);
            p.lpds = (List) task.get();
            removeForeignElements(p.lpds, p);
            return p.lpds;

        }else if (GeoUtils.isRlType(p.projectType)) {
            task = new FutureTask(() -> loadCores(p));
            executor.execute(task);
            p.cores = (List) task.get();
            removeForeignElements(p.cores, p);
            return p.cores;
        }
        return new ArrayList<>();
    }

    protected Project loadProjectFromDb() throws ExecutionException, InterruptedException{
        // Runs the project query on the executor and waits for it, like the element loads.
        FutureTask task = new FutureTask(this::loadProject);
        executor.execute(task);
        List<Project> pp = (List<Project>) task.get();
        // Zero rows, or more than one row for this id, is treated as a failure: a toast is shown
        // and null returned.
        if(pp.size() != 1){
            GeoUtils.showErrorToast("Nie udało się odczytać projektu [DB]");
            return null;
        }
        return pp.get(0);
    }

    /**
     * Filtering applies only when the type string contains "g" and masterEmail is non-empty;
     * otherwise the list is left as loaded. masterEmail must not be null here.
     */
    void removeForeignElements(List<? extends ProjectElementBase> lista, Project p){
        if(p.projectType.contains("g") && !p.masterEmail.isEmpty()){
            lista.removeIf(e -> isForeignElement(e));
        }
    }

    /**
     * Steps run in order: project row, element list, comment normalisation, empty check, upload.
     * Any failure before the upload returns early, so ProjectRemoteManager only receives a project
     * with at least one element.
     */
    protected void sendProject(){
        Project p;
        try {
            p = loadProjectFromDb();
            if(p==null) {
                return;
            }

            List<ProjectElementBase> lista = fetchElements(p);

            if(cleanComments(lista).isEmpty()){
                GeoUtils.showInfo("Projekt nie zawiera żadnych danych");
                return;
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            GeoUtils.showErrorToast("Nie udało się przesłać projektu.[U]");
            return;
        }

        // Reached only when p was loaded and has elements, so p is definitely assigned here.
        ProjectRemoteManager.uploadProject(p);
    }

    @Override
    public void onBackPressed(){
        // Back always opens MainActivity explicitly and closes this screen, instead of only
        // popping the back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Przywracanie widoku
        setContentView(LayoutIds.activity_project);

        // Pobierz nazwe projektu
        Intent intent = getIntent();
        this.projectName = intent.getStringExtra(AppConstants.PROJECT_NAME_KEY);
        this.projectType = intent.getStringExtra(AppConstants.SURVEY_TYPE_KEY);
        // A missing id falls back to NO_PROJECT_ID, and every query then runs with that value.
        this.projectId = intent.getLongExtra(AppConstants.PROJECT_ID_KEY, AppConstants.NO_PROJECT_ID);

        // Both checks are needed: the key must be present and true before this launch counts as
        // one that should send.
        this.projectSent = (intent.hasExtra(AppConstants.UPLOAD_PROJECT_KEY) && intent.getBooleanExtra(AppConstants.UPLOAD_PROJECT_KEY, false));

        // onSaveInstanceState always stores true, and the default is also true, so any restored
        // state clears the flag. The Intent, read again on recreation, therefore cannot cause a
        // second automatic send.
        if (savedInstanceState!= null && savedInstanceState.getBoolean("PROJECT_SENT", true)){
            this.projectSent = false;
        }

        userSettings=new AppSettings(getApplicationContext());
        this.database = RoomDBInstance.getInstance();
        // A new pool is created on each onCreate and is used by every database task of this
        // activity.
        this.executor = Executors.newFixedThreadPool(3);

        // Pobierz przyciski
        addButton = findViewById(ViewIds.add_button);
        titleView = findViewById(ViewIds.project_title);

        // Button callbacks
        addButton.setOnClickListener(v -> onAddClick(v));

        // The exit, send and map icons are looked up inside the toolbar view, so they must belong
        // to the toolbar layout.
        toolbar = (Toolbar) findViewById(ViewIds.project_toolbar);
        this.setSupportActionBar(toolbar);
        exitButton = toolbar.findViewById(ViewIds.exit_image);
        exitButton.setOnClickListener(v->onExitClick(v));
        sendButton = toolbar.findViewById(ViewIds.send_image);
        sendButton.setOnClickListener(v->onSendClick(v));
        mapButton = toolbar.findViewById(ViewIds.map_image);
        mapButton.setOnClickListener(v->onMapClick(v));
        this.titleView.setText(this.projectName);

        // Each branch follows the same steps: get an activity-scoped ViewModel, seed the adapter
        // with the LiveData's current value, attach the RecyclerView, then observe for later
        // changes. The checks run in the order SL, DP, CPT, LPD, VSS, RL.
        if (GeoUtils.isSlType(this.projectType)) {
            // utworz view model
            quabebexViewModel = ViewModelProviders.of(this).get(BoreholeViewModel.class);

            // stworz adapter
            List odwierty = (List) quabebexViewModel.getBoreholes(projectId).getValue();
            // The LiveData value may still be null before anything observes it, so the adapter
            // starts with an empty list and the observer fills it.
            if(odwierty != null && !odwierty.isEmpty())
                adapter = new ProjectElementAdapter(odwierty, this);
            else
                adapter = new ProjectElementAdapter(new ArrayList<>(), this);

            // The adapter exists at this point, as setupRecyclerView requires.
            setupRecyclerView();

            // Subscribe the adapter to the ViewModel to observe any data changes
            quabebexViewModel.getBoreholes(projectId).observe(this, boreholes -> onBoreholesChanged(boreholes));
        } else if(GeoUtils.isDpType(this.projectType)){
            // utworz view model
            dpxViewModel = ViewModelProviders.of(this).get(DpxViewModel.class);

            // stworz adapter
            List dpxs = (List) dpxViewModel.getDpxs(projectId).getValue();

            // Same null-or-empty fallback as for boreholes; the observer below delivers the real
            // list.
            if(dpxs != null && !dpxs.isEmpty())
                adapter = new ProjectElementAdapter(dpxs, this);
            else
                adapter = new ProjectElementAdapter(new ArrayList<>(), this);

            setupRecyclerView();

            // Subscribe the adapter to the ViewModel to observe any data changes
            dpxViewModel.getDpxs(projectId).observe(this, dpxs_ -> onDpxsChanged(dpxs_));
        } else if(GeoUtils.isCptType(this.projectType)){
            // utworz view model
            cptViewModel = ViewModelProviders.of(this).get(CptViewModel.class);

            // stworz adapter
            List cpts = (List) cptViewModel.getCpts(projectId).getValue();

            // An empty starting list is replaced once the CPT LiveData emits.
            if(cpts != null && !cpts.isEmpty())
                adapter = new ProjectElementAdapter(cpts, this);
            else
                adapter = new ProjectElementAdapter(new ArrayList<>(), this);

            setupRecyclerView();

            // Subscribe the adapter to the ViewModel to observe any data changes
            cptViewModel.getCpts(projectId).observe(this, cpts_ -> onCptsChanged(cpts_));

        } else if(GeoUtils.isLpdType(this.projectType)){
            // utworz view model
            lpdViewModel = ViewModelProviders.of(this).get(LpdViewModel.class);

            // stworz adapter
            List lpds = (List) lpdViewModel.getLpds(projectId).getValue();

            // The LPD list is seeded the same way and then kept current by the observer.
            if(lpds != null && !lpds.isEmpty())
                adapter = new ProjectElementAdapter(lpds, this);
            else
                adapter = new ProjectElementAdapter(new ArrayList<>(), this);

            setupRecyclerView();

            // Subscribe the adapter to the ViewModel to observe any data changes
            lpdViewModel.getLpds(projectId).observe(this, lpd_ -> onLpdsChanged(lpd_));

        } else if(GeoUtils.isVssType(this.projectType)){
            // utworz view model
            vssViewModel = ViewModelProviders.of(this).get(VssViewModel.class);

            // stworz adapter
            List vsss = (List) vssViewModel.getVsss(projectId).getValue();

            // The VSS branch starts with an empty adapter when no value is loaded yet.
            if(vsss != null && !vsss.isEmpty())
                adapter = new ProjectElementAdapter(vsss, this);
            else
                adapter = new ProjectElementAdapter(new ArrayList<>(), this);

            setupRecyclerView();

            // Subscribe the adapter to the ViewModel to observe any data changes
            vssViewModel.getVsss(projectId).observe(this, vss_ -> onVssChanged(vss_));
        }else if(GeoUtils.isRlType(this.projectType)){
            // utworz view model
            coreViewModel = ViewModelProviders.of(this).get(CoreViewModel.class);

            // stworz adapter
            List cores = (List) coreViewModel.getCores(projectId).getValue();

            // Core projects seed their list the same way before observing.
            if(cores != null && !cores.isEmpty())
                adapter = new ProjectElementAdapter(cores, this);
            else
                adapter = new ProjectElementAdapter(new ArrayList<>(), this);

            setupRecyclerView();

            // Subscribe the adapter to the ViewModel to observe any data changes
            coreViewModel.getCores(projectId).observe(this, cores_ -> onCoresChanged(cores_));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends automatically only when this launch asked for it and the setting is on. Clearing
        // the flag keeps later resumes from sending again.
        if (projectSent && userSettings.getAutoProjectUpload()) {
            sendProject();
            this.projectSent = false; // avoid duplicate sending
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Store UI state to the savedInstanceState.
        // This bundle will also be passed to onCreate if the process is
        // killed and restarted.
        if(outState!= null)
            outState.putBoolean("PROJECT_SENT", true);
        // The flag is written before the superclass saves its own state, and onCreate reads it
        // back on recreation.
        super.onSaveInstanceState(outState);
    }
}
