/*
 * End-to-end tests of group projects, uploads and the start-up version and dictionary checks, run
 * against a StandInServer on a free port. Two registered users share one server, and the test
 * switches between them by rewriting the stored session. The test's own Room calls go through a
 * single worker thread, while the test thread drives the main looper through await until a server
 * answer or posted UI work has produced the expected snackbar or toast text. Helpers put projects
 * and boreholes straight into the database and then open the real screens with intents, so each
 * scenario checks both the shown message and the rows left behind.
 */
package com.pr.itsolutions.geoaid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.TestSupport;
import com.pr.itsolutions.geoaid.activity.configurations.SoilConfigActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.ProjectRemoteManager;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.VersionChecker;
import com.pr.itsolutions.geoaid.types.GroupProject;
import com.pr.itsolutions.geoaid.types.Project;
import com.pr.itsolutions.geoaid.types.Quabebex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.geodata.AppConstants;
import server.StandInServer;

/** Group projects, project upload, version and dictionary checks against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    /**
     * One thread for every database call the test makes itself; it is shut down in tearDown.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private StandInServer server;
    private AppSettings settings;
    /**
     * Server-side user ids returned by addUser; logIn stores them as the session's user id, and
     * ownProject makes uidA the owner.
     */
    private int uidA, uidB;

    @Before
    public void setUp() throws Exception {
        // Clears the previous test's database and settings before this test's server address is
        // stored.
        TestSupport.resetState();
        server = new StandInServer();
        server.start(0);
        uidA = server.addUser("anna@example.com", "hasloA", "Anna");
        uidB = server.addUser("bartek@example.com", "hasloB", "Bartek");
        settings = new AppSettings(AppController.appContext);
        // From here the app's base URL is the local server started above.
        settings.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        worker.shutdown();
    }

    private void logIn(String email, int uid, String name, String password) {
        // Only stores the session locally and checks nothing against the server here, so a wrong
        // password is accepted at this point.
        settings.saveUserSession(email, String.valueOf(uid), name, password);
        settings.setLoggedIn(true);
    }

    // Room refuses the main thread, which is the test's thread.
    private <T> T db(Callable<T> call) throws Exception {
        // Blocks until the worker finishes; an exception thrown in the call comes back wrapped in
        // ExecutionException.
        return worker.submit(call).get();
    }

    // Lets the main looper run (Volley answers, posted UI work) until cond holds.
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // Allows fifteen seconds of wall-clock time. Each round advances the main looper by 10 ms
        // of simulated time and then sleeps 10 ms, so background threads can deliver their
        // answers.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    // Texts GeoUtils.postToast shows: snackbars in the activity, or its styled toast without one.
    private static List<String> messages(Activity activity) {
        List<String> out = new ArrayList<>();
        collectSnackbarTexts(activity.getWindow().getDecorView(), out);
        // The toast's layout must carry R.id.toastText; a toast without a custom view is ignored.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null)
            out.add(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString());
        return out;
    }

    private static void collectSnackbarTexts(View v, List<String> out) {
        // Matches by material's snackbar_text id, so only snackbar messages are picked from the
        // activity's views.
        if (v.getId() == com.google.android.material.R.id.snackbar_text) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectSnackbarTexts(((ViewGroup) v).getChildAt(i), out);
    }

    private static void awaitMessage(Activity activity, String text) throws InterruptedException {
        try {
            await(() -> messages(activity).contains(text));
        } catch (AssertionError e) {
            // Turns the bare timeout into a failure that lists every message seen, showing what
            // appeared instead.
            fail("no \"" + text + "\" among " + messages(activity));
        }
    }

    private void addBorehole(Project p, String name, double depth, Integer owner) throws Exception {
        // Fills each field the assertions below read. owner goes to global_user_id: it is null in
        // a user's own project and the adding user's id for points added to a group copy.
        Quabebex q = Quabebex.createQuabebex();
        q.name = name;
        q.project_id = p.id;
        q.projectName = p.nazwa;
        q.user_id = p.user_id;
        q.glebokoscProfilu = depth;
        q.szerokosc_geo = 52.1;
        q.dlugosc_geo = 21.2;
        q.rzedna_geo = 100.5;
        q.komentarz = "uwagi " + name;
        q.global_user_id = owner;
        q.layers = new ArrayList<>();
        q.isoLayers = new ArrayList<>();
        db(() -> { RoomDBInstance.getInstance().getQuabebexDao().insertQuabebex(q); return null; });
    }

    private Project ownProject() throws Exception {
        // Owned by user A, with type sl and no master fields; each call inserts a new project
        // holding one borehole, P1, at depth 6.0.
        Project own = new Project("Budowa", uidA, "Inwestor", "Zleceniodawca", "Rejon", "Warszawa", "Gmina",
                "Powiat", "2026-12-01", "anna@example.com", "sl", "", false, null, null);
        // insertProject returns the row id, which is copied into the object so the boreholes can
        // reference it.
        own.id = db(() -> RoomDBInstance.getInstance().getProjectDao().insertProject(own));
        addBorehole(own, "P1", 6.0, null);
        return own;
    }

    private Project project(long id) throws Exception {
        // get(0) throws IndexOutOfBoundsException when no project has this id.
        return db(() -> RoomDBInstance.getInstance().getProjectDao().getProject(id).get(0));
    }

    private List<Quabebex> boreholes(long projectId) throws Exception {
        return db(() -> RoomDBInstance.getInstance().getQuabebexDao().getAllProjectBoreholesSimpleList(projectId));
    }

    private static Quabebex named(List<Quabebex> list, String name) {
        // Returns the first borehole with that name, or null, so the DAO's list order does not
        // matter.
        for (Quabebex q : list) if (q.name.equals(name)) return q;
        return null;
    }

    private ActivityController<ProjectActivity> openProject(Project p, boolean fromPointEditor) {
        // Clears earlier toasts so that messages on this screen cannot match one left by a
        // previous screen.
        ShadowToast.reset();
        Intent intent = new Intent(AppController.appContext, ProjectActivity.class);
        intent.putExtra(AppConstants.PROJECT_NAME_KEY, p.nazwa);
        intent.putExtra(AppConstants.SURVEY_TYPE_KEY, p.projectType);
        intent.putExtra(AppConstants.PROJECT_ID_KEY, p.id);
        // what QuabebexActivity.returnToProject adds on its way back
        if (fromPointEditor) intent.putExtra(AppConstants.UPLOAD_PROJECT_KEY, true);
        return Robolectric.buildActivity(ProjectActivity.class, intent).setup();
    }

    private void sendWithButton(Project p, String expectedMessage) throws Exception {
        ActivityController<ProjectActivity> c = openProject(p, false);
        c.get().findViewById(R.id.send_image).performClick();
        awaitMessage(c.get(), expectedMessage);
        // Destroys the screen, so each send opens a fresh ProjectActivity.
        c.pause().stop().destroy();
    }

    private RecyclerView.ViewHolder groupRow(GroupProjectManager manager) throws InterruptedException {
        RecyclerView rv = manager.findViewById(R.id.groupProjectsRecycler);
        // Waits until an adapter is set; until then the list has no rows to check.
        await(() -> rv.getAdapter() != null);
        assertEquals(1, rv.getAdapter().getItemCount());
        // Robolectric runs no layout pass by itself, and RecyclerView binds rows only during
        // layout, so without this findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void uploadedProjectIsAGroupProjectForAnotherUserAndSyncsItsPoints() throws Exception {
        // A: own project with two boreholes, sent with the toolbar's send button
        logIn("anna@example.com", uidA, "Anna", "hasloA");
        // ownProject already holds P1, so with P2 added the upload reports two points.
        Project own = ownProject();
        addBorehole(own, "P2", 8.5, null);
        sendWithButton(own, "Projekt przesłany (badań: 2)");
        // A successful upload stores the server's id as globalId; the copy's masterId is checked
        // against it below.
        Long globalId = project(own.id).globalId;
        assertNotNull(globalId);

        // B: the project list's group button opens the group projects, which list it; a row's export
        // button adds it with both points, once
        logIn("bartek@example.com", uidB, "Bartek", "hasloB");
        // User B's project list: its group button only starts GroupProjectManager, which is then
        // built from the captured intent.
        ProjectsSelector selector = Robolectric.buildActivity(ProjectsSelector.class).setup().get();
        selector.findViewById(R.id.groupButton).performClick();
        Intent toGroup = shadowOf(selector).getNextStartedActivity();
        assertEquals(GroupProjectManager.class.getName(), toGroup.getComponent().getClassName());
        ActivityController<GroupProjectManager> gc = Robolectric.buildActivity(GroupProjectManager.class, toGroup).setup();
        RecyclerView.ViewHolder row = groupRow(gc.get());
        // The group row shows the project name with a (g) suffix and the point count of 2 from A's
        // upload.
        assertEquals("Budowa(g)", ((TextView) row.itemView.findViewById(R.id.group_project_name)).getText().toString());
        assertEquals("Liczba badań: 2", ((TextView) row.itemView.findViewById(R.id.group_project_points_count)).getText().toString());
        row.itemView.findViewById(R.id.group_project_export_button).performClick();
        awaitMessage(gc.get(), "Dodano projekt grupowy: Budowa(g) - anna@example.com\n");
        // A second export of the same row is refused, so B still ends with exactly one project.
        row.itemView.findViewById(R.id.group_project_export_button).performClick();
        awaitMessage(gc.get(), "Projekt już został wcześniej dodany: Budowa(g)");
        gc.pause().stop().destroy();
        List<Project> bProjects = db(() -> RoomDBInstance.getInstance().getProjectDao().getAllUserProjects(uidB));
        assertEquals(1, bProjects.size());
        Project copy = bProjects.get(0);
        assertEquals(globalId, copy.masterId);
        // The copy's type is sg although A's project was sl, and masterEmail records A.
        assertEquals("sg", copy.projectType);
        assertEquals("anna@example.com", copy.masterEmail);
        List<Quabebex> copied = boreholes(copy.id);
        assertEquals(2, copied.size());
        assertEquals(8.5, named(copied, "P2").glebokoscProfilu, 0.0);

        // B's copy holds only A's points, which B may not send
        sendWithButton(copy, "Projekt nie zawiera żadnych danych");

        // B's own point (stamped with B's id, as the point editor does in a group project) goes up
        // by itself on return from the editor; the answer brings A's points back as A's
        addBorehole(copy, "P3", 4.0, uidB);
        // Auto upload is switched on before opening; the reported count of 1 is P3 alone, B's only
        // point.
        settings.setAutoProjectUpload(true);
        ActivityController<ProjectActivity> auto = openProject(copy, true);
        awaitMessage(auto.get(), "Projekt przesłany (badań: 1)");
        auto.pause().stop().destroy();
        List<Quabebex> synced = boreholes(copy.id);
        // Three rows, not four: P1 and P2 came back from the server but matched the existing
        // copies, as the unchanged P1 id below shows, and P3 stayed.
        assertEquals(3, synced.size());
        assertEquals(Integer.valueOf(uidA), named(synced, "P1").global_user_id);
        assertEquals(named(copied, "P1").id, named(synced, "P1").id);

        // A sends a new point (A's own project, without masterId, imports nothing); B's next upload
        // imports it
        logIn("anna@example.com", uidA, "Anna", "hasloA");
        addBorehole(own, "P4", 3.0, null);
        sendWithButton(own, "Projekt przesłany (badań: 3)");
        // A's count of 3 is P1, P2 and P4, and the answer added no rows.
        assertEquals(3, boreholes(own.id).size());
        logIn("bartek@example.com", uidB, "Bartek", "hasloB");
        // B again sends only P3, and the answer brings P4 in: P1, P2, P3 and P4 make four rows.
        sendWithButton(copy, "Projekt przesłany (badań: 1)");
        synced = boreholes(copy.id);
        assertEquals(4, synced.size());
        // The imported P4 keeps A's id and its depth of 3.0.
        assertEquals(Integer.valueOf(uidA), named(synced, "P4").global_user_id);
        assertEquals(3.0, named(synced, "P4").glebokoscProfilu, 0.0);
    }

    @Test
    public void wrongPasswordGetsTheServersMessage() throws Exception {
        // The session carries a password that differs from the one registered for uidA.
        logIn("anna@example.com", uidA, "Anna", "stare haslo");
        Project own = ownProject();
        sendWithButton(own, "Niepoprawny e-mail lub hasło.");
        // The refused upload leaves globalId unset.
        assertEquals(null, project(own.id).globalId);
        // Drops the toast from the send, so the next wait must see a new message from
        // GroupProjectManager.
        ShadowToast.reset();
        ActivityController<GroupProjectManager> gc = Robolectric.buildActivity(GroupProjectManager.class).setup();
        awaitMessage(gc.get(), "Niepoprawny e-mail lub hasło.");
        // After the refusal the group list never gets an adapter.
        assertEquals(null, ((RecyclerView) gc.get().findViewById(R.id.groupProjectsRecycler)).getAdapter());
    }

    @Test
    public void groupProjectRefusalsAndPointsWithoutDepth() throws Exception {
        logIn("bartek@example.com", uidB, "Bartek", "hasloB");
        Robolectric.buildActivity(GroupProjectManager.class).setup(); // the screen the export runs from
        // gp is built by hand; addGroupProjectInBackground is then called directly on the test
        // thread and reports whether it added a project.
        GroupProject gp = new GroupProject();
        gp.project_name = "Sondy(g)";
        gp.type = "cptg";
        gp.iso = true;
        gp.masterId = 7L;
        gp.master = "anna@example.com";
        gp.points = "[]";
        // ISO belongs to boreholes only
        assertFalse(ProjectRemoteManager.addGroupProjectInBackground(gp));
        // The refused call left user B without any project.
        assertTrue(db(() -> RoomDBInstance.getInstance().getProjectDao().getAllUserProjects(uidB)).isEmpty());

        // slip S4: a borehole point without depth (or coordinates) is added with 0
        gp.project_name = "Odwierty(g)";
        gp.type = "sg";
        // Every field of the single point is JSON null, the worst case the import has to survive.
        gp.points = "[{\"id\":1,\"name\":\"O1\",\"X\":null,\"Y\":null,\"Z\":null,\"depth\":null,\"coreStep\":null,"
                + "\"notes\":null,\"coreDiameter\":null,\"vssType\":null}]";
        assertTrue(ProjectRemoteManager.addGroupProjectInBackground(gp));
        Project added = db(() -> RoomDBInstance.getInstance().getProjectDao().getAllUserProjects(uidB)).get(0);
        // The only borehole of the added project is O1.
        Quabebex o1 = boreholes(added.id).get(0);
        assertEquals("O1", o1.name);
        assertEquals(0.0, o1.glebokoscProfilu, 0.0);
    }

    @Test
    public void startUpChecksStoreTheVersionAndOfferANewerDictionary() throws Exception {
        logIn("anna@example.com", uidA, "Anna", "hasloA");
        // Server version 9.9 and dictionary version 3 with an empty list are what MainActivity's
        // start-up checks will read.
        server.setVersion("9.9");
        server.setDictionary(3, "[]");
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for both answers: the stored version and a shown dialog.
        await(() -> "9.9".equals(settings.getVersion()) && ShadowDialog.getLatestDialog() != null);
        assertEquals(Integer.valueOf(3), settings.getRemoteDictionaryVersion());
        // the shown hub's caption follows each answer, against the manifest's version
        TextView caption = mc.get().findViewById(R.id.caption_text);
        // The caption after the first answer announces 9.9 as a newer version.
        assertEquals("Dostępna nowa wersja aplikacji: 9.9", caption.getText().toString());
        server.setVersion("1.3.26");
        // A second check is called directly, and the caption switches to the plain version text
        // for 1.3.26.
        VersionChecker.checkVersion();
        await(() -> "Wersja 1.3.26".equals(caption.getText().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's positive button, so the started activity is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(mc.get()).getNextStartedActivity();
        while (next.getComponent() == null) next = shadowOf(mc.get()).getNextStartedActivity(); // permission request
        // The accepted offer opens SoilConfigActivity with the dictionary-update extra set.
        assertEquals(SoilConfigActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(AppConstants.TRIGGER_DICTIONARY_UPDATE_KEY, false));
    }
}
