/*
 * onCreate finds the views, creates one ListPopupWindow per mix button and calls setupAdapters, in
 * that order, because the adapters are attached to those widgets. onStart copies the layer's
 * values into the widgets each time the dialog is shown. A mix button opens its popup, and the
 * picked entry is kept only as that button's text until saveToLayer reads it back. The admixture
 * list comes from AppConstants.GROUND_NAMES, and it is rebuilt when fillFromLayer meets an
 * admixture that GeoUtils.findPositionIndex does not find.
 */
package app.quabebex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import app.res2.LayoutIds;
import app.res2.ViewIds;

import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.types.QuabebexLayer;

import app.geodata.AppConstants;

/**
 * Edits three pairs of interlayer type and admixture for one QuabebexLayer. The layer is changed
 * only when OK is pressed.
 */
public class QuabebexLayerDialog extends Dialog implements
        View.OnClickListener {
    Spinner layerSpinner1;
    ListPopupWindow popup1;
    Button mixButton1;
    Spinner layerSpinner2;
    ListPopupWindow popup2;
    Button mixButton2;
    Spinner layerSpinner3;
    ListPopupWindow popup3;
    Button mixButton3;
    Button okButton;
    Button cancelButton;

    /**
     * Replaced on each setupAdapters call. fillFromLayer uses the index from findPositionIndex
     * directly as a position in this adapter, so both must count GROUND_NAMES entries in the same
     * order.
     */
    ArrayAdapter mixAdapter = null;
    /**
     * Null only before the first setupAdapters call. Later calls see it set and leave the
     * spinners' adapter, and their selections, alone.
     */
    ArrayAdapter layerAdapter = null;
    private QuabebexActivity activity;
    /**
     * Changed in place, and only by saveToLayer.
     */
    QuabebexLayer layer;

    /**
     * The activity must be a QuabebexActivity, or the cast throws ClassCastException. It provides
     * the display metrics and the popup context.
     */
    public QuabebexLayerDialog(Context context, Activity activity, QuabebexLayer l) {
        super(context);
        this.activity = (QuabebexActivity) activity;
        this.layer = l;
    }

    /**
     * Called from onStart, so unsaved choices are lost whenever the dialog is shown again. A null
     * interlayer type leaves its spinner untouched, while a null admixture shows adapter entry 0.
     */
    private void fillFromLayer()    {
        int pos;

        if(this.layer.typPrzewarstwienia != null) {
            pos = GeoUtils.indexOfString(AppConstants.layerTypes, this.layer.typPrzewarstwienia);
            this.layerSpinner1.setSelection(pos);
        }
        if(this.layer.domieszka != null) {
            pos = GeoUtils.findPositionIndex(this.layer.domieszka);
            if(pos == -1) { // not in the list yet: register it and rebuild the adapters
                GeoUtils.addPosition(this.layer.domieszka);
                this.setupAdapters();
                // Repeated because the index was -1 before the admixture was added. It must now be
                // a valid position in the rebuilt mixAdapter.
                pos = GeoUtils.findPositionIndex(this.layer.domieszka);
            }
            // Shows the adapter's own text for that position, the exact text saveToLayer later
            // searches for.
            this.mixButton1.setText((CharSequence) this.mixAdapter.getItem(pos));
        }
        else this.mixButton1.setText((CharSequence) this.mixAdapter.getItem(0));

        if(this.layer.typPrzewarstwienia2 != null) {
            pos = GeoUtils.indexOfString(AppConstants.layerTypes, this.layer.typPrzewarstwienia2);
            this.layerSpinner2.setSelection(pos);
        }
        if(this.layer.domieszka2 != null) {
            pos = GeoUtils.findPositionIndex(this.layer.domieszka2);
            if(pos == -1) { // not in the list yet: register it and rebuild the adapters
                GeoUtils.addPosition(this.layer.domieszka2);
                this.setupAdapters();
                pos = GeoUtils.findPositionIndex(this.layer.domieszka2);
            }
            this.mixButton2.setText((CharSequence) this.mixAdapter.getItem(pos));
        }
        else this.mixButton2.setText((CharSequence) this.mixAdapter.getItem(0));

        if(this.layer.typPrzewarstwienia3 != null) {
            pos = GeoUtils.indexOfString(AppConstants.layerTypes, this.layer.typPrzewarstwienia3);
            this.layerSpinner3.setSelection(pos);
        }
        if(this.layer.domieszka3 != null) {
            pos = GeoUtils.findPositionIndex(this.layer.domieszka3);
            if(pos == -1) { // not in the list yet: register it and rebuild the adapters
                GeoUtils.addPosition(this.layer.domieszka3);
                this.setupAdapters();
                pos = GeoUtils.findPositionIndex(this.layer.domieszka3);
            }
            this.mixButton3.setText((CharSequence) this.mixAdapter.getItem(pos));
        }
        else this.mixButton3.setText((CharSequence) this.mixAdapter.getItem(0));
    }

    /**
     * Sized again on each show to the full display width, for example 720 px on a 720-pixel-wide
     * screen.
     */
    private void showPopup1(View v) {
        this.popup1.setWidth(this.activity.getResources().getDisplayMetrics().widthPixels);
        this.popup1.show();
    }

    private void showPopup2(View v) {
        this.popup2.setWidth(this.activity.getResources().getDisplayMetrics().widthPixels);
        this.popup2.show();
    }

    private void showPopup3(View v) {
        this.popup3.setWidth(this.activity.getResources().getDisplayMetrics().widthPixels);
        this.popup3.show();
    }

    /**
     * Only the button text records the choice. It must match an adapter entry exactly, or
     * mixAdapter.getPosition in saveToLayer will not find it.
     */
    private void onPopup1Selected(AdapterView parent, View
            view, int position, long id) {
        this.mixButton1.setText((CharSequence) this.mixAdapter.getItem(position));
        this.popup1.dismiss();
    }
   private void onPopup2Selected(AdapterView parent, View
            view, int position, long id) {
        this.mixButton2.setText((CharSequence) this.mixAdapter.getItem(position));
        this.popup2.dismiss();
    }
    private void onPopup3Selected(AdapterView parent, View
            view, int position, long id) {
        this.mixButton3.setText((CharSequence) this.mixAdapter.getItem(position));
        this.popup3.dismiss();
    }

    /**
     * Reads the choices back from the widgets. Each spinner index maps into layerTypes. Each
     * admixture is the position of the button text in mixAdapter, turned into a name by
     * getGroundNameByPosition.
     */
    private void saveToLayer()    {
        this.layer.typPrzewarstwienia = AppConstants.layerTypes[this.layerSpinner1.
                getSelectedItemPosition()];
        this.layer.domieszka = GeoUtils.getGroundNameByPosition
                (this.mixAdapter.getPosition(this.mixButton1.getText().toString()));
        this.layer.typPrzewarstwienia2 = AppConstants.layerTypes[this.layerSpinner2.
                getSelectedItemPosition()];
        this.layer.domieszka2 = GeoUtils.getGroundNameByPosition
                (this.mixAdapter.getPosition(this.mixButton2.getText().toString()));
        this.layer.typPrzewarstwienia3 = AppConstants.layerTypes[this.layerSpinner3.
                getSelectedItemPosition()];
        this.layer.domieszka3 = GeoUtils.getGroundNameByPosition
                (this.mixAdapter.getPosition(this.mixButton3.getText().toString()));
    }

    /**
     * Also called again after an admixture is added, so the popups list it. All three popups share
     * one mix adapter, and all three spinners share one layer adapter, which is set only once so
     * that the spinners keep their choices.
     */
    private void setupAdapters()    {
        this.mixAdapter = new ArrayAdapter<String>
                (AppController.appContext, LayoutIds.mixListItem, AppConstants.GROUND_NAMES);
        this.mixAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
        if(this.layerAdapter == null) {
            this.layerAdapter = new ArrayAdapter<String>
                    (AppController.appContext, LayoutIds.spinnerItem, AppConstants.layerTypes);
            this.layerAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);

            // Apply the adapter to the spinner
            this.layerSpinner1.setAdapter(this.layerAdapter);
            this.layerSpinner2.setAdapter(this.layerAdapter);
            this.layerSpinner3.setAdapter(this.layerAdapter);
        }
        // Apply the adapter to the popup
        this.popup1.setAdapter(this.mixAdapter);
        this.popup2.setAdapter(this.mixAdapter);
        this.popup3.setAdapter(this.mixAdapter);

        // Set listener for popup item selection
        popup1.setOnItemClickListener((parent, view, position, id) -> onPopup1Selected(parent, view, position, id));
        popup2.setOnItemClickListener((parent, view, position, id) -> onPopup2Selected(parent, view, position, id));
        popup3.setOnItemClickListener((parent, view, position, id) -> onPopup3Selected(parent, view, position, id));
    }

    /**
     * Both buttons dismiss the dialog, and OK saves first. Any popup left open is a separate
     * window, so it is dismissed here too.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if( id == ViewIds.cancelButton)  {
            this.dismiss();
        }
        else if( id == ViewIds.okButton)  {
            this.saveToLayer();
            this.dismiss();
        } else this.dismiss();
        // Check for open popups
        if(this.popup1.isShowing()) this.popup1.dismiss();
        if(this.popup2.isShowing()) this.popup2.dismiss();
        if(this.popup3.isShowing()) this.popup3.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features are accepted only before setContentView adds content, so this call must
        // come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.quabebexLayerDialog);
        // Sizes the window to 95% of the screen width and 40% of its height. A 1080 x 1920 screen
        // gives 1026 x 768 pixels.
        int width = (int)(this.activity.getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int)(this.activity.getResources().getDisplayMetrics().heightPixels * 0.40);

        this.layerSpinner1 = (Spinner) findViewById(ViewIds.layerTypeSpinner1);
        this.mixButton1 = findViewById(ViewIds.mixButton1);
        // The popup uses the activity as context and anchors under the button whose text it sets.
        this.popup1 = new ListPopupWindow(this.activity);
        this.popup1.setAnchorView(this.mixButton1);

        this.layerSpinner2 = (Spinner) findViewById(ViewIds.layerTypeSpinner2);
        this.mixButton2 = (Button) findViewById(ViewIds.mixButton2);
        this.popup2 = new ListPopupWindow(this.activity);
        this.popup2.setAnchorView(this.mixButton2);

        this.layerSpinner3 = (Spinner) findViewById(ViewIds.layerTypeSpinner3);
        this.mixButton3 = (Button) findViewById(ViewIds.mixButton3);
        this.popup3 = new ListPopupWindow(this.activity);
        this.popup3.setAnchorView(this.mixButton3);

        this.okButton = (Button) findViewById(ViewIds.okButton);
        this.cancelButton = (Button) findViewById(ViewIds.cancelButton);
        // Must follow the lookups above, since it attaches adapters and listeners to the spinners
        // and popups found there.
        this.setupAdapters();

        // Set listeners to open popups on press
        this.mixButton1.setOnClickListener(v -> showPopup1(v));
        this.mixButton2.setOnClickListener(v -> showPopup2(v));
        this.mixButton3.setOnClickListener(v -> showPopup3(v));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starting from the current attributes keeps the other window settings, and only the size
        // is overridden.
        lp.copyFrom(getWindow().getAttributes());
        lp.width = width;
        lp.height = height;
        getWindow().setAttributes(lp);

        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

   @Override
   protected void onStart() {
        super.onStart();
        // Runs after onCreate has built the adapters, and again on every later show.
        this.fillFromLayer();
   }
}
