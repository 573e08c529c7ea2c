/*
 * Edits the water readings and the sample of one core level in a dialog. The constructor keeps the
 * host activity, the level's index and the caller's status icon. onCreate inflates the layout and
 * wires the views, and onStart fills the fields from the level each time the dialog is shown. A
 * click on save runs validateAndSave, which changes the level held by the activity's core, swaps
 * the icon and hands the database write to the activity's executor. All data is read through
 * coreActivity, so its core must hold a level at layerIndex before the dialog starts.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pr.itsolutions.geoaid.activity.core_src.CoreActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.types.Core;
import com.pr.itsolutions.geoaid.types.CoreLevel;

import app.geodata.AppConstants;

public class CoreLayerDialog extends Dialog implements View.OnClickListener {
    TextView probeNumberView;
    ImageButton statusIcon;
    Spinner categorySpinner;
    ArrayAdapter categoryAdapter;
    private CoreActivity coreActivity;
    /**
     * Position of the edited level in the core's coreLevels list, used both to read the level and
     * to write it back, so the list must keep that level at this index while the dialog is open.
     */
    private int layerIndex;
    EditText depthWaterInput;
    EditText stableWaterInput;
    EditText subsidenceInput;
    EditText probeInput;
    Button saveButton;
    Button cancelButton;

    /**
     * The activity is cast to CoreActivity, so passing any other Activity throws
     * ClassCastException at construction.
     */
    public CoreLayerDialog(Context context, Activity activity, int layerID, ImageButton layerStateIcon) {
        super(context);
        coreActivity = (CoreActivity) activity;
        layerIndex = layerID;
        statusIcon = layerStateIcon;
    }

    /**
     * Returns one more than the largest nr_proby among all levels of the core. For example, levels
     * numbered 2, 5 and 0 give 6, and with no levels, or all numbers zero, the result is 1.
     */
    private int nextProbeNumber() {
        int value = 0;
        for (CoreLevel level : coreActivity.getCore().coreLevels) {
            value = Math.max(value, level.nr_proby);
        }
        value++;
        return value;
    }

    /**
     * Runs on the executor thread. The write is skipped when GeoUtils.canEditElement rejects the
     * core for SoilType.RL; otherwise the whole core is updated by its project_id and name, not
     * just the edited level.
     */
    private void saveCore() {
        if (GeoUtils.canEditElement(coreActivity.getCore(), false, AppConstants.SoilType.RL)) {
            coreActivity.getDatabase().getCoreDao().updateCore(coreActivity.getCore(), coreActivity.getCore().project_id, coreActivity.getCore().name);
        }
    }

    /**
     * Parses the four text fields and rejects any depth greater than the core's glebokoscOdwiertu.
     * Only then does it write the values into the level and schedule persistence. It returns false
     * with the level untouched on any failure, so onClick keeps the dialog open.
     */
    private boolean validateAndSave() {
        Core activeCore = coreActivity.getCore();
        int probeNumber = 0;
        CoreLevel layer = coreActivity.getCore().coreLevels.get(layerIndex);

        double drilledWaterLevel;
        double stableWaterLevel;
        double depth = CoreLevel.DOUBLE_DEFAULT;
        String probe;

        try {
            // A blank or whitespace-only field means no reading and stores
            // CoreLevel.DOUBLE_DEFAULT without parsing.
            if (!depthWaterInput.getText().toString().trim().isEmpty()) {
                drilledWaterLevel = GeoUtils.parseDouble(depthWaterInput.getText().toString());
            } else {
                drilledWaterLevel = CoreLevel.DOUBLE_DEFAULT;
            }

            if (!stableWaterInput.getText().toString().trim().isEmpty()) {
                stableWaterLevel = GeoUtils.parseDouble(stableWaterInput.getText().toString());
            } else {
                stableWaterLevel = CoreLevel.DOUBLE_DEFAULT;
            }

            if (!subsidenceInput.getText().toString().trim().isEmpty()) {
                depth = GeoUtils.parseDouble(subsidenceInput.getText().toString());
            }

            // The sample number is read only when sample text is present. With no text the level
            // gets nr_proby 0, which makes onStart offer nextProbeNumber() the next time. A
            // non-numeric number label also ends in the catch below.
            if (!probeInput.getText().toString().trim().isEmpty()) {
                final String probeText = probeInput.getText().toString();
                probe = probeText;
                probeNumber = Integer.valueOf(probeNumberView.getText().toString());
            } else {
                probe = "";
            }
        } catch (final NumberFormatException e) {
            GeoUtils.showErrorToast("Jedno z pól zawiera niepoprawną wartość");
            return false;
        }

        final double maxDepth = activeCore.glebokoscOdwiertu;

        // These checks run in this order and stop at the first failure, so only one toast appears
        // and nothing has been written to the level yet.
        if (depth > maxDepth) {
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

        // From here the level object taken from the list is changed in place, so the activity's
        // core sees the new values even before the background save runs.
        layer.zwierciadloNawiercone = drilledWaterLevel;
        layer.zwierciadloUstalone = stableWaterLevel;
        layer.sacznie = depth;
        layer.proba = probe;
        // This assumes the spinner's positions match KATEGORIA_PROBY_OPTIONS one to one, since the adapter was
        // built from that same array.
        layer.kategoriaProby = AppConstants.KATEGORIA_PROBY_OPTIONS[categorySpinner.getSelectedItemPosition()];
        layer.nr_proby = probeNumber;

        // The icon shows water when any of the three readings is positive. For example, a stable
        // level of 1.2 alone gives the present icon, while all three at zero or below give the
        // absent one.
        if (layer.zwierciadloUstalone > 0 || layer.zwierciadloNawiercone > 0 || layer.sacznie > 0) {
            statusIcon.setImageResource(DrawableIds.waterPresentIcon);
        } else {
            statusIcon.setImageResource(DrawableIds.waterAbsentIcon);
        }

        coreActivity.getCore().coreLevels.set(layerIndex, layer);

        // The database write is queued on the activity's executor instead of running on the UI
        // thread, and true is returned without waiting for it.
        coreActivity.getExecutor().execute(() -> saveCore());
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.saveButton) {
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
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 1. Set the content view first
        setContentView(LayoutIds.coreLayerDialog);

        // 2. Fetch display metrics & compute your desired width
        DisplayMetrics metrics = coreActivity.getResources().getDisplayMetrics();
        // The dialog is 90% of the screen width in pixels, truncated. For example, 1080 px gives
        // 972.
        int width = (int) (metrics.widthPixels * 0.90);

        // 3. Find all views
        depthWaterInput = findViewById(ViewIds.drilledWaterInput);
        stableWaterInput = findViewById(ViewIds.stableWaterInput);
        subsidenceInput = findViewById(ViewIds.subsidenceInput);
        probeInput = findViewById(ViewIds.probeInput);
        probeNumberView = findViewById(ViewIds.probeNumber);
        saveButton = findViewById(ViewIds.saveButton);
        cancelButton = findViewById(ViewIds.cancelButton);
        categorySpinner = findViewById(ViewIds.categorySpinner);
        // The adapter is built on the application context from the same array that validateAndSave
        // indexes by spinner position.
        categoryAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinnerItem, AppConstants.KATEGORIA_PROBY_OPTIONS);
        categoryAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
        categorySpinner.setAdapter(categoryAdapter);

        // *** 5. APPLY WINDOW WIDTH RIGHT NOW ***
        // This is set before measuring text size
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = width;
        getWindow().setAttributes(lp);

        // 6. Register the OnGlobalLayoutListener to compute/set text size
        //    once all views are actually laid out with final dimensions.
        depthWaterInput.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Now depthWaterInput has a real height, so we can compute text size
                        int h = depthWaterInput.getHeight();
                        // The text size is 55% of the input's measured height in pixels,
                        // truncated. For example, a 120 px field gives 66 px text, applied to all
                        // four inputs.
                        int computedTextSize = (int) (h * 0.55);

                        // The listener removes itself on its first call, so later layout passes do
                        // not resize the text again.
                        depthWaterInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        depthWaterInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, computedTextSize);
                        stableWaterInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, computedTextSize);
                        probeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, computedTextSize);
                        subsidenceInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, computedTextSize);
                    }
                });

        // Set click listeners
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        probeNumberView.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CoreLevel layer = coreActivity.getCore().coreLevels.get(layerIndex);
        // Values at or below CoreLevel.DOUBLE_DEFAULT count as unset and leave the field as the
        // layout defines it.
        if (layer.zwierciadloNawiercone > CoreLevel.DOUBLE_DEFAULT) {
            depthWaterInput.setText(GeoUtils.formatDecimal(layer.zwierciadloNawiercone));
        }
        if (layer.zwierciadloUstalone > CoreLevel.DOUBLE_DEFAULT) {
            stableWaterInput.setText(GeoUtils.formatDecimal(layer.zwierciadloUstalone));
        }
        if (layer.sacznie > CoreLevel.DOUBLE_DEFAULT) {
            subsidenceInput.setText(GeoUtils.formatDecimal(layer.sacznie));
        }
        // An empty sample, or the literal "-1.0", is treated as no sample.
        if (!layer.proba.isEmpty() && !layer.proba.equals("-1.0")) {
            probeInput.setText(layer.proba);
        }
        if (layer.nr_proby > 0) {
            probeNumberView.setText(String.valueOf(layer.nr_proby));
        } else {
            probeNumberView.setText(String.valueOf(nextProbeNumber()));
        }

        // getPosition gives -1 for a category that is not in the adapter, and Math.max then
        // selects the first option.
        int index = categoryAdapter.getPosition(layer.kategoriaProby);
        categorySpinner.setSelection(Math.max(index, 0));
    }

}
