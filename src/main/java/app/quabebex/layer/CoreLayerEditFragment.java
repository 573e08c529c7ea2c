/*
 * Shows a form for adding or editing one core layer and returns the result as a CoreLevel in a
 * bundle. onCreateView finds the views and builds the adapters, then either copies a passed layer
 * and fills the fields or starts from a blank layer. bindListeners picks rock or soil mode from
 * the ground type, which sets the ground-type list, the layer-state options and whether the
 * rock-only fields are enabled. Saving reads the form into the shared `layer` object and checks
 * its top against the current Core's layers and depth. It then hands the bundle to navigator,
 * while goBack hands over an empty bundle. `layer`, `editIndex`, `isRockMode` and
 * `groundTypeItems` are shared by all these steps, and setupSpinnerAdapters must run before
 * bindListeners because it creates the popup.
 */
package app.quabebex.layer;

import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pr.itsolutions.geoaid.activity.CameraActivity;
import com.pr.itsolutions.geoaid.activity.core_src.CoreActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.Core;
import com.pr.itsolutions.geoaid.types.CoreLevel;
import com.pr.itsolutions.geoaid.types.enums.TypGruntu;

import java.util.ArrayList;
import java.util.List;

import app.res2.ArrayIds;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.MenuIds;
import app.res2.ViewIds;

import app.quabebex.ui.CoreLayerDialog;

import app.callbacks.ActivityCallback;
import app.callbacks.ContentFragment;

import app.geodata.AppConstants;

/**
 * Form for adding or editing one core layer. The result goes back through navigator.navigate
 * as a "layer" parcelable, plus EXTRA_LAYER_INDEX for edits.
 */
public class CoreLayerEditFragment extends Fragment implements ContentFragment {

    /**
     * Gets the result bundle from saveLayer and an empty bundle from goBack. Within this class it
     * is assigned only in restoreFromState, which runs when there is saved state.
     */
    public ActivityCallback navigator;
    /**
     * Created in onCreate and read through isUseCoreSoilShortcut. That setting decides whether the
     * ground button shows codes or the pnFullNames labels, and which label arrays the moisture,
     * stratigraphy and genesis spinners use.
     */
    private AppSettings settings;

    /**
     * The working layer. readLayerFromForm writes the form into this same object and returns it,
     * so the bundle sent by saveLayer, the info dialog and the note all share this instance.
     */
    private CoreLevel layer;

    /**
     * groundTypeAdapter is rebuilt whenever groundTypeItems is replaced, and stateAdapter is
     * replaced by populateStateSpinner. The other adapters are built once in setupSpinnerAdapters.
     */
    ArrayAdapter groundTypeAdapter = null;
    ArrayAdapter stateAdapter = null;
    ArrayAdapter moistureAdapter = null;
    ArrayAdapter hardnessAdapter = null;
    ArrayAdapter characterAdapter = null;
    ArrayAdapter weatheringAdapter = null;
    ArrayAdapter thielAdapter = null;
    ArrayAdapter hclAdapter = null;
    ArrayAdapter stratigraphyAdapter = null;
    ArrayAdapter genesisAdapter = null;

    /**
     * Replaced, not changed in place, by filterGroundTypes. It holds the first entry of
     * coreGroundList plus the entries of the current rock or soil mode, and it backs the
     * ground-type popup.
     */
    List groundTypeItems = new ArrayList();

    /**
     * Sent back under POSITION_KEY and used by validateLayer to choose between the new-layer
     * checks and the edit checks against the neighbouring layers.
     */
    private int editIndex = -1; // -1 dla nowej warstwy, 0-n dla istniejacej

    /**
     * True means the popup lists rock grounds and the rock-only fields are enabled.
     * updateGroundTypeChoices sets it from the ground type, toggleGroundTypeList flips it, and
     * resetToDefaultLayer sets it to true.
     */
    private boolean isRockMode = true;

    //edit texts
    AppCompatEditText stropInput;
    AppCompatAutoCompleteTextView colorInput;
    EditText tcrInput;
    AppCompatTextView tcrValue;
    EditText scrInput;
    AppCompatTextView scrValue;
    EditText rqdInput;
    AppCompatTextView rqdValue;
    AppCompatEditText jointDistanceInput;
    AppCompatEditText katZapadaniaInput;
    AppCompatEditText fluidEscapeVolumeInput;

    // checkboxes
    CheckBox fluidEscapeCheck;

    //Spinners
    Spinner stateSpinner;
    Spinner moistureSpinner;
    Spinner hardnessSpinner;
    Spinner characterSpinner;
    Spinner weatheringSpinner;
    Spinner thielSpinner;
    Spinner hclSpinner;
    Spinner stratigraphySpinner;
    Spinner genesisSpinner;

    //Buttons
    Button groundTypeButton;
    ListPopupWindow groundTypePopup;
    ImageView noteButton;
    ImageView addPhotoButton;
    ImageView resetButton;
    ImageButton infoButton;

    //icons
    ImageView stropIcon;
    ImageView colorIcon;
    ImageView stateIcon;
    ImageView moistureIcon;
    ImageView hardnessIcon;
    ImageView characterIcon;
    ImageView weatheringIcon;
    ImageView thielIcon;
    ImageView hclIcon;
    ImageView stratigraphyIcon;
    ImageView genesisIcon;

    //sides
    ImageView sideIcon1;
    ImageView sideIcon2;

    LinearLayout rowLayout;

    // Toolbar
    private Toolbar toolbar;
    ImageView toolbarBackIcon;

    /**
     * The caller's arguments carry an optional "layer" parcelable and POSITION_KEY, which
     * onCreateView reads to choose between edit and add.
     */
    static public CoreLayerEditFragment newInstance(Bundle args) {
        CoreLayerEditFragment fragment = new CoreLayerEditFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The popup is dismissed before navigating so that it is not left open on top of the next
     * page. The empty bundle has no "layer" key.
     */
    public void goBack() {
        if (groundTypePopup.isShowing()) {
            groundTypePopup.dismiss();
        }
        navigator.navigate(new Bundle());
    }

    /**
     * Recreates bundle from the saved state and returns it. If failed, the fragment arguments are returned.
     **/
    Bundle restoreFromState(Bundle savedInstanceState) {

        // Casts the host to CoreActivity, so this fragment can only be hosted there.
        navigator = ((CoreActivity) getActivity()).getPageSwitcher();

        // The bundle is rebuilt only when the saved state holds a layer. onSaveInstanceState
        // leaves the layer out when the strop cannot be parsed, and in that case the original
        // arguments are used instead.
        if (savedInstanceState.getParcelable("layer") != null) {
            // The default of -1 matters: onSaveInstanceState writes POSITION_KEY only for edits,
            // so a restored new layer keeps the -1 meaning "add".
            int index = savedInstanceState.getInt(AppConstants.POSITION_KEY, -1);
            CoreLevel layer1 = savedInstanceState.getParcelable("layer");
            if (layer1 != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("layer", layer1);
                bundle.putInt(AppConstants.POSITION_KEY, index);
                return bundle;
            }
        }
        // pass back the arguments the fragment was created with
        return this.getArguments();
    }

    /**
     * Steps run in this order: read the form, build the bundle, validate, add the index for edits,
     * then navigate. If the strop cannot be parsed, the toast is shown and nothing else happens.
     * readLayerFromForm parses the strop before it writes anything, so `layer` is left unchanged
     * in that case.
     */
    public void saveLayer() {
        // zapis 1 wartstwy
        CoreLevel newLayer = null;
        try {
            newLayer = readLayerFromForm();
        } catch (NumberFormatException exc) {
            GeoUtils.showErrorToast("Nie udało się zapisać wartstwy. Niepoprawna wartość stropu.");
            return;
        }

        //resultBundle na nowo warstwe
        Bundle bundle1 = new Bundle();
        bundle1.putParcelable("layer", newLayer);

        // walidacja warstwy, wykonywana przed zwrotem wyniku
        if (!validateLayer(newLayer, editIndex)) return;

        // powrot indeksu edytowanej warstwy (editIndex to indeks listy warstw dla danego obiektu)
        if (editIndex != -1) {
            bundle1.putInt(AppConstants.POSITION_KEY, editIndex);
        }

        // zwrot zmodyfikowanego bundla
        navigator.navigate(bundle1);
    }

    /**
     * Sets the mode from the ground type, rebuilds the popup list for that mode and shows the
     * ground's name. For example, an empty string becomes the dash placeholder, which counts as
     * rock mode, so the popup lists the first entry plus the rock grounds only.
     */
    void updateGroundTypeChoices(String groundType) {
        if (groundType.isEmpty())
            groundType = GeoUtils.dashPlaceholder;

        // using rock mode, soil mode, depends on the currently selected ground type. (does not depend on user prefs)
        boolean rockMode = TypGruntu.getType(groundType) == TypGruntu.Typ.SKALA ||
                groundType.equals(GeoUtils.dashPlaceholder);
        this.isRockMode = rockMode;

        // Keep only the ground types matching the mode
        filterGroundTypes(rockMode);

        // A new adapter is needed because filterGroundTypes replaced groundTypeItems with a new
        // list, and the old adapter still holds the previous list.
        groundTypeAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_dropdown_layout, groundTypeItems);
        groundTypeAdapter.setDropDownViewResource(LayoutIds.autocomplete_item_layout);

        groundTypePopup.setAdapter(groundTypeAdapter);

        // Show the selected ground type
        showGroundTypeName(groundType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without saved state the creation arguments decide between edit and add. With saved
        // state, restoreFromState supplies an equivalent bundle.
        Bundle savedArgs = this.getArguments(); // this is layer info
        if (savedInstanceState != null) {
            savedArgs = restoreFromState(savedInstanceState);
        }

        View root = inflater.inflate(LayoutIds.layer_edit_layout, container, false);

        stropInput = root.findViewById(ViewIds.stropEditText);
        colorInput = root.findViewById(ViewIds.colorAutoComplete);
        groundTypeButton = root.findViewById(ViewIds.groundTypeButton);
        stateSpinner = root.findViewById(ViewIds.stanWarstwySpinner);
        moistureSpinner = root.findViewById(ViewIds.wilgotnoscSpinner);
        hardnessSpinner = root.findViewById(ViewIds.twardoscSpinner);
        characterSpinner = root.findViewById(ViewIds.charakterystykaSpinner);
        weatheringSpinner = root.findViewById(ViewIds.zwietrzenieSpinner);
        jointDistanceInput = root.findViewById(ViewIds.jointDistanceEditText);
        thielSpinner = root.findViewById(ViewIds.thielSpinner);
        hclSpinner = root.findViewById(ViewIds.hclSpinner);

        tcrInput = root.findViewById(ViewIds.tcrEditText);
        tcrValue = root.findViewById(ViewIds.tcrValue_TextView);

        scrInput = root.findViewById(ViewIds.scrEditText);
        scrValue = root.findViewById(ViewIds.scrValue_TextView);

        rqdInput = root.findViewById(ViewIds.rqdEditText);
        rqdValue = root.findViewById(ViewIds.rqdValue_TextView);

        stratigraphySpinner = root.findViewById(ViewIds.stratigraphySpinner);
        genesisSpinner = root.findViewById(ViewIds.genesisSpinner);

        noteButton = root.findViewById(ViewIds.noteButton);
        addPhotoButton = root.findViewById(ViewIds.addPhotoButton);
        stropIcon = root.findViewById(ViewIds.stropIcon);
        resetButton = root.findViewById(ViewIds.resetButton);

        colorIcon = root.findViewById(ViewIds.colorIcon);
        stateIcon = root.findViewById(ViewIds.stateIcon);
        moistureIcon = root.findViewById(ViewIds.moistureIcon);
        hardnessIcon = root.findViewById(ViewIds.hardnessIcon);
        characterIcon = root.findViewById(ViewIds.characterIcon);
        weatheringIcon = root.findViewById(ViewIds.weatheringIcon);
        thielIcon = root.findViewById(ViewIds.thielTestIcon);
        hclIcon = root.findViewById(ViewIds.HCLTestIcon);
        stratigraphyIcon = root.findViewById(ViewIds.stratigraphyIcon);
        genesisIcon = root.findViewById(ViewIds.genesisIcon);

        sideIcon1 = root.findViewById(ViewIds.side1ImageView);
        sideIcon2 = root.findViewById(ViewIds.side2ImageView);

        rowLayout = root.findViewById(ViewIds.linearLayout1);

        infoButton = root.findViewById(ViewIds.infoButton);

        //checkboxes
        fluidEscapeCheck = root.findViewById(ViewIds.ucieczkaPCheckBox);

        //textViews edittexts
        fluidEscapeVolumeInput = root.findViewById(ViewIds.escapeLevelEditText);
        katZapadaniaInput = root.findViewById(ViewIds.katZapadaniaEditText);

        infoButton.setOnClickListener(this::onInfoClick);

        toolbar = root.findViewById(ViewIds.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        //ToolbarBack icon
        toolbarBackIcon = toolbar.findViewById(ViewIds.toolbarBackIcon);
        toolbarBackIcon.setOnClickListener(this::onSaveClick);

        // Starts as a blank layer and is replaced by a copy when a layer was passed in.
        layer = new CoreLevel();

        // Must come before bindListeners and populateFields, because they use groundTypePopup and
        // stateAdapter, which are created here.
        setupSpinnerAdapters();
        setupColorSuggestions();
        installTextSizing();

        if (savedArgs != null) { // Restoring state from bundle?
            CoreLevel savedLayer = savedArgs.getParcelable("layer");
            // getInt without a default returns 0 when the key is absent, so a layer passed without
            // a position is treated as index 0, the first layer.
            int index = savedArgs.getInt(AppConstants.POSITION_KEY);
            if (savedLayer != null) {
                // Edits go to a copy. The passed layer is only replaced through navigate.
                layer = new CoreLevel(savedLayer); // kopia do wysiwetlenia
                editIndex = index;
                // bindListeners runs before populateFields because setEditingEnabled inside it
                // clears the rock-only fields in soil mode. Filling the fields afterwards keeps
                // the stored values from being wiped.
                bindListeners();
                populateFields(layer);
            } else {
                // Setting grunt to the dash placeholder first makes bindListeners start in rock
                // mode with every field enabled.
                resetToDefaultLayer();
                bindListeners();
            }
        } else {
            resetToDefaultLayer();
            bindListeners();
        }

        // These listeners are attached after the fields are filled, so the setChecked call in
        // populateFields does not reach onFluidEscapeToggled.
        addPhotoButton.setOnClickListener(this::onAddPhotoClick);
        stropInput.setOnFocusChangeListener(this::onStropFocusChanged);
        noteButton.setOnClickListener((View v) -> showNoteDialog(inflater, v));

        //setup scr tcr rqd conversions
        tcrInput.setOnFocusChangeListener(this::onTcrFocusChanged);
        scrInput.setOnFocusChangeListener(this::onScrFocusChanged);
        rqdInput.setOnFocusChangeListener(this::onRqdFocusChanged);

        fluidEscapeCheck.setOnCheckedChangeListener(this::onFluidEscapeToggled);


        return root;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the host call onCreateOptionsMenu, which inflates layer_edit_menu.
        setHasOptionsMenu(true);
        // Must be set here, because onCreate runs before onCreateView, and setupSpinnerAdapters
        // and showGroundTypeName read settings.
        settings = new AppSettings(getActivity().getApplicationContext());
    }

    /**
     * Puts the form in rock mode: rock states in the state spinner, all fields enabled, and no
     * ground chosen.
     */
    void resetToDefaultLayer() {
        this.isRockMode = true;
        setEditingEnabled(true);
        layer.grunt = GeoUtils.dashPlaceholder;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.layer_edit_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Only edits store an index, which matches the -1 default read back in restoreFromState.
        if (editIndex != -1) {
            bundle.putInt(AppConstants.POSITION_KEY, editIndex);
        }
        try {
            // readLayerFromForm also writes the current form into `layer` as it builds what is
            // saved.
            bundle.putParcelable("layer", readLayerFromForm());
        } catch (NumberFormatException exc) {
            // an unparsable strop leaves the layer out, the arguments are used on restore
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * With the shortcut setting on, the code is shown unchanged. Otherwise the code is looked up
     * in pnShortNames and the entry at the same index of pnFullNames is shown. For example, a code
     * at index 3 of pnShortNames shows pnFullNames[3], and an unknown code shows the dash with an
     * error toast.
     */
    void showGroundTypeName(String groundCode) {
        if (settings.isUseCoreSoilShortcut()) { // using full ground names
            groundTypeButton.setText(groundCode);
        } else { // using short ground names
            int i = GeoUtils.indexOfString(AppConstants.pnShortNames, groundCode);
            if (i >= 0)
                groundTypeButton.setText(AppConstants.pnFullNames[i]);
            else {
                GeoUtils.showErrorToast("Błąd przy odczytywaniu gruntu");
                groundTypeButton.setText(GeoUtils.dashPlaceholder);
            }
        }
    }

    /**
     * Copies a stored layer into the widgets. An unknown ground code is first added through
     * GeoUtils.addGround, and then the popup list is rebuilt so the new code can be found. A known
     * code only changes the button text, and the mode set by bindListeners stays as it was.
     */
    void populateFields(CoreLevel coreLevel) {
        // An empty note leaves layer.notatka as it is.
        if (!coreLevel.notatka.isEmpty()) { //tylko w przypadku wcześniej zapisywanej notatki
            layer.notatka = coreLevel.notatka;
        }
        stropInput.setText(String.valueOf(coreLevel.strop));
        colorInput.setText(coreLevel.barwa);
        if (coreLevel.grunt != null) {
            int groundPosition = GeoUtils.findGroundIndex(coreLevel.grunt);
            if (groundPosition == -1) {
                GeoUtils.addGround(coreLevel.grunt);
                updateGroundTypeChoices(coreLevel.grunt);
            } else {
                showGroundTypeName(coreLevel.grunt);
            }
        } else {
            groundTypeButton.setText(GeoUtils.dashPlaceholder);
        }
        if (coreLevel.stanWarstwy != null) {
            // The state adapter is first rebuilt for the ground's type, because the getPosition
            // call below looks the stored label up in that adapter.
            updateStateSpinnerFor(coreLevel.grunt);
            if (coreLevel.stanWarstwy.isEmpty() || coreLevel.stanWarstwy.equals(GeoUtils.dashPlaceholder))
                stateSpinner.setSelection(0);
            else
                stateSpinner.setSelection(stateAdapter.getPosition(coreLevel.stanWarstwy));
        }
        if (coreLevel.wilgotnosc != null) {
            int moistPos = GeoUtils.indexOfString(AppConstants.moisture, coreLevel.wilgotnosc);
            moistureSpinner.setSelection(moistPos);
        }
        if (coreLevel.twardosc != null) {
            int index = GeoUtils.indexOfString(AppConstants.hardness, coreLevel.twardosc);
            hardnessSpinner.setSelection(index);
        }
        if (coreLevel.geneza != null) {
            int index = GeoUtils.indexOfString(AppConstants.origin, coreLevel.geneza);
            genesisSpinner.setSelection(index);
        }
        if (coreLevel.charakterystyka != null) {
            int index = GeoUtils.indexOfString(AppConstants.structure, coreLevel.charakterystyka);
            characterSpinner.setSelection(index);
        }
        if (coreLevel.zwietrzenie != null) {
            int index = GeoUtils.indexOfString(AppConstants.weathering, coreLevel.zwietrzenie);
            weatheringSpinner.setSelection(index);
        }
        if (coreLevel.thiel != null) {
            int index = GeoUtils.indexOfString(AppConstants.THIEL_LABELS, coreLevel.thiel);
            thielSpinner.setSelection(index);
        }
        if (coreLevel.hcl != null) {
            int index = GeoUtils.indexOfString(AppConstants.HCL_REACTION, coreLevel.hcl);
            hclSpinner.setSelection(index);
        }
        jointDistanceInput.setText(coreLevel.odlegloscSpekan);
        // The spinner shows either stratumCodes or stratumNames depending on the setting, so both
        // arrays are tried and their matching index is used. For example, a value found only in
        // stratumNames at index 4 selects position 4, and a value found in neither selects 0.
        if (coreLevel.stratygrafia != null) {
            int index = GeoUtils.indexOfString(AppConstants.stratumCodes, coreLevel.stratygrafia);
            if (index == -1) {
                index = GeoUtils.indexOfString(AppConstants.stratumNames, coreLevel.stratygrafia);
                if (index == -1) index = 0;
            }
            stratigraphySpinner.setSelection(index);
        }
        // Reads from `layer`, not from coreLevel. When called from onCreateView, `layer` is a copy
        // of coreLevel, so the values are the same.
        fluidEscapeCheck.setChecked(layer.ucieczkaPluczki);
        fluidEscapeVolumeInput.setEnabled(layer.ucieczkaPluczki);

        // Zero or a negative amount leaves the field empty, and readLayerFromForm then stores
        // DOUBLE_DEFAULT.
        if (coreLevel.ucieczkaPluczkiIlosc > 0) {
            fluidEscapeVolumeInput.setText(coreLevel.ucieczkaPluczkiIlosc.toString());
        }

        // A negative value marks "not measured" and is shown as the dash placeholder, which
        // readLayerFromForm stores back as the default.
        if (coreLevel.rqd < 0)
            rqdValue.setText(GeoUtils.dashPlaceholder);
        else
            rqdValue.setText(coreLevel.rqd.toString());

        if (coreLevel.tcr < 0)
            tcrValue.setText(GeoUtils.dashPlaceholder);
        else
            tcrValue.setText(coreLevel.tcr.toString());

        if (coreLevel.scr < 0)
            scrValue.setText(GeoUtils.dashPlaceholder);
        else
            scrValue.setText(coreLevel.scr.toString());

        // The default leaves the field empty, and readLayerFromForm turns an empty field back into
        // INTEGER_DEFAULT, so the value is kept the same on save.
        if (!coreLevel.katZapadania.equals(CoreLevel.INTEGER_DEFAULT))
            katZapadaniaInput.setText(coreLevel.katZapadania.toString());

        // These values have no widget on this form, and readLayerFromForm never writes them.
        // Copying them here keeps them in the returned layer.
        layer.odlegloscSpekan = coreLevel.odlegloscSpekan;
        layer.zwierciadloNawiercone = coreLevel.zwierciadloNawiercone;
        layer.zwierciadloUstalone = coreLevel.zwierciadloUstalone;
        layer.sacznie = coreLevel.sacznie;
    }

    /**
     * Used in soil mode. Each rock-only spinner goes back to position 0 and each text field is
     * emptied. The TCR, SCR and RQD results show the dash, so a later readLayerFromForm stores the
     * first array entries, DOUBLE_DEFAULT and INTEGER_DEFAULT for these fields.
     */
    void disableFields() {
        hardnessSpinner.setSelection(0);
        hardnessSpinner.setEnabled(false);
        hardnessSpinner.setClickable(false);

        characterSpinner.setSelection(0);
        characterSpinner.setEnabled(false);
        characterSpinner.setClickable(false);

        weatheringSpinner.setSelection(0);
        weatheringSpinner.setEnabled(false);
        weatheringSpinner.setClickable(false);

        jointDistanceInput.setText("");
        jointDistanceInput.setEnabled(false);
        jointDistanceInput.setClickable(false);

        thielSpinner.setSelection(0);
        thielSpinner.setEnabled(false);
        thielSpinner.setClickable(false);

        hclSpinner.setSelection(0);
        hclSpinner.setEnabled(false);
        hclSpinner.setClickable(false);

        scrInput.setText("");
        scrValue.setText(GeoUtils.dashPlaceholder);
        scrInput.setEnabled(false);
        scrInput.setClickable(false);

        rqdInput.setText("");
        rqdValue.setText(GeoUtils.dashPlaceholder);
        rqdInput.setEnabled(false);
        rqdInput.setClickable(false);

        tcrInput.setText("");
        tcrValue.setText(GeoUtils.dashPlaceholder);
        tcrInput.setEnabled(false);
        tcrInput.setClickable(false);

        katZapadaniaInput.setText("");
        katZapadaniaInput.setEnabled(false);
        katZapadaniaInput.setClickable(false);
    }

    /**
     * Only re-enables the widgets. Values cleared by disableFields are not restored.
     */
    void enableFields() {
        hardnessSpinner.setEnabled(true);
        hardnessSpinner.setClickable(true);

        characterSpinner.setEnabled(true);
        characterSpinner.setClickable(true);

        weatheringSpinner.setEnabled(true);
        weatheringSpinner.setClickable(true);

        jointDistanceInput.setEnabled(true);
        jointDistanceInput.setClickable(true);

        thielSpinner.setEnabled(true);
        thielSpinner.setClickable(true);

        hclSpinner.setEnabled(true);
        hclSpinner.setClickable(true);

        tcrInput.setEnabled(true);
        tcrInput.setClickable(true);

        scrInput.setEnabled(true);
        scrInput.setClickable(true);

        rqdInput.setEnabled(true);
        rqdInput.setClickable(true);

        katZapadaniaInput.setEnabled(true);
        katZapadaniaInput.setClickable(true);
    }

    /**
     * Callers pass isRockMode. True loads the rock states and enables the rock-only fields. False
     * disables the state spinner and clears those fields. The reset button's icon shows which of
     * the two applies.
     */
    void setEditingEnabled(boolean enable) {
        if (!enable) {
            resetButton.setImageDrawable(getResources().getDrawable(DrawableIds.ic_lock, null));
            disableStateSpinner();
            disableFields();
        } else {
            resetButton.setImageDrawable(getResources().getDrawable(DrawableIds.ic_unlock, null));
            setRockStates();
            enableFields();
        }
    }

    void filterGroundTypes(boolean onlyRock) {
        // Builds a new list each time, which is why callers also build a new adapter afterwards.
        List<String> items = new ArrayList<String>();

        // Always keep the first entry
        items.add(AppConstants.coreGroundList.get(0));

        // Starts at 1 because index 0 was added unconditionally above. For example, with onlyRock
        // true the result is entry 0 plus every entry whose ground name TypGruntu classes as
        // SKALA.
        for (int i = 1; i < AppConstants.coreGroundList.size(); i++) {
            // The type is judged by getGroundName(i), but the displayed entry comes from
            // coreGroundList. Both must refer to the same ground at each index.
            String groundName = GeoUtils.getGroundName(i);
            if (onlyRock) {
                if (TypGruntu.getType(groundName) == TypGruntu.Typ.SKALA)
                    items.add(AppConstants.coreGroundList.get(i));
            } else {
                if (TypGruntu.getType(groundName) != TypGruntu.Typ.SKALA)
                    items.add(AppConstants.coreGroundList.get(i));
            }
        }
        groundTypeItems = items;
    }

    /**
     * Flips the mode inside the call argument and then rebuilds the popup for the new mode. The
     * button is reset to the dash so that no ground from the previous mode stays selected.
     */
    void toggleGroundTypeList() {
        // isRockMode set to the opposite value
        // filter ground types accordingly
        filterGroundTypes(isRockMode = !isRockMode);

        groundTypeAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_dropdown_layout, groundTypeItems);
        groundTypeAdapter.setDropDownViewResource(LayoutIds.autocomplete_item_layout);
        groundTypePopup.setAdapter(groundTypeAdapter);
        groundTypeButton.setText(GeoUtils.dashPlaceholder);
    }

    private void onInfoClick(View v) {
        showInfoDialog();
    }

    private void onSaveClick(View v) {
        saveLayer();
    }

    /**
     * Passes the working layer. Its fields reflect the form only as far as readLayerFromForm or
     * the strop focus handler last wrote them.
     */
    public void showInfoDialog() {
        CoreLayerDialog cld = new CoreLayerDialog(getActivity(), getActivity(), layer);
        cld.show();
    }


    /**
     * Unchecking empties the amount, so readLayerFromForm stores DOUBLE_DEFAULT for it.
     */
    private void onFluidEscapeToggled(CompoundButton v, boolean isChecked) {
        fluidEscapeVolumeInput.setEnabled(isChecked);
        if (!isChecked) {
            fluidEscapeVolumeInput.setText("");

        }
    }

    /**
     * Opens the camera for this layer. The photo file name is built from the parsed strop and the
     * ground name, and the project and core identifiers come from the host's Core. If the strop
     * text is not a number, the catch below shows a message instead.
     */
    private void onAddPhotoClick(View v) {
        try {
            Double strop = Double.parseDouble(stropInput.getText().toString());
            String soilTypeName = getSoilTypeName();
            // pnShortNames[0] is the first list entry, which is not accepted as a ground name for
            // a photo.
            if (strop == null || soilTypeName == null || soilTypeName.equals(AppConstants.pnShortNames[0])) {
                GeoUtils.showErrorMessage("Przed dodaniem zdjęć należy podać wysokość stropu i nazwę gruntu.");
                return;
            }

            // The layer must already have a photo path, which the intent passes on as
            // LEVEL_PHOTOS_HASH_KEY.
            String photosPath = layer.photosPath;
            if (photosPath == null || photosPath.isEmpty()) {
                GeoUtils.showErrorMessage("Nie można dodawać zdjęć do projektów utworzonych na poprzednich wersjach aplikacji");
                return;
            }

            CoreActivity ca = (CoreActivity) getActivity();
            Intent intent = new Intent(ca, CameraActivity.class);
            intent.putExtra(AppConstants.PROJECT_NAME_KEY, ca.getCore().projectName);
            intent.putExtra(AppConstants.QUABEBEX_NAME_KEY, ca.getCore().name);
            intent.putExtra(AppConstants.PROJECT_ID_KEY, ca.getCore().project_id);
            intent.putExtra(AppConstants.CORE_LEVEL_KEY, CameraActivity.formatPhotoFileName(strop, soilTypeName));
            intent.putExtra(AppConstants.LEVEL_PHOTOS_HASH_KEY, layer.photosPath);
            startActivity(intent);
        } catch (NumberFormatException e) {
            // jesli strop nie jest liczba
            GeoUtils.showErrorMessage("Przed dodaniem zdjęć należy podać poprawną wysokość stropu.");
        }
    }

    /**
     * On leaving the field, a valid number is copied into layer.strop. An invalid entry is cleared
     * and layer.strop keeps its previous value.
     */
    private void onStropFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                layer.strop = Double.valueOf(stropInput.getText().toString());
            } catch (NumberFormatException exc) {
                stropInput.setText("");
            }
        }
    }

    /**
     * Closes the dialog without changing the note.
     */
    private static void dismissNoteDialog(AlertDialog noteDialog, View v) {
        noteDialog.cancel();
    }

    /**
     * The note goes only into `layer`. It reaches the caller only when saveLayer later sends that
     * layer.
     */
    private void saveNote(EditText noteInput, AlertDialog noteDialog, View v) {
        layer.notatka = GeoUtils.normalizeText(noteInput.getText().toString());
        noteDialog.cancel();
    }

    /**
     * For example, on a 1080 by 1920 pixel screen the dialog is 972 by 960 pixels. The size is
     * applied to the window after create and before show. The buttons get their listeners after
     * show, which works because they belong to dialogView.
     */
    private void showNoteDialog(LayoutInflater inflater, View v) {
        // Dialog size relative to the screen
        final int w = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        final int h = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(LayoutIds.note_dialog_layout, null);

        Button cancelButton = dialogView.findViewById(ViewIds.noteCancelButton);
        Button saveButton = dialogView.findViewById(ViewIds.noteSaveButton);
        EditText noteInput = dialogView.findViewById(ViewIds.noteEditText);

        //initial State
        noteInput.setText(layer.notatka);

        dialogView.setMinimumHeight(h);
        dialogView.setMinimumWidth(w);

        builder.setView(dialogView);
        AlertDialog noteDialog = builder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(noteDialog.getWindow().getAttributes());

        lp.width = w;
        lp.height = h;
        noteDialog.getWindow().setAttributes(lp);

        noteDialog.show();

        cancelButton.setOnClickListener((View v1) -> dismissNoteDialog(noteDialog, v1));
        saveButton.setOnClickListener((View v1) -> saveNote(noteInput, noteDialog, v1));
    }

    /**
     * Each ratio field is converted into its result view when it loses focus. The result view, not
     * the input, is what readLayerFromForm stores.
     */
    private void onRqdFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus)
            updateConvertedValue(rqdInput, rqdValue);
    }

    private void onScrFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus)
            updateConvertedValue(scrInput, scrValue);
    }

    private void onTcrFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus)
            updateConvertedValue(tcrInput, tcrValue);
    }

    // Converts the entered length into a percentage of the core step length
    void updateConvertedValue(EditText input, AppCompatTextView output) {
        try {
            Double value = Double.valueOf(input.getText().toString());
            Core core = ((CoreActivity) getActivity()).getCore();
            if (core.dlugoscKroku <= 0.0) {
                return;
            }
            Double percent = value / core.dlugoscKroku * 100.0;
            output.setText(GeoUtils.decimal1Format.format(percent));
        } catch (NumberFormatException exc) {
            GeoUtils.showErrorMessage("Niepoprawna wartość: " + input.getText().toString());
        }
    }

    // Reading input fields and returning Layer
    private CoreLevel readLayerFromForm() {
        // The strop is parsed first, so a NumberFormatException reaches saveLayer or
        // onSaveInstanceState before any other field of `layer` is changed.
        layer.strop = Double.parseDouble(stropInput.getText().toString());
        layer.grunt = getSoilTypeName();
        // Spinner positions index the AppConstants arrays even when the spinner shows
        // MOISTURE_OPTIONS, stratumNames or GENESIS_LABELS_ALT. Those label arrays must therefore
        // stay parallel to these. For example, position 2 of MOISTURE_OPTIONS is stored as
        // moisture[2].
        layer.wilgotnosc = AppConstants.moisture[moistureSpinner.getSelectedItemPosition()];
        layer.barwa = colorInput.getText().toString();
        layer.stratygrafia = AppConstants.stratumCodes[stratigraphySpinner.getSelectedItemPosition()];
        layer.geneza = AppConstants.origin[genesisSpinner.getSelectedItemPosition()];

        // stan warstwy zależnie od wybranego gruntu (spoisty/niespoisty/skała)
        layer.stanWarstwy = getStateFor(layer.grunt, stateSpinner.getSelectedItemPosition());

        layer.charakterystyka = AppConstants.structure[characterSpinner.getSelectedItemPosition()];
        layer.twardosc = AppConstants.hardness[hardnessSpinner.getSelectedItemPosition()];
        layer.zwietrzenie = AppConstants.weathering[weatheringSpinner.getSelectedItemPosition()];
        layer.odlegloscSpekan = jointDistanceInput.getText().toString();
        layer.thiel = AppConstants.THIEL_LABELS[thielSpinner.getSelectedItemPosition()];
        layer.hcl = AppConstants.HCL_REACTION[hclSpinner.getSelectedItemPosition()];
        layer.ucieczkaPluczki = fluidEscapeCheck.isChecked();

        // An empty or unparsable amount becomes DOUBLE_DEFAULT rather than failing the save.
        if (!fluidEscapeVolumeInput.getText().toString().isEmpty()) {
            try {
                layer.ucieczkaPluczkiIlosc = Double.valueOf(fluidEscapeVolumeInput.getText().toString());
            } catch (NumberFormatException exc) {
                layer.ucieczkaPluczkiIlosc = CoreLevel.DOUBLE_DEFAULT;
            }
        } else {
            layer.ucieczkaPluczkiIlosc = CoreLevel.DOUBLE_DEFAULT;
        }

        try {
            // An empty angle is stored as CoreLevel.INTEGER_DEFAULT. An unparsable one is only
            // logged and leaves layer.katZapadania unchanged.
            if (!katZapadaniaInput.getText().toString().isEmpty()) {
                Integer kat = Integer.parseInt(katZapadaniaInput.getText().toString());
                layer.katZapadania = kat;
            } else {
                layer.katZapadania = CoreLevel.INTEGER_DEFAULT;
            }
        } catch (NumberFormatException exc) {
            Log.w("NewCore", "Integer conversion error");
        }

        try {
            // An empty or dash value is stored as CoreLevel.DOUBLE_DEFAULT. Otherwise the number
            // shown by updateConvertedValue is stored.
            if (!tcrValue.getText().toString().isEmpty() && !tcrValue.getText().toString().equals(GeoUtils.dashPlaceholder)) {
                // Parses the text shown by updateConvertedValue. If parsing fails, an error is
                // shown and layer.tcr keeps its previous value, and the same holds for SCR and RQD
                // below.
                Double tcr = Double.parseDouble(tcrValue.getText().toString());
                layer.tcr = tcr;
            } else {
                layer.tcr = CoreLevel.DOUBLE_DEFAULT;
            }
        } catch (NumberFormatException exc) {
            GeoUtils.showErrorMessage("Zapis współczynnika TCR się nie powiódł, zły format");

        }

        try {
            if (!scrValue.getText().toString().isEmpty() && !scrValue.getText().toString().equals(GeoUtils.dashPlaceholder)) {
                Double scr = Double.parseDouble(scrValue.getText().toString());
                layer.scr = scr;
            } else {
                layer.scr = CoreLevel.DOUBLE_DEFAULT;
            }
        } catch (NumberFormatException exc) {
            GeoUtils.showErrorMessage("Zapis współczynnika SCR się nie powiódł, zły format");
        }

        try {
            if (!rqdValue.getText().toString().isEmpty() && !rqdValue.getText().toString().equals(GeoUtils.dashPlaceholder)) {
                Double rqd = Double.parseDouble(rqdValue.getText().toString());
                layer.rqd = rqd;
            } else {
                layer.rqd = CoreLevel.DOUBLE_DEFAULT;
            }
        } catch (NumberFormatException exc) {
            GeoUtils.showErrorMessage("Zapis współczynnika RQD się nie powiódł, zły format");

        }
        // Returns the shared `layer` object, not a copy.
        return layer;
    }

    /**
     * Validates the layer. If the layer is invalid, an error message is shown.
     *
     * @return True if the layer is valid, false otherwise
     **/
    private boolean validateLayer(CoreLevel layer, int editIndex) {
        Core core = ((CoreActivity) getActivity()).getCore();

        if (editIndex == -1) { // Sprawdzanie warunków graniczych dla nowego wydzielenia
            // Validate that the core depth is not zero
            if (core.glebokoscOdwiertu.doubleValue() == 0) {
                GeoUtils.showErrorToast("Głebokość odwiertu nie moze wynosić zero");
                return false;
            }

            // Check to make sure the top of the first layer is zero
            if ((core.coreLevels.isEmpty()) && (Double.compare(layer.strop.doubleValue(), 0.0) != 0)) {
                GeoUtils.showErrorToast("Strop pierwszej warstwy powinien wynosić 0");
                return false;
            }

            // Check to make sure the top of the layer does not already exist in the list
            if (!core.coreLevels.isEmpty()) {
                for (CoreLevel l_existing : core.coreLevels) {
                    if (Double.compare(layer.strop.doubleValue(), l_existing.strop.doubleValue()) == 0) {
                        GeoUtils.showErrorToast("Wydzielenie od zadanym stropie " + layer.strop + " już istnieje");
                        return false;
                    }
                }
            }

            // Check to make sure the new layer top is not below the depth of the core
            if (layer.strop >= core.glebokoscOdwiertu) {
                GeoUtils.showErrorToast("Dodawana warstwa ma strop poniżej całkowitej głębokości odwiertu");
                return false;
            }
        }
        // The neighbour checks assume core.coreLevels is ordered by strop and that editIndex
        // points into it. For example, editing index 1 of tops 0, 2 and 5 requires 0 < strop < 5
        // and strop below the depth. For index 0, only the zero top and the required fields are
        // checked.
        if (editIndex != -1) { // sprawdzanie dla edycji warstwy edit index określa numer warstwy ktu jest edytowana
            // względem warstwy poprzedniej
            if (editIndex == 0) { //sprawdzanie stropu dla 1 warstwy czy jego strop będzie nadal 0
                if (layer.strop != 0) {
                    GeoUtils.showErrorToast("Strop pierwszej warstwy powinien wynosić 0");
                    return false;
                }
                return validateRequiredFields(layer);
            }

            //warunek na pozycję modyfikowanej warstwy względem swojej poprzedniej (czy nie będzie powyżej swojej warstwy
            // poprzedniej
            if (layer.strop <= core.coreLevels.get(editIndex - 1).strop) {
                GeoUtils.showErrorToast("Strop modyfikowanej warstwy musi być poniżej warstwy poprzedniej");
                return false;
            }

            // warunek względem warstwy następnej, pomijany dla ostatniej warstwy
            if ((editIndex < core.coreLevels.size() - 1) && layer.strop >= core.coreLevels.get(editIndex + 1).strop) {
                GeoUtils.showErrorToast("Strop modyfikowanej warstwy musi być powyżej następnej warstwy");
                return false;
            }
            // Check to make sure the new layer top is not below the depth of the core
            if (layer.strop >= core.glebokoscOdwiertu) {
                GeoUtils.showErrorToast("Strop warstwy musi być powyżej całkowitej głebokości odwiertu[" + core.glebokoscOdwiertu + "]");
                return false;
            }
        }
        return validateRequiredFields(layer);
    }

    //kazda edycja layera wymaga  rodzaju gruntu barwy i wilgotnosci
    private boolean validateRequiredFields(CoreLevel layer) {
        if (layer.grunt.equals(GeoUtils.dashPlaceholder)) {
            GeoUtils.showErrorToast("Nie wybrano gruntu/skały");
            return false;
        }
        if (layer.barwa.trim().isEmpty()) {
            GeoUtils.showErrorToast("Nie podano barwy gruntu/skały");
            return false;
        }
        if (layer.wilgotnosc.equals(GeoUtils.dashPlaceholder)) {
            GeoUtils.showErrorToast("Nie wybrano stopnia wilgotności");
            return false;
        }
        return true;
    }

    /**
     * Gives the colour field autocomplete suggestions from the color_suggestion_array resource.
     * The user can still type any text.
     */
    private void setupColorSuggestions() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), ArrayIds.color_suggestion_array,
                LayoutIds.autocomplete_item_layout);
        colorInput.setAdapter(adapter);
    }

    // Set up the spinner adapters for the various drop-downs.
    // Should only be needed once when the fragment starts up.
    private void setupSpinnerAdapters() {
        // The popup is created here and anchored to the ground button. Its adapter is set later by
        // updateGroundTypeChoices.
        groundTypePopup = new ListPopupWindow(getActivity());
        groundTypePopup.setAnchorView(groundTypeButton);

        // Only the labels shown change with the setting. readLayerFromForm still indexes moisture,
        // stratumCodes and origin by position.
        if (settings.isUseCoreSoilShortcut()) {
            moistureAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item_layout, AppConstants.moisture);
            stratigraphyAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item_layout, AppConstants.stratumCodes);
            genesisAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item_layout, AppConstants.origin);

        } else {
            moistureAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item_layout, AppConstants.MOISTURE_OPTIONS);
            stratigraphyAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item_layout, AppConstants.stratumNames);
            genesisAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item_layout, AppConstants.GENESIS_LABELS_ALT);

        }

        // Starts with the rock states to match the default rock mode. updateStateSpinnerFor
        // replaces this adapter when a ground is chosen.
        stateAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item_layout, AppConstants.ROCK_STATES); // Set the default to rock
        stateAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_layout);
        stateSpinner.setAdapter(stateAdapter);

        moistureAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_layout);
        moistureSpinner.setAdapter(moistureAdapter);

        hardnessAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item_layout, AppConstants.hardness);
        hardnessAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_layout);
        hardnessSpinner.setAdapter(hardnessAdapter);

        characterAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item_layout, AppConstants.structure);
        characterAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_layout);
        characterSpinner.setAdapter(characterAdapter);

        weatheringAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item_layout, AppConstants.weathering);
        weatheringAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_layout);
        weatheringSpinner.setAdapter(weatheringAdapter);

        thielAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item_layout, AppConstants.THIEL_LABELS);
        thielAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_layout);
        thielSpinner.setAdapter(thielAdapter);

        hclAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item_layout, AppConstants.HCL_REACTION);
        hclAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_layout);
        hclSpinner.setAdapter(hclAdapter);

        stratigraphyAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_layout);
        stratigraphySpinner.setAdapter(stratigraphyAdapter);

        genesisAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_layout);
        genesisSpinner.setAdapter(genesisAdapter);

    }

    /**
     * Position 0 is selected before disabling, so the spinner shows the first entry. For organic
     * or missing types, getStateFor returns the dash whatever is selected.
     */
    private void disableStateSpinner() {
        stateSpinner.setEnabled(false);
        stateSpinner.setSelection(0);
        stateIcon.setImageDrawable(getResources().getDrawable(DrawableIds.ic_no_state, null));
    }

    private void setNonCohesiveStates() {
        populateStateSpinner(AppConstants.density);
        stateIcon.setImageDrawable(getResources().getDrawable(DrawableIds.ic_non_cohesive, null));
    }

    private void setRockStates() {
        populateStateSpinner(AppConstants.ROCK_STATES);
        stateIcon.setImageDrawable(getResources().getDrawable(DrawableIds.ic_rock, null));
    }

    private void setCohesiveStates() {
        populateStateSpinner(AppConstants.plasticity);
        stateIcon.setImageDrawable(getResources().getDrawable(DrawableIds.ic_cohesive, null));
    }

    // Only changes the state names, doesn't set the correct icon
    private void populateStateSpinner(String[] stateStrings) {
        stateAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item_layout, stateStrings);
        stateAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_layout);
        stateSpinner.setEnabled(true);
        stateSpinner.setAdapter(stateAdapter);
        stateSpinner.setSelection(0);
    }

    // tu zmiana stanu zależna od gruntu
    private void updateStateSpinnerFor(String groundType) {
        if (groundType.equals(GeoUtils.dashPlaceholder)) return;

        switch (TypGruntu.getType(groundType)) {
            case SPOISTY:
                setCohesiveStates();
                break;
            case NIESPOISTY:
                setNonCohesiveStates();
                break;
            case SKALA:
                setRockStates();
                break;
            case ORGANICZNE:
                disableStateSpinner();
                break;
            case BRAK:
                disableStateSpinner();
                break;
        }
    }

    // Returns the state label for the ground type and the selected state position
    String getStateFor(String groundType, int groundTypePosition) {

        if (groundType.equals(GeoUtils.dashPlaceholder)) return GeoUtils.dashPlaceholder;
        switch (TypGruntu.getType(groundType)) {
            case SPOISTY:
                return AppConstants.plasticity[groundTypePosition];
            case NIESPOISTY:
                return AppConstants.density[groundTypePosition];
            case SKALA:
                return AppConstants.ROCK_STATES[groundTypePosition];
            case ORGANICZNE:
                return GeoUtils.dashPlaceholder;

        }
        return GeoUtils.dashPlaceholder;
    }

    // Returns the full name of the soil type in GRUNTY_LIST (gets converted from abbreviated name)
    final String getSoilTypeName() {
        String text = groundTypeButton.getText().toString();
        int index = AppConstants.coreGroundList.indexOf(text);
        if (index < 0)
            GeoUtils.showErrorToast("Internal: Could not save the soil type");
        return GeoUtils.getGroundName(index);
    }

    /**
     * For example, a field height of 80 px gives a text size of 44 px, and each icon becomes 80 px
     * wide. The listener removes itself first, so the scaling runs only once, on the first layout.
     */
    void installTextSizing() {
        // Scales the text and icons to the height of the strop field once it is laid out.

        stropInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                stropInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int h = stropInput.getHeight();
                float newSize = (int) (h * 0.55);

                stropInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
                colorInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
                scrInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
                tcrInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
                rqdInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
                jointDistanceInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
                katZapadaniaInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
                fluidEscapeVolumeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);

                stropIcon.getLayoutParams().width = h;
                stropIcon.requestLayout();
                colorIcon.getLayoutParams().width = h;
                colorIcon.requestLayout();
                resetButton.getLayoutParams().width = h;
                resetButton.requestLayout();
                rowLayout.getLayoutParams().width = h;
                rowLayout.requestLayout();

                stateIcon.getLayoutParams().width = h;
                stateIcon.requestLayout();

                moistureIcon.getLayoutParams().width = h;
                moistureIcon.requestLayout();

                sideIcon1.getLayoutParams().width = h;
                sideIcon1.requestLayout();
                sideIcon2.getLayoutParams().width = h;
                sideIcon2.requestLayout();

                hardnessIcon.getLayoutParams().width = h;
                hardnessIcon.requestLayout();
                characterIcon.getLayoutParams().width = h;
                characterIcon.requestLayout();
                weatheringIcon.getLayoutParams().width = h;
                weatheringIcon.requestLayout();
                thielIcon.getLayoutParams().width = h;
                thielIcon.requestLayout();
                hclIcon.getLayoutParams().width = h;
                hclIcon.requestLayout();
                stratigraphyIcon.getLayoutParams().width = h;
                stratigraphyIcon.requestLayout();
                genesisIcon.getLayoutParams().width = h;
                genesisIcon.requestLayout();
            }
        });
    }


    // Listener Functions

    // Called after selecting a value from the list
    private void onGroundTypeItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Handle item selection
        String strItem = (String) groundTypeAdapter.getItem(position);
        groundTypeButton.setText(strItem);
        String code_gruntu = toGroundTypeCode(strItem);
        updateStateSpinnerFor(code_gruntu);
        groundTypePopup.dismiss();
    }

    // Reading of the GroundType text from the drop-down (from a Button)/spinner
    String toGroundTypeCode(String groundTypeExtended) {
        if (settings.isUseCoreSoilShortcut()) { // Full name == short name, same thing
            return groundTypeExtended;
        } else {
            // Short names map to codes by position, so pnFullNames and pnShortNames must
            // stay parallel.
            int index = GeoUtils.indexOfString(AppConstants.pnFullNames, groundTypeExtended);
            if (index < 0) {
                GeoUtils.showErrorToast("Błąd przy odczytywaniu gruntu");
                return GeoUtils.dashPlaceholder;
            }
            return AppConstants.pnShortNames[index];
        }
    }

    private void onGroundTypeButtonClick(View v) {
        // Popup spans the full screen width in pixels
        groundTypePopup.setWidth(getResources().getDisplayMetrics().widthPixels);
        groundTypePopup.show();
    }

    /**
     * Flips between the rock and soil lists, then enables the rock-only fields in rock mode or
     * clears and locks them in soil mode.
     */
    private void onResetGroundClick(View v) {
        toggleGroundTypeList();
        setEditingEnabled(isRockMode);
    }

    // Binding to the Listeners

    private void bindListeners() {
        updateGroundTypeChoices(layer.grunt);
        setEditingEnabled(isRockMode);
        //Ikona zamka ikona skały
        resetButton.setOnClickListener(v -> onResetGroundClick(v));

        groundTypeButton.setOnClickListener(v -> onGroundTypeButtonClick(v));

        groundTypePopup.setOnItemClickListener((parent, view, pos, id) -> onGroundTypeItemSelected(parent, view, pos, id));

    }

}
