/*
 * Signs the user in against the server and keeps the session in AppSettings. onCreate skips the
 * form when a session already exists. Otherwise a click checks the inputs and the network, posts
 * email, password and device id as JSON through AppController's queue, and disables the button
 * until an answer arrives. A successful answer saves the session and marks the user logged in. It
 * then stores a User row on a background thread and opens MainActivity, finishing this screen.
 */
package com.pr.itsolutions.geoaid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executors;

/**
 * Launcher. Opens the session that the other screens read from AppSettings; a logged-in user goes
 * straight to MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private AppSettings preferences;
    EditText emailInput;
    EditText passwordInput;
    Button loginButton;

    /**
     * The device's ANDROID_ID, sent with the login and every project upload.
     */
    public static String getHardwareId() {
        return Settings.Secure.getString(AppController.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void openMain() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        // Finishing removes the login screen, so back does not return to it.
        finish();
    }

    private void onLoginClicked(View v) {
        String email = this.emailInput.getText().toString().trim();
        String password = this.passwordInput.getText().toString();
        // The email is trimmed, but the password is checked and sent exactly as typed.
        if (email.isEmpty() || password.isEmpty()) {
            GeoUtils.showErrorMessage("Proszę podać e-mail i hasło.");
            return;
        }
        if (!GeoUtils.isNetworkConnected()) {
            GeoUtils.showErrorMessage("Brak dostępu do internetu.");
            return;
        }
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("email", email);
            reqObj.put("password", password);
            reqObj.put("hardware_id", getHardwareId());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Both response handlers enable the button again, so it stays off for the length of one
        // request.
        this.loginButton.setEnabled(false);
        JsonObjectRequest loginReq = new JsonObjectRequest(Request.Method.POST,
                this.preferences.getBaseUrl() + "/android/api/login", reqObj,
                response -> onLoginResponse(email, password, response),
                error -> onLoginError(error));
        // The request is queued in AppController with the tag "login".
        AppController.getInstance().addRequest(loginReq, "login");
    }

    private void onLoginResponse(String email, String password, JSONObject response) {
        this.loginButton.setEnabled(true);
        try {
            // The server can refuse a login inside a normal answer, with error set to true and a
            // message to show.
            if (response.getBoolean("error")) {
                GeoUtils.showErrorMessage(response.getString("message"));
                return;
            }
            this.preferences.saveUserSession(email, response.getString("uid"), response.getString("name"), password);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            GeoUtils.showErrorMessage("Logowanie nie powiodło się.[J]");
            return;
        }
        this.preferences.setLoggedIn(true);
        // AppController.logout deletes these rows again.
        User user = new User(this.preferences.getUidInt(), email, this.preferences.getName(), password);
        // The insert runs on its own thread, and MainActivity opens without waiting for it.
        Executors.newSingleThreadExecutor().execute(() -> RoomDBInstance.getInstance().getUserDao().insertUser(user));
        openMain();
    }

    private void onLoginError(VolleyError error) {
        this.loginButton.setEnabled(true);
        GeoUtils.showErrorMessage("Logowanie nie powiodło się.[C]");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.preferences = new AppSettings(getApplicationContext());
        // A stored session skips the form entirely; returning before setContentView means no views
        // are built.
        if (this.preferences.isLoggedIn()) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        this.emailInput = (EditText) findViewById(R.id.loginEmail);
        this.passwordInput = (EditText) findViewById(R.id.loginPassword);
        this.loginButton = (Button) findViewById(R.id.loginButton);
        this.loginButton.setOnClickListener(v -> onLoginClicked(v));
    }
}
