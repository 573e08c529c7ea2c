/*
 * Edits the water readings of one quabebex layer together with three samples shown as pages behind
 * tabs. onCreate inflates the layout, builds a ProbeListAdapter for the layer and binds it to the
 * pager and tabs, and onStart fills the water fields. The save button runs validateAndSave, which
 * checks the fields and the adapter's sample holders against glebokoscProfilu. If they pass, it
 * copies everything into the layer, updates the caller's status icon and queues the database
 * write. Every method reaches the layer through layerIndex in the activity's quabebex.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import app.adapter.ProbeListAdapter;
import app.res2.DrawableIds;
import app.res2.IntegerIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.QuabebexLayer;
import com.pr.itsolutions.geoaid.types.ProbeHolder;

import app.geodata.AppConstants;

/**
 * Dialog for editing the water readings and the three samples of one quabebex layer. It writes
 * into the activity's quabebex in place and persists the whole quabebex on the activity's
 * executor.
 */
public class QuabebexLayerDialog extends Dialog implements View.OnClickListener {
    ViewPager2 layerPager;
    ImageButton statusIcon;
    TabLayout layerTabs;
    ProbeListAdapter pagerAdapter;
    private final QuabebexActivity quabebexActivity;
    private final int layerIndex;
    EditText drilledWaterInput;
    EditText stableWaterInput;
    EditText subsidenceInput;
    Button saveButton;
    Button cancelButton;

    /**
     * The activity is cast to QuabebexActivity, so any other Activity throws ClassCastException
     * here.
     */
    public QuabebexLayerDialog(Context context, Activity activity, int layerID, ImageButton layerStateIcon) {
        super(context);
        quabebexActivity = (QuabebexActivity) activity;
        layerIndex = layerID;
        statusIcon = layerStateIcon;
    }

    /**
     * Titles tabs 0, 1 and 2 as "Próba 1" to "Próba 3", and leaves any later position without a
     * title.
     */
    private static void setTabTitle(TabLayout.Tab tab, int position) {
        if (position == 0 || position == 1 || position == 2) {
            String title = "Próba " + (position + 1);
            tab.setText(title);
        }
    }

    /**
     * Does nothing when GeoUtils.canEditElement rejects the quabebex for SoilType.SL. Otherwise
     * the DAO updates by the quabebex's project_id and name.
     */
    private void saveQuabebex(Quabebex quabebex) {
        if (GeoUtils.canEditElement(quabebex, false, AppConstants.SoilType.SL)) {
            quabebexActivity
                    .getDbInstance()
                    .getQuabebexDao()
                    .updateQuabebex(quabebexActivity.getQuabebex(), quabebexActivity.getQuabebex().project_id, quabebexActivity.getQuabebex().name);
        }
    }

    /**
     * Returns false and leaves the layer unchanged if any field fails to parse or any depth
     * exceeds the quabebex depth. Checks run in a fixed order and stop at the first failure, so
     * only one error toast is shown.
     */
    private boolean validateAndSave() {
        Quabebex activeQuabebex = quabebexActivity.getQuabebex();
        QuabebexLayer layer = quabebexActivity.getQuabebex().layers.get(layerIndex);
        double drilledWaterLevel;
        double stableWaterLevel;
        double depth = QuabebexLayer.DOUBLE_DEFAULT;
        try {
            // Blank fields store QuabebexLayer.DOUBLE_DEFAULT, and a non-numeric field throws
            // NumberFormatException, which the catch turns into a toast and false.
            if (!drilledWaterInput.getText().toString().trim().isEmpty()) {
                drilledWaterLevel = GeoUtils.parseDouble(drilledWaterInput.getText().toString());
            } else {
                drilledWaterLevel = QuabebexLayer.DOUBLE_DEFAULT;
            }

            if (!stableWaterInput.getText().toString().trim().isEmpty()) {
                stableWaterLevel = GeoUtils.parseDouble(stableWaterInput.getText().toString());
            } else {
                stableWaterLevel = QuabebexLayer.DOUBLE_DEFAULT;
            }

            if (!subsidenceInput.getText().toString().trim().isEmpty()) {
                depth = GeoUtils.parseDouble(subsidenceInput.getText().toString());
            }
        } catch (final NumberFormatException e) {
            GeoUtils.showErrorToast("Jedno z pól zawiera niepoprawną wartość");
            return false;
        }

        final double maxDepth = activeQuabebex.glebokoscProfilu;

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

        // The adapter's probes list must hold at least three holders, or get throws
        // IndexOutOfBoundsException. These holders, not the layer, supply the sample values that
        // are checked and copied below.
        ProbeHolder probeA = pagerAdapter.probes.get(0);
        ProbeHolder probeB = pagerAdapter.probes.get(1);
        ProbeHolder probeC = pagerAdapter.probes.get(2);

        // Both probaStrop and probaSpag of each sample must not exceed glebokoscProfilu. For
        // example, with a depth of 5.0, a probaSpag of 5.5 rejects the sample.
        if (probeA.probaStrop > maxDepth || probeA.probaSpag > maxDepth) {
            GeoUtils.showErrorToast("Próba 1 poniżej głębokości odwiertu.");
            return false;
        }

        if (probeB.probaStrop > maxDepth || probeB.probaSpag > maxDepth) {
            GeoUtils.showErrorToast("Próba 2 poniżej głębokości odwiertu.");
            return false;
        }

        if (probeC.probaStrop > maxDepth || probeC.probaSpag > maxDepth) {
            GeoUtils.showErrorToast("Próba 3 poniżej głębokości odwiertu.");
            return false;
        }

        // probaStrop may not exceed probaSpag unless probaSpag is almost -1, which this check
        // treats as unset. For example, strop 2.0 with spag 1.5 fails, but strop 2.0 with spag -1
        // passes.
        if (probeA.probaStrop > probeA.probaSpag && !GeoUtils.almostEqual(probeA.probaSpag, -1d)) {
            GeoUtils.showErrorToast("Próba 1 - strop próby poniżej spągu.");
            return false;
        }
        if (probeB.probaStrop > probeB.probaSpag && !GeoUtils.almostEqual(probeB.probaSpag, -1d)) {
            GeoUtils.showErrorToast("Próba 2 - strop próby poniżej spągu.");
            return false;
        }
        if (probeC.probaStrop > probeC.probaSpag && !GeoUtils.almostEqual(probeC.probaSpag, -1d)) {
            GeoUtils.showErrorToast("Próba 3 - strop próby poniżej spągu.");
            return false;
        }

        // Each sample's typProby may have at most one of the bits tested by isSingleCategory set.
        if (!isSingleCategory(probeA.typProby)) {
            GeoUtils.showErrorToast("Próba 1 - można wybrać tylko jedną kategorię [A,B,C].");
            return false;
        }

        if (!isSingleCategory(probeB.typProby)) {
            GeoUtils.showErrorToast("Próba 2 - można wybrać tylko jedną kategorię [A,B,C].");
            return false;
        }

        if (!isSingleCategory(probeC.typProby)) {
            GeoUtils.showErrorToast("Próba 3 - można wybrać tylko jedną kategorię [A,B,C].");
            return false;
        }

        // Reached only after every check passes, so the layer is never left half-updated. Holders
        // 0, 1 and 2 map to the unsuffixed, "2" and "3" fields of the layer.
        layer.zwierciadloNawiercone = drilledWaterLevel;
        layer.zwierciadloUstalone = stableWaterLevel;
        layer.sacznie = depth;

        layer.proba = probeA.proba;
        layer.nr_proby = probeA.nrProby;
        layer.typProby = probeA.typProby;
        layer.probaStrop = probeA.probaStrop;
        layer.probaSpag = probeA.probaSpag;

        layer.proba2 = probeB.proba;
        layer.nr_proby2 = probeB.nrProby;
        layer.typProby2 = probeB.typProby;
        layer.probaStrop2 = probeB.probaStrop;
        layer.probaSpag2 = probeB.probaSpag;

        layer.proba3 = probeC.proba;
        layer.nr_proby3 = probeC.nrProby;
        layer.typProby3 = probeC.typProby;
        layer.probaStrop3 = probeC.probaStrop;
        layer.probaSpag3 = probeC.probaSpag;

        // The icon shows water when any of the three water readings is positive, and the sample
        // values play no part in it.
        if (layer.zwierciadloUstalone > 0 || layer.zwierciadloNawiercone > 0 || layer.sacznie > 0) {
            statusIcon.setImageResource(DrawableIds.waterPresentIcon);
        } else {
            statusIcon.setImageResource(DrawableIds.waterAbsentIcon);
        }

        // The layer was changed in place above, so this stores the same object back at layerIndex.
        quabebexActivity.getQuabebex().layers.set(layerIndex, layer);

        // The database write runs off the UI thread. It also saves the activity's quabebex, not
        // only the passed reference.
        quabebexActivity.getExecutor().execute(() -> saveQuabebex(activeQuabebex));
        return true;
    }

    // Set text size for tabs and make the text bolded
    private void applyTabFont(TabLayout tabLayout, Typeface typeface) {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int tabCount = tabStrip.getChildCount();

        for (int i = 0; i < tabCount; i++) {
            ViewGroup tab = (ViewGroup) tabStrip.getChildAt(i);
            int childCount = tab.getChildCount();

            for (int j = 0; j < childCount; j++) {
                View child = tab.getChildAt(j);
                if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    textView.setTypeface(typeface, Typeface.BOLD);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                }
            }
        }
    }

    /**
     * Counts how many of the bits 0x10, 0x20 and 0x40 are set in value, and ignores all other
     * bits. For example, 0x10 passes, 0x30 fails with two bits set, and 0x01 passes with none.
     */
    private boolean isSingleCategory(int value) {
        int count = 0;
        if ((value & 0x10) != 0) count++;
        if ((value & 0x20) != 0) count++;
        if ((value & 0x40) != 0) count++;
        return count <= 1; // True if only one or no bit is set
    }


    @Override
    public void onClick(View v) {
        // Save closes the dialog only when validateAndSave returns true. Cancel closes it without
        // touching the layer.
        final int id = v.getId();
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
        setContentView(LayoutIds.quabebexWaterDialog);

        // 2. Fetch display metrics & compute your desired width
        DisplayMetrics metrics = quabebexActivity.getResources().getDisplayMetrics();
        // The dialog is 88% of the screen width in pixels, truncated. For example, 1080 px gives
        // 950.
        int width = (int) (metrics.widthPixels * 0.88);

        // 3. Find all views
        drilledWaterInput = findViewById(ViewIds.drilledWaterInput);
        stableWaterInput = findViewById(ViewIds.stableWaterInput);
        subsidenceInput = findViewById(ViewIds.subsidenceInput);
        saveButton = findViewById(ViewIds.saveButton);
        cancelButton = findViewById(ViewIds.cancelButton);
        layerPager = findViewById(ViewIds.layerPager);
        layerTabs = findViewById(ViewIds.layerTabs);

        // 4. Initialize the adapter / pager / tabs
        pagerAdapter = new ProbeListAdapter(quabebexActivity, layerIndex);
        layerPager.setAdapter(pagerAdapter);
        // attach() ties the tabs to the pager's pages and names each tab through setTabTitle.
        new TabLayoutMediator(layerTabs, layerPager,
                (tab, position) -> setTabTitle(tab, position)
        ).attach();
        Typeface typeface = ResourcesCompat.getFont(quabebexActivity, IntegerIds.tabFont);
        applyTabFont(layerTabs, typeface);

        // *** 5. APPLY WINDOW WIDTH RIGHT NOW ***
        //    (Note: this is set before measuring text size)
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = width;
        getWindow().setAttributes(lp);

        // 6. Register the OnGlobalLayoutListener to compute/set text size
        //    once all views are actually laid out with final dimensions.
        drilledWaterInput.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Now drilledWaterInput has a real height, so we can compute text size
                        int h = drilledWaterInput.getHeight();
                        // The text size is 55% of the field's measured height in pixels,
                        // truncated. For example, 100 px gives 55 px for the three water inputs.
                        int computedTextSize = (int) (h * 0.55);

                        // The listener is removed on its first call, so the size is set once and
                        // not on every later layout pass.
                        drilledWaterInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        drilledWaterInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, computedTextSize);
                        stableWaterInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, computedTextSize);
                        subsidenceInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, computedTextSize);
                    }
                });

        // 7. Set click listeners
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        QuabebexLayer layer = quabebexActivity.getQuabebex().layers.get(layerIndex);
        if (layer.zwierciadloNawiercone > QuabebexLayer.DOUBLE_DEFAULT) {
            drilledWaterInput.setText(GeoUtils.formatDecimal(layer.zwierciadloNawiercone));
        }
        if (layer.zwierciadloUstalone > QuabebexLayer.DOUBLE_DEFAULT) {
            stableWaterInput.setText(GeoUtils.formatDecimal(layer.zwierciadloUstalone));
        }
        if (layer.sacznie > QuabebexLayer.DOUBLE_DEFAULT) {
            subsidenceInput.setText(GeoUtils.formatDecimal(layer.sacznie));
        }
    }
}
