/*
 * Lets the user view and edit the header data of one Core: elevation, longitude, latitude, drill
 * and rig type, operator, supervisor, date and comment. onAttach takes the Core from the hosting
 * DataProvider. onCreateView binds the views and may disable them for another user's core. onStart
 * copies the Core into the fields. onPause copies the fields back and writes them to the database
 * on a single-thread executor, waiting for that write to end. The locate button lets GpsLocator
 * fill the three coordinate fields, and tapping the date opens a picker that writes a
 * year-month-day string.
 */
package app.quabebex.layer;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pr.itsolutions.geoaid.activity.core_src.CoreActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.GpsLocator;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.Core;
import com.pr.itsolutions.geoaid.types.ProjectElementBase;
import com.pr.itsolutions.geoaid.types.dao.CoreDao;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import app.res2.AttrIds;
import app.res2.DrawableIds;
import app.res2.IntegerIds;
import app.res2.LayoutIds;
import app.res2.StringIds;
import app.res2.ViewIds;

import app.callbacks.ContentFragment;
import app.callbacks.DataProvider;

import app.geodata.AppConstants;
import app.geodata.DateFormats;

/**
 * Edit screen for one quabebex core. Fields are filled from the shared Core when the view appears
 * and written back to it, and to the database, when the fragment pauses.
 */
public class CoreEditFragment extends Fragment implements ContentFragment {
    /**
     * Holds the date as plain text; onPause parses this text back into core.data and passes it
     * unchanged to the database update.
     */
    public TextView dateText;
    EditText elevationEdit;
    EditText longitudeEdit;
    EditText latitudeEdit;
    AutoCompleteTextView drillTypeEdit;
    EditText rigTypeEdit;
    EditText operatorEdit;
    EditText supervisorEdit;
    EditText commentEdit;
    TextView sizeReferenceView;
    ImageView exportButton;
    ImageView locateButton;
    ImageView editButton;
    TextView titleView;
    private Toolbar toolbar;


    private DataProvider dataProvider;
    /**
     * Set in onAttach from the DataProvider; onStart reads from it and onPause writes into it, so
     * both depend on onAttach having run first.
     */
    private Core core;
    private GpsLocator locationHelper;
    /**
     * Created once in onCreate; with a single thread, saves from this fragment run one at a time
     * in the order they were submitted.
     */
    private ExecutorService executor = null;
    private RoomDBInstance database = null;
    private AppSettings userSession = null;


    public CoreEditFragment() {
    }

    /**
     * Toolbar back action; delegates to CoreActivity.saveOrFinish, so the host must be a
     * CoreActivity or the cast throws.
     */
    private void goBack(View view) {
        CoreActivity coreActivity = (CoreActivity) getActivity();
        coreActivity.saveOrFinish();
    }

    private void onDateClick(View view) {
        showDatePicker();
    }

    /**
     * When the GPS provider is off, a dialog is shown, but location updates are still started;
     * GpsLocator receives the three coordinate fields to write into.
     */
    private void onLocateClick(View view) {
        LocationManager manager = locationHelper.locationManager;
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            GeoUtils.showLocationDialog(getActivity(), getResources().getString(StringIds.gpsDisabled));
        }

        locationHelper.startLocationUpdates(this.elevationEdit, this.longitudeEdit, this.latitudeEdit);
    }

    private void onExportClick(View view) {
        GeoUtils.showCommentDialog((CoreActivity) getActivity(), core);
    }

    /**
     * Runs on the executor thread and writes only when GeoUtils.canEditElement returns true for
     * SoilType.RL. The date goes in as the raw field text, and the core's project_id and name
     * select the row. It returns null only because FutureTask needs a Callable result.
     */
    private Void saveQuabebex(String date) {
        if (GeoUtils.canEditElement(core, false, AppConstants.SoilType.RL)) {
            Core localCore = core;

            CoreDao coreDao = database.getCoreDao();
            coreDao.updateCoreData(date, localCore.rzedna_geo, localCore.dlugosc_geo, localCore.szerokosc_geo,
                    localCore.typWiercenia, localCore.typWiertnicy, localCore.operator, localCore.nadzor, localCore.komentarz, localCore.project_id, localCore.name);
        }
        return null;
    }

    /**
     * The arguments bundle is empty; all data comes from the DataProvider in onAttach instead.
     */
    public static CoreEditFragment newInstance() {

        Bundle args = new Bundle();
        CoreEditFragment fragment = new CoreEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Suggestions come from the drillTypes string array, but AutoCompleteTextView still accepts
     * any typed text, and onPause stores whatever is typed.
     */
    private void setupDrillTypes() {
        String[] drillTypes = getResources().getStringArray(AttrIds.drillTypes);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.appContext,
                android.R.layout.simple_list_item_1, drillTypes);

        drillTypeEdit.setAdapter(adapter);
    }

    /**
     * Order matters: the Core is filled from the fields first, and only then is the save task
     * queued, so the database sees the values just typed.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            // An empty or blank field keeps the core's previous value. Double.valueOf ignores
            // surrounding whitespace, so " 12.5 " stores 12.5, while "12,5" throws and stores
            // DEFAULT_GEO. The same rule applies to longitude and latitude below.
            if (!elevationEdit.getText().toString().trim().isEmpty()) {
                core.rzedna_geo = Double.valueOf(elevationEdit.getText().toString());
            }
        } catch (NumberFormatException e) {
            core.rzedna_geo = ProjectElementBase.DEFAULT_GEO;
        }

        try {
            if (!longitudeEdit.getText().toString().trim().isEmpty()) {
                core.dlugosc_geo = Double.valueOf(longitudeEdit.getText().toString());
            }
        } catch (NumberFormatException e) {
            core.dlugosc_geo = ProjectElementBase.DEFAULT_GEO;
        }

        try {
            if (!latitudeEdit.getText().toString().trim().isEmpty()) {
                core.szerokosc_geo = Double.valueOf(latitudeEdit.getText().toString());
            }
        } catch (NumberFormatException e) {
            core.szerokosc_geo = ProjectElementBase.DEFAULT_GEO;
        }

        // Text fields are copied as they stand, so a cleared field stores an empty string rather
        // than keeping the old value.
        core.typWiercenia = drillTypeEdit.getText().toString();
        core.typWiertnicy = rigTypeEdit.getText().toString();
        core.operator = operatorEdit.getText().toString();
        core.nadzor = supervisorEdit.getText().toString();
        core.komentarz = commentEdit.getText().toString();
        final String date = dateText.getText().toString();

        // A date that does not parse falls back to the current time in core.data, but saveQuabebex
        // still receives the unparsed string.
        try {
            core.data = DateFormats.dateFormat.get().parse(date);
        } catch (ParseException e) {
            GeoUtils.showErrorToast("Konwersja daty nie powiodła się");
            core.data = new Date();
        }

        // Save on the background executor and wait until it is done
        FutureTask<Void> task = new FutureTask<>(() -> saveQuabebex(date));

        // The task is handed to the fragment's own single-thread executor, so it queues behind any
        // earlier save from this fragment.
        executor.execute(task);


        try {
            // get() blocks the calling main thread until the write finishes. A failure is only
            // logged, so onPause returns normally and the Core keeps the new values even if the
            // database update threw.
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e("QUABEBEX UPDATE", "FAILED");
            e.printStackTrace();
        }

    }

    /**
     * Runs each time the fragment becomes visible and overwrites the field text with the Core's
     * current values.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Double.equals compares exactly, so a stored 0.0 leaves the field untouched, while any
        // other value, such as 0.0001, is shown through GeoUtils.formatDecimal.
        Double elevation = core.rzedna_geo;
        Double longitude = core.dlugosc_geo;
        Double latitude = core.szerokosc_geo;

        // Zero means no coordinate set, so leave the field empty

        if (!elevation.equals(0.0)) {
            elevationEdit.setText(GeoUtils.formatDecimal(elevation));
        }

        if (!longitude.equals(0.0)) {
            longitudeEdit.setText(GeoUtils.formatDecimal(longitude));
        }

        if (!latitude.equals(0.0)) {
            latitudeEdit.setText(GeoUtils.formatDecimal(latitude));
        }

        drillTypeEdit.setText(core.typWiercenia);
        rigTypeEdit.setText(core.typWiertnicy);
        operatorEdit.setText(core.operator);
        supervisorEdit.setText(core.nadzor);
        // Uses the same DateFormats.dateFormat that onPause parses with, so an unedited date
        // survives the round trip.
        dateText.setText(DateFormats.dateFormat.get().format(core.data));
        commentEdit.setText(core.komentarz);
    }

    /**
     * The picker opens on today's date from Calendar, not on core.data. The chosen date only
     * changes dateText and is stored on the next onPause.
     */
    void showDatePicker() {
        // Get current date by calendar

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);

        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);


        // Show current date

        DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Month is zero based in the picker, hence +1. No zero padding, so 5 March
                        // 2024 becomes "2024-3-5", which must still parse with
                        // DateFormats.dateFormat in onPause.
                        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        dateText.setText(date);
                    }
                }, year, month, day);
        dpd.show();
    }


    /**
     * onAttach runs before onCreate and onCreateView, so core is set before either reads it. A
     * host that is not a DataProvider gets a ClassCastException that names the host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            dataProvider = (DataProvider) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PassQuabebex");
        }
        core = dataProvider.getCore();
    }

    /**
     * Each helper is created only if it is still null, so a repeated onCreate on the same instance
     * keeps the existing executor and helpers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        if (locationHelper == null) {
            locationHelper = new GpsLocator();
        }

        if (database == null) {
            database = RoomDBInstance.getInstance();
        }

        if (userSession == null) {
            userSession = new AppSettings(AppController.appContext);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Get views
        View view = inflater.inflate(LayoutIds.fragmentQuabebexEdit, container, false);
        CoreEditFragment fragment = this;

        dateText = view.findViewById(ViewIds.dateText);
        elevationEdit = view.findViewById(ViewIds.elevationEdit);
        longitudeEdit = view.findViewById(ViewIds.longitudeEdit);
        latitudeEdit = view.findViewById(ViewIds.latitudeEdit);
        drillTypeEdit = view.findViewById(ViewIds.drillTypeEdit);
        rigTypeEdit = view.findViewById(ViewIds.rigTypeEdit);
        operatorEdit = view.findViewById(ViewIds.operatorEdit);
        supervisorEdit = view.findViewById(ViewIds.supervisorEdit);
        commentEdit = view.findViewById(ViewIds.commentEdit);
        sizeReferenceView = view.findViewById(ViewIds.sizeReference);
        exportButton = view.findViewById(ViewIds.exportButton);
        locateButton = view.findViewById(ViewIds.locateButton);

        toolbar = view.findViewById(ViewIds.quabebexToolbar);

        // The host must be an AppCompatActivity; this screen's toolbar replaces the activity's
        // support action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        // The toolbar's back button calls goBack.
        editButton = toolbar.findViewById(ViewIds.backButton);
        editButton.setOnClickListener(fragment::goBack);

        titleView = toolbar.findViewById(ViewIds.quabebexTitle);
        titleView.setText(core.name);


        // Setup list of drill types
        setupDrillTypes();

        androidx.core.content.res.ResourcesCompat.getFont(AppController.appContext, IntegerIds.fieldDefault);

        // Only the default colour of dateText is copied, so the inputs get one fixed colour and
        // lose any per-state colours.
        ColorStateList color = dateText.getTextColors();
        int originalColor = dateText.getTextColors().getDefaultColor();
        elevationEdit.setTextColor(color.getDefaultColor());
        longitudeEdit.setTextColor(color.getDefaultColor());
        latitudeEdit.setTextColor(color.getDefaultColor());
        commentEdit.setTextColor(color.getDefaultColor());
        rigTypeEdit.setTextColor(color.getDefaultColor());
        drillTypeEdit.setTextColor(color.getDefaultColor());
        operatorEdit.setTextColor(color.getDefaultColor());
        supervisorEdit.setTextColor(color.getDefaultColor());

        // Once laid out, give the inputs the text size of the reference view
        this.sizeReferenceView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // The listener removes itself first, so it runs only on the first layout pass.
                    // getTextSize returns pixels, hence COMPLEX_UNIT_PX. The comment field is not
                    // resized here.
                    @Override
                    public void onGlobalLayout() {
                        sizeReferenceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeReferenceView.getTextSize());
                        elevationEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeReferenceView.getTextSize());
                        longitudeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeReferenceView.getTextSize());
                        latitudeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeReferenceView.getTextSize());
                        rigTypeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeReferenceView.getTextSize());
                        drillTypeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeReferenceView.getTextSize());
                        operatorEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeReferenceView.getTextSize());
                        supervisorEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeReferenceView.getTextSize());
                    }
                });

        // Click handlers are method references to this fragment, so they use its current core and
        // locationHelper.
        dateText.setOnClickListener(fragment::onDateClick);
        locateButton.setOnClickListener(fragment::onLocateClick);
        exportButton.setOnClickListener(fragment::onExportClick);

        // A null global_user_id leaves everything editable. If it differs from the session's uid,
        // every view in the tree is disabled, and the back button is then re-enabled with the back
        // icon so the user can still leave.
        Integer core_uid = core.global_user_id;

        if (core_uid != null && core_uid.intValue() != userSession.getUidInt()) {
            GeoUtils.disableViews((ViewGroup)view);
            editButton.setEnabled(true);
            editButton.setImageResource(DrawableIds.backIcon);
        }

        return view;
    }
}
