/*
 * Edit dialog for a probe element. show inflates the layout, fills the general fields and lets
 * subclasses fill theirs through fillExtraFields. For a probe of another user it disables every
 * view and offers no save button. Saving first runs canEditElement on the executor, then returns
 * to the UI thread, copies the fields into the same element object with applyAndStore, and queues
 * store on the executor. Subclasses change the behavior by overriding fillExtraFields,
 * readExtraFields, soilType and store.
 */
package dialogs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.GpsLocator;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.DPX;
import com.pr.itsolutions.geoaid.types.LPD;
import com.pr.itsolutions.geoaid.types.ProjectElementBase;
import com.pr.itsolutions.geoaid.types.VSS;

import java.text.ParseException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

import app.geodata.AppConstants;
import app.geodata.DateFormats;

/**
 * Edits the general data of a DPX, VSS or LPD probe: date, elevation, coordinates (typed or from
 * GPS) and comment. Saving writes them into the shared element and stores it.
 */
public class ElementEditDialog {

    protected final Activity activity;
    protected final ProjectElementBase element;
    protected final AppSettings settings;
    protected final GpsLocator gpsLocator;
    protected final RoomDBInstance database;
    protected final ExecutorService executor;

    /**
     * Set by show; the extra-field hooks read it, so they work only after show has run.
     */
    protected View view;
    TextView dateText;
    EditText altitudeInput, longitudeInput, latitudeInput, commentInput;

    public ElementEditDialog(Activity activity, ProjectElementBase element, AppSettings settings,
                             GpsLocator gpsLocator, RoomDBInstance database, ExecutorService executor) {
        this.activity = activity;
        this.element = element;
        this.settings = settings;
        this.gpsLocator = gpsLocator;
        this.database = database;
        this.executor = executor;
    }

    public void show() {
        view = activity.getLayoutInflater().inflate(R.layout.dialog_edit_element_probe, null);
        dateText = view.findViewById(R.id.editDate);
        altitudeInput = view.findViewById(R.id.editAltitude);
        longitudeInput = view.findViewById(R.id.editLongitude);
        latitudeInput = view.findViewById(R.id.editLatitude);
        commentInput = view.findViewById(R.id.editComment);
        ImageView gpsButton = view.findViewById(R.id.editGpsButton);

        dateText.setText(DateFormats.DATE.get().format(element.data));
        // 0.0 means not set: the field stays empty.
        if (element.rzedna_geo != ProjectElementBase.DEFAULT_GEO) altitudeInput.setText(GeoUtils.formatDecimal(element.rzedna_geo));
        if (element.dlugosc_geo != ProjectElementBase.DEFAULT_GEO) longitudeInput.setText(GeoUtils.formatDecimal(element.dlugosc_geo));
        if (element.szerokosc_geo != ProjectElementBase.DEFAULT_GEO) latitudeInput.setText(GeoUtils.formatDecimal(element.szerokosc_geo));
        commentInput.setText(element.komentarz);
        // Runs after the general fields are filled and before the listeners are attached.
        fillExtraFields();

        dateText.setOnClickListener(v -> GeoUtils.showDatePicker(activity, dateText));
        // The three coordinate inputs are handed to the locator, which fills them.
        gpsButton.setOnClickListener(v -> gpsLocator.startLocationUpdates(altitudeInput, longitudeInput, latitudeInput));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(element.name)
                .setView(view)
                .setNegativeButton("Anuluj", null);

        // A probe of another user is only shown.
        if (element.global_user_id != null && element.global_user_id != settings.getUidInt()) {
            // Without a positive button there is no way to save. A null global_user_id counts as
            // the user's own probe.
            GeoUtils.disableViews((ViewGroup) view);
        } else {
            builder.setPositiveButton("Zapisz", (d, w) -> save());
        }
        builder.create().show();
    }

    /** Shows the fields only some probe types have. */
    protected void fillExtraFields() {
        // The shared layout contains the CPT block, so the base dialog hides it.
        view.findViewById(R.id.editCptFields).setVisibility(View.GONE);
    }

    /** Writes the fields only some probe types have into the element. */
    protected void readExtraFields() {
        // DPX, VSS and LPD have none.
    }

    /**
     * DPX and any other type that is not VSS or LPD fall through to DPL.
     */
    protected AppConstants.SoilType soilType() {
        if (element instanceof VSS) return AppConstants.SoilType.VSS;
        if (element instanceof LPD) return AppConstants.SoilType.LPD;
        return AppConstants.SoilType.DPL;
    }

    /** Stores the element; runs on the executor. */
    protected void store() {
        // An element of none of these three types is not written.
        if (element instanceof DPX) {
            database.getDPXDao().updateDPX((DPX) element, element.project_id, element.name);
        } else if (element instanceof VSS) {
            database.getVSSDao().updateVSS((VSS) element, element.project_id, element.name);
        } else if (element instanceof LPD) {
            database.getLPDDao().updateLPD((LPD) element, element.project_id, element.name);
        }
    }

    private void save() {
        // canEditElement reads the database, so it runs on the executor.
        FutureTask<Boolean> check = new FutureTask<>(() -> GeoUtils.canEditElement(element, true, soilType()));
        executor.execute(() -> {
            check.run();
            activity.runOnUiThread(() -> {
                try {
                    // A false result writes nothing, and the field edits are not applied.
                    if (!check.get()) return;
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                    return;
                }
                applyAndStore();
            });
        });
    }

    /** Writes the fields into the element and stores it; runs on the UI thread. */
    private void applyAndStore() {
        try {
            // An unparsable date shows an error and keeps the old date, and the other fields are
            // still saved.
            element.data = DateFormats.DATE.get().parse(dateText.getText().toString());
        } catch (ParseException e) {
            GeoUtils.showErrorMessage("Konwersja daty nie powiodła się");
        }
        // Example: with an old value of 52.1, an empty field keeps 52.1, "52.25" gives 52.25 and
        // "abc" gives DEFAULT_GEO.
        element.rzedna_geo = parseCoordinate(altitudeInput, element.rzedna_geo);
        element.dlugosc_geo = parseCoordinate(longitudeInput, element.dlugosc_geo);
        element.szerokosc_geo = parseCoordinate(latitudeInput, element.szerokosc_geo);
        element.komentarz = commentInput.getText().toString();
        // Subclass fields are written last, so everything is in the element before store is
        // queued.
        readExtraFields();

        // store writes to the database, so it is moved off the UI thread.
        executor.execute(this::store);
    }

    /** An empty field keeps the old value; text that is not a number resets it to DEFAULT_GEO. */
    private static double parseCoordinate(EditText input, double old) {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) return old;
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return ProjectElementBase.DEFAULT_GEO;
        }
    }
}
