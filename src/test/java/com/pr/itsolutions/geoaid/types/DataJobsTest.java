/*
 * Exercises the app's Room database through RoomDBInstance and its DAOs, sending every call
 * through run(), which hands it to one worker thread and waits. Projects, users and the photo
 * upload queue each get their own test. The six kinds of field test share one generic path: a Kind
 * bundles a kind's factory, level filler, list extractor and DAO method references, and roundTrip
 * and readBackUnset run over all of them. await() keeps a forever observer on a LiveData and idles
 * the main looper until the list reaches a size, and stopObserving removes those observers
 * afterwards.
 */
package com.pr.itsolutions.geoaid.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pr.itsolutions.geoaid.TestSupport;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.dao.ProjectDao;
import com.pr.itsolutions.geoaid.types.dao.PhotosDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.LongFunction;
import java.util.function.Supplier;

import app.geodata.DateFormats;

/**
 * geotechDB through RoomDBInstance.getInstance() and the DAO calls the screens make, run off the
 * main thread as the screens run them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
    /**
     * Serializes a kind's level lists, so what was inserted and what was read back can be compared
     * as one string.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * The user id stamped on every row these tests write; user 8 is used only as a second user.
     */
    private static final int USER = 7;

    /**
     * One thread, so DAO calls run one at a time in the order the test submits them.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Removers for the forever observers that await() registers; stopObserving runs them so no
     * observer outlives its test.
     */
    private final List<Runnable> unobserve = new ArrayList<>();
    private RoomDBInstance db;

    @Before
    public void openDatabase() throws Exception {
        // Runs before getInstance, so the instance is obtained after the reset.
        TestSupport.resetState();
        db = RoomDBInstance.getInstance();
    }

    @After
    public void stopObserving() {
        for (Runnable r : unobserve)
            r.run();
        worker.shutdown();
    }

    @Test
    public void projectsInsertReadUpdateDelete() throws Exception {
        ProjectDao dao = db.getProjectDao();
        // A group project arrives with iso null (ProjectRemoteManager.insertGroupProject).
        Project group = new Project("Most", USER, "Inw", "Zlec", "Rej", "Kraków", "Gm", "Pow", "2024-05-06",
                "a@b.pl", "sl", "master@b.pl", null, 40L, 40L);
        // A project with iso true and most text fields null, owned by the same user.
        Project own = new Project("Droga", USER, null, null, null, "Opole", null, null, "2024-06-07",
                "a@b.pl", "sl", "a@b.pl", true, null, null);
        long groupId = run(() -> dao.insertProject(group));
        long ownId = run(() -> dao.insertProject(own));

        assertEquals(2, run(() -> dao.getAllUserProjects(USER)).size());
        Project read = run(() -> dao.getProject(groupId)).get(0);
        assertEquals("Kraków", read.miasto);
        // The group project's null iso reads back as false.
        assertEquals(Boolean.FALSE, read.iso);
        assertEquals(Long.valueOf(40), read.masterId);
        assertEquals(Integer.valueOf(19), run(() -> dao.getProjectDbVersion(groupId)));
        assertTrue(run(() -> dao.isProjectISO(ownId)));
        // Looked up by masterId 40 and the user, as set on the group project.
        assertTrue(run(() -> dao.groupProjectAlreadyAdded(40L, USER)));
        assertEquals("master@b.pl", run(() -> dao.getMasterEmail(groupId)));

        // NewProjectActivity's edit, then the share link PhotosUploader stores
        run(() -> {
            dao.updateProject("Most 2", "I", "Z", "R", "Wrocław", "G", "P", "2024-07-08", "rl", groupId);
            return dao.updateSharelink("https://link", ownId);
        });
        read = run(() -> dao.getProject(groupId)).get(0);
        assertEquals("Most 2", read.nazwa);
        assertEquals("Wrocław", read.miasto);
        assertEquals("rl", read.projectType);
        assertEquals("https://link", run(() -> dao.getProject(ownId)).get(0).shareLink);
        // The edit targeted groupId, so the own project keeps its name.
        assertEquals("Droga", run(() -> dao.getProject(ownId)).get(0).nazwa);

        // read is reassigned above and so cannot be captured by the lambda; this copy is never
        // reassigned.
        Project toDelete = read;
        // deleteProject reports one row removed.
        assertEquals(1, (int) run(() -> dao.deleteProject(toDelete)));
        List<Project> left = run(() -> dao.getAllUserProjects(USER));
        assertEquals(1, left.size());
        assertEquals(ownId, left.get(0).id);

        // Reopening the file passes the identity check and keeps the rows.
        TestSupport.resetState();
        assertEquals(1, run(() -> RoomDBInstance.getInstance().getProjectDao().getAllUserProjects(USER)).size());
    }

    @Test
    public void testsOfEveryKindInsertReadUpdateDeleteAndGoWithTheirProject() throws Exception {
        long projectId = newProject();
        for (Kind<?> kind : kinds())
            roundTrip(kind, projectId);

        Project project = run(() -> db.getProjectDao().getProject(projectId)).get(0);
        // The project is deleted once every kind has stored elements for it; each kind's list for
        // that project must then come back empty.
        run(() -> db.getProjectDao().deleteProject(project));
        for (Kind<?> kind : kinds())
            assertEquals(kind.name, 0, run(() -> kind.byProject.apply(projectId)).size());
    }

    @Test
    public void listsSavedUnsetReadBackEmpty() throws Exception {
        long projectId = newProject();
        for (Kind<?> kind : kinds())
            readBackUnset(kind, projectId);
    }

    @Test
    public void usersLoginTwiceThenLogout() throws Exception {
        // A second login of the same user may come before logout's delete has run.
        run(() -> {
            db.getUserDao().insertUser(new User(USER, "old@b.pl", "Jan", "x"));
            db.getUserDao().insertUser(new User(8, "e@b.pl", "Ewa", "y"));
            // Same id as the first insert; the listing below expects this row to have replaced the
            // old email, not a third row or an error.
            db.getUserDao().insertUser(new User(USER, "new@b.pl", "Jan", "z"));
            return null;
        });
        // users() also runs on the worker, and orders by user_id so the list order is fixed.
        assertEquals(Arrays.asList("7 new@b.pl", "8 e@b.pl"), run(this::users));
        run(() -> {
            db.getUserDao().deleteAllUsers();
            return null;
        });
        assertEquals(Collections.emptyList(), run(this::users));
    }

    @Test
    public void photoQueueInsertReadReplaceDelete() throws Exception {
        long projectId = newProject();
        PhotosDao dao = db.getPhotosDao();
        run(() -> {
            dao.insertEntry(new PhotoUploadEntry(USER, "Most", projectId, "B1", "a@b.pl", "r1", "l1"));
            dao.insertEntry(new PhotoUploadEntry(USER, "Most", projectId, "B2", "a@b.pl", "r2", "l2"));
            dao.insertEntry(new PhotoUploadEntry(8, "Most", projectId, "B1", "e@b.pl", "r1", "l1"));
            // the same point and folder queued again replaces its row
            dao.insertEntry(new PhotoUploadEntry(USER, "Most", projectId, "B1", "a@b.pl", "r3", "l1"));
            return null;
        });
        List<PhotoUploadEntry> entries = run(() -> dao.getAllEntries(USER));
        // User 8's entry is left out and the re-queued B1 has replaced the first one, leaving two.
        assertEquals(2, entries.size());
        // The order from getAllEntries is not relied on; B1 is picked by its name.
        PhotoUploadEntry b1 = entries.get(0).test_name.equals("B1") ? entries.get(0) : entries.get(1);
        assertEquals("r3", b1.subdir);
        assertEquals(Long.valueOf(projectId), b1.project_id);

        run(() -> {
            // Deletes the entry as read back, the row that replaced the first B1.
            dao.deleteEntry(b1);
            return null;
        });
        entries = run(() -> dao.getAllEntries(USER));
        assertEquals(1, entries.size());
        assertEquals("B2", entries.get(0).test_name);
    }

    // --- the six kinds of test, each through its own DAO ---

    private interface Getter<T> {
        T get(long projectId, String name);
    }

    /**
     * savedName is the name the row is stored under, so the element may carry a new name and the
     * row is still found.
     */
    private interface Updater<T> {
        boolean update(T element, long projectId, String savedName);
    }

    /**
     * Everything the generic steps need for one kind: its constructor, a filler that adds two
     * levels, the level lists to compare, and DAO method references for each operation.
     */
    private static final class Kind<T extends ProjectElementBase> {
        final String name;
        final Supplier<T> create;
        final Consumer<T> addTwoLevels;
        final Function<T, List<List<?>>> lists;
        final Consumer<List<T>> insertMultiple;
        final LongFunction<List<T>> byProject;
        final LongFunction<LiveData<List<T>>> live;
        final Getter<T> get;
        final Updater<T> update;
        final Consumer<T> delete;

        Kind(String name, Supplier<T> create, Consumer<T> addTwoLevels, Function<T, List<List<?>>> lists,
             Consumer<List<T>> insertMultiple, LongFunction<List<T>> byProject, LongFunction<LiveData<List<T>>> live,
             Getter<T> get, Updater<T> update, Consumer<T> delete) {
            this.name = name;
            this.create = create;
            this.addTwoLevels = addTwoLevels;
            this.lists = lists;
            this.insertMultiple = insertMultiple;
            this.byProject = byProject;
            this.live = live;
            this.get = get;
            this.update = update;
            this.delete = delete;
        }
    }

    private List<Kind<?>> kinds() {
        // Each bound reference evaluates its db.get...Dao() call here, so kinds() must run after
        // openDatabase has set db. roundTrip requires the first list to hold two levels after the
        // filler, including the cpt and dpx kinds filled by fillInitialCPTLevels and
        // fillInitialDpxLevels.
        return Arrays.asList(
                new Kind<>("boreholes", Quabebex::createQuabebex, q -> {
                    q.layers = new ArrayList<>(Arrays.asList(new QuabebexLayer(), new QuabebexLayer()));
                    // The second level gets a non-default value, so the JSON comparison checks a
                    // stored value, not only the number of levels.
                    q.layers.get(1).strop = 1.5;
                    q.isoLayers = new ArrayList<>(Arrays.asList(new ISOQuabebexLayer(), new ISOQuabebexLayer()));
                    q.isoLayers.get(1).strop = 2.5;
                }, q -> Arrays.asList(q.layers, q.isoLayers),
                        db.getQuabebexDao()::insertMultiple, db.getQuabebexDao()::getAllProjectBoreholesSimpleList,
                        db.getQuabebexDao()::getAllProjectBoreholes, db.getQuabebexDao()::getQuabebex,
                        db.getQuabebexDao()::updateQuabebex, db.getQuabebexDao()::deleteQuabebex),
                new Kind<>("cores", Core::createCore, c -> {
                    c.coreLevels = new ArrayList<>(Arrays.asList(new CoreLevel(), new CoreLevel()));
                    c.coreLevels.get(1).strop = 1.5;
                    WasherAddition bentonite = new WasherAddition();
                    bentonite.name = "bentonit";
                    bentonite.liters = 2;
                    c.washerAdditions.add(bentonite);
                    // A default WasherAddition beside the filled one; both must read back.
                    c.washerAdditions.add(new WasherAddition());
                }, c -> Arrays.asList(c.coreLevels, c.washerAdditions),
                        db.getCoreDao()::insertMultiple, db.getCoreDao()::getAllProjectCoresSimpleList,
                        db.getCoreDao()::getAllProjectCores, db.getCoreDao()::getCore,
                        db.getCoreDao()::updateCore, db.getCoreDao()::deleteCore),
                new Kind<>("cpt", CPT::createCPT, c -> c.fillInitialCPTLevels(0.2),
                        c -> Collections.singletonList(c.levels),
                        db.getCPTDao()::insertMultiple, db.getCPTDao()::getAllProjectCPTsSimpleList,
                        db.getCPTDao()::getAllProjectCPTs, db.getCPTDao()::getCPT,
                        db.getCPTDao()::updateCPT, db.getCPTDao()::deleteCPT),
                new Kind<>("dpx", DPX::createDpx, d -> d.fillInitialDpxLevels(0.1),
                        d -> Collections.singletonList(d.levels),
                        db.getDPXDao()::insertMultiple, db.getDPXDao()::getAllProjectDPXsSimpleList,
                        db.getDPXDao()::getAllProjectDPXs, db.getDPXDao()::getDPX,
                        db.getDPXDao()::updateDPX, db.getDPXDao()::deleteDPX),
                new Kind<>("lpd", LPD::createLPD, l -> {
                    l.levels = new ArrayList<>(Arrays.asList(new LPDLevel(), new LPDLevel()));
                    // Values on the second LPD level, compared after the round trip through the
                    // serialized lists.
                    l.levels.get(1).evd = 45.5;
                    l.levels.get(1).is = 0.97;
                }, l -> Collections.singletonList(l.levels),
                        db.getLPDDao()::insertMultiple, db.getLPDDao()::getAllProjectLPDsSimpleList,
                        db.getLPDDao()::getAllProjectLPDs, db.getLPDDao()::getLPD,
                        db.getLPDDao()::updateLPD, db.getLPDDao()::deleteLPD),
                new Kind<>("vss", VSS::createVSS, v -> {
                    v.vssType = 30;
                    v.levels = new ArrayList<>(Arrays.asList(new VSSLevel("0.05"), new VSSLevel("0.15")));
                    v.levels.get(1).deformation = 0.8;
                }, v -> Collections.singletonList(v.levels),
                        db.getVSSDao()::insertMultiple, db.getVSSDao()::getAllProjectVSSsSimpleList,
                        db.getVSSDao()::getAllProjectVSSs, db.getVSSDao()::getVSS,
                        db.getVSSDao()::updateVSS, db.getVSSDao()::deleteVSS));
    }

    /** Insert two, read back by project and by LiveData, update one, delete one. */
    private <T extends ProjectElementBase> void roundTrip(Kind<T> kind, long projectId) throws Exception {
        String k = kind.name;
        T first = element(kind, projectId, "P1");
        T second = element(kind, projectId, "P2");
        kind.addTwoLevels.accept(first);
        kind.addTwoLevels.accept(second);
        // Only the first element gets a date, parsed with the app's DateFormats, and the read-back
        // date must equal it.
        first.data = DateFormats.dateFormat.get().parse("2024-05-06");
        // Serialized before the insert, giving the expected form of the lists for the comparison
        // after reading back.
        String levels = JSON.writeValueAsString(kind.lists.apply(first));
        run(() -> {
            kind.insertMultiple.accept(Arrays.asList(first, second));
            return null;
        });

        List<T> stored = run(() -> kind.byProject.apply(projectId));
        assertEquals(k, 2, stored.size());
        LiveData<List<T>> live = kind.live.apply(projectId);
        // The LiveData query must report both rows; await waits until it does.
        List<T> observed = await(live, 2);
        // Names are expected in insertion order, P1 then P2.
        assertEquals(k, Arrays.asList("P1", "P2"), Arrays.asList(observed.get(0).name, observed.get(1).name));
        T read = run(() -> kind.get.get(projectId, "P1"));
        assertEquals(k, levels, JSON.writeValueAsString(kind.lists.apply(read)));
        assertEquals(k, first.data, read.data);
        // The first list must still hold both levels.
        assertEquals(k, 2, ((List<?>) kind.lists.apply(read).get(0)).size());

        read.komentarz = "po zmianie";
        read.name = "P1b";
        // The row saved as P1 is updated, taking the new name P1b.
        run(() -> kind.update.update(read, projectId, "P1"));
        assertNull(k, run(() -> kind.get.get(projectId, "P1")));
        assertEquals(k, "po zmianie", run(() -> kind.get.get(projectId, "P1b")).komentarz);
        // Still two rows, so the update changed the existing row instead of adding one.
        assertEquals(k, 2, run(() -> kind.byProject.apply(projectId)).size());

        // Read back from the database, so the delete gets the stored element.
        T gone = run(() -> kind.get.get(projectId, "P2"));
        run(() -> {
            kind.delete.accept(gone);
            return null;
        });
        // the observed list follows the delete, as the screens' lists do
        assertEquals(k, "P1b", await(live, 1).get(0).name);
    }

    /** An element a screen creates and saves before any level is added. */
    private <T extends ProjectElementBase> void readBackUnset(Kind<T> kind, long projectId) throws Exception {
        // No filler runs, so the level lists stay as the kind's factory leaves them.
        T element = element(kind, projectId, "N1");
        // Stored through the update path under the name the element already has.
        run(() -> kind.update.update(element, projectId, "N1"));
        T read = run(() -> kind.get.get(projectId, "N1"));
        // Each list must read back as an empty list; a null would fail, since assertEquals
        // compares with List.equals.
        for (List<?> list : kind.lists.apply(read))
            assertEquals(kind.name, Collections.emptyList(), list);
    }

    private <T extends ProjectElementBase> T element(Kind<T> kind, long projectId, String name) {
        // Sets only the fields every kind shares through ProjectElementBase: name, project name,
        // project id and user.
        T element = kind.create.get();
        element.name = name;
        element.projectName = "Most";
        element.project_id = projectId;
        element.user_id = USER;
        return element;
    }

    private long newProject() throws Exception {
        // An sl project with the optional fields null, returning its row id.
        return run(() -> db.getProjectDao().insertProject(new Project("Most", USER, null, null, null, null, null,
                null, "2024-05-06", "a@b.pl", "sl", "a@b.pl", false, null, null)));
    }

    private List<String> users() {
        List<String> rows = new ArrayList<>();
        // A raw query reads the users table directly; try-with-resources closes the cursor.
        try (Cursor c = db.query("SELECT user_id, email FROM users ORDER BY user_id", null)) {
            while (c.moveToNext())
                rows.add(c.getInt(0) + " " + c.getString(1));
        }
        return rows;
    }

    /** Room refuses the main thread; the screens run DAO calls on an executor and wait. */
    private <R> R run(Callable<R> call) throws Exception {
        // get waits at most 20 seconds, and a DAO exception comes back wrapped in an
        // ExecutionException, which fails the test.
        return worker.submit(call).get(20, TimeUnit.SECONDS);
    }

    /** Observes like a screen and waits until the list has the given size. */
    private <T> List<T> await(LiveData<List<T>> live, int size) throws InterruptedException {
        // One forever observer per LiveData is enough, so a second await on the same LiveData
        // reuses it; Room's LiveData runs its query only while it is observed.
        if (!live.hasObservers()) {
            Observer<List<T>> observer = list -> { };
            live.observeForever(observer);
            unobserve.add(() -> live.removeObserver(observer));
        }
        // Up to 2000 rounds 10 ms apart, about 20 seconds; each round idles the main looper so a
        // posted value is delivered.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<T> value = live.getValue();
            if (value != null && value.size() == size)
                return value;
            Thread.sleep(10);
        }
        // fail throws, so the return after it is never reached.
        fail("LiveData never held " + size + " rows: " + live.getValue());
        return null;
    }
}
