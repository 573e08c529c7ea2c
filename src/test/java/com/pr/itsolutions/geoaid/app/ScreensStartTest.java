/*
 * Builds each activity of the app through Robolectric with the intent extras it expects, and
 * asserts that ActivityLifecycleMonitorRegistry reports it as resumed. setUp saves a logged-in
 * session and inserts one cpt project. project() adds that project's id and name to the intents of
 * the screens that work on a project. resumes() sets up and closes each screen in turn, and names
 * the screen in the assertion message when one does not resume.
 */
package com.pr.itsolutions.geoaid.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.pr.itsolutions.geoaid.TestSupport;
import com.pr.itsolutions.geoaid.activity.CameraActivity;
import com.pr.itsolutions.geoaid.activity.GroupProjectManager;
import com.pr.itsolutions.geoaid.activity.LoginActivity;
import com.pr.itsolutions.geoaid.activity.MainActivity;
import com.pr.itsolutions.geoaid.activity.MapActivity;
import com.pr.itsolutions.geoaid.activity.NewProjectActivity;
import com.pr.itsolutions.geoaid.activity.ProbeActivity;
import com.pr.itsolutions.geoaid.activity.ProjectActivity;
import com.pr.itsolutions.geoaid.activity.ProjectsSelector;
import com.pr.itsolutions.geoaid.activity.UserActivity;
import com.pr.itsolutions.geoaid.activity.configurations.SoilConfigActivity;
import com.pr.itsolutions.geoaid.activity.configurations.WasherConfigActivity;
import com.pr.itsolutions.geoaid.activity.core_src.CoreActivity;
import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.Project;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Executors;

import app.geodata.AppConstants;

/** Every screen of the manifest opens with the extras its callers send and reaches the resumed state. */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    /**
     * Row id returned by the insert in setUp; every project-bound intent carries it.
     */
    private long projectId;

    @Before
    public void setUp() throws Exception {
        // Clears state left by earlier tests before the session and the database are used.
        TestSupport.resetState();
        AppSettings settings = new AppSettings(AppController.appContext);
        settings.saveUserSession("jan@example.com", "7", "Jan", "secret");
        settings.setLoggedIn(true);
        // the screens read the database off the main thread, as the app does
        projectId = Executors.newSingleThreadExecutor().submit(() -> RoomDBInstance.getInstance().getProjectDao()
                .insertProject(new Project("Most", 7, "", "", "", "", "", "", "2026-12-14", "jan@example.com",
                        "cpt", "", false, null, null))).get();
    }

    @Test
    public void everyScreenResumes() {
        resumes(LoginActivity.class, new Intent());
        resumes(MainActivity.class, new Intent());
        resumes(UserActivity.class, new Intent());
        resumes(ProjectsSelector.class, new Intent());
        resumes(NewProjectActivity.class, new Intent());
        // NewProjectActivity is opened twice, once without and once with the project extras.
        resumes(NewProjectActivity.class, project(new Intent()));
        resumes(GroupProjectManager.class, new Intent());
        resumes(SoilConfigActivity.class, new Intent());
        resumes(WasherConfigActivity.class, new Intent());
        // The survey type matches the cpt project inserted in setUp.
        resumes(ProjectActivity.class, project(new Intent()).putExtra(AppConstants.SURVEY_TYPE_KEY, "cpt"));
        resumes(MapActivity.class, project(new Intent()).putExtra(AppConstants.SURVEY_TYPE_KEY, "cpt"));
        resumes(ProbeActivity.class, project(new Intent()).putExtra(AppConstants.SURVEY_TYPE_KEY, "cpt")
                .putExtra(AppConstants.DPX_NAME_KEY, "C1").putExtra(AppConstants.DPX_DEPTH_KEY, 2.0));
        // The borehole and core screens also take a name and a depth; the core screen adds a step
        // length and a diameter taken from CORE_DIAMETERS.
        resumes(QuabebexActivity.class, project(new Intent()).putExtra(AppConstants.SURVEY_TYPE_KEY, "sl")
                .putExtra(AppConstants.QUABEBEX_NAME_KEY, "O1").putExtra(AppConstants.QUABEBEX_DEPTH_KEY, 3.0));
        resumes(CoreActivity.class, project(new Intent()).putExtra(AppConstants.SURVEY_TYPE_KEY, "rl")
                .putExtra(AppConstants.QUABEBEX_NAME_KEY, "R1").putExtra(AppConstants.QUABEBEX_DEPTH_KEY, 3.0)
                .putExtra(AppConstants.STEP_LENGTH_KEY, 1.0).putExtra(AppConstants.DRILL_DIAMETER_KEY,
                        AppConstants.CORE_DIAMETERS[1]));
        resumes(CameraActivity.class, project(new Intent()).putExtra(AppConstants.QUABEBEX_NAME_KEY, "C1"));
    }

    /**
     * Adds the id and the name to the given intent and returns that same intent, so further extras
     * can be chained.
     */
    private Intent project(Intent intent) {
        return intent.putExtra(AppConstants.PROJECT_ID_KEY, projectId).putExtra(AppConstants.PROJECT_NAME_KEY, "Most");
    }

    private void resumes(Class<? extends Activity> screen, Intent intent) {
        // Sets the target class on the prepared intent, so it starts exactly this screen.
        intent.setClass(AppController.appContext, screen);
        // try-with-resources closes the controller once the stage is checked, before the next
        // screen is built.
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup()) {
            // The screen's simple name is the failure message, so a failure names the screen that
            // did not resume.
            assertEquals(screen.getSimpleName(), Stage.RESUMED,
                    ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(controller.get()));
        }
    }
}
