/*
 * Exchanges project data between the local database and a remote server. It uploads a local
 * project, fetches group projects, and stores a group project with its points as trial elements of
 * the matching type. Uploads go through a queued Volley request. Its success callback stores the
 * id the server returns and, for projects with a master id, merges returned elements into local
 * tables by name. Group projects are fetched with a blocking Retrofit call, while inserts, syncs
 * and id updates each run on a fresh single-thread executor whose result the caller waits for.
 * Credentials and user defaults are read from AppSettings on each call, and no state is kept
 * between calls.
 */
package com.pr.itsolutions.geoaid.helper;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pr.itsolutions.geoaid.activity.LoginActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.RetrofitApis.GeoaidApi;
import com.pr.itsolutions.geoaid.helper.RetrofitApis.GeoaidServiceGenerator;
import com.pr.itsolutions.geoaid.helper.RetrofitApis.GetGroupProjectsRequest;
import com.pr.itsolutions.geoaid.helper.RetrofitApis.GetGroupProjectsResponse;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.CPT;
import com.pr.itsolutions.geoaid.types.Core;
import com.pr.itsolutions.geoaid.types.DPX;
import com.pr.itsolutions.geoaid.types.GroupProject;
import com.pr.itsolutions.geoaid.types.GroupProjectPoint;
import com.pr.itsolutions.geoaid.types.LPD;
import com.pr.itsolutions.geoaid.types.Project;
import com.pr.itsolutions.geoaid.types.ProjectElementBase;
import com.pr.itsolutions.geoaid.types.VSS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import app.geodata.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Has only static methods and no fields, so everything is reached through the class name.
 */
public abstract class ProjectRemoteManager {

    /**
     * Sends the project with the stored email, password and device hardware id as one JSON POST.
     * The reply is handled later by onUploadResponse or onUploadError, so this returns before the
     * server answers.
     */
    public static void uploadProject(Project p) {

        AppSettings userPrefs = new AppSettings(AppController.appContext);
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("email", userPrefs.getEmail());
            reqObj.put("password", userPrefs.getPassword());
            String projectJson = projectToJson(p);
            // projectToJson returns an empty string when writing its wrapper object fails; that
            // case stops here with the PCONVI message before any request is built.
            if (projectJson == null || projectJson.isEmpty()) {
                GeoUtils.showErrorMessage("Przesłanie projektu nie powiodło się [PCONVI]");
                return;
            }
            // The value is the JSON text from projectToJson, so the project travels as a string
            // inside a string field of the request body.
            reqObj.put("project", projectJson);
            reqObj.put("hardware_id", LoginActivity.getHardwareId());
        } catch (JSONException e) {
            e.printStackTrace();
            GeoUtils.showErrorMessage("Przesłanie projektu nie powiodło się [PCONVO]");
            return;
        }
        // The success lambda captures p, so onUploadResponse updates the same Project instance
        // that was uploaded.
        JsonObjectRequest uploadProjectReq = new JsonObjectRequest(Request.Method.POST,
                userPrefs.getBaseUrl() + "/android/api/uploadProject", reqObj,
                response -> onUploadResponse(p, response),
                error -> onUploadError(error));
        AppController.getInstance().addRequest(uploadProjectReq, "upload_project");
    }

    /**
     * Runs insertGroupProject on a new thread and blocks the caller until it finishes, so the
     * result is the insert's own answer: false when the project was rejected. A
     * JsonProcessingException from parsing the points arrives wrapped in ExecutionException and is
     * rethrown as an unchecked RuntimeException, as is an interrupt.
     */
    public static boolean addGroupProjectInBackground(GroupProject groupProject) {
        FutureTask<Boolean> task = new FutureTask(() -> insertGroupProject(groupProject));
        Executors.newSingleThreadExecutor().execute(task);
        try {
            return task.get();
        } catch (ExecutionException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Turns the JSON array of points into elements of the given trial type and stores them with
     * one insertMultiple call. Every element gets the given project id and name and the user id
     * from settings, and, where the type has such fields, the operator and drilling defaults from
     * settings.
     */
    static void saveGroupProjectPoints(String pointsArray, String trialType, long iProjectGlobalId, String projectName, boolean iso) throws JsonProcessingException {
        List<GroupProjectPoint> points = parseGroupProjectPoints(pointsArray);
        // An empty array stores nothing; a malformed array throws JsonProcessingException to the
        // caller instead.
        if (points.isEmpty()) {
            return;
        }
        for (GroupProjectPoint p :
                points) {
            if (p.notes == null)
                p.notes = "";
            // A coordinate that is missing or not positive, e.g. X = 0, is replaced by
            // DEFAULT_GEO, so the branches below can copy X, Y and Z without null checks.
            if (p.X == null || p.X <= 0)
                p.X = ProjectElementBase.DEFAULT_GEO;
            if (p.Y == null || p.Y <= 0)
                p.Y = ProjectElementBase.DEFAULT_GEO;
            if (p.Z == null || p.Z <= 0)
                p.Z = ProjectElementBase.DEFAULT_GEO;
        }

        RoomDBInstance roomDb = RoomDBInstance.getInstance();
        AppSettings prefs = new AppSettings(AppController.appContext);

        int userId = prefs.getUidInt();
        // The type checks run in this order and only the first match stores anything; a trial type
        // that matches none leaves the points unsaved.
        if (GeoUtils.isSlType(trialType)) {
            List<Quabebex> boreholes = new ArrayList<>();
            for (GroupProjectPoint p :
                    points) {
                Quabebex b = Quabebex.createQuabebex();
                b.name = p.name;
                // Depth is copied only when present, so a point without one keeps the value the
                // new borehole starts with.
                if (p.depth != null)
                    b.glebokoscProfilu = p.depth;
                b.komentarz = p.notes;
                b.rzedna_geo = p.Z;
                b.szerokosc_geo = p.X;
                b.dlugosc_geo = p.Y;
                b.project_id = iProjectGlobalId;
                b.projectName = projectName;
                b.user_id = userId;
                b.operator = prefs.getOperatorDefault();
                b.nadzor = prefs.getNadzorDefault();
                b.typWiercenia = prefs.getDrillTypeDefault();
                b.typWiertnicy = prefs.getDrillerTypeDefault();
                b.isoLayers = new ArrayList<>();
                b.layers = new ArrayList<>();

                boreholes.add(b);
            }

            roomDb.getQuabebexDao().insertMultiple(boreholes);
        } else if (GeoUtils.isRlType(trialType)) {
            List<Core> cores = new ArrayList<>();
            for (GroupProjectPoint p :
                    points) {
                // A core point needs both step and diameter. One missing either is skipped with a
                // message naming it, and the remaining points are still saved.
                if (p.coreStep == null || p.coreDiameter == null) {
                    GeoUtils.showErrorMessage("Brak średnicy wiercenia lub długości kroku w badaniu " + p.name);
                    continue;
                }
                // The step must be positive and the diameter must appear in
                // AppConstants.CORE_DIAMETERS; e.g. a step of 0 skips the point. If every point is
                // skipped, insertMultiple receives an empty list.
                if (p.coreStep <= 0 || GeoUtils.indexOfString(AppConstants.CORE_DIAMETERS, p.coreDiameter) == -1) {
                    GeoUtils.showErrorMessage("Niepoprawna wartość średnicy lub kroku w badaniu " + p.name);
                    continue;
                }

                Core c = Core.createCore();
                c.name = p.name;
                c.glebokoscOdwiertu = p.depth;
                c.komentarz = p.notes;
                c.rzedna_geo = p.Z;
                c.szerokosc_geo = p.X;
                c.dlugosc_geo = p.Y;
                c.dlugoscKroku = p.coreStep;
                c.srednica = p.coreDiameter;
                c.project_id = iProjectGlobalId;
                c.projectName = projectName;
                c.user_id = userId;
                c.operator = prefs.getOperatorDefault();
                c.nadzor = prefs.getNadzorDefault();
                c.typWiercenia = prefs.getDrillTypeDefault();
                c.typWiertnicy = prefs.getDrillerTypeDefault();
                c.coreLevels = new ArrayList<>();

                cores.add(c);
            }

            roomDb.getCoreDao().insertMultiple(cores);
        } else if (GeoUtils.isCptType(trialType)) {
            List<CPT> cpts = new ArrayList<>();
            for (GroupProjectPoint p :
                    points) {
                CPT cpt = CPT.createCPT();

                cpt.name = p.name;
                cpt.komentarz = p.notes;
                cpt.rzedna_geo = p.Z;
                cpt.szerokosc_geo = p.X;
                cpt.dlugosc_geo = p.Y;
                cpt.project_id = iProjectGlobalId;
                cpt.projectName = projectName;
                cpt.user_id = userId;
                cpt.operator = prefs.getOperatorDefault();
                cpt.nadzor = prefs.getNadzorDefault();
                cpt.levels = new ArrayList<>();
                // Initial levels are generated only for a positive depth; otherwise the CPT keeps
                // the empty level list set just above.
                if (p.depth != null && p.depth > 0) {
                    cpt.fillInitialCPTLevels(p.depth);
                }

                cpts.add(cpt);
            }

            roomDb.getCPTDao().insertMultiple(cpts);
        } else if (GeoUtils.isDpType(trialType)) {
            List<DPX> dpxs = new ArrayList<>();
            for (GroupProjectPoint p :
                    points) {
                DPX dpx = DPX.createDpx();

                dpx.name = p.name;
                dpx.komentarz = p.notes;
                dpx.rzedna_geo = p.Z;
                dpx.szerokosc_geo = p.X;
                dpx.dlugosc_geo = p.Y;
                dpx.project_id = iProjectGlobalId;
                dpx.projectName = projectName;
                dpx.user_id = userId;
                dpx.levels = new ArrayList<>();
                // Same rule as for CPT: levels are pre-filled only when the depth is positive.
                if (p.depth != null && p.depth > 0) {
                    dpx.fillInitialDpxLevels(p.depth);
                }

                dpxs.add(dpx);
            }

            roomDb.getDPXDao().insertMultiple(dpxs);
        } else if (GeoUtils.isLpdType(trialType)) {
            List<LPD> lpds = new ArrayList<>();
            for (GroupProjectPoint p :
                    points) {
                LPD lpd = LPD.createLPD();

                lpd.name = p.name;
                lpd.komentarz = p.notes;
                lpd.rzedna_geo = p.Z;
                lpd.szerokosc_geo = p.X;
                lpd.dlugosc_geo = p.Y;
                lpd.project_id = iProjectGlobalId;
                lpd.projectName = projectName;
                lpd.user_id = userId;
                lpd.levels = new ArrayList<>();

                lpds.add(lpd);
            }

            roomDb.getLPDDao().insertMultiple(lpds);
        } else if (GeoUtils.isVssType(trialType)) {
            List<VSS> vsss = new ArrayList<>();
            for (GroupProjectPoint p : points
            ) {
                // Only a vssType of 25, 35 or 45 is accepted. A point with none or another value,
                // e.g. 30, is skipped with a message and not stored.
                if (p.vssType != null && (p.vssType == 25 || p.vssType == 35 || p.vssType == 45)) {
                    VSS v = VSS.createVSS();

                    v.name = p.name;
                    v.komentarz = p.notes;
                    v.rzedna_geo = p.Z;
                    v.szerokosc_geo = p.X;
                    v.dlugosc_geo = p.Y;
                    v.vssType = p.vssType;
                    v.project_id = iProjectGlobalId;
                    v.projectName = projectName;
                    v.user_id = userId;
                    v.levels = new ArrayList<>();

                    vsss.add(v);
                } else {
                    GeoUtils.showErrorMessage("Brak zadanego ciśnienia w badaniu " + p.name);
                }
            }

            roomDb.getVSSDao().insertMultiple(vsss);
        }
    }

    /**
     * Runs importProjectData on a new thread and waits for it. Returns false only when the server
     * data could not be parsed. An interrupt or a failure inside the task escapes as the declared
     * checked exceptions.
     */
    public static boolean syncProjectData(String projectData, Project p) throws InterruptedException, ExecutionException {
        FutureTask<Boolean> syncTask = new FutureTask(() -> importProjectData(p, projectData));
        Executors.newSingleThreadExecutor().execute(syncTask);
        return syncTask.get();
    }

    /**
     * On a serialization failure the error is logged and the node is left without a "project" key
     * instead of throwing.
     */
    private static void putProjectJson(ObjectMapper mapper, ObjectNode objectNode, Project p) {
        try {
            objectNode.put("project", mapper.writeValueAsString(p));
        } catch (JsonProcessingException e) {
            Log.e("JSON CONVERSION ERROR", "Could not convert project object to string");
            e.printStackTrace();
        }
    }

    /**
     * Unknown properties are ignored, so server elements carrying fields the local classes lack
     * still parse. The two group-project parsers below keep Jackson's default and fail on such
     * fields.
     */
    private static <T> List<T> parseJsonList(String response, Class<T> itemType) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue(response, mapper.getTypeFactory().constructCollectionType(List.class, itemType));
    }

    /**
     * Scans in iteration order, removes the first item that passes the test through the iterator
     * and returns it, or returns null if none passes. The iterable is changed in place, so its
     * iterator must support remove. mergeElements relies on this to pair each device element with
     * at most one server element.
     */
    public static <T> T removeFirstMatch(Iterable<T> iterable,
                                         Predicate<T> condition) {
        Iterator<T> it = iterable.iterator();
        while (it.hasNext()) {
            T item = it.next();
            if (condition.test(item)) {
                it.remove();
                return item;
            }
        }
        return null;
    }

    /**
     * Makes a blocking Retrofit call on the calling thread and returns the parsed group projects,
     * or null after showing a message on any failure. skip_removal is always sent as true.
     */
    public static List<GroupProject> fetchGroupProjects() {
        AppSettings userPrefs = new AppSettings(AppController.appContext);
        GetGroupProjectsRequest requestBody = new GetGroupProjectsRequest();
        requestBody.email = userPrefs.getEmail();
        requestBody.password = userPrefs.getPassword();
        requestBody.skip_removal = true;

        GeoaidApi service = GeoaidServiceGenerator.createService(GeoaidApi.class);
        Call<GetGroupProjectsResponse> call = service.getGroupProjects("/android/api/getGroupProjects", requestBody);

        Response<GetGroupProjectsResponse> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            // An IOException means no reply arrived; the message tells a missing network
            // connection apart from other transport errors.
            if (!GeoUtils.isNetworkConnected()) {
                GeoUtils.showErrorMessage("Nie udało się pobrać nowych grupowych projektów. Brak dostępu do internetu.");
            } else {
                GeoUtils.showErrorMessage("Nie udało się pobrać nowych grupowych projektów[C].");
            }
            return null;
        }

        // A non-2xx status or an empty body counts as failure and shows the N message.
        if (response == null || !response.isSuccessful() || response.body() == null) {
            GeoUtils.showErrorMessage("Nie udało się odczytać nowych grupowych projektów[N].");
            return null;
        } else try {
            // The body's error flag chooses between parsing the projects string and showing the
            // server's own message.
            if (!response.body().error) {
                String projects = response.body().projects;
                return parseGroupProjects(projects);
            } else {
                GeoUtils.showErrorMessage(response.body().message);
                return null;
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            Log.i("Project remote manager", e.getMessage());
            GeoUtils.showErrorMessage("Nie udało się odczytać nowych grupowych projektów[J].");
            return null;
        } catch (Exception e) {
            Log.e("Project remote manager", "Unexpected error", e);
            GeoUtils.showErrorMessage("Wystąpił nieoczekiwany błąd.");
            return null;
        }
    }

    /**
     * Uses a default mapper, so an unknown property in any point fails the whole parse with
     * JsonProcessingException.
     */
    public static List<GroupProjectPoint> parseGroupProjectPoints(String pointsArray) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(pointsArray, mapper.getTypeFactory().constructCollectionType(List.class, GroupProjectPoint.class));
    }

    private static List<GroupProject> parseGroupProjects(String projectsJSON) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(projectsJSON, mapper.getTypeFactory().constructCollectionType(List.class, GroupProject.class));
    }

    private static void showAddedProjectsMessage(StringBuilder sb) {
        GeoUtils.showSuccess("Dodano projekt grupowy: " + sb);
    }

    /**
     * Runs on the executor thread started by addGroupProjectInBackground. Returns false only for
     * the two rejections below. Otherwise it returns true, including when insertProject gives a
     * negative id and only a warning is shown.
     */
    private static Boolean insertGroupProject(GroupProject p) throws JsonProcessingException {
        RoomDBInstance roomDb = RoomDBInstance.getInstance();
        AppSettings prefs = new AppSettings(AppController.appContext);
        StringBuilder addedProjects = new StringBuilder();
        // An iso project is accepted only with the quabebex type.
        if (p.iso != null && p.iso && !GeoUtils.isSlType(p.type)) {
            GeoUtils.showErrorMessage("Niepoprawny typ badania. Nie udało się dodać projektu: " + p.project_name);
            return false;
        }
        // When the DAO reports this master id as already added for the current user id, the import
        // stops before anything is written.
        boolean projectAlreadyAdded = roomDb.getProjectDao().groupProjectAlreadyAdded(p.masterId, prefs.getUidInt());
        if (projectAlreadyAdded) {
            GeoUtils.showWarning("Projekt już został wcześniej dodany: " + p.project_name);
            return false;
        }

        // masterId is passed twice, in two separate constructor positions. The user id and email
        // come from settings, not from the group project.
        Project localProjectObj = new Project(p.project_name, prefs.getUidInt(), p.inwestor, p.zleceniodawca, p.rejon,
                p.miasto, p.gmina, p.powiat, p.projectDate, prefs.getEmail(),
                p.type, p.master, p.iso, p.masterId, p.masterId);
        long globalId = roomDb.getProjectDao().insertProject(localProjectObj);
        // A negative id is treated as a failed insert. On success the returned id becomes
        // project_id of every saved point.
        if (globalId >= 0) {
            addedProjects.append(p.project_name + " - " + p.master + "\n");
            // A project without points is stored with no elements. A JsonProcessingException from
            // the points propagates out of this method after the project row was already inserted.
            if (p.points != null)
                saveGroupProjectPoints(p.points, p.type, globalId, p.project_name, p.iso != null && p.iso);
        } else {
            GeoUtils.showWarning("Dodanie projektu " + p.project_name + " nie jest możliwe gdyż taki projekt już istnieje.");
        }

        // The builder holds at most one entry, so the message appears only after a successful
        // insert. It is posted to the current activity's UI thread because this method runs on a
        // background thread.
        if (!addedProjects.toString().isEmpty())
            AppController.getCurrentActivity().runOnUiThread(() -> showAddedProjectsMessage(addedProjects));

        return true;
    }

    private static boolean isNameInSet(Set<String> lookup, ProjectElementBase element) {
        return lookup.contains(element.name);
    }

    private static boolean hasSameName(ProjectElementBase element, ProjectElementBase other) {
        // equals is called on other's name, which in mergeElements is the device element.
        return other.name.equals(element.name);
    }

    /**
     * Parses parsedBody as a JSON array of the element class for the project's type, loads the
     * project's local elements, merges them by name and inserts the merged list. Returns false
     * only on a parse failure; a project type that matches no branch does nothing and returns
     * true.
     */
    private static Boolean importProjectData(Project p, String parsedBody) {

        long localProjectId = p.id;
        String projectType = p.projectType;

        RoomDBInstance roomDb = RoomDBInstance.getInstance();

        try {
            // Each branch repeats the same parse, load, merge and insert sequence with its own
            // element class and DAO.
            if (GeoUtils.isSlType(projectType)) {
                List<Quabebex> boreholes = parseJsonList(parsedBody, Quabebex.class);
                List<Quabebex> localBoreholes = roomDb.getQuabebexDao().getAllProjectBoreholesSimpleList(localProjectId);
                boreholes = mergeElements(boreholes, localBoreholes, localProjectId, p.user_id, p.nazwa);
                // An empty merge result, e.g. when every server element shares a name with one of
                // this user's local elements, skips the DAO call.
                if (!boreholes.isEmpty())
                    roomDb.getQuabebexDao().insertMultiple(boreholes);
            } else if (GeoUtils.isDpType(projectType)) {
                List<DPX> dpxs = parseJsonList(parsedBody, DPX.class);
                List<DPX> localDpxs = roomDb.getDPXDao().getAllProjectDPXsSimpleList(localProjectId);
                dpxs = mergeElements(dpxs, localDpxs, localProjectId, p.user_id, p.nazwa);
                if (!dpxs.isEmpty())
                    roomDb.getDPXDao().insertMultiple(dpxs);
            } else if (GeoUtils.isCptType(projectType)) {
                List<CPT> cpts = parseJsonList(parsedBody, CPT.class);
                List<CPT> localCpts = roomDb.getCPTDao().getAllProjectCPTsSimpleList(localProjectId);
                cpts = mergeElements(cpts, localCpts, localProjectId, p.user_id, p.nazwa);
                if (!cpts.isEmpty())
                    roomDb.getCPTDao().insertMultiple(cpts);
            } else if (GeoUtils.isLpdType(projectType)) {
                List<LPD> lpds = parseJsonList(parsedBody, LPD.class);
                List<LPD> localLpds = roomDb.getLPDDao().getAllProjectLPDsSimpleList(localProjectId);
                lpds = mergeElements(lpds, localLpds, localProjectId, p.user_id, p.nazwa);
                if (!lpds.isEmpty())
                    roomDb.getLPDDao().insertMultiple(lpds);
            } else if (GeoUtils.isVssType(projectType)) {
                List<VSS> vsss = parseJsonList(parsedBody, VSS.class);
                List<VSS> localVsss = roomDb.getVSSDao().getAllProjectVSSsSimpleList(localProjectId);
                vsss = mergeElements(vsss, localVsss, localProjectId, p.user_id, p.nazwa);
                if (!vsss.isEmpty())
                    roomDb.getVSSDao().insertMultiple(vsss);
            } else if (GeoUtils.isRlType(projectType)) {
                List<Core> cores = parseJsonList(parsedBody, Core.class);
                List<Core> localCores = roomDb.getCoreDao().getAllProjectCoresSimpleList(localProjectId);
                cores = mergeElements(cores, localCores, localProjectId, p.user_id, p.nazwa);
                if (!cores.isEmpty())
                    roomDb.getCoreDao().insertMultiple(cores);
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static Integer updateProjectGlobalId2(Long localId, Project p) {
        // Passes the server's globalId value, received as localId, together with the project's own
        // id to the DAO, and returns the DAO's Integer result, which the caller waits on but does
        // not use.
        return RoomDBInstance.getInstance().getProjectDao().updateProjectGlobalId(localId, p.id);
    }

    /**
     * Called when the request succeeded at the HTTP level; the body's error flag decides whether
     * the upload succeeded. The steps run in order: store the returned id, sync the returned
     * elements, then show the message.
     */
    private static void onUploadResponse(Project p, JSONObject response) {
        try {
            // Parse response from the server
            boolean error = response.getBoolean("error");
            if (!error) {
                // -1 marks an absent globalId, so the update runs only when the server sent one.
                Long localId = response.optLong("globalId", -1);

                if (!localId.equals(-1L)) {
                    FutureTask<Integer> task = new FutureTask(() -> updateProjectGlobalId2(localId, p));
                    Executors.newSingleThreadExecutor().execute(task);
                    // Waiting here makes the id update finish before syncing starts.
                    task.get();
                }

                String syncResponse = response.optString("sync", null);
                // Returned elements are merged only when the server sent sync data and the project
                // has a master id.
                if (syncResponse != null && p.masterId != null)
                    syncProjectData(syncResponse, p);

                // A missing message also lands in the catch, after the id update and sync have
                // already run, so the user sees the failure text for work that was stored.
                String message = response.getString("message");
                GeoUtils.showSuccess(message);
            } else {
                String message = response.getString("message");
                GeoUtils.showErrorMessage(message);
            }
        } catch (JSONException | ExecutionException | InterruptedException e) {
            e.printStackTrace();
            GeoUtils.showErrorMessage("Błąd podczas dodawania projektu");
            Log.i("Project remote manager", e.getMessage());
        }
    }


    private static void onUploadError(VolleyError error) {
        // The class is compared exactly, so only an AuthFailureError itself, not a subclass, gets
        // the hint about logging in again after a password change. Every other error gets the C
        // message.
        if (error.getClass().equals(AuthFailureError.class)) {
            GeoUtils.showErrorMessage("Nie udało się przesłać projektu. Jeżeli zmieniano ostatnio hasło należy ponownie zalogować się w aplikacji.");
        } else {
            GeoUtils.showErrorMessage("Nie udało się przesłać projektu.[C]");
        }
    }

    // Server elements named like a local element of this user are dropped;
    // the rest reuse the id of a same-named local element, or get a new one.
    private static <T extends ProjectElementBase> List<T> mergeElements(
            List<T> currentProjectElementsOnServer,
            List<T> currentProjectElementsOnDevice,
            long iProjectLocalId,
            int sProjectUserId,
            String sProjectName
    ) {
        // Device elements are split by owner. Those whose global_user_id equals the project's user
        // id give names to skip; all others, including those with a null global_user_id, give
        // names to update. Each set holds each name once.
        Set<String> localQuabebexNamesSkip = new LinkedHashSet<>(); //preserve insertion order
        Set<String> localQuabebexNamesUpdate = new LinkedHashSet<>();

        for (T e : currentProjectElementsOnDevice) {
            if (e.global_user_id != null && e.global_user_id == sProjectUserId) {
                localQuabebexNamesSkip.add(e.name);
            } else {
                localQuabebexNamesUpdate.add(e.name);
            }
        }

        // Removal happens in place before any ids are assigned, so a name found in both sets is
        // dropped.
        currentProjectElementsOnServer.removeIf(e -> isNameInSet(localQuabebexNamesSkip, e));

        // Each kept server element is moved into the local project and user, and the id it came
        // with is replaced.
        for (T e : currentProjectElementsOnServer) {
            e.project_id = iProjectLocalId;
            e.user_id = sProjectUserId;
            e.projectName = sProjectName;

            if (localQuabebexNamesUpdate.contains(e.name)) {
                // Each match is removed from the device list, so repeated names pair up in order.
                // With device "B1" elements of ids 7 and 9 and three server "B1", the server
                // elements get 7, 9 and then 0.
                T match = removeFirstMatch(currentProjectElementsOnDevice, i -> hasSameName(e, i));
                if (match == null) e.id = 0;
                else e.id = match.id;
            } else {
                e.id = 0;
            }
        }

        // Returns the server list itself, now filtered and changed.
        return currentProjectElementsOnServer;
    }

    /**
     * Wraps the serialized project as a string under a "project" key and returns the wrapper's
     * JSON text, e.g. {"project":"{...}"}. Returns an empty string only when writing the wrapper
     * fails.
     */
    private static String projectToJson(Project p) {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode objectNode = mapper.createObjectNode();

        putProjectJson(mapper, objectNode, p);
        try {
            return mapper.writer().writeValueAsString(objectNode);
        } catch (JsonProcessingException e) {
            Log.e("JSON CONVERSION ERROR", "Could not read json string from array node");
            e.printStackTrace();
        }

        return "";
    }
}
