// Stand-in for the app's own server (/android/api/...), which can't be had here: users and data live in memory.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    private static final String PREFIX = "/android/api/";
    private static final String[] ELEMENT_LISTS = {"boreholes", "cpts", "vsss", "cores", "lpds", "dpxs"};

    private static class User {
        int uid;
        String email, password, name, hardwareId;
    }

    // A project as uploaded by its owner; elements by name, each keeping its owner in global_user_id.
    private static class RemoteProject {
        long globalId;
        int ownerUid;
        ObjectNode fields;
        final Map<String, ObjectNode> elements = new LinkedHashMap<>();
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Long, RemoteProject> projects = new LinkedHashMap<>();
    private HttpServer http;
    private int nextUid = 1;
    private long nextGlobalId = 1;
    private int nextPointId = 1;
    private String version;
    private int dictionaryVersion = 0;
    private String dictionary = "[]";

    public StandInServer() {
    }

    public int start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        http.createContext(PREFIX, this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized int addUser(String email, String password, String name) {
        User u = new User();
        u.uid = nextUid++;
        u.email = email;
        u.password = password;
        u.name = name;
        users.put(email, u);
        return u.uid;
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    public synchronized void setDictionary(int version, String entriesJsonArray) {
        this.dictionaryVersion = version;
        this.dictionary = entriesJsonArray;
    }

    private void handle(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().substring(PREFIX.length());
        int status = 200;
        ObjectNode answer;
        try {
            if (call.equals("getVersion")) {
                answer = getVersion();
            } else if (!ex.getRequestMethod().equals("POST")) {
                status = 405;
                answer = failure("Nieobsługiwana metoda");
            } else {
                JsonNode body = readBody(ex.getRequestBody());
                synchronized (this) {
                    User user = users.get(body.path("email").asText());
                    if (!isKnownCall(call)) {
                        status = 404;
                        answer = failure("Nieznane wywołanie: " + call);
                    } else if (user == null || !user.password.equals(body.path("password").asText())) {
                        answer = failure("Niepoprawny e-mail lub hasło.");
                    } else {
                        answer = answer(call, user, body);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            status = 400;
            answer = failure("Niepoprawne zapytanie: " + e.getMessage());
        }
        byte[] out = mapper.writeValueAsBytes(answer);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean isKnownCall(String call) {
        switch (call) {
            case "login": case "getDictionaryVersion": case "getDictionary": case "getGroupProjects": case "uploadProject":
                return true;
            default:
                return false;
        }
    }

    private ObjectNode answer(String call, User user, JsonNode body) throws IOException {
        switch (call) {
            case "login":
                return login(user, body);
            case "getDictionaryVersion":
                return ok("").put("version", dictionaryVersion);
            case "getDictionary":
                return ok("").put("dictionary", dictionary);
            case "getGroupProjects":
                return getGroupProjects(user);
            default:
                return uploadProject(user, body);
        }
    }

    private JsonNode readBody(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        return bytes.length == 0 ? mapper.createObjectNode() : mapper.readTree(bytes);
    }

    private ObjectNode ok(String message) {
        return mapper.createObjectNode().put("error", false).put("message", message);
    }

    private ObjectNode failure(String message) {
        return mapper.createObjectNode().put("error", true).put("message", message);
    }

    private synchronized ObjectNode getVersion() {
        ObjectNode o = mapper.createObjectNode();
        if (version != null) o.put("version", version);
        return o;
    }

    private ObjectNode login(User user, JsonNode body) {
        user.hardwareId = body.path("hardware_id").asText(null);
        return ok("Zalogowano: " + user.name).put("uid", user.uid).put("name", user.name);
    }

    // Every project another user uploaded is a group project for this user; its points as text.
    private ObjectNode getGroupProjects(User user) throws IOException {
        ArrayNode list = mapper.createArrayNode();
        for (RemoteProject p : projects.values()) {
            if (p.ownerUid == user.uid) continue;
            String type = p.fields.path("projectType").asText();
            ObjectNode g = list.addObject();
            g.put("project_name", p.fields.path("nazwa").asText() + "(g)");
            g.put("type", groupType(type));
            g.put("iso", p.fields.path("iso").asBoolean(false));
            g.put("masterId", p.globalId);
            g.put("master", emailOf(p.ownerUid));
            for (String k : new String[]{"inwestor", "zleceniodawca", "rejon", "miasto", "gmina", "powiat", "projectDate"})
                g.set(k, p.fields.path(k).isMissingNode() ? null : p.fields.get(k));
            ArrayNode points = mapper.createArrayNode();
            for (ObjectNode e : p.elements.values()) points.add(toPoint(e));
            g.put("points", mapper.writeValueAsString(points));
        }
        return ok("").put("projects", mapper.writeValueAsString(list));
    }

    private static String groupType(String type) {
        if (type.endsWith("g")) return type;
        if (type.equals("sl")) return "sg";
        if (type.equals("rl")) return "rg";
        return type + "g";
    }

    private String emailOf(int uid) {
        for (User u : users.values()) if (u.uid == uid) return u.email;
        return "";
    }

    private ObjectNode toPoint(ObjectNode e) {
        ObjectNode p = mapper.createObjectNode();
        p.put("id", e.path("server_point_id").asInt());
        p.set("name", e.get("name"));
        p.set("X", e.get("szerokosc_geo"));
        p.set("Y", e.get("dlugosc_geo"));
        p.set("Z", e.get("rzedna_geo"));
        JsonNode depth = e.has("glebokoscProfilu") ? e.get("glebokoscProfilu") : e.get("glebokoscOdwiertu");
        if (depth == null && e.path("levels").isArray()) {
            // probes: the deepest measured level
            for (JsonNode l : e.get("levels"))
                if (l.path("level").isNumber() && (depth == null || l.get("level").asDouble() > depth.asDouble()))
                    depth = l.get("level");
        }
        p.set("depth", depth);
        p.set("coreStep", e.get("dlugoscKroku"));
        p.set("notes", e.get("komentarz"));
        p.set("coreDiameter", e.get("srednica"));
        p.set("vssType", e.get("vssType"));
        return p;
    }

    // "project" is text of {"project": text of the Project}; a known globalId/masterId adds to that project.
    private ObjectNode uploadProject(User user, JsonNode body) throws IOException {
        JsonNode outer = mapper.readTree(body.path("project").asText());
        ObjectNode t = (ObjectNode) mapper.readTree(outer.path("project").asText());
        RemoteProject p = projects.get(t.path("globalId").asLong(-1));
        if (p == null) p = projects.get(t.path("masterId").asLong(-1));
        if (p == null) {
            p = new RemoteProject();
            p.globalId = nextGlobalId++;
            p.ownerUid = user.uid;
            projects.put(p.globalId, p);
        }
        List<ObjectNode> uploaded = new ArrayList<>();
        for (String list : ELEMENT_LISTS) {
            for (JsonNode e : t.path(list)) uploaded.add((ObjectNode) e);
            t.remove(list);
        }
        if (p.ownerUid == user.uid) p.fields = t;
        for (ObjectNode e : uploaded) {
            if (e.path("global_user_id").isNull() || e.path("global_user_id").isMissingNode())
                e.put("global_user_id", user.uid);
            ObjectNode old = p.elements.get(e.path("name").asText());
            e.put("server_point_id", old != null ? old.path("server_point_id").asInt() : nextPointId++);
            p.elements.put(e.path("name").asText(), e);
        }
        ArrayNode sync = mapper.createArrayNode();
        for (ObjectNode e : p.elements.values()) {
            if (e.path("global_user_id").asInt() != user.uid) sync.add(e.deepCopy().without("server_point_id"));
        }
        ObjectNode answer = ok("Projekt przesłany (badań: " + uploaded.size() + ")").put("globalId", p.globalId);
        answer.set("sync", sync);
        return answer;
    }

    // Usage: StandInServer PORT [email:password:name ...]
    public static void main(String[] args) {
        StandInServer s = new StandInServer();
        int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i < args.length; i++) {
            String[] u = args[i].split(":", 3);
            s.addUser(u[0], u[1], u.length > 2 ? u[2] : u[0]);
        }
        System.out.println("Stand-in server at " + s.baseUrl() + " (port " + port + ")");
    }
}
