/*
 * Shows a form that creates a project or, when the launching intent carries a project id, edits
 * the descriptive fields of that stored project. onCreate sets up the project-type spinner, whose
 * adapter keeps the last type as a hidden placeholder. In edit mode it loads the project on the
 * single-thread executor, waits for it, fills the inputs and locks the name and type.
 * submitProject checks the name and type, runs an update or insert on the same executor, waits for
 * the id, then opens ProjectActivity and finishes. The PN/ISO toggle can be clicked only in create
 * mode, and only while the first type is selected.
 */
package com.pr.itsolutions.geoaid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.res2.ColorIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;

import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.TouchHelper;
import com.pr.itsolutions.geoaid.types.Project;
import com.pr.itsolutions.geoaid.types.dao.ProjectDao;

import app.geodata.AppConstants;
import app.geodata.DateFormats;

import app.ui.binding.NewProjectBinding;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class NewProjectActivity extends AppCompatActivity {

    /**
     * Room access point; every DAO call in this class is wrapped in a FutureTask and run on the
     * executor below.
     */
    private RoomDBInstance database;
    /**
     * One worker thread, so database tasks run one at a time in the order they are submitted;
     * callers block on FutureTask.get for the result.
     */
    private ExecutorService executor;
    AppSettings preferences;
    private NewProjectBinding binding;
    /**
     * Set only in onCreate when the intent has a project id; it chooses update over insert and
     * keeps the ISO toggle disabled.
     */
    private boolean isEdit;
    /**
     * The loaded project in edit mode; its id is the key passed to updateProject and returned as
     * the saved id.
     */
    private Project project;
    private ArrayAdapter projectTypeAdapter = null;

    /**
     * Runs on the executor thread; onCreate accepts the result only when the list holds exactly
     * one project.
     */
    private List loadProject(Long projectId) {
        ProjectDao projectDao = this.database.getProjectDao();
        return projectDao.getProject(projectId);
    }

    private void onSaveClicked(View view) {
        submitProject();
    }

    private void onDateClicked(View view) {
        showDatePicker();
    }

    /**
     * The toggle's label is its only state: submitProject reads iso as label equals "ISO", and any
     * label other than "PN" flips to "PN".
     */
    private void onIsoToggled(View view) {
        if (this.binding.isoToggle.getText().toString().equals("PN"))
            this.binding.isoToggle.setText("ISO");
        else
            this.binding.isoToggle.setText("PN");
    }

    /**
     * In edit mode it updates the loaded project's row by id from the separate field values and
     * returns that id, ignoring the passed Project; otherwise it inserts the passed Project and
     * returns the id the DAO gives back.
     */
    private Long insertOrUpdateProject(ProjectDao projectDao, String projectName, String inwestor, String zleceniodawca, String rejon, String miasto, String gmina, String powiat, String data, String projectType, Project project) {
        if (this.isEdit) {
            projectDao.updateProject(projectName, inwestor, zleceniodawca, rejon, miasto, gmina, powiat, data, projectType, this.project.id);
            return this.project.id;
        }
        //handle new project
        return projectDao.insertProject(project);
    }

    /**
     * Order matters: validation returns early with a toast or message before any database work,
     * and the next screen is opened only after a non-negative id has come back from the executor.
     */
    private void submitProject() {
        // Trims first, then removes every CR, LF and tab, so " Site\tA\n" becomes "SiteA".
        String projectName = this.binding.projectNameInput.getText().toString().trim().replaceAll("[\\r\\n\\t]", "");
        if (projectName.isEmpty()) {
            GeoUtils.showErrorToast("Proszę podać nazwę projektu!");
            return;
        }
        if (GeoUtils.containsSpecialChar(projectName)) {
            GeoUtils.showErrorToast("Nazwa projektu nie może zawierać znaków \" , ' oraz `");
            return;
        }
        // A trailing "(g)" marks group projects, so user-named projects may not end with it.
        if (projectName.endsWith("(g)")) {
            GeoUtils.showErrorToast("Końcówka nazwy(g) jest zarezerwowana dla projektów grupowych.");
            return;
        }
        String projectType = GeoUtils.getTypeName(this.binding.projectTypeSpinner.getSelectedItemPosition());
        // The adapter's getCount() is one less than the number of types, so a selected position
        // equal to getCount() is the hidden last entry. It is checked after getTypeName has
        // already been called with that position.
        if (this.binding.projectTypeSpinner.getSelectedItemPosition() == this.binding.projectTypeSpinner.getAdapter().getCount()) {
            //  hidden placeholder entry is selected
            GeoUtils.showErrorMessage("Brak typu badania");
            return;
        }
        // The optional fields are only trimmed and may be empty.
        String inwestor = this.binding.inwestorInput.getText().toString().trim();
        String zleceniodawca = this.binding.zleceniodawcaInput.getText().toString().trim();
        String rejon = this.binding.rejonInput.getText().toString().trim();
        String miasto = this.binding.miastoInput.getText().toString().trim();
        String gmina = this.binding.gminaInput.getText().toString().trim();
        String powiat = this.binding.powiatInput.getText().toString().trim();
        String projectDate = this.binding.dateInput.getText().toString().trim();

        ProjectDao projectDao = this.database.getProjectDao();
        // The PN/ISO choice is taken from the toggle's label, not from a stored flag.
        boolean iso = this.binding.isoToggle.getText().equals("ISO");
        // Built for the insert path, with the owner's id and email taken from preferences; in edit
        // mode it is built but not used.
        Project tmpProject = new Project(projectName, this.preferences.getUidInt(), inwestor, zleceniodawca, rejon, miasto, gmina, powiat, projectDate, this.preferences.getEmail(), projectType, "", iso, null, null);

        // The task only wraps the call; nothing touches the database until it is handed to the
        // executor below.
        FutureTask<Long> task = new FutureTask<>(() -> insertOrUpdateProject(projectDao, projectName, inwestor, zleceniodawca, rejon, miasto, gmina, powiat, projectDate, projectType, tmpProject));
        if (GeoUtils.containsSpecialChar(projectName)) {
            GeoUtils.showErrorToast("Nazwa projektu nie może zawierać znaków \" , \\, ' oraz `");
            return;
        }
        this.executor.execute(task);
        // Holds the default only until task.get returns; every path that leaves this block with
        // that default returns first.
        Long projectId = AppConstants.NO_PROJECT_ID.longValue();
        try {
            // Blocks the UI thread until the insert or update finishes; a negative id is treated
            // as a failed save.
            projectId = task.get();
            if (projectId < 0) {
                GeoUtils.showErrorToast("Zapis projektu nie powiódł się");
                return;
            }
        } catch (InterruptedException | ExecutionException e) {
            GeoUtils.showErrorToast("Błąd podczas dodawania projektu!");
            e.printStackTrace();
            return;
        }
        // The new screen gets the name, type and id; finish removes this form so back does not
        // return to it.
        Intent intent = new Intent(getApplicationContext(), ProjectActivity.class);
        intent.putExtra(AppConstants.PROJECT_NAME_KEY, projectName);
        intent.putExtra(AppConstants.SURVEY_TYPE_KEY, projectType);
        intent.putExtra(AppConstants.PROJECT_ID_KEY, projectId);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motion) {
        // TouchHelper sees every touch first, and the event then goes on to the views as usual.
        TouchHelper.handleTouch(this, motion);
        return super.dispatchTouchEvent(motion);
    }

    void showDatePicker() {
        GeoUtils.showDatePicker(this, this.binding.dateInput);
    }

    @Override
    public void onBackPressed() {
        // Back always leads to MainActivity and closes this form, whatever screen opened it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = NewProjectBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        this.database = RoomDBInstance.getInstance();
        this.executor = Executors.newSingleThreadExecutor();
        this.preferences = new AppSettings(AppController.appContext);
        // getCount is one less than the number of types, so the dropdown never lists the last
        // entry, yet the spinner can still be set to it. For example, with 5 types the dropdown
        // shows positions 0 to 3, and position 4 is the placeholder.
        this.projectTypeAdapter = new ArrayAdapter(this, LayoutIds.spinnerItem, AppConstants.PROJECT_TYPES) {
            @Override
            public int getCount() {
                return super.getCount() - 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The placeholder shows its text both as text and as hint and keeps the layout's
                // default color; real types get the item text color.
                if (position == getCount()) {
                    ((TextView) view.findViewById(ViewIds.spinnerText)).setText((CharSequence) getItem(getCount()));
                    ((TextView) view.findViewById(ViewIds.spinnerText)).setHint((CharSequence) getItem(getCount()));
                } else {
                    ((TextView) view.findViewById(ViewIds.spinnerText)).setTextColor(NewProjectActivity.this.getResources().getColor(ColorIds.spinnerItemText, null));
                }
                return view;
            }
        };
        this.projectTypeAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
        this.binding.projectTypeSpinner.setAdapter(this.projectTypeAdapter);
        // A new form starts on the hidden placeholder, so submitProject rejects it until the user
        // picks a real type.
        this.binding.projectTypeSpinner.setSelection(this.projectTypeAdapter.getCount());
        Intent i = getIntent();

        // Sizes depend on measured heights, which exist only after layout; the listener removes
        // itself so it runs once.
        this.binding.projectNameInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                NewProjectActivity.this.binding.projectNameInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Text size is 45% of the field's pixel height; for example, a height of 100 px
                // gives 45 px, applied in pixels to every input.
                int editTextSize = (int) (0.45 * NewProjectActivity.this.binding.projectNameInput.getHeight());
                NewProjectActivity.this.binding.projectNameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                NewProjectActivity.this.binding.inwestorInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                NewProjectActivity.this.binding.zleceniodawcaInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                NewProjectActivity.this.binding.rejonInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                NewProjectActivity.this.binding.miastoInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                NewProjectActivity.this.binding.gminaInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                NewProjectActivity.this.binding.powiatInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                NewProjectActivity.this.binding.dateInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                // The button's text size is worked out from its own height, not from the inputs'
                // height.
                int buttonTextSize = (int) (0.45 * NewProjectActivity.this.binding.saveButton.getHeight());
                // Applied in pixels, like the inputs above.
                NewProjectActivity.this.binding.saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
            }
        });

        // PN is the default label; edit mode overwrites it with the stored value below.
        this.binding.isoToggle.setText("PN");
        if (i.hasExtra(AppConstants.PROJECT_ID_KEY)) {
            this.isEdit = true;
            Long projectId = i.getLongExtra(AppConstants.PROJECT_ID_KEY, AppConstants.NO_PROJECT_ID.longValue());
            // A missing id reads as NO_PROJECT_ID; onCreate then returns at once, before the
            // fields are filled and before any click listener is set.
            if (projectId.longValue() == AppConstants.NO_PROJECT_ID) {
                GeoUtils.showErrorToast("Błąd podczas pozyskiwania projektu [N]");
                return;
            }
            // The lookup runs on the executor, and onCreate blocks on its result.
            FutureTask<List> task = new FutureTask(() -> loadProject(projectId));
            this.executor.execute(task);
            try {
                List projects = task.get();
                // No match, or more than one match, sends the user back to the project list.
                if (projects.size() != 1) {
                    GeoUtils.showErrorToast("Błąd podczas pozyskiwania projektu");
                    startActivity(new Intent(this, ProjectsSelector.class));
                    finish();
                    return;
                }
                this.project = (Project) projects.get(0);
            } catch (InterruptedException | ExecutionException e) {
                GeoUtils.showErrorToast("Błąd podczas pozyskiwania projektów użytkownika");
                e.printStackTrace();
                return;
            }
            this.binding.projectNameInput.setText(this.project.nazwa);
            // Name and type are locked in edit mode, and updateProject still receives their
            // current values.
            this.binding.projectNameInput.setEnabled(false);
            this.binding.projectNameInput.setClickable(false);
            this.binding.inwestorInput.setText(this.project.inwestor);
            this.binding.zleceniodawcaInput.setText(this.project.zleceniodawca);
            this.binding.rejonInput.setText(this.project.rejon);
            this.binding.miastoInput.setText(this.project.miasto);
            this.binding.gminaInput.setText(this.project.gmina);
            this.binding.powiatInput.setText(this.project.powiat);
            this.binding.dateInput.setText(this.project.projectDate);
            // getTypeCode turns the stored type name back into a spinner position.
            this.binding.projectTypeSpinner.setSelection(GeoUtils.getTypeCode(this.project.projectType));
            this.binding.projectTypeSpinner.setEnabled(false);
            this.binding.projectTypeSpinner.setClickable(false);
            this.binding.isoToggle.setText(this.project.iso.booleanValue() ? "ISO" : "PN");
        } else {
            //  insert actual date into edittext
            this.binding.dateInput.setText(DateFormats.dateFormat.get().format(new Date()));
        }

        binding.saveButton.setOnClickListener(v -> onSaveClicked(v));
        binding.dateInput.setOnClickListener(v -> onDateClicked(v));
        binding.projectTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The toggle is enabled only for position 0 in create mode; in edit mode it stays
                // disabled and shows the stored PN/ISO value.
                if (i == 0 && isEdit == false) {
                    binding.isoToggle.setClickable(true);
                    binding.isoToggle.setBackgroundResource(ColorIds.toggleEnabled);
                } else {
                    binding.isoToggle.setClickable(false);
                    binding.isoToggle.setBackgroundResource(ColorIds.toggleDisabled);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With no selection, the toggle is disabled, as it is for any type other than the
                // first.
                binding.isoToggle.setClickable(false);
                binding.isoToggle.setBackgroundResource(ColorIds.toggleDisabled);
            }
        });
        binding.isoToggle.setOnClickListener(v -> onIsoToggled(v));
    }
}
