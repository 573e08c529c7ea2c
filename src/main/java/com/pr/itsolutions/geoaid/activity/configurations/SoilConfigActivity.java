/*
 * Lets the user pick which soil codes are offered for two dictionaries, ground ("Grunty") and rock
 * ("Skały"). The label in textView is the only record of which dictionary is active. refreshList
 * builds the rows from the AppConstants code tables and the stored selection in AppSettings, and
 * it replaces the adapter each time. The dropdown and select helpers change checks in that
 * adapter, and saveDictionary writes the checked codes back through GeoUtils. The update dialog
 * downloads a newer dictionary, reloads the code tables and reapplies the stored selections before
 * the list is rebuilt.
 */
package com.pr.itsolutions.geoaid.activity.configurations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pr.itsolutions.geoaid.activity.UserActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.DictionaryGetter;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.DictionaryEntry;
import com.pr.itsolutions.geoaid.types.enums.TypGruntu;

import app.model.Soil;

import app.adapter.SoilAdapter;

import app.geodata.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.res2.ViewIds;
import app.res2.LayoutIds;

public class SoilConfigActivity extends Activity {
    private AppSettings settings;

    RecyclerView rv;
    ImageView save_button;
    ImageView back_button;
    ImageView update_button;
    SwitchCompat switch_skelet;
    SwitchCompat sort_button;

    ImageView toggleButton;
    AppCompatTextView textView;

    ListPopupWindow popupMenu;
    ImageView dropDownButton;
    /**
     * Order matters: onDropdownItemSelected maps positions 0 to 3 onto these entries, so
     * reordering this array changes what each dropdown item does.
     */
    private static String[] typeArray = new String[]{"Grunty", "Skały", "Wszystko", "Nic"};
    private static String gruntLabel = "Grunty";
    private static String skalaLabel = "Skały";

    private SoilAdapter soilAdapter;

    /**
     * Builds the selected codes in list order, using a LinkedHashSet so each code appears once.
     * With shortcuts on, each short code is mapped to the entry at the same index in pnShortNames, so
     * the two tables must stay the same length and order.
     */
    private void saveDictionary(View view) {
        Set<String> codes = new LinkedHashSet<>();

        for (Soil soil: soilAdapter.getSoils()) {
            if (switch_skelet.isChecked()) {
                if (soil.checked) {
                    // The short code is expected to be in pnFullNames. If it is missing, indexOf
                    // returns -1 and the array access throws.
                    int id = Arrays.asList(AppConstants.pnFullNames).indexOf(soil.code);
                    codes.add(AppConstants.pnShortNames[id]);
                }
            }
            else {
                if (soil.checked)
                    codes.add(soil.code);
            }
        }

        // The label on screen decides which stored selection is overwritten: rock goes to the
        // ground selection, everything else goes to the position selection.
        boolean isSkala = isSkalaSelected();

        // Example: with "Skały" shown, shortcuts on, and the third and fifth full codes checked,
        // codes holds pnShortNames[2] and pnShortNames[4] in list order and is stored as the rock
        // selection.
        if (isSkala) {
            GeoUtils.updateGroundSelection(codes, switch_skelet.isChecked());
            GeoUtils.showSuccess("Zapisano słownik: "+skalaLabel +", skróty: "+(switch_skelet.isChecked() ? "Tak" : "Nie"));
        }
        else {
            GeoUtils.updatePositionSelection(codes, switch_skelet.isChecked());
            GeoUtils.showSuccess("Zapisano słownik: "+gruntLabel+", skróty: "+(switch_skelet.isChecked() ? "Tak" : "Nie"));
        }
    }

    private void toggleDropdown(View v) {
        // ListPopupWindow launching
        if (!popupMenu.isShowing()) {
            // Configure width of a popup menu
            int width = getResources().getDisplayMetrics().widthPixels;
            // The popup takes a quarter of the screen width, so a 1080 px wide display gives a 270
            // px wide menu.
            width /= 4;
            popupMenu.setWidth(width);
            popupMenu.show();
        }
        else {
            popupMenu.dismiss();
        }
    }

    private void onDropdownItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow typeArray: 0 checks non-rock codes, 1 checks rock codes, 2 checks
        // everything and 3 clears everything.
        switch (position) {
            case 0:
                selectByType(false);
                break;
            case 1:
                selectByType(true);
                break;
            case 2:
                selectAll();
                break;
            case 3:
                deselectAll();
            default:
                break;
        }

        // The select helpers only touch rows that are on screen, so this full rebind is what
        // brings the other rows in line with the adapter's state.
        soilAdapter.notifyDataSetChanged();
        popupMenu.dismiss();
    }

    private void onUpdateClicked(View v) {
        onUpdateRequested();
    }

    private void onSortChanged(CompoundButton buttonView, boolean isChecked) {
        settings.setSortDictionary(isChecked);
        refreshList();
    }

    private void onToggleClicked(View buttonView) {
        // Flips between the two labels. refreshList reads the new label through isSkalaSelected,
        // so the text must be set first, and any checks that were not saved are dropped.
        if (!isSkalaSelected()) {
            textView.setText(skalaLabel);
            refreshList();
        }
        else {
            textView.setText(gruntLabel);
            refreshList();
        }
    }

    private void openUserActivity(View view) {
        Intent intent = new Intent(getApplicationContext(), UserActivity.class);
        startActivity(intent);
        finish();
    }

    // The first entry of the code table is not offered for selection
    private static boolean isPrimaryEntry(Soil s) {
        return s.code.equals(AppConstants.pnFullNames[0]);
    }

    private static String entryName(Soil s) {
        return s.code;
    }

    // Soil update section

    private void downloadDictionary(AlertDialog dialog, View view) {
       if (!GeoUtils.isNetworkConnected()) {
           GeoUtils.showInfo("Brak dostępu do internetu");
           dialog.dismiss();
           return;
       }

        DictionaryGetter getter = new DictionaryGetter();
        // A null version means the lookup failed, and the dialog closes without changing anything.
        Integer version = getter.getDictionaryVersion();

        if (version == null) {
            GeoUtils.showErrorMessage("Nie udało się pobrać wersji słownika [E]");
            dialog.dismiss();
            return;
        }
        else if (version.equals(settings.getDictionaryVersion())) {
            GeoUtils.showInfo("Posiadasz najnowszą wersję słownika");
            dialog.dismiss();
            return;
        }

        List<DictionaryEntry> dictionary = getter.getDictionary2();

        if (dictionary == null) {
            GeoUtils.showErrorMessage("Nie udało się zaktualizować słownika [N]");
            dialog.dismiss();
            return;
        }

        // Each failure exit before this point leaves the stored dictionary and version untouched.
        boolean success = settings.saveDictionary(dictionary);

        if (!success) {
            GeoUtils.showErrorMessage("Nie udało się zaktualizować słownika [S]");
            dialog.dismiss();
            return;
        }

        // The AppConstants tables are reloaded from the saved dictionary, so the indexes used by
        // refreshList and saveDictionary match the new data from here on.
        AppConstants.reloadDictionary();

        // The stored selections and shortcut flags are written again for both dictionaries against
        // the reloaded tables, before the list is rebuilt.
        GeoUtils.updatePositionSelection(settings.getOrderedSoil(), settings.isUseSoilShortcut());
        GeoUtils.updateGroundSelection(settings.getOrderedCores(), settings.isUseCoreSoilShortcut());

        refreshList();

        // The version is stored only after every step has succeeded, so a failed update is
        // attempted again next time instead of being reported as current.
        settings.setDictionaryVersion(version);
        dialog.dismiss();
    }

    private static void cancelDialog(AlertDialog dialog, View view) {
        dialog.cancel();
    }

    void showUpdateDialog() {
        // The dialog's minimum size is 90% of the screen width and 18% of its height: on a
        // 1080x1920 display that is 972 x 345 px, since the cast drops the fraction of 345.6.
        int width = (int)(AppController.getInstance().getResources().getDisplayMetrics().widthPixels * 0.9);
        int height = (int)(AppController.getInstance().getResources().getDisplayMetrics().heightPixels * 0.18);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(LayoutIds.soil_dictionary_update_dialog, null);
        Button downloadButton = (Button)v.findViewById(ViewIds.update_dictionary_button);
        Button cancelButton = (Button)v.findViewById(ViewIds.cancel_button);

        v.setMinimumHeight(height);
        v.setMinimumWidth(width);

        builder.setView(v);
        AlertDialog dialog = builder.create();

        dialog.show();

        // Both listeners capture the created dialog so they can close it. Download closes it on
        // every exit path, and Cancel cancels it.
        downloadButton.setOnClickListener(view -> this.downloadDictionary(dialog, view));
        cancelButton.setOnClickListener(view -> SoilConfigActivity.cancelDialog(dialog, view));
    }

    // end

    // Dropdown functions

    void deselectAll() {
        for (int i = 0; i < soilAdapter.getItemCount(); ++i) {
            soilAdapter.setSoilChecked(i, false);
            // findViewHolderForAdapterPosition returns null for rows that are not laid out at the
            // moment, so only visible checkboxes are set here. The adapter's checked flag covers
            // the rest.
            SoilAdapter.SoilHolder sh = (SoilAdapter.SoilHolder)rv.findViewHolderForAdapterPosition(i);
            if (sh != null)
                sh.checkBox.setChecked(false);
        }
    }

    void onUpdateRequested() {
        showUpdateDialog();
    }

    /**
     * Any text other than the rock label, including the initial ground label, counts as the ground
     * dictionary.
     */
    boolean isSkalaSelected() {
        return textView.getText().toString().equals(skalaLabel);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after the default back handling and closes the dropdown if it is still showing.
        if (popupMenu.isShowing())
            popupMenu.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_soil_config);
        // refreshList and saveDictionary both read and write settings, so it must exist before the
        // first refreshList call below.
        settings = new AppSettings(getApplicationContext());

        // Bind fields
        rv = (RecyclerView)findViewById(ViewIds.soil_codes);
        save_button = (ImageView)findViewById(ViewIds.save_soil_dict_button);
        back_button = (ImageView)findViewById(ViewIds.back_to_menu);
        update_button = (ImageView)findViewById(ViewIds.update_soil_button);
        switch_skelet = (SwitchCompat) findViewById(ViewIds.select_soil_shortcut);
        sort_button = (SwitchCompat) findViewById(ViewIds.sort_button);
        toggleButton = (ImageView)findViewById(ViewIds.switch_soil_core);
        textView = (AppCompatTextView)findViewById(ViewIds.soil_core_text);
        dropDownButton = (ImageView)findViewById(ViewIds.open_soil_core_drop_down);

        // Init Dropdown widget
        textView.setText(gruntLabel);
        dropDownButton.setOnClickListener(this::toggleDropdown);

        popupMenu = new ListPopupWindow(this);
        popupMenu.setAnchorView(dropDownButton);

        ArrayAdapter<String> itemAdapter = new ArrayAdapter<>(AppController.getInstance(), LayoutIds.support_simple_spinner_dropdown_item, typeArray);
        popupMenu.setAdapter(itemAdapter);
        popupMenu.setOnItemClickListener(this::onDropdownItemSelected);

        // Button actions
        update_button.setOnClickListener(this::onUpdateClicked);
        sort_button.setOnCheckedChangeListener(this::onSortChanged);
        toggleButton.setOnClickListener(this::onToggleClicked);

        // textView was set to the ground label above, so the first list shown is the ground
        // dictionary, and the switches take their stored states here.
        refreshList();

        back_button.setOnClickListener(this::openUserActivity);
        save_button.setOnClickListener(this::saveDictionary);

        Intent intent = getIntent();
        // Other screens can pass this boolean extra to open the update dialog as soon as the
        // screen is built.
        boolean openDialog = intent.getBooleanExtra(AppConstants.TRIGGER_DICTIONARY_UPDATE_KEY, false);

        if (openDialog)
            showUpdateDialog();
    }
    // dropdown functionality

    void selectAll() {
        for (int i = 0; i < soilAdapter.getItemCount(); ++i) {
            soilAdapter.setSoilChecked(i, true);
            SoilAdapter.SoilHolder sh = (SoilAdapter.SoilHolder)rv.findViewHolderForAdapterPosition(i);
            if (sh != null)
                sh.checkBox.setChecked(true);
        }
    }

    void selectByType(boolean isSkala) {
        for (int i = 0; i < soilAdapter.getItemCount(); ++i) {
            // Unlike the other methods, this reads soilCode rather than code, and it classifies
            // each row with TypGruntu.
            String code = soilAdapter.getSoils()[i].soilCode;

            TypGruntu.Typ t = TypGruntu.getType(code);
            // Rock mode checks only SKALA entries. Ground mode checks every other type.
            boolean val;
            if (isSkala)
                val = t == TypGruntu.Typ.SKALA;
            else
                val = t != TypGruntu.Typ.SKALA;
            soilAdapter.setSoilChecked(i, val);

            SoilAdapter.SoilHolder sh = (SoilAdapter.SoilHolder)rv.findViewHolderForAdapterPosition(i);
            if (sh != null)
                sh.checkBox.setChecked(val);
        }
    }

    void refreshList() {
        boolean isSkala = isSkalaSelected();

        List<String> codeSet;
        boolean sort;
        boolean useSkelets;

        if (isSkala) {
            codeSet = settings.getCoresList();
            useSkelets = settings.isUseCoreSoilShortcut();
        }
        else {
            codeSet = settings.getSoilList();
            useSkelets = settings.isUseSoilShortcut();
        }

        // The shortcut switch shows the stored flag for the active dictionary. saveDictionary
        // later reads the switch state, not the stored flag.
        switch_skelet.setChecked(useSkelets);
        sort = settings.getSortDictionary();
        sort_button.setChecked(sort);

        // create working array
        ArrayList<Soil> working = new java.util.ArrayList<>();

        // With no stored selection, every code is listed as checked, so a first save keeps them
        // all.
        if (codeSet == null) {
            // if no selected dictionary then show all codes
            for (int i = 0; i < AppConstants.pnFullNames.length; ++i)
                working.add(new Soil(AppConstants.pnFullNames[i], AppConstants.pnShortNames[i], AppConstants.ecFullNames[i], AppConstants.ecShortNames[i], true));
        }
        else {
            // Without shortcuts the stored codes are full names, and with shortcuts they are short
            // names. The comparison table must match the form that saveDictionary wrote.
            if (!useSkelets) {
                for (int i = 0; i < AppConstants.pnFullNames.length; ++i) {
                    if (codeSet.contains(AppConstants.pnFullNames[i]))
                        working.add(new Soil(AppConstants.pnFullNames[i], AppConstants.pnShortNames[i], AppConstants.ecFullNames[i], AppConstants.ecShortNames[i], true));
                    else
                        working.add(new Soil(AppConstants.pnFullNames[i], AppConstants.pnShortNames[i], AppConstants.ecFullNames[i], AppConstants.ecShortNames[i], false));
                }
            }
            else {
                // Loops over the length of pnShortNames but also indexes pnFullNames and the other
                // tables, so all of them need the same length.
                for (int i = 0; i < AppConstants.pnShortNames.length; ++i) {
                    if (codeSet.contains(AppConstants.pnShortNames[i]))
                        working.add(new Soil(AppConstants.pnFullNames[i], AppConstants.pnShortNames[i], AppConstants.ecFullNames[i], AppConstants.ecShortNames[i], true));
                    else
                        working.add(new Soil(AppConstants.pnFullNames[i], AppConstants.pnShortNames[i], AppConstants.ecFullNames[i], AppConstants.ecShortNames[i], false));
                }
            }
        }

        // The first table entry is removed after the checked flags are set, so it never appears in
        // the list or in what saveDictionary saves.
        working.removeIf(SoilConfigActivity::isPrimaryEntry);

        // Sorting uses the code string's natural order. Unsorted rows keep the table order, and
        // saveDictionary keeps whichever order is shown.
        if (settings.getSortDictionary()) {
            Collections.sort(working, Comparator.comparing(SoilConfigActivity::entryName));
        }

        // A new adapter replaces the old one each time, so the soilAdapter field always refers to
        // the rows currently shown, and unsaved checks from before are discarded.
        soilAdapter = new SoilAdapter(working.toArray(new Soil[]{}));
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(soilAdapter);

        soilAdapter.notifyDataSetChanged();
    }
}
