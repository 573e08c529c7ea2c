package com.pr.itsolutions.geoaid.activity.configurations;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pr.itsolutions.geoaid.helper.UserPrefs;

import app.adapter.StringListAdapter;

import databinding.WasherConfigBinding;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Edits the list of extra washer names kept in UserPrefs.
 */
public class WasherConfigActivity extends Activity {
    private WasherConfigBinding binding;
    private StringListAdapter adapter;
    private UserPrefs preferences;

    private void onAddClicked(View view) {
        adapter.addItem();
    }

    /**
     * Empty fields are skipped and duplicate names are collapsed, keeping the order of first
     * entry.
     */
    void saveWasherNames() {
        Set<String> washerAdditions = new LinkedHashSet<>();
        for (int i = 0; i < adapter.getItemCount(); ++i) {
            // Reads text from the bound view holders rather than the adapter. A row with no holder
            // would give null and throw here.
            EditText e = ((StringListAdapter.StringViewHolder)binding.washerList.Y(i)).textInput;
            String text = e.getText().toString();

            if (!text.isEmpty())
                washerAdditions.add(text);
        }

        preferences.setWasherAdditions(washerAdditions);
    }

    private void onSaveClicked(View view) {
        saveWasherNames();
        // The screen closes only after the names are stored.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = WasherConfigBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        preferences = new UserPrefs(getApplicationContext());
        adapter = new StringListAdapter(preferences.getWasherAdditions());

        binding.washerList.setLayoutManager(new LinearLayoutManager(this));
        binding.washerList.setAdapter(adapter);

        // Button actions
        binding.addButton.setOnClickListener(this::onAddClicked);
        binding.saveButton.setOnClickListener(this::onSaveClicked);
    }
}
