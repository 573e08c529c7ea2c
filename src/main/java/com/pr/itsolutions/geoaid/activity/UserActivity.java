/*
 * Settings screen for user defaults and display switches stored in AppSettings. onCreate binds the
 * views, fills the four text inputs from the saved defaults, and sets each switch from its
 * preference before attaching that switch's listener, so the setup calls write nothing back. A
 * switch change is stored the moment it happens. The four text inputs are stored only when the
 * home button is pressed, which then opens MainActivity. Other rows log the user out, open the
 * soil configuration screen or open a web page in a browser.
 */
package com.pr.itsolutions.geoaid.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.res2.LayoutIds;
import app.res2.StringIds;
import app.res2.ViewIds;

import com.pr.itsolutions.geoaid.activity.configurations.SoilConfigActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.TouchHelper;
import com.pr.itsolutions.geoaid.helper.AppSettings;

public class UserActivity extends AppCompatActivity {

    /**
     * Read once, when the class is initialized, from AppController.appContext, so that context
     * must already exist; it prefixes the ISO switch label.
     */
    private static final String appName = AppController.appContext.getResources().getString(StringIds.normLabel);
    RelativeLayout rootLayout;
    Toolbar toolbar;
    ImageView homeButton;
    ImageView websiteButton;
    EditText phoneEdit;
    EditText addressEdit;
    EditText nameEdit;
    EditText emailEdit;
    TextView measureLabel;
    SwitchCompat isoSwitch;
    SwitchCompat autoSaveSwitch;
    SwitchCompat gpsSwitch;
    SwitchCompat soilSwitch;
    SwitchCompat cloudSwitch;
    private AppSettings preferences;
    LinearLayout infoRow;
    LinearLayout soilConfigRow;


    /**
     * Writes each input to the default it was filled from in onCreate: nameEdit to drill type,
     * emailEdit to driller type, phoneEdit to operator and addressEdit to nadzor. This is the only
     * place the text inputs are stored.
     */
    private void onSaveClicked(View v) {
        this.preferences.setDrillTypeDefault(this.nameEdit.getText().toString());
        this.preferences.setDrillerTypeDefault(this.emailEdit.getText().toString());
        this.preferences.setOperatorDefault(this.phoneEdit.getText().toString());
        this.preferences.setNadzorDefault(this.addressEdit.getText().toString());
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    /**
     * The row wired to this is the logout row, and the click hands over to AppController.logout.
     */
    private void onInfoClicked(View v) {
        AppController.logout(this);
    }

    /**
     * Opens the page with a plain view intent, leaving it to whichever app handles the link.
     */
    private void onWebsiteClicked(View v) {
        Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://vendor.example"));
        startActivity(browserIntent);
    }

    /**
     * Opens soil configuration and closes this screen; text edits not yet stored through the home
     * button are not saved.
     */
    private void onSoilConfigClicked(View v) {
        startActivity(new Intent(getApplicationContext(), SoilConfigActivity.class));
        finish();
    }

    /**
     * Stores the norm flag and changes the label suffix to match: checked gives ISO, unchecked
     * gives PNB.
     */
    private void onIsoChanged(CompoundButton button, boolean state) {
        if (state) {
            this.preferences.setSoilsIsoNorm(Boolean.valueOf(true));
            this.isoSwitch.setText(appName + " ISO");
        } else {
            this.preferences.setSoilsIsoNorm(Boolean.valueOf(false));
            this.isoSwitch.setText(appName + " PNB");
        }
    }

    /**
     * Each switch handler writes its new state straight to one preference, with no confirmation
     * step.
     */
    private void onAutoSaveChanged(CompoundButton button, boolean state) {
        this.preferences.setAutoProjectUpload(state);
    }

    /**
     * gpsSwitch controls the preference for showing the ISO field on PNB projects.
     */
    private void onGpsChanged(CompoundButton button, boolean state) {
        this.preferences.setShowIsoFieldForPnb(state);
    }

    /**
     * soilSwitch controls the preference for showing the km field.
     */
    private void onSoilChanged(CompoundButton button, boolean state) {
        this.preferences.setShowKmField(state);
    }

    /**
     * cloudSwitch controls the preference for showing the smell field on PN projects.
     */
    private void onCloudChanged(CompoundButton button, boolean state) {
        this.preferences.setShowSmellFieldOnPn(state);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motion) {
        // TouchHelper sees every touch first, and the event then goes on to the views as usual.
        TouchHelper.handleTouch(this, motion);
        return super.dispatchTouchEvent(motion);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityUser);
        this.preferences = new AppSettings(getApplicationContext());
        this.infoRow = (LinearLayout) findViewById(ViewIds.logoutRow);
        this.soilConfigRow = (LinearLayout) findViewById(ViewIds.soilConfigRow);
        this.rootLayout = (RelativeLayout) findViewById(ViewIds.rootLayout);
        this.toolbar = (Toolbar) findViewById(ViewIds.userToolbar);
        this.homeButton = (ImageView) findViewById(ViewIds.homeButton);
        this.websiteButton = (ImageView) findViewById(ViewIds.websiteButton);
        this.phoneEdit = (EditText) findViewById(ViewIds.operatorInput);
        this.addressEdit = (EditText) findViewById(ViewIds.nadzorInput);
        this.nameEdit = (EditText) findViewById(ViewIds.drillTypeInput);
        this.emailEdit = (EditText) findViewById(ViewIds.drillerTypeInput);
        this.measureLabel = (TextView) findViewById(ViewIds.measureLabel);
        this.isoSwitch = (SwitchCompat) findViewById(ViewIds.isoSwitch);
        this.autoSaveSwitch = (SwitchCompat) findViewById(ViewIds.autoUploadSwitch);
        this.gpsSwitch = (SwitchCompat) findViewById(ViewIds.showIsoFieldSwitch);
        this.soilSwitch = (SwitchCompat) findViewById(ViewIds.showKmSwitch);
        this.cloudSwitch = (SwitchCompat) findViewById(ViewIds.showSmellSwitch);
        setSupportActionBar(this.toolbar);
        // After the first layout, each text input takes the label's text size in pixels, so inputs
        // and labels match; the listener removes itself so this runs once.
        this.measureLabel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                UserActivity.this.measureLabel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                UserActivity.this.phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, UserActivity.this.measureLabel.getTextSize());
                UserActivity.this.addressEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, UserActivity.this.measureLabel.getTextSize());
                UserActivity.this.nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, UserActivity.this.measureLabel.getTextSize());
                UserActivity.this.emailEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, UserActivity.this.measureLabel.getTextSize());
            }
        });
        // The home button both stores the text defaults and leaves the screen.
        this.homeButton.setOnClickListener(v -> onSaveClicked(v));
        this.infoRow.setOnClickListener(v -> onInfoClicked(v));
        this.websiteButton.setOnClickListener(v -> onWebsiteClicked(v));
        this.soilConfigRow.setOnClickListener(v -> onSoilConfigClicked(v));
        this.nameEdit.setText(this.preferences.getDrillTypeDefault());
        this.emailEdit.setText(this.preferences.getDrillerTypeDefault());
        this.phoneEdit.setText(this.preferences.getOperatorDefault());
        this.addressEdit.setText(this.preferences.getNadzorDefault());
        // Label and checked state follow the stored norm; a stored ISO value gives "ISO" and
        // checked.
        if (!this.preferences.getSoilsIsoNorm()) {
            this.isoSwitch.setText(appName + " PNB");
            this.isoSwitch.setChecked(false);
        } else {
            this.isoSwitch.setText(appName + " ISO");
            this.isoSwitch.setChecked(true);
        }
        // Attached only after setChecked, so setting the initial state does not call onIsoChanged;
        // every switch below follows the same order.
        this.isoSwitch.setOnCheckedChangeListener((button, isChecked) -> onIsoChanged(button, isChecked));
        this.autoSaveSwitch.setChecked(this.preferences.getAutoProjectUpload());
        this.autoSaveSwitch.setOnCheckedChangeListener((button, isChecked) -> onAutoSaveChanged(button, isChecked));
        this.gpsSwitch.setChecked(this.preferences.isShowIsoFieldForPnb());
        this.gpsSwitch.setOnCheckedChangeListener((button, isChecked) -> onGpsChanged(button, isChecked));
        this.soilSwitch.setChecked(this.preferences.isShowKmField());
        this.soilSwitch.setOnCheckedChangeListener((button, isChecked) -> onSoilChanged(button, isChecked));
        this.cloudSwitch.setChecked(this.preferences.isShowSmellFieldOnPn());
        this.cloudSwitch.setOnCheckedChangeListener((button, isChecked) -> onCloudChanged(button, isChecked));
    }
}
