/*
 * Edits the secondary fractions, admixtures, discontinuities and descriptions of one ISO layer.
 * Each of the three fraction buttons opens its own ListPopupWindow, and all three share one
 * adapter; picking a row writes that row's text onto the button. onStart fills every view from the
 * layer, and only the OK button copies the values back through saveToLayer. Fraction codes are
 * turned into list positions and back through GeoUtils. Any click on OK or Cancel closes the open
 * popups and then the dialog.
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
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import app.geodata.AppConstants;
import app.res2.LayoutIds;
import app.res2.ViewIds;

import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.types.ISOQuabebexLayer;

/**
 * Edits the secondary fractions of one ISOQuabebexLayer (the ISO counterpart of
 * QuabebexLayerDialog). The layer is changed only when OK is pressed.
 */
public class LayerDetailDialog extends Dialog implements View.OnClickListener {
    TextView mainFractionLabel;
    Spinner admixtureSpinner1, admixtureSpinner2;
    Spinner discontinuitySpinner1, discontinuitySpinner2;
    EditText descriptionEdit1, descriptionEdit2;
    Button fractionButton1, fractionButton2, fractionButtonT;
    ListPopupWindow popup1, popup2, popupT;
    Button okButton;
    Button cancelButton;

    /**
     * Shared by all three popups. showFraction rebuilds it after adding a code, and readFraction
     * uses it to map a button label back to a position.
     */
    ArrayAdapter fractionAdapter = null;
    private final Activity activity;
    private final ISOQuabebexLayer layer;
    /**
     * Used only as the label text and never written to the layer.
     */
    private final String mainFraction;

    public LayerDetailDialog(Context context, Activity activity, ISOQuabebexLayer layer, String mainFraction) {
        super(context);
        this.activity = activity;
        this.layer = layer;
        this.mainFraction = mainFraction;
    }

    private void setupAdapters() {
        // Each call makes a new adapter over the current GROUND_NAMES, so a name added through
        // GeoUtils.addPosition appears once this runs again.
        fractionAdapter = new ArrayAdapter<String>(AppController.appContext, LayoutIds.mixListItem, AppConstants.GROUND_NAMES);
        fractionAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
        popup1.setAdapter(fractionAdapter);
        popup2.setAdapter(fractionAdapter);
        popupT.setAdapter(fractionAdapter);
        // Each popup gets its own listener, so a picked row lands on the button that popup is
        // anchored to.
        popup1.setOnItemClickListener((parent, view, position, id) -> onFractionSelected(fractionButton1, popup1, position));
        popup2.setOnItemClickListener((parent, view, position, id) -> onFractionSelected(fractionButton2, popup2, position));
        popupT.setOnItemClickListener((parent, view, position, id) -> onFractionSelected(fractionButtonT, popupT, position));
    }

    private void setupSpinner(Spinner spinner, String[] values) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.appContext, LayoutIds.spinnerItem, values);
        adapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
        spinner.setAdapter(adapter);
    }

    private void onFractionSelected(Button button, ListPopupWindow popup, int position) {
        // The item text becomes the button label, and readFraction later turns that label back
        // into a code.
        button.setText((CharSequence) fractionAdapter.getItem(position));
        popup.dismiss();
    }

    private void showPopup(ListPopupWindow popup) {
        // The width is set to the full display width on every show.
        popup.setWidth(activity.getResources().getDisplayMetrics().widthPixels);
        popup.show();
    }

    /**
     * Shows a stored fraction code on its button; an unknown code is added to the list first.
     */
    private void showFraction(Button button, String code) {
        // -1 marks a code the list does not hold. Such a code is added, the adapters are rebuilt
        // and the lookup is repeated.
        int pos = GeoUtils.findPositionIndex(code);
        if (pos == -1) {
            GeoUtils.addPosition(code);
            setupAdapters();
            pos = GeoUtils.findPositionIndex(code);
            // If the code is still not found, the first entry is shown.
            if (pos < 0) {
                pos = 0;
            }
        }
        button.setText((CharSequence) fractionAdapter.getItem(pos));
    }

    private String readFraction(Button button) {
        // The button text is looked up in the adapter, and GeoUtils turns that position back into
        // the stored ground name.
        return GeoUtils.getGroundNameByPosition(fractionAdapter.getPosition(button.getText().toString()));
    }

    private void fillFromLayer() {
        mainFractionLabel.setText(mainFraction);
        showFraction(fractionButton1, layer.frakcja_d_1);
        showFraction(fractionButton2, layer.frakcja_d_2);
        showFraction(fractionButtonT, layer.frakcja_t);
        // An index of -1, for a stored value that is not among the options, becomes 0 through
        // Math.max, so the first option is selected.
        admixtureSpinner1.setSelection(Math.max(0, GeoUtils.indexOfString(AppConstants.ISO_DOMIESZKA_PN_OPTIONS, layer.domieszka_pn_1)));
        admixtureSpinner2.setSelection(Math.max(0, GeoUtils.indexOfString(AppConstants.ISO_DOMIESZKA_PN_OPTIONS, layer.domieszka_pn_2)));
        discontinuitySpinner1.setSelection(Math.max(0, GeoUtils.indexOfString(AppConstants.ISO_WARST_NIEC_OPTIONS, layer.warst_niec_fr_d_1)));
        discontinuitySpinner2.setSelection(Math.max(0, GeoUtils.indexOfString(AppConstants.ISO_WARST_NIEC_OPTIONS, layer.warst_niec_fr_d_2)));
        descriptionEdit1.setText(layer.opis_fr_d_1);
        descriptionEdit2.setText(layer.opis_fr_d_2);
    }

    /**
     * Overwrites the edited fields of the layer object in place. No database call is made here.
     */
    private void saveToLayer() {
        layer.frakcja_d_1 = readFraction(fractionButton1);
        layer.frakcja_d_2 = readFraction(fractionButton2);
        layer.frakcja_t = readFraction(fractionButtonT);
        // The spinner position indexes the same array the spinner was built from in setupSpinner,
        // so position and option line up.
        layer.domieszka_pn_1 = AppConstants.ISO_DOMIESZKA_PN_OPTIONS[admixtureSpinner1.getSelectedItemPosition()];
        layer.domieszka_pn_2 = AppConstants.ISO_DOMIESZKA_PN_OPTIONS[admixtureSpinner2.getSelectedItemPosition()];
        layer.warst_niec_fr_d_1 = AppConstants.ISO_WARST_NIEC_OPTIONS[discontinuitySpinner1.getSelectedItemPosition()];
        layer.warst_niec_fr_d_2 = AppConstants.ISO_WARST_NIEC_OPTIONS[discontinuitySpinner2.getSelectedItemPosition()];
        // The description text goes through GeoUtils.normalizeText before it is stored.
        layer.opis_fr_d_1 = GeoUtils.normalizeText(descriptionEdit1.getText().toString());
        layer.opis_fr_d_2 = GeoUtils.normalizeText(descriptionEdit2.getText().toString());
    }

    @Override
    public void onClick(View view) {
        // Only OK writes the layer; Cancel closes without writing.
        if (view.getId() == ViewIds.okButton) {
            saveToLayer();
        }
        // The popups are separate windows anchored to the buttons, so they are closed before the
        // dialog is dismissed.
        if (popup1.isShowing()) popup1.dismiss();
        if (popup2.isShowing()) popup2.dismiss();
        if (popupT.isShowing()) popupT.dismiss();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.layerDetailDialog);

        mainFractionLabel = findViewById(ViewIds.mainFractionLabel);
        admixtureSpinner1 = findViewById(ViewIds.admixtureSpinner1);
        admixtureSpinner2 = findViewById(ViewIds.admixtureSpinner2);
        discontinuitySpinner1 = findViewById(ViewIds.discontinuitySpinner1);
        discontinuitySpinner2 = findViewById(ViewIds.discontinuitySpinner2);
        descriptionEdit1 = findViewById(ViewIds.descriptionEdit1);
        descriptionEdit2 = findViewById(ViewIds.descriptionEdit2);
        fractionButton1 = findViewById(ViewIds.fractionButton1);
        fractionButton2 = findViewById(ViewIds.fractionButton2);
        fractionButtonT = findViewById(ViewIds.fractionButtonT);
        okButton = findViewById(ViewIds.okButton);
        cancelButton = findViewById(ViewIds.cancelButton);

        // The popups are built on the activity and anchored to their buttons. They must exist
        // before setupAdapters sets their adapters.
        popup1 = new ListPopupWindow(activity);
        popup1.setAnchorView(fractionButton1);
        popup2 = new ListPopupWindow(activity);
        popup2.setAnchorView(fractionButton2);
        popupT = new ListPopupWindow(activity);
        popupT.setAnchorView(fractionButtonT);
        // Runs before onStart, because fillFromLayer reads fractionAdapter through showFraction.
        setupAdapters();
        setupSpinner(admixtureSpinner1, AppConstants.ISO_DOMIESZKA_PN_OPTIONS);
        setupSpinner(admixtureSpinner2, AppConstants.ISO_DOMIESZKA_PN_OPTIONS);
        setupSpinner(discontinuitySpinner1, AppConstants.ISO_WARST_NIEC_OPTIONS);
        setupSpinner(discontinuitySpinner2, AppConstants.ISO_WARST_NIEC_OPTIONS);

        fractionButton1.setOnClickListener(v -> showPopup(popup1));
        fractionButton2.setOnClickListener(v -> showPopup(popup2));
        fractionButtonT.setOnClickListener(v -> showPopup(popupT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        // The dialog takes 95% of the display width; a 1080 px screen gives 1026 px.
        lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95);
        getWindow().setAttributes(lp);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Filling in onStart rather than onCreate reloads the layer's values each time the dialog
        // is shown again.
        fillFromLayer();
    }
}
