/*
 * Android fragment for creating or editing one soil layer of a borehole profile held by
 * QuabebexActivity. It fills a form of text fields, spinners and a fraction popup from a layer
 * passed in arguments or saved state, and writes the form back into a layer object. onCreate reads
 * the naming preferences, then onCreateView binds the views, builds the adapters through
 * setupAdapters and fills or resets the form, so the adapters exist before fillForm runs.
 * currentLayer is the shared working copy: fillForm replaces it, and the note dialog and
 * collectLayer write into it. Saving collects the layer, checks it with validateLayer against the
 * activity's profile and passes it to the activity's navigation callback with the edited position;
 * cancelling navigates with an empty bundle.
 */
package app.quabebex.layer;

import android.os.Bundle;
import android.util.Log;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.quabebex.ui.LayerDetailDialog;
import app.res2.ArrayIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;
import app.res2.XmlIds;

import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.ISOQuabebexLayer;

import app.geodata.AppConstants;
import app.callbacks.ActivityCallback;
import app.callbacks.ContentFragment;

/**
 * Layer edit / creation fragment
 */
public class LayerEditFragment extends Fragment implements ContentFragment {
    /**
     * Navigation target used by saveLayer and cancel; restoreState sets it from the host
     * activity's pager callback, and it must be non-null whenever either of those runs.
     */
    public ActivityCallback callback;
    AppCompatEditText topEdit;
    AppCompatEditText smellEdit;
    AppCompatAutoCompleteTextView colorEdit;
    Button fractionButton;
    /**
     * Fraction list anchored under fractionButton; setupAdapters builds it, each opening sets its
     * width, and it closes on a selection or through cancel.
     */
    ListPopupWindow fractionPopup;
    ImageButton infoButton;
    ImageView topIcon, soilTypeIcon, colorIcon, moistureIcon,
            consistencyIcon, genesisIcon, stratigraphyIcon;
    ImageView organicIcon, hclIcon, smellIcon, fractionIcon;
    ImageView noteIcon;

    //Soil
    AppCompatSpinner moistureSpinner;
    AppCompatSpinner consistencySpinner;
    AppCompatSpinner plasticitySpinner;
    AppCompatSpinner cohesionSpinner;
    AppCompatSpinner dilatancySpinner;
    AppCompatSpinner compactnessSpinner;
    AppCompatSpinner touchSpinner;
    AppCompatSpinner shapeSpinner;
    AppCompatSpinner roundnessSpinner;
    AppCompatSpinner surfaceSpinner;
    AppCompatSpinner genesisSpinner;
    AppCompatSpinner stratigraphySpinner;
    AppCompatSpinner organicSpinner;
    AppCompatSpinner hclSpinner;
    AppCompatSpinner soilTypeSpinner;


    LinearLayout iconLayout;
    AppCompatTextView fractionLabel;

    /**
     * Holds the fraction names shown on fractionButton; a position in it is the shared index
     * passed to GeoUtils.getGroundNameByPosition and formatFraction, and fillForm may replace it
     * after registering an unknown fraction.
     */
    ArrayAdapter fractionAdapter = null;

    /**
     * One adapter per soil property, created in setupAdapters. The soil-shortcut preference
     * decides which string array each adapter displays, but collectLayer and fillForm map spinner
     * positions through the short code arrays. Each description array must therefore keep the same
     * order and length as its code array.
     */
    ArrayAdapter moistureAdapter = null, consistencyAdapter = null, plasticityAdapter = null,
            cohesionAdapter = null, dilatancyAdapter = null, compactnessAdapter = null, touchAdapter = null,
            shapeAdapter = null, roundnessAdapter = null, surfaceAdapter = null, genesisAdapter = null, stratigraphyAdapter = null,
            organicAdapter = null, hclAdapter = null, soilTypeAdapter = null;


    ImageView saveIcon;

    /** Toolbar *******************************************************************/
    private Toolbar toolbar;

    /** Current layer *******************************************************************/
    private ISOQuabebexLayer currentLayer;

    /** Preferences  */
    private AppSettings prefs;
    /**
     * Read once in onCreate. When true, the fraction button lists ISO fraction names and the label
     * under it shows the ground names; when false, the two are swapped.
     */
    private Boolean isoNaming;

    /** Index of feeded layer  */
    private int layerIndex = -1;

    /**
     * Builds the secondary label for a fraction position from the list the button does not use.
     * With isoNaming true, position 3 becomes "PN: " plus GROUND_NAMES entry 3; otherwise it
     * becomes "ISO: " plus ISO_FRACTIONS entry 3. An out-of-range index, a null list or a null
     * isoNaming yields the dash placeholder and an error log instead of an exception.
     */
    private String formatFraction(final int position) {
        String result;
        String positionName;
        try {
            positionName = isoNaming ? AppConstants.GROUND_NAMES.get(position) : AppConstants.ISO_FRACTIONS.get(position);
            result = isoNaming ? "PN: " + positionName : "ISO: " + positionName;
        } catch (IndexOutOfBoundsException | NullPointerException | IllegalArgumentException ex) {
            result = GeoUtils.dashPlaceholder;
            Log.e("ISO Layer", "Wrong index access " + position);
        }
        return result;
    }

    private void onInfoClicked(View view) {
        showDetailsDialog();
    }

    private void onSaveClicked(View view) {
        saveLayer();
    }

    private void onFractionClicked(View view) {
        // The popup width is reset to the current display width on every opening, so it always
        // spans the screen.
        fractionPopup.setWidth(getResources().getDisplayMetrics().widthPixels);
        fractionPopup.show();
    }

    private void onTopFocusChanged(View view, boolean focus) {

        // Runs only when the top field loses focus. It only shows a message and leaves the typed
        // value in place; validateLayer is what blocks an invalid top at save time.
        if (!focus) {
            double top = 0;
            // Empty or non-numeric text leaves top at 0, so that input is compared to the depth as
            // 0.
            try {
                top = Double.valueOf(topEdit.getText().toString());
            } catch (NumberFormatException e) {
            }
            // Requires the host activity to be a QuabebexActivity; any other host makes this cast
            // throw ClassCastException.
            double prof = ((QuabebexActivity) getActivity()).getQuabebex().glebokoscProfilu;

            if (top > prof) {

                GeoUtils.showErrorMessage("Strop poniżej głębokości profilu. Zmień głębokość przed dodaniem warstwy.");
            }
        }
    }

    /**
     * Closes the note dialog without writing anything into the layer.
     */
    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.cancel();
    }

    private void saveNote(EditText text, AlertDialog dialog, View v) {
        // The note is stored only in currentLayer. It reaches the saved result because
        // collectLayer returns that same object.
        currentLayer.notatka = GeoUtils.normalizeText(text.getText().toString());
        dialog.cancel();
    }

    private void showNoteDialog(LayoutInflater inflater, View view) {

        // The dialog takes 90% of the screen width and 50% of its height; for example, 1080x1920
        // pixels gives 972x960. The same numbers set the content view's minimum size and the
        // window's layout size.
        int w = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        int h = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = inflater.inflate(LayoutIds.dialog_note, null);
        Button exit = v.findViewById(ViewIds.note_cancel_button);
        Button save = v.findViewById(ViewIds.note_save_button);
        EditText note = v.findViewById(ViewIds.note_input);
        note.setText(currentLayer.notatka);
        v.setMinimumHeight(h);
        v.setMinimumWidth(w);
        builder.setView(v);
        AlertDialog dialog = builder.create();
        WindowManager.LayoutParams s = new WindowManager.LayoutParams();
        // The window attributes are copied first, so only width and height change and the dialog's
        // other window settings stay as they were.
        s.copyFrom(dialog.getWindow().getAttributes());
        s.width = w;
        s.height = h;
        dialog.getWindow().setAttributes(s);
        dialog.show();
        // Listeners are attached after show(); clicks can only arrive later, so none are lost.
        exit.setOnClickListener(view1 -> dismissDialog(dialog, view1));
        save.setOnClickListener(view1 -> saveNote(note, dialog, view1));

    }

    /**
     * Handles a pick in the fraction popup: the button shows the chosen name, the soil type
     * spinner follows the fraction's group, and the label shows the other naming before the popup
     * closes.
     */
    private void onFractionSelected(AdapterView parent, View itemView, int position, long id) {
        fractionButton.setText((CharSequence) fractionAdapter.getItem(position));

        // The popup position doubles as the index into the ground name list used for the group
        // lookup.
        final String groundname = GeoUtils.getGroundNameByPosition(position);
        String group = (String) AppConstants.typeByShortName.get(groundname);
        // Example: a short name whose group in typeByShortName is "organiczne" selects soil type
        // position 2, "nasypy" selects 3, and any other known group selects 1. A name missing from
        // the map leaves the soil type as it was.
        if (group != null) {
            if (group.equals("organiczne")) {
                soilTypeSpinner.setSelection(2);
            } else if (group.equals("nasypy")) {
                soilTypeSpinner.setSelection(3);
            } else {
                soilTypeSpinner.setSelection(1);
            }
        }
        fractionLabel.setText(formatFraction(position));
        fractionPopup.dismiss();
    }


    /**
     * The bundle may hold a "layer" parcelable and a position under POSITION_KEY; onCreateView
     * reads both back through getArguments.
     */
    public static LayerEditFragment newInstance(Bundle args) {
        LayerEditFragment fragment = new LayerEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes every form field into currentLayer and returns that same object. The top is parsed
     * first, so an empty or non-numeric top throws NumberFormatException before anything is
     * written; saveLayer and onSaveInstanceState catch it. The fraction is resolved by looking up
     * the button text in fractionAdapter, where ArrayAdapter.getPosition gives -1 for text it does
     * not hold.
     */
    private final ISOQuabebexLayer collectLayer() {
        currentLayer.strop = Double.parseDouble(topEdit.getText().toString());
        currentLayer.frakcja_g = GeoUtils.getGroundNameByPosition(fractionAdapter.getPosition(fractionButton.getText().toString()));
        currentLayer.typ_gruntu = AppConstants.soilTypes[soilTypeSpinner.getSelectedItemPosition()];
        currentLayer.kolor = colorEdit.getText().toString();
        // soil pickers
        currentLayer.wilgotnosc = AppConstants.MOISTURE[moistureSpinner.getSelectedItemPosition()];
        currentLayer.konsystencja = AppConstants.consistency[consistencySpinner.getSelectedItemPosition()];
        currentLayer.organika = AppConstants.ORGANIC_CONTENT[organicSpinner.getSelectedItemPosition()];
        currentLayer.hcl = AppConstants.HCL_REACTION[hclSpinner.getSelectedItemPosition()];
        currentLayer.plastycznosc = AppConstants.PLASTICITY[plasticitySpinner.getSelectedItemPosition()];
        currentLayer.spojnosc = AppConstants.COHESION[cohesionSpinner.getSelectedItemPosition()];
        currentLayer.dylatancja = AppConstants.DILATANCY[dilatancySpinner.getSelectedItemPosition()];
        currentLayer.zwiezlosc = AppConstants.COMPACTNESS[compactnessSpinner.getSelectedItemPosition()];
        currentLayer.dotyk = AppConstants.TOUCH[touchSpinner.getSelectedItemPosition()];
        currentLayer.forma = AppConstants.SHAPE[shapeSpinner.getSelectedItemPosition()];
        currentLayer.obtoczenie = AppConstants.ROUNDNESS[roundnessSpinner.getSelectedItemPosition()];
        currentLayer.powierzchnia = AppConstants.SURFACE[surfaceSpinner.getSelectedItemPosition()];
        currentLayer.zapach = smellEdit.getText().toString();
        // In descriptive mode the spinner displays stratumNames, but the stored value is the
        // stratumCodes entry at the same position.
        currentLayer.stratygrafia = AppConstants.stratumCodes[stratigraphySpinner.getSelectedItemPosition()];
        currentLayer.geneza = AppConstants.origin[genesisSpinner.getSelectedItemPosition()];
        return currentLayer;
    }

    /**
     * Suggestions come from the colors array resource. The auto-complete field still accepts free
     * text, and collectLayer stores it as typed.
     */
    private void setupColorAdapter() {
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(this.getActivity(), ArrayIds.colors, LayoutIds.simple_item);
        colorEdit.setAdapter(adapter);
    }

    /**
     * Needs fractionButton, every spinner, prefs and isoNaming to be set already, so it runs in
     * onCreateView after the view lookups and after onCreate.
     */
    private void setupAdapters() {
        fractionPopup = new ListPopupWindow(getActivity());
        fractionPopup.setAnchorView(fractionButton);
        fractionAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.dropdown_item,
                isoNaming ? AppConstants.ISO_FRACTIONS : AppConstants.GROUND_NAMES);
        fractionAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        fractionPopup.setAdapter(fractionAdapter);
        fractionPopup.setOnItemClickListener((parent, itemView, position, id) -> onFractionSelected(parent, itemView, position, id));

        // The shortcut preference chooses between short codes and descriptive texts for display.
        // Plasticity, dilatancy, compactness, genesis and soil type use the same array in both
        // branches.
        if (prefs.isUseSoilShortcut()) {
            moistureAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.MOISTURE);
            consistencyAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.consistency);
            plasticityAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.PLASTICITY);
            cohesionAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.COHESION);
            dilatancyAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.DILATANCY);
            compactnessAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.COMPACTNESS);
            touchAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.TOUCH);
            shapeAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.SHAPE);
            roundnessAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.ROUNDNESS);
            surfaceAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.SURFACE);
            genesisAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.origin);
            stratigraphyAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.stratumCodes);
            organicAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.ORGANIC_CONTENT);
            hclAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.HCL_REACTION);
            soilTypeAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.soilTypes);
        } else {
            moistureAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.MOISTURE_DESCRIPTIONS);
            consistencyAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.CONSISTENCY_DESCRIPTIONS);
            plasticityAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.PLASTICITY);
            cohesionAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.COHESION_DESCRIPTIONS);
            dilatancyAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.DILATANCY);
            compactnessAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.COMPACTNESS);
            touchAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.TOUCH_DESCRIPTIONS);
            shapeAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.SHAPE_DESCRIPTIONS);
            roundnessAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.ROUNDNESS_DESCRIPTIONS);
            surfaceAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.SURFACE_DESCRIPTIONS);
            genesisAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.origin);
            stratigraphyAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.stratumNames);
            organicAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.ORGANIC_CONTENT_DESCRIPTIONS);
            hclAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.HCL_REACTION_DESCRIPTIONS);
            soilTypeAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.spinner_item, AppConstants.soilTypes);
        }

        // Open drop-down rows use dropdown_item, while the closed spinner shows spinner_item.
        moistureAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        consistencyAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        plasticityAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        cohesionAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        dilatancyAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        compactnessAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        touchAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        shapeAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        roundnessAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        surfaceAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        genesisAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        stratigraphyAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        organicAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        hclAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
        soilTypeAdapter.setDropDownViewResource(LayoutIds.dropdown_item);


        moistureSpinner.setAdapter(moistureAdapter);
        consistencySpinner.setAdapter(consistencyAdapter);
        plasticitySpinner.setAdapter(plasticityAdapter);
        cohesionSpinner.setAdapter(cohesionAdapter);
        dilatancySpinner.setAdapter(dilatancyAdapter);
        compactnessSpinner.setAdapter(compactnessAdapter);
        touchSpinner.setAdapter(touchAdapter);
        shapeSpinner.setAdapter(shapeAdapter);
        roundnessSpinner.setAdapter(roundnessAdapter);
        surfaceSpinner.setAdapter(surfaceAdapter);
        genesisSpinner.setAdapter(genesisAdapter);
        stratigraphySpinner.setAdapter(stratigraphyAdapter);
        organicSpinner.setAdapter(organicAdapter);
        hclSpinner.setAdapter(hclAdapter);
        soilTypeSpinner.setAdapter(soilTypeAdapter);
    }


    /**
     * Shows a toast and returns false at the first rule that fails, otherwise returns the result
     * of checkFraction. id is layerIndex: -1 for a new layer, otherwise the position in the
     * activity's isoLayers being edited, whose neighbours at id-1 and id+1 bound its top.
     */
    private boolean validateLayer(ISOQuabebexLayer layer, int id) {
        Quabebex model = ((QuabebexActivity) getActivity()).getQuabebex();

        // Rules for a new layer: the profile depth must be non-zero, the first layer must start at
        // 0, the top must lie above the depth, and it must not equal an existing top. Example:
        // with depth 5.0 and tops 0 and 2.0, a top of 2.0 fails as a duplicate, 5.0 fails the
        // greater-or-equal depth check, and 3.0 passes.
        if (id == -1) {
            if (model.glebokoscProfilu == 0) {
                GeoUtils.showErrorToast("Głebokość odwiertu nie moze wynosić 0");
                return false;
            }

            if (model.isoLayers.isEmpty()) {
                // Double.compare counts -0.0 as different from 0, so only a top parsed as positive
                // zero passes this check.
                if (Double.compare(layer.strop, 0) != 0) {
                    GeoUtils.showErrorToast("Strop pierwszej warstwy powinien wynosić 0");
                    return false;
                }
            }

            //strop dodawanej warstwy powyzej gleboskosci profilu
            if (layer.strop > model.glebokoscProfilu) {
                GeoUtils.showErrorToast("Strop warstwy musi być powyżej całkowitej głebokości odwiertu[" + model.glebokoscProfilu + "]");
                return false;
            }

            //strop dodawanej warstwy nie moze pokrywac sie ze stropem istniejacej warstwy
            if (!model.isoLayers.isEmpty()) {
                for (ISOQuabebexLayer layer1 : model.isoLayers) {
                    // Tops are compared for exact equality, so "2.0" and "2.00" collide while 2.0
                    // and 2.0001 do not.
                    if (Double.compare(layer.strop, layer1.strop) == 0) {
                        GeoUtils.showErrorToast("Wydzielenie od zadanym stropie " + layer.strop + " już istnieje");
                        return false;
                    }
                }
            }

            //warstwa nie ponizej dolnej granicy profilu
            if (layer.strop >= model.glebokoscProfilu) {
                GeoUtils.showErrorToast("Dodawana warstwa ma strop poniżej całkowitej głębokości odwiertu");
                return false;
            }
        }


        //warstwa edytowana
        if (id != -1) {

            // The first layer must keep a top of 0. It returns right after checkFraction and skips
            // the neighbour and depth checks below.
            if (id == 0) {
                if (layer.strop != 0) {
                    GeoUtils.showErrorToast("Strop pierwszej warstwy powinien wynosić 0");
                    return false;
                }
                return checkFraction(layer);
            }
            //warstwa nie powyżej poprzedniej
            if (layer.strop <= model.isoLayers.get(id - 1).strop) {
                GeoUtils.showErrorToast("Strop modyfikowanej warstwy musi być poniżej warstwy poprzedniej");
                return false;
            }
            //warstwa nie ponizej kolejnej
            if (id < model.isoLayers.size() - 1) {
                if (layer.strop >= model.isoLayers.get(id + 1).strop) {
                    GeoUtils.showErrorToast("Strop modyfikowanej warstwy musi być powyżej następnej warstwy");
                    return false;
                }
            }
            //warstwa nie ponizej dolnej granicy profilu
            if (layer.strop >= model.glebokoscProfilu) {
                GeoUtils.showErrorToast("Strop warstwy musi być powyżej całkowitej głebokości odwiertu[" + model.glebokoscProfilu + "]");
                return false;
            }
        }

        return checkFraction(layer);
    }

    private boolean checkFraction(ISOQuabebexLayer layer) {
        // A fraction that resolved to the dash placeholder counts as no soil chosen.
        if (layer.frakcja_g.equals(GeoUtils.dashPlaceholder)) {
            GeoUtils.showErrorToast("Nie wybrano gruntu");
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The position is written only when editing, so restoreState reads -1 for a new layer. The
        // live form, not the original argument, goes into the bundle.
        if (layerIndex != -1) {
            outState.putInt(AppConstants.POSITION_KEY, layerIndex);
        }
        try {
            outState.putParcelable("layer", collectLayer());
        } catch (NumberFormatException ex) {
            // An empty or non-numeric top cannot be collected; keep the layer as last stored.
            outState.putParcelable("layer", currentLayer);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates and shows layer details dialog
     */
    public void showDetailsDialog() {
        // Passes currentLayer as it stands. Form edits reach it only through collectLayer, so the
        // dialog can show values older than the form, plus the ground name resolved from the
        // fraction button text.
        LayerDetailDialog details = new LayerDetailDialog(this.getActivity(), getActivity(), currentLayer,
                GeoUtils.getGroundNameByPosition(fractionAdapter.getPosition(fractionButton.getText().toString())));
        details.show();
    }

    void fillForm(ISOQuabebexLayer layer) {

        // currentLayer is replaced by a layer built with the copy constructor from the given one,
        // and every field is then set from the given layer.
        currentLayer = new ISOQuabebexLayer(layer);

        topEdit.setText(String.valueOf(layer.strop));
        colorEdit.setText(layer.kolor);

        // An unknown fraction is registered through GeoUtils.addPosition, the adapter is rebuilt
        // over the constant lists and handed to the popup, and the lookup is repeated. A second
        // miss falls back to position 0.
        if (layer.frakcja_g != null) {
            int idx = GeoUtils.findPositionIndex(layer.frakcja_g);
            //if group not found than we need to make a new one
            if (idx == -1) {
                GeoUtils.addPosition(layer.frakcja_g);
                //make new adapter
                fractionAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.dropdown_item,
                        isoNaming ? AppConstants.ISO_FRACTIONS : AppConstants.GROUND_NAMES);
                fractionAdapter.setDropDownViewResource(LayoutIds.simple_item);
                fractionPopup.setAdapter(fractionAdapter);
                idx = GeoUtils.findPositionIndex(layer.frakcja_g);
                if (idx < 0) {
                    idx = 0;
                }
            }
            fractionButton.setText((CharSequence) fractionAdapter.getItem(idx));
            fractionLabel.setText(formatFraction(idx));
        } else {
            // With no stored fraction, the first entry is shown on the button and in the label.
            fractionButton.setText((CharSequence) fractionAdapter.getItem(0));
            fractionLabel.setText(formatFraction(0));
        }

        // Each stored value is looked up in its code array, so it is found in either display mode.
        // A null value selects position 0.
        if (layer.typ_gruntu != null) {
            int idx = GeoUtils.indexOfString(AppConstants.soilTypes, layer.typ_gruntu);
            soilTypeSpinner.setSelection(idx);
        } else
            soilTypeSpinner.setSelection(0);


        if (layer.wilgotnosc != null) {
            int idx = GeoUtils.indexOfString(AppConstants.MOISTURE, layer.wilgotnosc);
            moistureSpinner.setSelection(idx);
        } else moistureSpinner.setSelection(0);

        if (layer.konsystencja != null) {
            int idx = GeoUtils.indexOfString(AppConstants.consistency, layer.konsystencja);
            consistencySpinner.setSelection(idx);
        } else consistencySpinner.setSelection(0);

        if (layer.organika != null) {
            int idx = GeoUtils.indexOfString(AppConstants.ORGANIC_CONTENT, layer.organika);
            organicSpinner.setSelection(idx);
        } else organicSpinner.setSelection(0);

        if (layer.hcl != null) {
            int idx = GeoUtils.indexOfString(AppConstants.HCL_REACTION, layer.hcl);
            hclSpinner.setSelection(idx);
        } else hclSpinner.setSelection(0);


        if (layer.plastycznosc != null) {
            int idx = GeoUtils.indexOfString(AppConstants.PLASTICITY, layer.plastycznosc);
            plasticitySpinner.setSelection(idx);
        } else plasticitySpinner.setSelection(0);

        if (layer.spojnosc != null) {
            int idx = GeoUtils.indexOfString(AppConstants.COHESION, layer.spojnosc);
            cohesionSpinner.setSelection(idx);
        } else cohesionSpinner.setSelection(0);

        if (layer.dylatancja != null) {
            int idx = GeoUtils.indexOfString(AppConstants.DILATANCY, layer.dylatancja);
            dilatancySpinner.setSelection(idx);
        } else dilatancySpinner.setSelection(0);

        if (layer.zwiezlosc != null) {
            int idx = GeoUtils.indexOfString(AppConstants.COMPACTNESS, layer.zwiezlosc);
            compactnessSpinner.setSelection(idx);
        } else compactnessSpinner.setSelection(0);

        if (layer.dotyk != null) {
            int idx = GeoUtils.indexOfString(AppConstants.TOUCH, layer.dotyk);
            touchSpinner.setSelection(idx);
        } else touchSpinner.setSelection(0);

        if (layer.forma != null) {
            int idx = GeoUtils.indexOfString(AppConstants.SHAPE, layer.forma);
            shapeSpinner.setSelection(idx);
        } else shapeSpinner.setSelection(0);

        if (layer.obtoczenie != null) {
            int idx = GeoUtils.indexOfString(AppConstants.ROUNDNESS, layer.obtoczenie);
            roundnessSpinner.setSelection(idx);
        } else roundnessSpinner.setSelection(0);

        if (layer.powierzchnia != null) {
            int idx = GeoUtils.indexOfString(AppConstants.SURFACE, layer.powierzchnia);
            surfaceSpinner.setSelection(idx);
        } else surfaceSpinner.setSelection(0);

        smellEdit.setText(layer.zapach);

        if (layer.stratygrafia != null) {
            int idx = GeoUtils.indexOfString(AppConstants.stratumCodes, layer.stratygrafia);
            stratigraphySpinner.setSelection(idx);
        } else stratigraphySpinner.setSelection(0);

        if (layer.geneza != null) {
            int idx = GeoUtils.indexOfString(AppConstants.origin, layer.geneza);
            genesisSpinner.setSelection(idx);
        } else genesisSpinner.setSelection(0);
    }

    /**
     * Sizes text and icons from the real height of topEdit, which is known only after the first
     * layout pass. The work therefore runs in a global layout listener that removes itself on its
     * first call. Example: an 80 px high field gives 44 px text in the three text fields, and 80
     * px wide icons and icon column.
     */
    void matchIconSizes() {
        topEdit.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        topEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int val = topEdit.getHeight(); //height is ready
                        topEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (val * 0.55));
                        colorEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (val * 0.55));
                        smellEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (val * 0.55));
                        int val2 = val;
                        topIcon.getLayoutParams().width = val2;
                        topIcon.requestLayout();
                        colorIcon.getLayoutParams().width = val2;
                        colorIcon.requestLayout();
                        fractionIcon.getLayoutParams().width = val2;
                        fractionIcon.requestLayout();
                        iconLayout.getLayoutParams().width = val2;
                        iconLayout.requestLayout();
                        moistureIcon.getLayoutParams().width = val2;
                        moistureIcon.requestLayout();
                        soilTypeIcon.getLayoutParams().width = val2;
                        soilTypeIcon.requestLayout();
                        consistencyIcon.getLayoutParams().width = val2;
                        consistencyIcon.requestLayout();
                        genesisIcon.getLayoutParams().width = val2;
                        genesisIcon.requestLayout();
                        stratigraphyIcon.getLayoutParams().width = val2;
                        stratigraphyIcon.requestLayout();
                        organicIcon.getLayoutParams().width = val2;
                        organicIcon.requestLayout();
                        hclIcon.getLayoutParams().width = val2;
                        hclIcon.requestLayout();
                        smellIcon.getLayoutParams().width = val2;
                        smellIcon.requestLayout();
                    }
                });
    }

    public void cancel() {
        // The fraction popup is closed before leaving. The empty bundle sent to the callback
        // carries no layer and no position.
        if (fractionPopup.isShowing()) {
            fractionPopup.dismiss();
        }
        Bundle args = new Bundle();
        this.callback.navigate(args);
    }

    /**
     * Rebuilds arguments from a saved bundle in the same shape newInstance takes: "layer" plus the
     * saved position, or -1 when none was saved. With no saved layer, the original arguments are
     * returned. It also takes the navigation callback from the host, so the host must be a
     * QuabebexActivity.
     */
    Bundle restoreState(Bundle saved) {
        callback = ((QuabebexActivity) getActivity()).getPagerCallback();
        if (saved.getParcelable("layer") != null) {
            int id = saved.getInt(AppConstants.POSITION_KEY, -1);
            ISOQuabebexLayer layer = saved.getParcelable("layer");
            if (layer != null) {
                Bundle args = new Bundle();
                args.putParcelable("layer", layer);
                args.putInt(AppConstants.POSITION_KEY, id);
                return args;
            }
        }
        return getArguments();
    }

    /**
     * Collects the form and stops with a toast when the top is missing or not a number. It then
     * stops if validateLayer fails, which shows its own toast. On success it sends the layer, plus
     * the position when editing, to the navigation callback.
     */
    public void saveLayer() {
        ISOQuabebexLayer layer = null;
        //collect data
        try {
            layer = collectLayer();
        } catch (NumberFormatException ex) {
            GeoUtils.showErrorToast("Wysokość stropu jest wymagana!");
            return;
        }

        Bundle args = new Bundle();
        args.putParcelable("layer", layer);
        if (!validateLayer(layer, layerIndex)) {
            return;
        }

        if (layerIndex != -1) {
            args.putInt(AppConstants.POSITION_KEY, layerIndex);
        }
        this.callback.navigate(args);
    }

    /**
     * Used when no layer is supplied: the button shows the first fraction entry.
     */
    void resetFraction() {
        fractionButton.setText((CharSequence) fractionAdapter.getItem(0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Preferences are read here, before onCreateView, because setupAdapters and formatFraction
        // depend on isoNaming and the shortcut setting.
        prefs = new AppSettings(getActivity().getApplicationContext());
        isoNaming = prefs.getSoilsIsoNorm();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu goes onto the fragment's own toolbar, which onCreateView installs as the
        // support action bar.
        inflater.inflate(XmlIds.menu_layer_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Bundle args = getArguments();
        // After a recreation, the saved bundle replaces the arguments, so the form shows the last
        // collected state rather than the initial layer.
        if (savedInstanceState != null) {
            args = restoreState(savedInstanceState);
        }
        View view = inflater.inflate(LayoutIds.fragment_layer_edit, container, false);
        topEdit = (AppCompatEditText) view.findViewById(ViewIds.top_edit);
        smellEdit = (AppCompatEditText) view.findViewById(ViewIds.smell_edit);
        colorEdit = (AppCompatAutoCompleteTextView) view.findViewById(ViewIds.color_edit);

        fractionButton = (Button) view.findViewById(ViewIds.fraction_button);
        infoButton = view.findViewById(ViewIds.info_button);
        topIcon = view.findViewById(ViewIds.top_icon);
        soilTypeIcon = view.findViewById(ViewIds.soil_type_icon);
        colorIcon = view.findViewById(ViewIds.color_icon);
        moistureIcon = view.findViewById(ViewIds.moisture_icon);
        consistencyIcon = view.findViewById(ViewIds.consistency_icon);
        genesisIcon = view.findViewById(ViewIds.genesis_icon);
        stratigraphyIcon = view.findViewById(ViewIds.stratigraphy_icon);
        organicIcon = view.findViewById(ViewIds.organic_icon);
        hclIcon = view.findViewById(ViewIds.hcl_icon);
        smellIcon = view.findViewById(ViewIds.smell_icon);
        fractionIcon = view.findViewById(ViewIds.fraction_icon);
        noteIcon = view.findViewById(ViewIds.note_icon);

        moistureSpinner = view.findViewById(ViewIds.moisture_spinner);
        consistencySpinner = view.findViewById(ViewIds.consistency_spinner);
        plasticitySpinner = view.findViewById(ViewIds.plasticity_spinner);
        cohesionSpinner = view.findViewById(ViewIds.cohesion_spinner);
        dilatancySpinner = view.findViewById(ViewIds.dilatancy_spinner);
        compactnessSpinner = view.findViewById(ViewIds.compactness_spinner);
        touchSpinner = view.findViewById(ViewIds.touch_spinner);
        shapeSpinner = view.findViewById(ViewIds.shape_spinner);
        roundnessSpinner = view.findViewById(ViewIds.roundness_spinner);
        surfaceSpinner = view.findViewById(ViewIds.surface_spinner);
        genesisSpinner = view.findViewById(ViewIds.genesis_spinner);
        stratigraphySpinner = view.findViewById(ViewIds.stratigraphy_spinner);
        organicSpinner = view.findViewById(ViewIds.organic_spinner);
        hclSpinner = view.findViewById(ViewIds.hcl_spinner);
        soilTypeSpinner = view.findViewById(ViewIds.soil_type_spinner);
        iconLayout = view.findViewById(ViewIds.icon_layout);
        fractionLabel = view.findViewById(ViewIds.fraction_label);

        infoButton.setOnClickListener((clicked) -> onInfoClicked(clicked));

        // The fragment's toolbar becomes the activity's action bar, and the save icon inside it
        // triggers saveLayer.
        toolbar = view.findViewById(ViewIds.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        saveIcon = toolbar.findViewById(ViewIds.save_icon);
        saveIcon.setOnClickListener((clicked) -> onSaveClicked(clicked));

        // The adapters must be in place before fillForm or resetFraction read fractionAdapter and
        // select spinner positions.
        setupAdapters();
        setupColorAdapter();

        // A blank layer is the starting point; fillForm replaces it when a layer is supplied, and
        // otherwise collectLayer fills this one on save.
        currentLayer = new ISOQuabebexLayer();

        matchIconSizes();
        if (args != null) {
            ISOQuabebexLayer quabebexLayer = args.getParcelable("layer");
            // layerIndex is read even when no layer is present and defaults to -1, which
            // validateLayer and saveLayer treat as a new layer.
            layerIndex = args.getInt(AppConstants.POSITION_KEY, -1);
            if (quabebexLayer != null) {
                fillForm(quabebexLayer);
            } else resetFraction();
        } else resetFraction();

        fractionButton.setOnClickListener((clicked) -> onFractionClicked(clicked));

        // Leaving the top field checks the value against the profile depth held by the activity.
        topEdit.setOnFocusChangeListener((view1, b) -> onTopFocusChanged(view1, b));

        // The note dialog is inflated with the inflater given to onCreateView and edits
        // currentLayer's note.
        noteIcon.setOnClickListener((clicked) -> showNoteDialog(inflater, clicked));

        return view;
    }

}
