/*
 * Home screen that opens four other screens and keeps a caption showing either the installed
 * version or a newer one from the server. onCreate wires the buttons, asks for any missing
 * permissions, starts VersionChecker and a background dictionary check, and registers a listener
 * on the "user_cache" preferences. onResume and that listener both refresh the caption. A newer
 * dictionary version leads to a dialog that can open SoilConfigActivity with the update flag set.
 * The listener is removed in onDestroy.
 */
package com.pr.itsolutions.geoaid.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pr.itsolutions.geoaid.activity.configurations.SoilConfigActivity;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.DictionaryGetter;
import com.pr.itsolutions.geoaid.helper.VersionChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.geodata.AppConstants;
import app.ui.binding.MainActivityBinding;

/**
 * Home screen: new project, projects, group projects and settings. On start it asks for the
 * runtime permissions and checks the app and dictionary versions on the server.
 */
public class MainActivity extends AppCompatActivity {

    private MainActivityBinding binding;
    private AppSettings preferences;
    // VersionChecker's answer comes after onResume: the shown hub updates its caption when it is stored.
    private final SharedPreferences.OnSharedPreferenceChangeListener versionListener = (prefs, key) -> {
        // Only a write to the "version" key refreshes the caption. SharedPreferences holds its
        // listeners weakly, so this one is kept in a field, which also lets onDestroy unregister
        // the same instance.
        if ("version".equals(key)) showVersion();
    };

    private void open(Class<?> activity) {
        startActivity(new Intent(getApplicationContext(), activity));
    }

    private void requestAppPermissions() {
        List<String> wanted = new ArrayList<>();
        wanted.add(Manifest.permission.CAMERA);
        wanted.add(Manifest.permission.ACCESS_FINE_LOCATION);
        wanted.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // POST_NOTIFICATIONS is a runtime permission only from API 33 on.
        if (Build.VERSION.SDK_INT >= 33) {
            wanted.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            // Only permissions not yet granted are requested; when all are granted, no request is
            // made.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // All missing permissions go in a single request with code 1.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
    }

    // Runs on a worker thread: getDictionaryVersion blocks until the server answers.
    private void checkDictionaryVersion() {
        Integer remoteVersion = new DictionaryGetter().getDictionaryVersion();
        // null means the server's version could not be read, so nothing is stored or offered.
        if (remoteVersion == null) return;
        // The remote version is stored even when it is not newer than the local one.
        this.preferences.setRemoteDictionaryVersion(remoteVersion);
        // For example, remote 5 against local 4 offers the update; a remote of 4 or less does
        // nothing.
        if (remoteVersion > this.preferences.getDictionaryVersion()) {
            runOnUiThread(this::offerDictionaryUpdate);
        }
    }

    private void offerDictionaryUpdate() {
        // The answer arrives from a worker thread, so the activity may already be closing; in that
        // case no dialog is shown.
        if (isFinishing()) return;
        new AlertDialog.Builder(this)
                .setMessage("Dostępna jest nowa wersja słownika gruntów.")
                .setPositiveButton("Aktualizuj", (dialog, which) -> openDictionaryUpdate())
                .setNegativeButton("Później", null)
                .show();
    }

    private void openDictionaryUpdate() {
        Intent intent = new Intent(getApplicationContext(), SoilConfigActivity.class);
        // SoilConfigActivity receives TRIGGER_DICTIONARY_UPDATE_KEY set to true.
        intent.putExtra(AppConstants.TRIGGER_DICTIONARY_UPDATE_KEY, true);
        startActivity(intent);
    }

    // The server's app version is stored by VersionChecker; a different one is shown as new.
    private void showVersion() {
        String installed = null;
        try {
            // The versionName of this package. On NameNotFoundException, installed stays null.
            installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String remote = this.preferences.getVersion();
        // Any difference counts as a new version, not only a higher one. For example, remote "1.2"
        // with installed "1.3" still shows the new-version text.
        if (remote != null && !remote.equals(installed)) {
            this.binding.captionText.setText("Dostępna nowa wersja aplikacji: " + remote);
        } else {
            // With no remote version stored, the installed version is shown, or an empty caption
            // if it could not be read.
            this.binding.captionText.setText(installed != null ? "Wersja " + installed : "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        this.preferences = new AppSettings(getApplicationContext());
        // NewProjectActivity without extras creates a new project.
        this.binding.buttonFirst.setOnClickListener(v -> open(NewProjectActivity.class));
        this.binding.buttonPrevious.setOnClickListener(v -> open(ProjectsSelector.class));
        this.binding.buttonNext.setOnClickListener(v -> open(GroupProjectManager.class));
        this.binding.buttonLast.setOnClickListener(v -> open(UserActivity.class));
        this.binding.pageLabel.setText(this.preferences.getName());
        requestAppPermissions();
        // The listener is registered before VersionChecker runs, so its write is caught while this
        // screen exists.
        getSharedPreferences("user_cache", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this.versionListener);
        VersionChecker.checkVersion();
        // The dictionary check blocks until the server answers, so it runs on its own worker
        // thread.
        Executors.newSingleThreadExecutor().execute(this::checkDictionaryVersion);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every return to this screen, because the stored version may have changed
        // while another screen was in front.
        showVersion();
    }

    @Override
    protected void onDestroy() {
        getSharedPreferences("user_cache", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this.versionListener);
        super.onDestroy();
    }
}
