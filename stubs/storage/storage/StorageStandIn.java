// Stand-in for the photo storage (OAuth token endpoint + Graph-style drive API), which can't be had here: files go to a local folder.
package storage;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/**
 * Answers what the app sends: POST /{tenant}/oauth2/v2.0/token (client credentials) and, with the bearer
 * token it issued, /v1.0/users/{user}/drive/root:/{path}:/children (new folder), :/createLink (share link)
 * and :/content (PUT a file; missing folders on the way are created). The drive root is a local folder
 * that starts with GeoAid/ProjectPhotos in it.
 */
public class StorageStandIn {

    private static final String DRIVE = "/drive/root:/";

    private final ObjectMapper mapper = new ObjectMapper();
    private final File root;
    private final Set<String> tokens = new HashSet<>();
    private HttpServer http;

    public StorageStandIn(File root) {
        this.root = root;
        new File(root, "GeoAid/ProjectPhotos").mkdirs();
    }

    public int start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The drive's file or folder at a path such as "GeoAid/ProjectPhotos/x". */
    public File file(String path) {
        return new File(root, path);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.endsWith("/oauth2/v2.0/token") && "POST".equals(ex.getRequestMethod())) {
                token(ex, new String(body, StandardCharsets.UTF_8));
                return;
            }
            int drive = path.indexOf(DRIVE);
            int action = path.lastIndexOf(":/");
            if (!path.startsWith("/v1.0/users/") || drive < 0 || action < drive + DRIVE.length()) {
                error(ex, 404, "itemNotFound", "no such endpoint");
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
                error(ex, 401, "InvalidAuthenticationToken", "access token is empty or invalid");
                return;
            }
            // The user segment of the path is never checked, so every user shares this one root,
            // whereas the real API addresses each user's own drive.
            File item = new File(root, path.substring(drive + DRIVE.length(), action));
            String verb = ex.getRequestMethod() + " " + path.substring(action + 2);
            if (verb.equals("POST children")) {
                createFolder(ex, item, mapper.readTree(body));
            } else if (verb.equals("POST createLink")) {
                shareLink(ex, item, path.substring(drive + DRIVE.length(), action));
            } else if (verb.equals("PUT content")) {
                item.getParentFile().mkdirs();
                Files.write(item.toPath(), body);
                ObjectNode reply = mapper.createObjectNode();
                reply.put("id", Integer.toHexString(item.getPath().hashCode()));
                reply.put("name", item.getName());
                reply.put("size", body.length);
                send(ex, 201, reply);
            } else {
                error(ex, 400, "invalidRequest", "unsupported " + verb);
            }
        } catch (RuntimeException e) {
            error(ex, 500, "generalException", String.valueOf(e));
        }
    }

    /**
     * Only grant_type is read here, and the client id, secret, scope and the tenant in the path
     * are ignored, so any caller gets a token. The real token endpoint rejects unknown client
     * credentials.
     */
    private void token(HttpExchange ex, String form) throws IOException {
        String grant = null;
        for (String pair : form.split("&"))
            if (pair.startsWith("grant_type="))
                grant = URLDecoder.decode(pair.substring(11), "UTF-8");
        if (!"client_credentials".equals(grant)) {
            ObjectNode reply = mapper.createObjectNode();
            reply.put("error", "unsupported_grant_type");
            send(ex, 400, reply);
            return;
        }
        // A token issued here stays valid until the server stops. expires_in is reported but never
        // enforced, unlike real access tokens, which lapse after that time.
        String token = "token-" + (tokens.size() + 1);
        tokens.add(token);
        ObjectNode reply = mapper.createObjectNode();
        reply.put("token_type", "Bearer");
        reply.put("expires_in", 3599);
        reply.put("ext_expires_in", 3599);
        reply.put("access_token", token);
        send(ex, 200, reply);
    }

    private void createFolder(HttpExchange ex, File parent, JsonNode req) throws IOException {
        String name = req.path("name").asText("");
        if (!parent.isDirectory() || name.isEmpty() || !req.has("folder")) {
            error(ex, parent.isDirectory() ? 400 : 404, parent.isDirectory() ? "invalidRequest" : "itemNotFound", name);
            return;
        }
        File folder = new File(parent, name);
        if (folder.exists()) {
            error(ex, 409, "nameAlreadyExists", "An item with the same name already exists under the parent");
            return;
        }
        folder.mkdir();
        ObjectNode reply = mapper.createObjectNode();
        reply.put("id", Integer.toHexString(folder.getPath().hashCode()));
        reply.put("name", name);
        reply.putObject("folder").put("childCount", 0);
        send(ex, 201, reply);
    }

    /**
     * The request body is not read, so the link is always view and anonymous, whereas the real
     * createLink takes its type and scope from the body.
     */
    private void shareLink(HttpExchange ex, File item, String path) throws IOException {
        if (!item.exists()) {
            error(ex, 404, "itemNotFound", path);
            return;
        }
        ObjectNode reply = mapper.createObjectNode();
        reply.put("id", Integer.toHexString(path.hashCode()));
        ObjectNode link = reply.putObject("link");
        link.put("type", "view");
        link.put("scope", "anonymous");
        link.put("webUrl", baseUrl() + "share/" + path.replace(" ", "%20"));
        send(ex, 200, reply);
    }

    private void error(HttpExchange ex, int status, String code, String message) throws IOException {
        ObjectNode reply = mapper.createObjectNode();
        ObjectNode error = reply.putObject("error");
        error.put("code", code);
        error.put("message", message);
        send(ex, status, reply);
    }

    private void send(HttpExchange ex, int status, JsonNode reply) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(reply);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; )
            buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    // Usage: StorageStandIn FOLDER [PORT]
    public static void main(String[] args) {
        StorageStandIn s = new StorageStandIn(new File(args[0]));
        int port = s.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Storage stand-in at " + s.baseUrl() + " (port " + port + "), files in " + args[0]);
    }
}
