/*
 * Binds a form of inputs to the Quabebex the host activity hands over. onAttach takes the object,
 * onCreate builds the single-thread executor and the GPS, database and settings helpers, and
 * onCreateView finds and styles the views. onResume copies the object's fields into the views and
 * onPause copies them back. In onPause the three coordinates are parsed as doubles and the date
 * text with DateFormats.DATE. updateQuabebex then writes the fields to the database on the
 * executor while onPause waits for it. The date picker only changes dateText, so a picked date
 * reaches the object and the database at the next onPause.
 */
package app.quabebex.layer;

import android.app.DatePickerDialog;
import android.content.Context;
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

import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.GpsLocator;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.ProjectElementBase;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import app.res2.AttrIds;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringIds;
import app.res2.ViewIds;

import app.geodata.AppConstants;
import app.geodata.DateFormats;

import app.callbacks.BoreholeProvider;
import app.callbacks.ContentFragment;

/**
 * Edit form for the general data of one quabebex. The quabebex comes from the host activity, is
 * shown in onResume and written back and saved in onPause, so the fields on the shared object
 * always hold the last values typed.
 */
public class QuabebexEditFragment extends Fragment implements ContentFragment
{
    ImageView navButton,gpsButton,mapButton;
    public TextView dateText;
    TextView titleText,referenceText;
    EditText temperatureInput,weatherInput,waterTemperatureInput,waterPhInput;
    EditText altitudeInput,longitudeInput,latitudeInput,drillerInput,operatorInput,supervisorInput,commentInput;
    AutoCompleteTextView drillingTypeInput;
    private BoreholeProvider listener;
    private Toolbar toolbar;
    /**
     * Its locationManager is checked for the GPS provider in onGpsClicked, and it receives the
     * three coordinate inputs there.
     */
    private GpsLocator locationHelper;
    /**
     * Runs the database update from onPause; with a single thread, updates from successive pauses
     * run one after another.
     */
    private ExecutorService executor=null;
    private RoomDBInstance database=null;
    private AppSettings sessionHelper=null;
    /**
     * The same object the host returns from getQuabebex; onPause writes the typed values into it,
     * so the host sees them without a reload.
     */
    private Quabebex quabebex;


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must implement BoreholeProvider; otherwise the cast fails and a
        // ClassCastException with a clearer message stops the attach.
        try{listener = (BoreholeProvider) context;}
        catch(ClassCastException e) {throw new ClassCastException(context + " must implement PassBorehole");}
        quabebex = listener.getQuabebex();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Each helper is created only while still null, so a second onCreate on the same instance
        // keeps the existing executor and helpers.
        if(executor==null)executor = Executors.newSingleThreadExecutor();
        if(locationHelper==null)locationHelper = new GpsLocator();
        if(database==null)database = RoomDBInstance.getInstance();
        if(sessionHelper==null)sessionHelper = new AppSettings(AppController.appContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        View v = inflater.inflate(LayoutIds.fragment_quabebex_edit, container, false);

        // Get all data fields
        dateText = v.findViewById(ViewIds.date);
        altitudeInput = v.findViewById(ViewIds.altitude);
        longitudeInput = v.findViewById(ViewIds.longitude);
        latitudeInput = v.findViewById(ViewIds.latitude);
        drillingTypeInput = v.findViewById(ViewIds.drilling_type);
        drillerInput = v.findViewById(ViewIds.driller);
        operatorInput = v.findViewById(ViewIds.operator);
        supervisorInput = v.findViewById(ViewIds.supervisor);
        commentInput = v.findViewById(ViewIds.comment);
        referenceText = v.findViewById(ViewIds.reference_label);
        mapButton = v.findViewById(ViewIds.map_button);
        temperatureInput = v.findViewById(ViewIds.temperature);
        waterTemperatureInput = v.findViewById(ViewIds.water_temperature);
        waterPhInput = v.findViewById(ViewIds.water_ph);
        weatherInput = v.findViewById(ViewIds.weather);

        gpsButton = v.findViewById(ViewIds.gps_button);

        toolbar = v.findViewById(ViewIds.edit_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        navButton = toolbar.findViewById(ViewIds.nav_button);
        navButton.setOnClickListener(this::onBackClicked);

        titleText = toolbar.findViewById(ViewIds.edit_title);
        titleText.setText(quabebex.name);

        setupDrillingTypes();



        dateText.getTextColors().getDefaultColor();
        // Every input takes the default text color of dateText, so the whole form reads in one
        // color.
        altitudeInput.setTextColor(dateText.getTextColors().getDefaultColor());
        longitudeInput.setTextColor(dateText.getTextColors().getDefaultColor());
        latitudeInput.setTextColor(dateText.getTextColors().getDefaultColor());
        commentInput.setTextColor(dateText.getTextColors().getDefaultColor());
        drillerInput.setTextColor(dateText.getTextColors().getDefaultColor());
        drillingTypeInput.setTextColor(dateText.getTextColors().getDefaultColor());
        operatorInput.setTextColor(dateText.getTextColors().getDefaultColor());
        supervisorInput.setTextColor(dateText.getTextColors().getDefaultColor());
        temperatureInput.setTextColor(dateText.getTextColors().getDefaultColor());
        waterTemperatureInput.setTextColor(dateText.getTextColors().getDefaultColor());
        waterPhInput.setTextColor(dateText.getTextColors().getDefaultColor());
        weatherInput.setTextColor(dateText.getTextColors().getDefaultColor());

        // Inputs take referenceText's text size on the first global layout pass.
        ViewTreeObserver vto = referenceText.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself first, so it runs only once and later layout passes
                // leave the sizes alone.
                referenceText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // getTextSize returns pixels, so COMPLEX_UNIT_PX copies the size exactly instead
                // of scaling it again as sp.
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, referenceText.getTextSize());
                altitudeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, referenceText.getTextSize());
                longitudeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, referenceText.getTextSize());
                latitudeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, referenceText.getTextSize());
                drillerInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, referenceText.getTextSize());
                drillingTypeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, referenceText.getTextSize());
                operatorInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, referenceText.getTextSize());
                supervisorInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, referenceText.getTextSize());
                temperatureInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, referenceText.getTextSize());
                waterTemperatureInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, referenceText.getTextSize());
                waterPhInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, referenceText.getTextSize());
                weatherInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, referenceText.getTextSize());
            }
        });

        dateText.setOnClickListener(this::onDateClicked);
        gpsButton.setOnClickListener(this::onGpsClicked);
        mapButton.setOnClickListener(this::onMapClicked);

        // The quabebex belongs to another user, so the whole form becomes read only. The ids are
        // compared with != which, if they are boxed objects, compares references and not values.
        if(quabebex.global_user_id != null && quabebex.global_user_id != sessionHelper.getUidInt())
        {
            // disableViews gets the whole root including the toolbar, so the nav button is turned
            // back on and given the back icon to let the user leave.
            GeoUtils.disableViews((ViewGroup)v);
            navButton.setEnabled(true);
            navButton.setImageResource(DrawableIds.ic_back);
        }

        return v;
    }

    private void onBackClicked(View v)
    {
        ((QuabebexActivity) getActivity()).finishAfterSave();
    }

    private void onMapClicked(View v){GeoUtils.showCommentDialog((QuabebexActivity) getActivity(), quabebex);}
    private void onDateClicked(View v){showDatePicker();}
    private void onGpsClicked(View v)
    {
        // A disabled GPS provider only adds a dialog; location updates are started below in either
        // case.
        if(!locationHelper.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            GeoUtils.showLocationDialog(getActivity(), getResources().getString(StringIds.gps_disabled));

        locationHelper.startLocationUpdates(altitudeInput, longitudeInput, latitudeInput);
    }

    /**
     * The arguments bundle is empty; all data arrives from the host through onAttach.
     */
    public static QuabebexEditFragment newInstance()
    {
        Bundle args = new Bundle();
        QuabebexEditFragment fragment = new QuabebexEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupDrillingTypes()
    {
        // Suggestions come from a string array resource, but AutoCompleteTextView still accepts
        // any typed text, and onPause stores it unchanged.
        String[] drillingTypes = getResources().getStringArray(AttrIds.drilling_types);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.appContext, android.R.layout.simple_list_item_1, drillingTypes);
        drillingTypeInput.setAdapter(adapter);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Coordinates are read as boxed Double, and 0.0 counts as unset: such an input is left as
        // it is instead of showing 0.
        Double altitude = quabebex.rzedna_geo;
        Double longitude = quabebex.dlugosc_geo;
        Double latitude = quabebex.szerokosc_geo;

        // For example, rzedna_geo of 0.0 leaves altitudeInput untouched, while 123.4 is shown
        // through GeoUtils.formatDecimal.
        if (!altitude.equals(0.0))altitudeInput.setText(GeoUtils.formatDecimal(altitude));
        if (!longitude.equals(0.0))longitudeInput.setText(GeoUtils.formatDecimal(longitude));
        if (!latitude.equals(0.0))latitudeInput.setText(GeoUtils.formatDecimal(latitude));
        // onPause parses this text back with the same DateFormats.DATE format.
        dateText.setText(DateFormats.DATE.get().format(quabebex.data));
        drillingTypeInput.setText(quabebex.typWiercenia);
        drillerInput.setText(quabebex.typWiertnicy);
        operatorInput.setText(quabebex.operator);
        supervisorInput.setText(quabebex.nadzor);
        temperatureInput.setText(quabebex.temperature);
        waterTemperatureInput.setText(quabebex.waterTemperature);
        waterPhInput.setText(quabebex.waterPh);
        weatherInput.setText(quabebex.weatherConditions);
        commentInput.setText(quabebex.komentarz);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        try
        {
            // A blank input keeps the stored value. Text that Double.valueOf rejects, such as
            // "12,5", sets DEFAULT_GEO. Double.valueOf ignores surrounding whitespace, so " 12.5 "
            // is stored as 12.5.
            if(!altitudeInput.getText().toString().trim().isEmpty())
                quabebex.rzedna_geo = Double.valueOf(altitudeInput.getText().toString());
        }
        catch (NumberFormatException e) {quabebex.rzedna_geo = ProjectElementBase.DEFAULT_GEO;}

        try
        {
            if(!longitudeInput.getText().toString().trim().isEmpty())
                quabebex.dlugosc_geo = Double.valueOf(longitudeInput.getText().toString());
        }
        catch (NumberFormatException e){quabebex.dlugosc_geo = ProjectElementBase.DEFAULT_GEO;}

        try
        {
            if(!latitudeInput.getText().toString().trim().isEmpty())
                quabebex.szerokosc_geo = Double.valueOf(latitudeInput.getText().toString());
        }
        catch (NumberFormatException e){quabebex.szerokosc_geo = ProjectElementBase.DEFAULT_GEO;}

        // Text inputs are copied as typed, with no trimming, so an empty input stores an empty
        // string.
        quabebex.typWiercenia = drillingTypeInput.getText().toString();
        quabebex.typWiertnicy = drillerInput.getText().toString();
        quabebex.operator = operatorInput.getText().toString();
        quabebex.nadzor = supervisorInput.getText().toString();
        quabebex.temperature = temperatureInput.getText().toString();
        quabebex.waterTemperature = waterTemperatureInput.getText().toString();
        quabebex.waterPh = waterPhInput.getText().toString();
        quabebex.weatherConditions = weatherInput.getText().toString();
        quabebex.komentarz = commentInput.getText().toString();

        // The raw date text is what gets stored, even when parsing fails and quabebex.data falls
        // back to the current date.
        final String quabebexDate = dateText.getText().toString();

        try {quabebex.data = DateFormats.DATE.get().parse(quabebexDate);}
        catch (ParseException e)
        {
            GeoUtils.showErrorToast("Konwersja daty nie powiodła się");
            quabebex.data = new Date();
        }

        // Wrapping the update in a FutureTask lets get() below wait, so onPause returns only after
        // the write has finished or failed.
        final FutureTask update = new FutureTask(() -> {updateQuabebex(quabebexDate); return null;});
        executor.execute(update);

        // A failed update is only logged; the typed values stay on the shared quabebex either way.
        try{update.get();}
        catch (InterruptedException | ExecutionException e)
        {
            Log.e("QUABEBEX UPDATE", "FAILED");
            e.printStackTrace();
        }
    }

    private Void updateQuabebex(String quabebexDate)
    {
        // The write happens only when GeoUtils.canEditElement allows it for this quabebex;
        // otherwise nothing is stored.
        boolean result = GeoUtils.canEditElement(quabebex, false, AppConstants.SoilType.SL);
        // The row is found by project id and quabebex name.
        if (result) database.getQuabebexDao().updateQuabebexData(quabebexDate, quabebex.rzedna_geo, quabebex.dlugosc_geo,
                quabebex.szerokosc_geo, quabebex.typWiercenia, quabebex.typWiertnicy, quabebex.operator,
                quabebex.nadzor, quabebex.komentarz, quabebex.temperature, quabebex.waterTemperature,
                quabebex.waterPh, quabebex.weatherConditions, quabebex.project_id, quabebex.name);

        return null;
    }

    void showDatePicker()
    {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The picker always opens on today's date, not on the stored date of the quabebex.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view1, year1, monthOfYear, dayOfMonth) -> onDateSet(view1, year1, monthOfYear, dayOfMonth), year, month, day);
        datePickerDialog.show();
    }

    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // DatePicker months start at 0, hence the + 1. Parts are not zero padded, so month 0, day
        // 3 gives year-1-3. onPause parses this text with DateFormats.DATE.
        final String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        dateText.setText(date);
    }

}
