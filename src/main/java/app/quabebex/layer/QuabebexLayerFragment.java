/*
 * Edits one soil layer of a profile held by QuabebexActivity, using text fields, six popup-list
 * buttons and three dialogs for a note, a density index value and a plasticity index value. The
 * fragment keeps one working QuabebexLayer in the layer field. populateFromLayer fills the widgets
 * and that object from a passed or restored layer, and buildLayerFromInputs writes the widgets
 * back into the same object. On save, the built layer is checked against the activity's existing
 * layers and profile depth, then passed to listener.navigate in a bundle under SAVED_LAYER, with
 * POSITION_KEY added when an existing layer is edited. The chosen soil type decides which of the
 * density and plasticity controls are enabled, and AppSettings, created in onCreate, decides which
 * label set the dropdowns show.
 */
package app.quabebex.layer;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.quabebex.ui.QuabebexLayerDialog;
import app.res2.AttrIds;
import app.res2.BoolIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;
import app.res2.XmlIds;

import com.pr.itsolutions.geoaid.activity.CameraActivity;
import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.QuabebexLayer;

import app.geodata.AppConstants;

import app.callbacks.ActivityCallback;
import app.callbacks.ContentFragment;

public class QuabebexLayerFragment extends Fragment implements ContentFragment {

    // Layer input fields
    AppCompatEditText topInput;
    /**
     * Suggestions come from a string-array resource set in setupColorSuggestions, but any typed
     * text is accepted and stored as the colour.
     */
    AppCompatAutoCompleteTextView colorInput;
    AppCompatEditText isoDescription;
    AppCompatEditText odorInput;

    // Rows shown or hidden by user settings
    LinearLayout mixtureRow;
    /**
     * Shown only when isShowIsoFieldForPnb is on, while mixtureRow follows isShowSmellFieldOnPn
     * (see onCreateView).
     */
    LinearLayout consistencyRow;

    // Dropdown buttons
    Button gruntButton, moistureButton, densityButton, plasticityButton,
           stratigraphyButton, geotechButton;
    // Popup windows for dropdowns
    ListPopupWindow gruntPopup, moisturePopup, densityPopup, plasticityPopup,
                    stratigraphyPopup, geotechPopup;

    // Dropdown adapters
    ArrayAdapter gruntAdapter = null;
    /**
     * These adapters get either shortcut or full labels in setupPopups. buildLayerFromInputs uses
     * a label's adapter position directly as an index into the AppConstants shortcut array, so
     * both label sets must keep the order of those arrays.
     */
    ArrayAdapter densityAdapter = null;
    ArrayAdapter moistureAdapter = null;
    ArrayAdapter plasticityAdapter = null;
    ArrayAdapter stratigraphyAdapter = null;
    ArrayAdapter geotechAdapter = null;

    // Toolbar and icons
    private Toolbar toolbar;
    ImageButton backButton;
    ImageView toolbarIcon;
    ImageView leftIcon1, leftIcon2, leftIcon3, leftIcon4, leftIcon5;
    ImageView rightIcon1, rightIcon2, rightIcon3;
    ImageView notesIcon, isoIcon, odorIcon;
    ImageView sampleIcon;

    // Layouts sized to the field height
    LinearLayout sampleLayout, probaLayout, probaLayout2;

    // Icons opening the density and plasticity dialogs
    ImageView consistencyIcon;
    ImageView plasticityIcon;

    /**
     * Working layer, edited in place: buildLayerFromInputs writes into and returns this same
     * instance, the dialogs store their values on it, and onCreateView creates a fresh one each
     * time.
     */
    private QuabebexLayer layer;
    /**
     * -1 while adding a layer. Otherwise it is the index of the edited layer in the activity's
     * layers list, carried through bundles under POSITION_KEY.
     */
    private int editIndex = -1;
    /**
     * Receives the result bundle from saveLayer and an empty bundle from dismissPopups. Within
     * this class it is assigned only in restoreLayerState.
     */
    public ActivityCallback listener;
    private AppSettings settings;
    /**
     * One key shared by the saved instance state, the fragment arguments and the result bundle
     * sent to the listener.
     */
    private static final String SAVED_LAYER = "layer";

    // Popup visibility controls
    private void showMoisturePopup(View view) {
        // Sized to the full display width in pixels each time it opens, for example 1080 on a
        // 1080-pixel-wide screen, rather than to the width of the anchor button.
        moisturePopup.setWidth(getResources().getDisplayMetrics().widthPixels);
        moisturePopup.show();
    }

    private void showDensityPopup(View view) {
        densityPopup.setWidth(getResources().getDisplayMetrics().widthPixels);
        densityPopup.show();
    }

    private void showPlasticityPopup(View view) {
        plasticityPopup.setWidth(getResources().getDisplayMetrics().widthPixels);
        plasticityPopup.show();
    }

    private void showGeotechPopup(View view) {
        geotechPopup.setWidth(getResources().getDisplayMetrics().widthPixels);
        geotechPopup.show();
    }

    private void showStratigraphyPopup(View view) {
        stratigraphyPopup.setWidth(getResources().getDisplayMetrics().widthPixels);
        stratigraphyPopup.show();
    }

    // Value validation
    private void validateTopOnFocusLost(View view, boolean hasFocus) {
        // Runs only when the field loses focus, and it only warns: the top depth is actually
        // enforced by validateLayer on save.
        if (!hasFocus) {
            double topValue = 0.0;
            try {
                // Empty or unparsable text leaves topValue at 0.0, which shows no warning.
                topValue = Double.valueOf(topInput.getText().toString());
            } catch (NumberFormatException ignored) {}
            // With a profile depth of 5.0 and a top of 6.2 the warning is shown; a top of 5.0 is
            // not warned about here, though validateLayer rejects it.
            if (topValue > ((QuabebexActivity) getActivity()).getQuabebex().glebokoscProfilu) {
                GeoUtils.showErrorMessage("Strop poniżej głebokości profilu. Zmień głębokość przed dodaniem warstwy.");
            }
        }
    }

    /**
     * The unused view parameter only lets this be called from a click-listener lambda.
     */
    private static void cancelDialog(AlertDialog dialog, View view) {
        dialog.cancel();
    }

    private void onGruntSelected(AdapterView parent, View view, int position, long id) {
        // The same position is handed to applySoilTypeRules, which resolves it through
        // GeoUtils.getGroundNameByPosition, so this adapter's order must match that lookup.
        gruntButton.setText((CharSequence) gruntAdapter.getItem(position));
        applySoilTypeRules(position);
        gruntPopup.dismiss();
    }

    private void onDensitySelected(AdapterView parent, View view, int position, long id) {
        densityButton.setText((CharSequence) densityAdapter.getItem(position));
        densityPopup.dismiss();
    }

    private void onMoistureSelected(AdapterView parent, View view, int position, long id) {
        moistureButton.setText((CharSequence) moistureAdapter.getItem(position));
        moisturePopup.dismiss();
    }

    private void onPlasticitySelected(AdapterView parent, View view, int position, long id) {
        plasticityButton.setText((CharSequence) plasticityAdapter.getItem(position));
        plasticityPopup.dismiss();
    }

    private void onStratigraphySelected(AdapterView parent, View view, int position, long id) {
        stratigraphyButton.setText((CharSequence) stratigraphyAdapter.getItem(position));
        stratigraphyPopup.dismiss();
    }

    private void onGeotechSelected(AdapterView parent, View view, int position, long id) {
        geotechButton.setText((CharSequence) geotechAdapter.getItem(position));
        geotechPopup.dismiss();
    }

    /**
     * Arguments may carry a layer under SAVED_LAYER and its index under POSITION_KEY; onCreateView
     * reads them when there is no saved state.
     */
    public static QuabebexLayerFragment newInstance(Bundle data) {
        QuabebexLayerFragment fragment = new QuabebexLayerFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Mutates and returns the shared layer field instead of a new object, so dialog values already
     * stored on it (note, indices, CaCO3, samples) travel with the result.
     */
    private final QuabebexLayer buildLayerFromInputs() {
        // Build a QuabebexLayer from the UI state
        layer.strop = Double.parseDouble(topInput.getText().toString());
        layer.grunt = GeoUtils.getGroundNameByPosition(gruntAdapter.getPosition(gruntButton.getText().toString()));
        // If the density button shows the adapter's third label, getPosition returns 2 and the
        // stored value is AppConstants.density[2]. The shortcut is stored even when full names are
        // displayed.
        layer.zageszczenie = AppConstants.density[densityAdapter.getPosition(densityButton.getText().toString())];
        layer.wilgotnosc = AppConstants.moisture[moistureAdapter.getPosition(moistureButton.getText().toString())];
        layer.kolor = colorInput.getText().toString();
        layer.opisIso = isoDescription.getText().toString();
        layer.zapach = odorInput.getText().toString();
        layer.plastycznosc = AppConstants.plasticity[plasticityAdapter.getPosition(plasticityButton.getText().toString())];
        layer.warstwaGeotechniczna = AppConstants.GEOTECH_SHORTCUTS[geotechAdapter.getPosition(geotechButton.getText().toString())];
        // Stratigraphy is always stored as a code, although populateFromLayer also accepts a
        // stored full name.
        layer.stratygrafia = AppConstants.stratumCodes[stratigraphyAdapter.getPosition(stratigraphyButton.getText().toString())];
        return layer;
    }

    private void setupColorSuggestions() {
        // Uses the activity context and dropdown_item rows; it is called after colorInput has been
        // found in onCreateView.
        ArrayAdapter adapter = ArrayAdapter.createFromResource(getActivity(), AttrIds.soil_colors,
                LayoutIds.dropdown_item);
        colorInput.setAdapter(adapter);
    }

    private void setupPopups() {
        // Each popup is anchored to its button, so the buttons must be bound before this runs.
        gruntPopup = new ListPopupWindow(getActivity());
        gruntPopup.setAnchorView(gruntButton);
        moisturePopup = new ListPopupWindow(getActivity());
        moisturePopup.setAnchorView(moistureButton);
        densityPopup = new ListPopupWindow(getActivity());
        densityPopup.setAnchorView(densityButton);
        plasticityPopup = new ListPopupWindow(getActivity());
        plasticityPopup.setAnchorView(plasticityButton);
        geotechPopup = new ListPopupWindow(getActivity());
        geotechPopup.setAnchorView(geotechButton);
        stratigraphyPopup = new ListPopupWindow(getActivity());
        stratigraphyPopup.setAnchorView(stratigraphyButton);

        // The soil list uses list_item for both its button and its rows and ignores the shortcut
        // setting.
        gruntAdapter = new ArrayAdapter<>(AppController.appContext, LayoutIds.list_item, AppConstants.GROUND_NAMES);
        gruntAdapter.setDropDownViewResource(LayoutIds.list_item);
        gruntPopup.setAdapter(gruntAdapter);
        gruntPopup.setOnItemClickListener((parent, view, position, id) -> onGruntSelected(parent, view, position, id));

        // Shortcut mode shows the same arrays that buildLayerFromInputs stores. The other mode
        // shows full labels that must stay index-aligned with them.
        if (settings.isUseSoilShortcut()) {
            densityAdapter = new ArrayAdapter<>(AppController.appContext, LayoutIds.list_item, AppConstants.density);
            moistureAdapter = new ArrayAdapter<>(AppController.appContext, LayoutIds.list_item, AppConstants.moisture);
            plasticityAdapter = new ArrayAdapter<>(AppController.appContext, LayoutIds.list_item, AppConstants.plasticity);
            stratigraphyAdapter = new ArrayAdapter<>(AppController.appContext, LayoutIds.list_item, AppConstants.stratumCodes);
            geotechAdapter = new ArrayAdapter<>(AppController.appContext, LayoutIds.list_item, AppConstants.GEOTECH_SHORTCUTS);
        } else {
            densityAdapter = new ArrayAdapter<>(AppController.appContext, LayoutIds.list_item, AppConstants.DENSITY_OPTIONS);
            moistureAdapter = new ArrayAdapter<>(AppController.appContext, LayoutIds.list_item, AppConstants.MOISTURE_OPTIONS);
            plasticityAdapter = new ArrayAdapter<>(AppController.appContext, LayoutIds.list_item, AppConstants.PLASTICITY_OPTIONS);
            stratigraphyAdapter = new ArrayAdapter<>(AppController.appContext, LayoutIds.list_item, AppConstants.stratumNames);
            geotechAdapter = new ArrayAdapter<>(AppController.appContext, LayoutIds.list_item, AppConstants.GEOTECH_OPTIONS);
        }

        // Only the five setting-dependent adapters use dropdown_item for their popup rows.
        densityAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        densityPopup.setAdapter(densityAdapter);
        densityPopup.setOnItemClickListener((parent, view, position, id) -> onDensitySelected(parent, view, position, id));

        moistureAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        moisturePopup.setAdapter(moistureAdapter);
        moisturePopup.setOnItemClickListener((parent, view, position, id) -> onMoistureSelected(parent, view, position, id));

        plasticityAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        plasticityPopup.setAdapter(plasticityAdapter);
        plasticityPopup.setOnItemClickListener((parent, view, position, id) -> onPlasticitySelected(parent, view, position, id));

        stratigraphyAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        stratigraphyPopup.setAdapter(stratigraphyAdapter);
        stratigraphyPopup.setOnItemClickListener((parent, view, position, id) -> onStratigraphySelected(parent, view, position, id));

        geotechAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        geotechPopup.setAdapter(geotechAdapter);
        geotechPopup.setOnItemClickListener((parent, view, position, id) -> onGeotechSelected(parent, view, position, id));
    }

    /**
     * editIndex -1 means a new layer. Any other value is the position of the layer being edited in
     * quabebex.layers, which is assumed to be ordered by top depth. A new layer needs a non-zero
     * profile depth. The first layer must start at 0, no two layers may share a top, and the top
     * must lie above the profile depth. An edited layer must stay strictly between its neighbours
     * and above the profile depth. Index 0 must stay at 0.
     */
    private boolean validateLayer(QuabebexLayer layer, int editIndex) {
        // The cast requires the fragment to be hosted by QuabebexActivity, whose Quabebex supplies
        // the existing layers and profile depth.
        Quabebex quabebex = ((QuabebexActivity) getActivity()).getQuabebex();

        if (editIndex == -1) {
            // Exact comparison, so any non-zero depth passes this check; the upper bound for the
            // top is checked below.
            if (quabebex.glebokoscProfilu == 0.0) {
                GeoUtils.showErrorToast("Głebokość odwiertu nie moze wynosić 0");
                return false;
            }
            // Double.compare treats -0.0 as different from 0.0, so a first top of -0.0 is
            // rejected.
            if (quabebex.layers.isEmpty() && Double.compare(layer.strop, 0.0) != 0) {
                GeoUtils.showErrorToast("Strop pierwszej warstwy powinien wynosić 0");
                return false;
            }
            if (!quabebex.layers.isEmpty()) {
                // With existing tops 0.0 and 1.5, a new layer at 1.5 is rejected. The list is not
                // re-sorted here.
                for (QuabebexLayer existingLayer : quabebex.layers) {
                    if (Double.compare(layer.strop, existingLayer.strop) == 0) {
                        GeoUtils.showErrorToast("Wydzielenie od zadanym stropie " + layer.strop + " już istnieje");
                        return false;
                    }
                }
            }
            // With a profile depth of 4.0, a top of 3.9 passes and 4.0 is rejected.
            if (layer.strop >= quabebex.glebokoscProfilu) {
                GeoUtils.showErrorToast("Dodawana warstwa ma strop poniżej całkowitej głębokości odwiertu");
                return false;
            }
        }

        if (editIndex != -1) {
            // For the first layer only the zero top is checked before the soil fields; the
            // profile-depth bound is skipped.
            if (editIndex == 0) {
                if (layer.strop != 0.0) {
                    GeoUtils.showErrorToast("Strop pierwszej warstwy powinien wynosić 0");
                    return false;
                }
                return validateSoilFields(layer);
            }
            // With tops 0.0, 1.5 and 3.0 and index 1 being edited, the new top must be above 0.0
            // and below 3.0, so 0.0 and 3.0 both fail.
            if (layer.strop <= quabebex.layers.get(editIndex - 1).strop) {
                GeoUtils.showErrorToast("Strop modyfikowanej warstwy musi być poniżej warstwy poprzedniej");
                return false;
            }
            // The last layer has no next neighbour, so only the profile depth bounds it.
            if (editIndex < quabebex.layers.size() - 1 && layer.strop >= quabebex.layers.get(editIndex + 1).strop) {
                GeoUtils.showErrorToast("Strop modyfikowanej warstwy musi być powyżej następnej warstwy");
                return false;
            }
            if (layer.strop >= quabebex.glebokoscProfilu) {
                GeoUtils.showErrorToast("Strop warstwy musi być powyżej całkowitej głebokości odwiertu[" + quabebex.glebokoscProfilu + "]");
                return false;
            }
        }

        // New layers reach here after passing all of their depth checks.
        return validateSoilFields(layer);
    }

    private boolean validateSoilFields(QuabebexLayer layer) {
        // The dash placeholder means no soil was chosen.
        if (layer.grunt.equals(GeoUtils.dashPlaceholder)) {
            GeoUtils.showErrorToast("Nie wybrano gruntu");
            return false;
        }

        // Only the sp and nsp type codes carry the checks below; any other code passes straight to
        // true.
        if (AppConstants.typeByShortName.get(layer.grunt).equals("sp")
                || AppConstants.typeByShortName.get(layer.grunt).equals("nsp")) {
            if (layer.kolor.trim().isEmpty()) {
                GeoUtils.showErrorToast("Nie podano barwy gruntu");
                return false;
            }
            // Together the next three checks mean an sp soil needs a plasticity label and the
            // density placeholder, while an nsp soil must keep the plasticity placeholder and may
            // leave density unset.
            if (!layer.plastycznosc.equals(GeoUtils.dashPlaceholder)
                    && !AppConstants.typeByShortName.get(layer.grunt).equals("sp")) {
                GeoUtils.showErrorToast("Wybrany grunt nie jest spoisty");
                return false;
            }
            if (!layer.zageszczenie.equals(GeoUtils.dashPlaceholder)
                    && !AppConstants.typeByShortName.get(layer.grunt).equals("nsp")) {
                GeoUtils.showErrorToast("Wybrany grunt jest spoisty");
                return false;
            }
            if (layer.plastycznosc.equals(GeoUtils.dashPlaceholder)
                    && AppConstants.typeByShortName.get(layer.grunt).equals("sp")) {
                GeoUtils.showErrorToast("Nie podano stopnia plastyczności");
                return false;
            }
            // Moisture is required for both sp and nsp, as is a non-blank colour.
            if (layer.wilgotnosc.equals(GeoUtils.dashPlaceholder)) {
                GeoUtils.showErrorToast("Nie wybrano stopnia wilgotności");
                return false;
            }
        }

        return true;
    }

    private void onBackClicked(View view) {
        // Back does not save. It opens QuabebexLayerDialog for the working layer, which is not
        // rebuilt from the widgets first.
        showConfirmDialog();
    }

    private void onSaveClicked(View view) {
        saveLayer();
    }

    private void saveNote(EditText noteInput, AlertDialog dialog, View view) {
        // Stored on the working layer at once, so it reaches the result only when the layer is
        // later saved through buildLayerFromInputs.
        layer.notatka = GeoUtils.normalizeText(noteInput.getText().toString());
        dialog.cancel();
    }

    /**
     * The note dialog takes 90% of the screen width and 50% of its height, so 1080 x 1920 px gives
     * 972 x 960. The size is set both as the view minimum and on the window params, after the
     * dialog is created. The save action cleans the text through normalizeText before
     * storing it on the layer.
     */
    private void showNoteDialog(LayoutInflater inflater, View view) {
        int dialogWidth = (int) (0.9 * (double) getResources().getDisplayMetrics().widthPixels);
        int dialogHeight = (int) (0.5 * (double) getResources().getDisplayMetrics().heightPixels);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = inflater.inflate(LayoutIds.dialog_note, null);

        Button cancelButton = (Button) dialogView.findViewById(ViewIds.note_cancel_button);
        Button saveButton = (Button) dialogView.findViewById(ViewIds.note_save_button);
        EditText noteInput = (EditText) dialogView.findViewById(ViewIds.note_input);
        noteInput.setText(layer.notatka);

        dialogView.setMinimumHeight(dialogHeight);
        dialogView.setMinimumWidth(dialogWidth);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = dialogWidth;
        params.height = dialogHeight;
        dialog.getWindow().setAttributes(params);
        dialog.show();

        // The buttons were found on dialogView before the dialog existed, so wiring them after
        // show still works.
        cancelButton.setOnClickListener(view1 -> cancelDialog(dialog, view1));
        saveButton.setOnClickListener(view2 -> saveNote(noteInput, dialog, view2));
    }

    private static void closeStZagDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void applyStZagDialog(EditText stZagInput, Spinner spinner, AlertDialog dialog, View view) {
        // Only one of the density and plasticity index values may be entered. A stored plasticity
        // value of zero or more blocks this save until it is cleared.
        if (layer.stPlast >= 0.0) {
            GeoUtils.showErrorToast("Wybrano już stopień plastyczności");
            return;
        }
        // Blank input keeps DOUBLE_DEFAULT, so saving an empty field replaces an earlier value.
        Double stZag = QuabebexLayer.DOUBLE_DEFAULT;
        String rawValue = stZagInput.getText().toString();
        try {
            if (!rawValue.trim().isEmpty()) {
                stZag = Double.valueOf(rawValue);
                // Auto-fills the density label only while the button still shows the adapter's
                // first entry. The index found in AppConstants.density is reused on
                // densityAdapter, so that label is shown in whichever label set is active.
                if (densityButton.getText().toString().equals(densityAdapter.getItem(0))) {
                    String compactnessLabel = GeoUtils.getCompactnessLabel(stZag);
                    int shortcutIndex = GeoUtils.indexOfString(AppConstants.density, compactnessLabel);
                    if (!compactnessLabel.equals(GeoUtils.dashPlaceholder) && shortcutIndex != -1) {
                        densityButton.setText((CharSequence) densityAdapter.getItem(shortcutIndex));
                    }
                }
            }
        } catch (NumberFormatException ignored) {
            // Nothing is stored and the dialog stays open.
            GeoUtils.showErrorToast("Niepoprawna wartość Id");
            return;
        }
        QuabebexLayer quabebexLayer = layer;
        quabebexLayer.stZag = stZag;
        // Both dialogs write the same CaCO3 field, so the one saved last decides it.
        quabebexLayer.CaCO3 = spinner.getSelectedItem().toString();
        dialog.dismiss();
    }

    private void showStZagDialog(LayoutInflater inflater, View view) {
        // On a 1080 x 1920 px screen this gives 972 x 460, because 0.24 x 1920 = 460.8 is
        // truncated.
        int dialogWidth = (int) (0.9 * (double) getResources().getDisplayMetrics().widthPixels);
        int dialogHeight = (int) (0.24 * (double) getResources().getDisplayMetrics().heightPixels);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = inflater.inflate(LayoutIds.dialog_density, null);

        Button cancelButton = (Button) dialogView.findViewById(ViewIds.density_cancel_button);
        Button saveButton = (Button) dialogView.findViewById(ViewIds.density_save_button);
        ArrayAdapter adapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item,
                (Object[]) AppConstants.CACO3_OPTIONS);
        adapter.setDropDownViewResource(LayoutIds.dropdown_item);

        Spinner spinner = (Spinner) dialogView.findViewById(ViewIds.density_caco3_spinner);
        spinner.setAdapter(adapter);
        EditText stZagInput = (EditText) dialogView.findViewById(ViewIds.density_value_input);
        // Values below zero count as not entered, so the field then stays blank.
        if (layer.stZag >= 0.0) {
            stZagInput.setText(layer.stZag.toString());
        }

        // When the stored value equals the first option, the spinner keeps its default position 0,
        // which is that same option.
        if (layer.CaCO3.compareTo(AppConstants.CACO3_OPTIONS[0]) != 0) {
            spinner.setSelection(GeoUtils.indexOfString(AppConstants.CACO3_OPTIONS, layer.CaCO3));
        }

        dialogView.setMinimumHeight(dialogHeight);
        dialogView.setMinimumWidth(dialogWidth);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = dialogWidth;
        params.height = dialogHeight;
        dialog.getWindow().setAttributes(params);
        dialog.show();

        cancelButton.setOnClickListener(view1 -> closeStZagDialog(dialog, view1));
        saveButton.setOnClickListener(view2 -> applyStZagDialog(stZagInput, spinner, dialog, view2));
    }

    private static void closeStPlastDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void applyStPlastDialog(EditText stPlastInput, EditText waleczkowaniaInput, Spinner spinner, AlertDialog dialog, View view) {
        // Mirrors applyStZagDialog: a stored density value of zero or more blocks the plasticity
        // value.
        if (layer.stZag >= 0.0) {
            GeoUtils.showErrorToast("Wybrano już stopień zagęszczenia");
            return;
        }
        Double stPlast = QuabebexLayer.DOUBLE_DEFAULT;
        String rawStPlast = stPlastInput.getText().toString();
        String rawWaleczkowania = waleczkowaniaInput.getText().toString();
        String waleczkowania;
        try {
            // Blank input keeps DOUBLE_DEFAULT. Only this parse can raise the caught exception.
            if (!rawStPlast.trim().isEmpty()) {
                stPlast = Double.valueOf(rawStPlast);
                // Auto-fills only while the plasticity button shows its first entry, mapping the
                // value to a label through getConsistencyLabel and the AppConstants.plasticity
                // index.
                if (plasticityButton.getText().toString().equals(plasticityAdapter.getItem(0))) {
                    String consistencyLabel = GeoUtils.getConsistencyLabel(stPlast);
                    int shortcutIndex = GeoUtils.indexOfString(AppConstants.plasticity, consistencyLabel);
                    if (!consistencyLabel.equals(GeoUtils.dashPlaceholder) && shortcutIndex != -1) {
                        plasticityButton.setText((CharSequence) plasticityAdapter.getItem(shortcutIndex));
                    }
                }
            }
            // Whitespace-only input becomes an empty string; other text is stored as typed,
            // untrimmed and unparsed.
            if (rawWaleczkowania.trim().isEmpty()) {
                waleczkowania = "";
            } else {
                waleczkowania = rawWaleczkowania;
            }
        } catch (NumberFormatException ignored) {
            GeoUtils.showErrorToast("Niepoprawna wartość Il lub ilości wałeczkowań");
            return;
        }
        QuabebexLayer quabebexLayer = layer;
        quabebexLayer.stPlast = stPlast;
        quabebexLayer.waleczkowania = waleczkowania;
        quabebexLayer.CaCO3 = spinner.getSelectedItem().toString();
        dialog.dismiss();
    }

    private void showStPlastDialog(LayoutInflater inflater, View view) {
        int dialogWidth = (int) (0.9 * (double) getResources().getDisplayMetrics().widthPixels);
        // On a 1080 x 1920 px screen this gives 972 x 576.
        int dialogHeight = (int) (0.3 * (double) getResources().getDisplayMetrics().heightPixels);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = inflater.inflate(LayoutIds.dialog_plasticity, null);

        Button cancelButton = (Button) dialogView.findViewById(ViewIds.plasticity_cancel_button);
        Button saveButton = (Button) dialogView.findViewById(ViewIds.plasticity_save_button);
        EditText stPlastInput = (EditText) dialogView.findViewById(ViewIds.plasticity_value_input);
        EditText waleczkowaniaInput = (EditText) dialogView.findViewById(ViewIds.rolling_count_input);
        Spinner spinner = (Spinner) dialogView.findViewById(ViewIds.plasticity_caco3_spinner);

        ArrayAdapter adapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item,
                (Object[]) AppConstants.CACO3_OPTIONS);
        adapter.setDropDownViewResource(LayoutIds.dropdown_item);
        spinner.setAdapter(adapter);

        if (layer.stPlast >= 0.0) {
            stPlastInput.setText(layer.stPlast.toString());
        }
        // Prefilled only when text was stored earlier.
        if (!layer.waleczkowania.isEmpty()) {
            waleczkowaniaInput.setText(layer.waleczkowania);
        }
        if (layer.CaCO3.compareTo(AppConstants.CACO3_OPTIONS[0]) != 0) {
            spinner.setSelection(GeoUtils.indexOfString(AppConstants.CACO3_OPTIONS, layer.CaCO3));
        }

        dialogView.setMinimumHeight(dialogHeight);
        dialogView.setMinimumWidth(dialogWidth);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = dialogWidth;
        params.height = dialogHeight;
        dialog.getWindow().setAttributes(params);
        dialog.show();

        cancelButton.setOnClickListener(view1 -> closeStPlastDialog(dialog, view1));
        saveButton.setOnClickListener(view2 -> applyStPlastDialog(stPlastInput, waleczkowaniaInput, spinner, dialog, view2));
    }

    private void openCameraForPhotos(View view) {
        try {
            // An empty or malformed top throws here and is reported by the catch at the end.
            Double topLevel = Double.parseDouble(topInput.getText().toString());
            String soilName = GeoUtils.getGroundNameByPosition(gruntAdapter.getPosition(gruntButton.getText().toString()));
            // The first short name counts as no soil chosen.
            if (topLevel == null || soilName == null || soilName.equals(AppConstants.pnShortNames[0])) {
                GeoUtils.showErrorMessage("Przed dodaniem zdjęć należy podać wysokość stropu i nazwę gruntu.");
                return;
            }
            String photoPath = layer.photosPath;
            // A layer without photosPath cannot open the camera.
            if (photoPath == null || photoPath.isEmpty()) {
                GeoUtils.showErrorMessage("Nie można dodawać zdjęć do projektów utworzonych na poprzednich wersjach aplikacji");
                return;
            }
            QuabebexActivity activity = (QuabebexActivity) getActivity();
            // Passes the project identity, a file name built from the top and soil name, and the
            // layer's photosPath.
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra(AppConstants.PROJECT_NAME_KEY, activity.getQuabebex().projectName);
            intent.putExtra(AppConstants.QUABEBEX_NAME_KEY, activity.getQuabebex().name);
            intent.putExtra(AppConstants.PROJECT_ID_KEY, activity.getQuabebex().project_id);
            intent.putExtra(AppConstants.CORE_LEVEL_KEY, CameraActivity.formatPhotoFileName(topLevel, soilName));
            intent.putExtra(AppConstants.LEVEL_PHOTOS_HASH_KEY, layer.photosPath);
            startActivity(intent);
        } catch (NumberFormatException ignored) {
            GeoUtils.showErrorMessage("Przed dodaniem zdjęć należy podać poprawną wysokość stropu.");
        }
    }

    private void showGruntPopup(View view) {
        // Like the other popups, it opens at the full display width.
        gruntPopup.setWidth(getResources().getDisplayMetrics().widthPixels);
        gruntPopup.show();
    }

    @Override
    public void onPause() {
        // Nothing is saved on pause; state is kept only through onSaveInstanceState.
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Stored only while editing; restoreLayerState falls back to -1 when the key is missing.
        if (editIndex != -1) {
            state.putInt(AppConstants.POSITION_KEY, editIndex);
        }
        try {
            // Building also copies the widget values into the working layer. With an unparsable
            // top nothing is stored, and a restore then falls back to the arguments.
            state.putParcelable(SAVED_LAYER, buildLayerFromInputs());
        } catch (NumberFormatException ignored) {
            // No valid top value entered yet, so the layer is not saved
        }
        super.onSaveInstanceState(state);
    }

    public void dismissPopups() {
        // Only open popups are dismissed, and the listener then receives an empty bundle with
        // neither layer nor position.
        if (gruntPopup.isShowing()) gruntPopup.dismiss();
        if (moisturePopup.isShowing()) moisturePopup.dismiss();
        if (densityPopup.isShowing()) densityPopup.dismiss();
        if (plasticityPopup.isShowing()) plasticityPopup.dismiss();
        if (stratigraphyPopup.isShowing()) stratigraphyPopup.dismiss();
        if (geotechPopup.isShowing()) geotechPopup.dismiss();
        listener.navigate(new Bundle());
    }

    Bundle restoreLayerState(Bundle savedState) {
        // The cast again requires QuabebexActivity; this is where listener gets its pager callback
        // after a restore.
        listener = ((QuabebexActivity) getActivity()).getPagerCallback();
        if (savedState.getParcelable(SAVED_LAYER) != null) {
            // Default -1 marks a new layer when no position was saved.
            int editIndex = savedState.getInt(AppConstants.POSITION_KEY, -1);
            QuabebexLayer parcelable = (QuabebexLayer) savedState.getParcelable(SAVED_LAYER);
            if (parcelable != null) {
                // The saved layer and index are repacked in the same shape as the arguments, so
                // onCreateView reads both sources the same way.
                Bundle result = new Bundle();
                result.putParcelable(SAVED_LAYER, parcelable);
                result.putInt(AppConstants.POSITION_KEY, editIndex);
                return result;
            }
        }
        // Without a saved layer the original arguments are used, so a half-typed layer with no
        // valid top is lost.
        return getArguments();
    }

    public void saveLayer() {
        QuabebexLayer quabebexLayer;
        try {
            // A NumberFormatException here can only come from the top field, hence the message
            // that the top is required.
            quabebexLayer = buildLayerFromInputs();
        } catch (NumberFormatException ignored) {
            GeoUtils.showErrorToast("Wysokość stropu jest wymagana!");
            return;
        }
        // Built before validation. On failure nothing is sent, and the validators have already
        // shown their own message.
        Bundle result = new Bundle();
        result.putParcelable(SAVED_LAYER, quabebexLayer);
        if (!validateLayer(quabebexLayer, editIndex)) {
            return;
        }
        // A new layer is sent without POSITION_KEY.
        if (editIndex != -1) {
            result.putInt(AppConstants.POSITION_KEY, editIndex);
        }
        listener.navigate(result);
    }

    // Initialize dropdowns to defaults
    void resetSelectionsToDefault() {
        // Each button shows the first entry of its adapter, which is also what the auto-fill in
        // the index dialogs looks for.
        gruntButton.setText((CharSequence) gruntAdapter.getItem(0));
        moistureButton.setText((CharSequence) moistureAdapter.getItem(0));
        densityButton.setText((CharSequence) densityAdapter.getItem(0));
        plasticityButton.setText((CharSequence) plasticityAdapter.getItem(0));
        stratigraphyButton.setText((CharSequence) stratigraphyAdapter.getItem(0));
        geotechButton.setText((CharSequence) geotechAdapter.getItem(0));
    }

    // Shows the dialog for the current layer
    public void showConfirmDialog() {
        // Built from the working layer as it stands, without reading the widgets.
        new QuabebexLayerDialog(getActivity(), getActivity(), layer).show();
    }

    // Apply soil-type specific UI rules
    void applySoilTypeRules(int position) {
        // Maps the soil position to its short name and then to a type code. An unknown code gives
        // null, which leaves every control as it was.
        String soilTypeCode = (String) AppConstants.typeByShortName.get(GeoUtils.getGroundNameByPosition(position));
        if (soilTypeCode != null) {
            // For sp soils density is reset and locked, and the density-index icon is disabled.
            if (soilTypeCode.equals("sp")) {
                densityButton.setText((CharSequence) densityAdapter.getItem(0));
                densityButton.setTextColor(getActivity().getColor(BoolIds.disabled_text));
                densityButton.setEnabled(false);
                consistencyIcon.setEnabled(false);
                plasticityIcon.setEnabled(true);
                plasticityButton.setEnabled(true);
                plasticityButton.setTextColor(getActivity().getColor(BoolIds.enabled_text));
                // Clears any density index, so the exclusivity check in applyStPlastDialog no
                // longer blocks.
                layer.stZag = QuabebexLayer.DOUBLE_DEFAULT;
            } else if (soilTypeCode.equals("nsp")) {
                plasticityButton.setText((CharSequence) plasticityAdapter.getItem(0));
                plasticityButton.setTextColor(getActivity().getColor(BoolIds.disabled_text));
                plasticityButton.setEnabled(false);
                plasticityIcon.setEnabled(false);
                consistencyIcon.setEnabled(true);
                densityButton.setEnabled(true);
                densityButton.setTextColor(getActivity().getColor(BoolIds.enabled_text));
                layer.stPlast = QuabebexLayer.DOUBLE_DEFAULT;
                layer.waleczkowania = "";
            } else {
                consistencyIcon.setEnabled(true);
                densityButton.setEnabled(true);
                densityButton.setTextColor(getActivity().getColor(BoolIds.enabled_text));
                plasticityIcon.setEnabled(true);
                plasticityButton.setEnabled(true);
                plasticityButton.setTextColor(getActivity().getColor(BoolIds.enabled_text));
            }
        }
    }

    /**
     * The parameter shadows the field. Values with widgets go to the widgets, and values without
     * widgets are copied onto this.layer.
     */
    void populateFromLayer(QuabebexLayer layer) {
        // An empty note keeps the working layer's current note.
        if (!layer.notatka.isEmpty()) {
            this.layer.notatka = layer.notatka;
        }
        // String.valueOf gives, for example, 1.5 as "1.5" and 2 as "2.0".
        topInput.setText(String.valueOf(layer.strop));
        colorInput.setText(layer.kolor);
        isoDescription.setText(layer.opisIso);
        odorInput.setText(layer.zapach == null ? "" : layer.zapach);
        int itemIndex;
        if (layer.zageszczenie != null) {
            // The stored shortcut's index in AppConstants.density selects the matching adapter
            // label, whichever label set is shown.
            itemIndex = GeoUtils.indexOfString(AppConstants.density, layer.zageszczenie);
            densityButton.setText((CharSequence) densityAdapter.getItem(itemIndex));
        } else {
            densityButton.setText((CharSequence) densityAdapter.getItem(0));
        }
        if (layer.plastycznosc != null) {
            itemIndex = GeoUtils.indexOfString(AppConstants.plasticity, layer.plastycznosc);
            plasticityButton.setText((CharSequence) plasticityAdapter.getItem(itemIndex));
        } else {
            plasticityButton.setText((CharSequence) plasticityAdapter.getItem(0));
        }
        if (layer.grunt != null) {
            // A soil not yet known is added, the adapter is rebuilt from GROUND_NAMES and attached
            // to the popup, and position 0 is used if the soil is still not found.
            int gruntPos = GeoUtils.findPositionIndex(layer.grunt);
            if (gruntPos == -1) {
                GeoUtils.addPosition(layer.grunt);
                gruntAdapter = new ArrayAdapter<>(AppController.appContext, LayoutIds.list_item, AppConstants.GROUND_NAMES);
                gruntAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
                gruntPopup.setAdapter(gruntAdapter);
                gruntPos = GeoUtils.findPositionIndex(layer.grunt);
                if (gruntPos < 0) {
                    gruntPos = 0;
                }
            }
            // Runs after the density and plasticity buttons were set, so for sp soils the density
            // label just restored is reset to the first entry.
            applySoilTypeRules(gruntPos);
            gruntButton.setText((CharSequence) gruntAdapter.getItem(gruntPos));
        } else {
            gruntButton.setText((CharSequence) gruntAdapter.getItem(0));
        }
        // Each mixture pair is copied only when both of its values are non-null.
        if (layer.typPrzewarstwienia != null && layer.domieszka != null) {
            this.layer.typPrzewarstwienia = layer.typPrzewarstwienia;
            this.layer.domieszka = layer.domieszka;
        }
        if (layer.typPrzewarstwienia2 != null && layer.domieszka2 != null) {
            this.layer.typPrzewarstwienia2 = layer.typPrzewarstwienia2;
            this.layer.domieszka2 = layer.domieszka2;
        }
        if (layer.typPrzewarstwienia3 != null && layer.domieszka3 != null) {
            this.layer.typPrzewarstwienia3 = layer.typPrzewarstwienia3;
            this.layer.domieszka3 = layer.domieszka3;
        }
        if (layer.wilgotnosc != null) {
            itemIndex = GeoUtils.indexOfString(AppConstants.moisture, layer.wilgotnosc);
            moistureButton.setText((CharSequence) moistureAdapter.getItem(itemIndex));
        } else {
            moistureButton.setText((CharSequence) moistureAdapter.getItem(0));
        }
        if (layer.warstwaGeotechniczna != null) {
            itemIndex = GeoUtils.indexOfString(AppConstants.GEOTECH_SHORTCUTS, layer.warstwaGeotechniczna);
            geotechButton.setText((CharSequence) geotechAdapter.getItem(itemIndex));
        } else {
            geotechButton.setText((CharSequence) geotechAdapter.getItem(0));
        }
        if (layer.stratygrafia != null) {
            // Accepts the stratigraphy as a code or as a full name, falling back to the first
            // entry when neither matches.
            itemIndex = GeoUtils.indexOfString(AppConstants.stratumCodes, layer.stratygrafia);
            if (itemIndex == -1) {
                itemIndex = GeoUtils.indexOfString(AppConstants.stratumNames, layer.stratygrafia);
            }
            if (itemIndex == -1) {
                itemIndex = 0;
            }
            stratigraphyButton.setText((CharSequence) stratigraphyAdapter.getItem(itemIndex));
        } else {
            stratigraphyButton.setText((CharSequence) stratigraphyAdapter.getItem(0));
        }
        // Fields without widgets are copied as they are, including nulls.
        this.layer.photosPath = layer.photosPath;
        this.layer.proba = layer.proba;
        this.layer.nr_proby = layer.nr_proby;
        this.layer.typProby = layer.typProby;
        this.layer.probaStrop = layer.probaStrop;
        this.layer.probaSpag = layer.probaSpag;
        this.layer.proba2 = layer.proba2;
        this.layer.nr_proby2 = layer.nr_proby2;
        this.layer.typProby2 = layer.typProby2;
        this.layer.probaStrop2 = layer.probaStrop2;
        this.layer.probaSpag2 = layer.probaSpag2;
        this.layer.proba3 = layer.proba3;
        this.layer.nr_proby3 = layer.nr_proby3;
        this.layer.typProby3 = layer.typProby3;
        this.layer.probaStrop3 = layer.probaStrop3;
        this.layer.probaSpag3 = layer.probaSpag3;
        this.layer.zwierciadloUstalone = layer.zwierciadloUstalone;
        this.layer.zwierciadloNawiercone = layer.zwierciadloNawiercone;
        this.layer.sacznie = layer.sacznie;
        // Copied after applySoilTypeRules, so the stored index values replace the ones it cleared.
        this.layer.stZag = layer.stZag;
        this.layer.stPlast = layer.stPlast;
        this.layer.waleczkowania = layer.waleczkowania;
        this.layer.CaCO3 = layer.CaCO3;
    }

    // Resize icons and text to match field height
    void resizeIconsToFieldHeight() {
        // The listener removes itself on its first call, so sizing runs once, when topInput first
        // has a laid-out height.
        topInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int fieldHeight = topInput.getHeight();
                // The text becomes 55% of the field height, so a 120 px field gets 66 px text.
                topInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (fieldHeight * 0.55));
                colorInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (fieldHeight * 0.55));
                isoDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (fieldHeight * 0.55));
                odorInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (fieldHeight * 0.55));
                // Setting each icon's width to the field height, with requestLayout to apply it,
                // makes the icon columns as wide as the fields are tall.
                leftIcon1.getLayoutParams().width = fieldHeight;
                leftIcon1.requestLayout();
                leftIcon2.getLayoutParams().width = fieldHeight;
                leftIcon2.requestLayout();
                leftIcon3.getLayoutParams().width = fieldHeight;
                leftIcon3.requestLayout();
                leftIcon4.getLayoutParams().width = fieldHeight;
                leftIcon4.requestLayout();
                leftIcon5.getLayoutParams().width = fieldHeight;
                leftIcon5.requestLayout();
                isoIcon.getLayoutParams().width = fieldHeight;
                isoIcon.requestLayout();
                odorIcon.getLayoutParams().width = fieldHeight;
                odorIcon.requestLayout();
                rightIcon1.getLayoutParams().width = fieldHeight;
                rightIcon1.requestLayout();
                rightIcon2.getLayoutParams().width = fieldHeight;
                rightIcon2.requestLayout();
                rightIcon3.getLayoutParams().width = fieldHeight;
                rightIcon3.requestLayout();
                sampleLayout.getLayoutParams().width = fieldHeight;
                sampleLayout.requestLayout();
                probaLayout.getLayoutParams().width = fieldHeight;
                probaLayout.requestLayout();
                probaLayout2.getLayoutParams().width = fieldHeight;
                probaLayout2.requestLayout();
            }
        });
    }

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);
        setHasOptionsMenu(true);
        // Must exist before onCreateView, which reads it in setupPopups and for row visibility.
        settings = new AppSettings(getActivity().getApplicationContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds layer_menu to the options menu that setHasOptionsMenu enabled in onCreate.
        inflater.inflate(XmlIds.layer_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedState) {
        // Without saved state, the arguments decide whether a layer is shown for editing.
        Bundle restoredState = getArguments();
        if (savedState != null) {
            // A saved state also assigns listener, through restoreLayerState.
            restoredState = restoreLayerState(savedState);
        }
        View view = inflater.inflate(LayoutIds.fragment_quabebex_layer, viewGroup, false);

        topInput = (AppCompatEditText) view.findViewById(ViewIds.top_input);
        colorInput = (AppCompatAutoCompleteTextView) view.findViewById(ViewIds.color_input);
        gruntButton = (Button) view.findViewById(ViewIds.soil_button);
        densityButton = (Button) view.findViewById(ViewIds.density_button);
        moistureButton = (Button) view.findViewById(ViewIds.moisture_button);
        plasticityButton = (Button) view.findViewById(ViewIds.plasticity_button);
        geotechButton = (Button) view.findViewById(ViewIds.geotech_button);
        stratigraphyButton = (Button) view.findViewById(ViewIds.stratigraphy_button);
        backButton = (ImageButton) view.findViewById(ViewIds.back_button);
        leftIcon1 = (ImageView) view.findViewById(ViewIds.left_icon1);
        leftIcon2 = (ImageView) view.findViewById(ViewIds.left_icon2);
        leftIcon3 = (ImageView) view.findViewById(ViewIds.left_icon3);
        leftIcon4 = (ImageView) view.findViewById(ViewIds.left_icon4);
        leftIcon5 = (ImageView) view.findViewById(ViewIds.left_icon5);
        rightIcon1 = (ImageView) view.findViewById(ViewIds.right_icon1);
        rightIcon2 = (ImageView) view.findViewById(ViewIds.right_icon2);
        rightIcon3 = (ImageView) view.findViewById(ViewIds.right_icon3);
        notesIcon = (ImageView) view.findViewById(ViewIds.notes_icon);
        sampleLayout = (LinearLayout) view.findViewById(ViewIds.sample_layout);
        probaLayout = (LinearLayout) view.findViewById(ViewIds.proba_layout);
        probaLayout2 = (LinearLayout) view.findViewById(ViewIds.proba_layout2);
        consistencyIcon = (ImageView) view.findViewById(ViewIds.consistency_icon);
        plasticityIcon = (ImageView) view.findViewById(ViewIds.plasticity_icon);
        sampleIcon = (ImageView) view.findViewById(ViewIds.sample_icon);
        consistencyRow = (LinearLayout) view.findViewById(ViewIds.consistency_row);
        isoDescription = (AppCompatEditText) view.findViewById(ViewIds.iso_description);
        isoIcon = (ImageView) view.findViewById(ViewIds.iso_icon);
        mixtureRow = (LinearLayout) view.findViewById(ViewIds.mixture_row);
        odorInput = (AppCompatEditText) view.findViewById(ViewIds.odor_input);
        odorIcon = (ImageView) view.findViewById(ViewIds.odor_icon);
        backButton.setOnClickListener(this::onBackClicked);
        toolbar = (Toolbar) view.findViewById(ViewIds.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbarIcon = (ImageView) toolbar.findViewById(ViewIds.toolbar_icon);
        toolbarIcon.setOnClickListener(this::onSaveClicked);

        consistencyRow.setVisibility(settings.isShowIsoFieldForPnb() ? View.VISIBLE : View.GONE);
        mixtureRow.setVisibility(settings.isShowSmellFieldOnPn() ? View.VISIBLE : View.GONE);

        // setupPopups needs the bound buttons and settings, and populateFromLayer below needs its
        // adapters and popups.
        setupPopups();
        setupColorSuggestions();
        // A fresh layer and index are set before the restore, because populateFromLayer copies
        // into this.layer.
        layer = new QuabebexLayer();
        editIndex = -1;
        resizeIconsToFieldHeight();

        // Restore or reset layer data
        if (restoredState != null) {
            QuabebexLayer restoredLayer = (QuabebexLayer) restoredState.getParcelable(SAVED_LAYER);
            // Bundle.getInt returns 0 when the key is missing, so arguments carrying a layer
            // should also carry POSITION_KEY, set to -1 for a new layer.
            int restoredEditIndex = restoredState.getInt(AppConstants.POSITION_KEY);
            if (restoredLayer != null) {
                // The widgets are filled before editIndex is set; without a layer, every dropdown
                // falls back to its first entry.
                populateFromLayer(restoredLayer);
                editIndex = restoredEditIndex;
            } else {
                resetSelectionsToDefault();
            }
        } else {
            resetSelectionsToDefault();
        }

        // Click handlers are attached after the restore, so setting the button texts above
        // triggers none of them.
        gruntButton.setOnClickListener(this::showGruntPopup);
        moistureButton.setOnClickListener(this::showMoisturePopup);
        densityButton.setOnClickListener(this::showDensityPopup);
        plasticityButton.setOnClickListener(this::showPlasticityPopup);
        geotechButton.setOnClickListener(this::showGeotechPopup);
        stratigraphyButton.setOnClickListener(this::showStratigraphyPopup);
        // Checks the top depth each time the field loses focus.
        topInput.setOnFocusChangeListener((v, hasFocus) -> validateTopOnFocusLost(v, hasFocus));
        notesIcon.setOnClickListener(v -> showNoteDialog(inflater, v));
        consistencyIcon.setOnClickListener(v -> showStZagDialog(inflater, v));
        plasticityIcon.setOnClickListener(v -> showStPlastDialog(inflater, v));
        sampleIcon.setOnClickListener(this::openCameraForPhotos);

        return view;
    }

}
