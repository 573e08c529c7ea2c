/*
 * Edits the drilled and stable water levels, the seepage and the sample number, text and category
 * of one ISO layer, chosen by its index. onStart fills the inputs from that layer in the
 * activity's quabebex. Save runs validateAndSave, which parses the depths and checks them against
 * the profile depth. It then writes the layer in place, switches the row's water icon and queues
 * saveQuabebex on the activity's executor. Cancel closes without writing. The index is looked up
 * in isoLayers both in onStart and on save.
 */
package app.quabebex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.types.ISOQuabebexLayer;
import com.pr.itsolutions.geoaid.types.Quabebex;

import app.geodata.AppConstants;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;

/**
 * Dialog for the water readings and the sample of one ISO layer (the ISO counterpart of
 * app.dialogs.QuabebexLayerDialog). It writes into the activity's quabebex in place and persists
 * the whole quabebex on the activity's executor.
 */
public class LayerEditDialog extends Dialog implements View.OnClickListener {
    private final QuabebexActivity quabebexActivity;
    private final int layerIndex;
    /**
     * The row's icon. The dialog only changes its image after a successful save.
     */
    private final ImageButton statusIcon;
    EditText drilledWaterInput, stableWaterInput, subsidenceInput, sampleNumberInput, sampleInput;
    Spinner categorySpinner;

    public LayerEditDialog(Context context, Activity activity, int layerID, ImageButton layerStateIcon) {
        super(context);
        quabebexActivity = (QuabebexActivity) activity;
        layerIndex = layerID;
        statusIcon = layerStateIcon;
    }

    private void saveQuabebex() {
        Quabebex quabebex = quabebexActivity.getQuabebex();
        // The database is written only when GeoUtils.canEditElement allows it; otherwise the
        // in-memory changes remain without being stored.
        if (GeoUtils.canEditElement(quabebex, false, AppConstants.SoilType.SL)) {
            quabebexActivity.getDbInstance().getQuabebexDao().updateQuabebex(quabebex, quabebex.project_id, quabebex.name);
        }
    }

    /**
     * Empty input means no reading and returns DOUBLE_DEFAULT. Other text goes through
     * GeoUtils.parseDouble, and any NumberFormatException reaches the caller.
     */
    private static double readDepth(EditText input) {
        String text = input.getText().toString().trim();
        return text.isEmpty() ? ISOQuabebexLayer.DOUBLE_DEFAULT : GeoUtils.parseDouble(text);
    }

    private boolean validateAndSave() {
        ISOQuabebexLayer layer = quabebexActivity.getQuabebex().isoLayers.get(layerIndex);
        double drilledWaterLevel, stableWaterLevel, seepage;
        // Stays 0 when the sample number field is empty.
        int sampleNumber = 0;
        try {
            drilledWaterLevel = readDepth(drilledWaterInput);
            stableWaterLevel = readDepth(stableWaterInput);
            seepage = readDepth(subsidenceInput);
            if (!sampleNumberInput.getText().toString().trim().isEmpty()) {
                sampleNumber = Integer.parseInt(sampleNumberInput.getText().toString().trim());
            }
        } catch (final NumberFormatException e) {
            GeoUtils.showErrorToast("Jedno z pól zawiera niepoprawną wartość");
            return false;
        }

        final double maxDepth = quabebexActivity.getQuabebex().glebokoscProfilu;
        // The readings are checked against the profile depth in this order, and the first one that
        // is too deep stops the save. For example, with depth 5.0 and seepage 6.0 the seepage
        // message is shown even if a water level is also too deep.
        if (seepage > maxDepth) {
            GeoUtils.showErrorToast("Sączenie poniżej głębokości odwiertu");
            return false;
        }
        if (drilledWaterLevel > maxDepth) {
            GeoUtils.showErrorToast("Zwierciadło nawiercone poniżej głębokości odwiertu");
            return false;
        }
        if (stableWaterLevel > maxDepth) {
            GeoUtils.showErrorToast("Zwierciadło ustalone poniżej głębokości odwiertu");
            return false;
        }

        // The layer is written only after all checks have passed.
        layer.zwierciadloNawiercone = drilledWaterLevel;
        layer.zwierciadloUstalone = stableWaterLevel;
        layer.sacznie = seepage;
        layer.nr_proby = sampleNumber;
        layer.proba = sampleInput.getText().toString();
        // The spinner position indexes the same array the spinner's adapter was built from.
        layer.kategoria_proby = AppConstants.KATEGORIA_PROBY_OPTIONS[categorySpinner.getSelectedItemPosition()];

        // Any reading above zero shows the water icon; otherwise the absent icon is shown.
        if (layer.zwierciadloUstalone > 0 || layer.zwierciadloNawiercone > 0 || layer.sacznie > 0) {
            statusIcon.setImageResource(DrawableIds.waterPresentIcon);
        } else {
            statusIcon.setImageResource(DrawableIds.waterAbsentIcon);
        }

        // The database write runs on the executor and true is returned at once, so the dialog
        // closes before the save finishes.
        quabebexActivity.getExecutor().execute(this::saveQuabebex);
        return true;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == ViewIds.saveButton) {
            // The dialog stays open when validation fails, so the input can be corrected.
            if (validateAndSave()) {
                dismiss();
            }
        } else if (id == ViewIds.cancelButton) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.isoLayerWaterDialog);

        drilledWaterInput = findViewById(ViewIds.drilledWaterInput);
        stableWaterInput = findViewById(ViewIds.stableWaterInput);
        subsidenceInput = findViewById(ViewIds.subsidenceInput);
        sampleNumberInput = findViewById(ViewIds.isoSampleNumberInput);
        sampleInput = findViewById(ViewIds.isoSampleInput);
        categorySpinner = findViewById(ViewIds.isoSampleCategorySpinner);
        Button saveButton = findViewById(ViewIds.saveButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);

        categorySpinner.setAdapter(new ArrayAdapter<>(quabebexActivity, LayoutIds.spinner_item, AppConstants.KATEGORIA_PROBY_OPTIONS));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        // The dialog takes 88% of the display width; a 1080 px screen gives 950 px.
        lp.width = (int) (quabebexActivity.getResources().getDisplayMetrics().widthPixels * 0.88);
        getWindow().setAttributes(lp);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Fields are filled from the stored layer; readings at or below the default stay empty.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ISOQuabebexLayer layer = quabebexActivity.getQuabebex().isoLayers.get(layerIndex);
        // A reading equal to DOUBLE_DEFAULT counts as not entered and leaves its field blank.
        if (layer.zwierciadloNawiercone > ISOQuabebexLayer.DOUBLE_DEFAULT) {
            drilledWaterInput.setText(GeoUtils.formatDecimal(layer.zwierciadloNawiercone));
        }
        if (layer.zwierciadloUstalone > ISOQuabebexLayer.DOUBLE_DEFAULT) {
            stableWaterInput.setText(GeoUtils.formatDecimal(layer.zwierciadloUstalone));
        }
        if (layer.sacznie > ISOQuabebexLayer.DOUBLE_DEFAULT) {
            subsidenceInput.setText(GeoUtils.formatDecimal(layer.sacznie));
        }
        // nr_proby is boxed, so null is checked first. A null or 0 leaves the field empty, which
        // matches the 0 saved for an empty input.
        if (layer.nr_proby != null && layer.nr_proby > 0) {
            sampleNumberInput.setText(String.valueOf(layer.nr_proby));
        }
        sampleInput.setText(layer.proba);
        int category = GeoUtils.indexOfString(AppConstants.KATEGORIA_PROBY_OPTIONS, layer.kategoria_proby);
        // An unknown category (index -1) selects the first option.
        categorySpinner.setSelection(Math.max(category, 0));
    }
}
