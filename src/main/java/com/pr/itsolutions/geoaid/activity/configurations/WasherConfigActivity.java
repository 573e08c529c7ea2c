/*
 * Shows the saved extra washer names as an editable list and writes the non-empty ones back to
 * AppSettings. The add button appends a blank row, and the header image saves and closes the
 * screen.
 */
package com.pr.itsolutions.geoaid.activity.configurations;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pr.itsolutions.geoaid.helper.AppSettings;

import app.adapter.StringListAdapter;

import app.ui.binding.WasherConfigBinding;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Edits the list of extra washer names kept in AppSettings.
 */
public class WasherConfigActivity extends Activity {
    private WasherConfigBinding binding;
    private StringListAdapter adapter;
    private AppSettings preferences;

    private void onAddClicked(View view) {
        adapter.addEmptyItem();
    }

    void saveWasherNames() {
        // A LinkedHashSet collapses duplicate names and keeps the first occurrence in list order,
        // so two rows with the same name become one entry.
        Set<String> washerAdditions = new LinkedHashSet<>();
        for (int i = 0; i < adapter.getItemCount(); ++i) {
            String text = (String) adapter.getItems().get(i);

            // Blank rows from the add button are skipped, so they never reach the settings.
            if (!text.isEmpty())
                washerAdditions.add(text);
        }

        // The whole set replaces the stored additions, so rows removed from the list are dropped
        // as well.
        preferences.setWasherAdditions(washerAdditions);
    }

    private void onSaveClicked(View view) {
        saveWasherNames();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = WasherConfigBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        preferences = new AppSettings(getApplicationContext());
        // The adapter starts with the saved names. saveWasherNames reads its items back as
        // strings.
        adapter = new StringListAdapter(preferences.getWasherAdditions());

        binding.itemList.setLayoutManager(new LinearLayoutManager(this));
        binding.itemList.setAdapter(adapter);

        // Button actions
        binding.addButton.setOnClickListener(this::onAddClicked);
        // The header image is the only control that saves, and it also closes the screen. Leaving
        // any other way discards the edits.
        binding.headerImage.setOnClickListener(this::onSaveClicked);
    }
}
