/*
 * Drives the soil dictionary screen end to end against a StandInServer. Each test logs in and
 * points the app settings at the server's base URL, then presses update, which opens a dialog
 * whose button starts the download. The first test downloads a two-entry dictionary and checks
 * that its version is kept and not fetched again. It then saves a choice of one soil and checks
 * that the borehole layer form offers only that soil and stores its short code. The second test
 * makes the download fail in two ways and checks that the built-in dictionary and version 0 stay.
 * tearDown restores the static dictionary and selections between tests.
 */
package com.pr.itsolutions.geoaid.activity.configurations;

import static app.quabebex.layer.BoreholeJobsTest.createBorehole;
import static app.quabebex.layer.BoreholeJobsTest.fillPnLayer;
import static app.quabebex.layer.BoreholeJobsTest.idle;
import static app.quabebex.layer.BoreholeJobsTest.insertProject;
import static app.quabebex.layer.BoreholeJobsTest.layout;
import static app.quabebex.layer.BoreholeJobsTest.messages;
import static app.quabebex.layer.BoreholeJobsTest.page0;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.GeoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import app.geodata.AppConstants;
import app.adapter.SoilAdapter;
import app.quabebex.layer.BoreholeJobsTest;
import app.quabebex.layer.QuabebexLayerFragment;
import app.quabebex.layer.QuabebexLayersFragment;
import server.StandInServer;

/** The soil dictionary: download from the server, choose soils, and the layer form's soil list. */
@RunWith(RobolectricTestRunner.class)
public class SoilConfigJobsTest {

    /**
     * Two entries, each with pn_ and ec_ full and short names and a typ; the first test expects
     * exactly these two rows in the list after download.
     */
    private static final String DICTIONARY = "["
            + "{\"pn_full\":\"Torf\",\"pn_short\":\"T\",\"typ\":\"organiczne\",\"ec_short\":\"Pt\",\"ec_full\":\"Peat\"},"
            + "{\"pn_full\":\"Piasek pylasty\",\"pn_short\":\"Pπ\",\"typ\":\"nsp\",\"ec_short\":\"siSa\",\"ec_full\":\"Silty sand\"}]";

    private StandInServer server;
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        new BoreholeJobsTest().logIn();
        server = new StandInServer();
        server.start(0);
        // The user the dictionary requests are expected to succeed for; the second test switches
        // the session to an address the server was never given.
        server.addUser("jan@example.com", "tajne", "Jan");
        settings = new AppSettings(RuntimeEnvironment.getApplication());
        // Set after start, so baseUrl() reports the running server and the screens' requests reach
        // it.
        settings.setBaseUrl(server.baseUrl());
    }

    /** The dictionary tables are static: the built-in one goes back for the next tests. */
    @After
    public void tearDown() {
        server.stop();
        // Clears the user_cache preferences, so a session or setting saved here does not carry
        // into the next test.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_cache", 0).edit().clear().commit();
        AppConstants.reloadDictionary();
        // Both GeoUtils selections are reset with null, since they too outlive a single test.
        GeoUtils.updatePositionSelection(null, false);
        GeoUtils.updateGroundSelection(null, false);
    }

    /**
     * Two clicks are needed: the screen's button opens a dialog, and that dialog's button starts
     * the update; idle() then lets the download and its message finish before the caller asserts.
     */
    private static void update(SoilConfigActivity screen) {
        screen.findViewById(R.id.update_soil_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.update_dictionary_button).performClick();
        idle();
    }

    @Test
    public void downloadedDictionaryIsChosenAndFeedsTheLayerForm() throws Exception {
        server.setDictionary(300, DICTIONARY);
        SoilConfigActivity screen = Robolectric.buildActivity(SoilConfigActivity.class).setup().get();

        update(screen);
        RecyclerView list = screen.findViewById(R.id.soil_codes);
        assertEquals(2, list.getAdapter().getItemCount());
        // assertEquals compares the boxed values with equals, so 300 matches even though
        // Integer.valueOf(300) gives a separate object each call.
        assertEquals(Integer.valueOf(300), settings.getDictionaryVersion());

        // the same version again (above the Integer cache) is not downloaded a second time
        update(screen);
        assertTrue(messages(screen).contains("Posiadasz najnowszą wersję słownika"));

        // untick all through the dropdown, tick "Torf" on its row, save the choice
        screen.findViewById(R.id.open_soil_core_drop_down).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(3);
        // The test does not rely on the adapter keeping the download's order: it checks whether
        // code T sits at position 0 or 1.
        int torf = ((SoilAdapter) list.getAdapter()).getSoils()[0].soilCode.equals("T") ? 0 : 1;
        // layout(list) lays the list out, so a view holder exists at that position.
        layout(list).findViewHolderForAdapterPosition(torf).itemView.findViewById(R.id.checkBox).performClick();
        screen.findViewById(R.id.save_soil_dict_button).performClick();
        assertTrue(messages(screen).contains("Zapisano słownik: Grunty, skróty: Nie"));

        // the PN layer form offers the chosen soil and stores its code
        insertProject(false);
        QuabebexActivity borehole = createBorehole("OW-2", "3.0");
        ((QuabebexLayersFragment) page0(borehole)).addButton.performClick();
        // Only the ticked soil is offered: the unticked downloaded one and a built-in name absent
        // from the download are both missing.
        assertTrue(AppConstants.GROUND_NAMES.contains("Torf"));
        assertFalse(AppConstants.GROUND_NAMES.contains("Piasek pylasty"));
        assertFalse(AppConstants.GROUND_NAMES.contains("Piasek drobny"));
        fillPnLayer((QuabebexLayerFragment) page0(borehole), "0", "Torf", "czarny", 0, 0);
        // The layer keeps the short code T, not the full name picked in the form.
        assertEquals("T", borehole.getQuabebex().layers.get(0).grunt);
    }

    @Test
    public void downloadFailuresLeaveTheDictionaryAsItWas() throws Exception {
        SoilConfigActivity screen = Robolectric.buildActivity(SoilConfigActivity.class).setup().get();

        // an entry holding the separator can't be stored
        server.setDictionary(5, "[{\"pn_full\":\"Glina|x\",\"pn_short\":\"Gx\",\"typ\":\"sp\",\"ec_short\":\"Cl\",\"ec_full\":\"Clay\"}]");
        update(screen);
        // The bracketed letter tells this failure apart from the one below.
        assertTrue(messages(screen).contains("Nie udało się zaktualizować słownika [S]"));

        // a user the server does not know gets no version
        settings.saveUserSession("obcy@example.com", "8", "Obcy", "zle");
        update(screen);
        assertTrue(messages(screen).contains("Nie udało się pobrać wersji słownika [E]"));

        // After both failures the built-in dictionary, which has Glina, is still loaded and the
        // stored version is still 0.
        assertTrue(AppConstants.GROUND_NAMES.contains("Glina"));
        assertEquals(Integer.valueOf(0), settings.getDictionaryVersion());
    }
}
