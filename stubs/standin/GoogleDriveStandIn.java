// Stands in for the Google Drive API v3 (about, files list/get/media/create/update, resumable upload) on loopback, keeping its files in a local folder.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * A Drive-like API server on 127.0.0.1 whose files live under a root folder on this machine. The
 * root has the id "root"; every other item's id is its path under the root, hex-encoded. Trashed
 * items move to a ".trash" folder beside the root. The app's root URL setting is getUrl() + "/".
 * Requests must carry the bearer token given to the constructor.
 */
public class GoogleDriveStandIn implements AutoCloseable {

    private static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    /**
     * Only this one term of the q parameter is honored here; other query terms, fields, pageSize
     * and pageToken are ignored, and no nextPageToken is ever given, unlike Drive.
     */
    private static final Pattern PARENT_QUERY = Pattern.compile("'([^']*)' in parents");

    private final File root;
    private final String token;
    private final String email;
    private final HttpServer server;
    private final Map<String, JsonObject> uploads = new HashMap<>();
    private int uploadCount;

    public GoogleDriveStandIn(File root, String token, String email) throws IOException {
        this.root = root;
        this.token = token;
        this.email = email;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                error(ex, 401, "Invalid Credentials");
                return;
            }
            String method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) {
                method = override;
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/download/drive/v3/")) {
                // media downloads come to the download path of the same API
                path = path.substring("/download".length());
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            InputStream in = ex.getRequestBody();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            byte[] body = readAll(in);
            if (path.equals("/drive/v3/about")) {
                JsonObject user = new JsonObject();
                user.addProperty("kind", "drive#user");
                user.addProperty("displayName", email);
                user.addProperty("emailAddress", email);
                user.addProperty("permissionId", "1");
                JsonObject about = new JsonObject();
                about.add("user", user);
                json(ex, 200, about);
            } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
                list(ex, query);
            } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                JsonObject meta = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                File created = create(meta, null);
                if (created == null) {
                    error(ex, 404, "File not found");
                    return;
                }
                json(ex, 200, json(created));
            } else if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
                // Only resumable uploads are accepted here; Drive also takes simple media and
                // multipart uploads.
                if (!"resumable".equals(query.get("uploadType"))) {
                    error(ex, 400, "only resumable uploads");
                    return;
                }
                String session = String.valueOf(++uploadCount);
                uploads.put(session, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                ex.getResponseHeaders().set("Location", getUrl() + "/upload/session/" + session);
                ex.sendResponseHeaders(200, -1);
                ex.close();
            } else if (path.startsWith("/upload/session/") && method.equals("PUT")) {
                // The whole content must come in a single PUT: Content-Range is ignored and no 308
                // is ever sent for a chunked upload, as Drive would.
                JsonObject meta = uploads.remove(path.substring("/upload/session/".length()));
                File created = meta == null ? null : create(meta, body);
                if (created == null) {
                    error(ex, 404, "File not found");
                    return;
                }
                json(ex, 200, json(created));
            } else if (path.startsWith("/drive/v3/files/")) {
                File file = item(path.substring("/drive/v3/files/".length()));
                if (file == null || !file.exists()) {
                    error(ex, 404, "File not found");
                    return;
                }
                if (method.equals("GET") && "media".equals(query.get("alt"))) {
                    byte[] content = Files.readAllBytes(file.toPath());
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    ex.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(content);
                    }
                } else if (method.equals("GET")) {
                    json(ex, 200, json(file));
                } else if (method.equals("PATCH")) {
                    update(ex, file, body.length == 0 ? new JsonObject()
                            : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(), query);
                } else if (method.equals("DELETE")) {
                    deleteRecursively(file);
                    ex.sendResponseHeaders(204, -1);
                    ex.close();
                } else {
                    error(ex, 405, "method");
                }
            } else {
                error(ex, 404, "Not Found");
            }
        } catch (RuntimeException e) {
            error(ex, 400, String.valueOf(e.getMessage()));
        }
    }

    /** Children of the folder that the query names ("'id' in parents"); trashed items are never listed. */
    private void list(HttpExchange ex, Map<String, String> query) throws IOException {
        String q = query.getOrDefault("q", "");
        Matcher m = PARENT_QUERY.matcher(q);
        JsonArray files = new JsonArray();
        if (m.find()) {
            File dir = item(m.group(1));
            File[] children = dir != null ? dir.listFiles() : null;
            if (children != null) {
                Arrays.sort(children);
                for (File child : children) {
                    files.add(json(child));
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        result.add("files", files);
        json(ex, 200, result);
    }

    private File create(JsonObject meta, byte[] content) throws IOException {
        String parentId = meta.has("parents") ? meta.getAsJsonArray("parents").get(0).getAsString() : "root";
        File parent = item(parentId);
        if (parent == null || !parent.isDirectory()) {
            return null;
        }
        // An existing name in the parent is overwritten here, while Drive creates a second file
        // with the same name and its own id.
        File file = new File(parent, meta.get("name").getAsString());
        if (meta.has("mimeType") && FOLDER_MIME.equals(meta.get("mimeType").getAsString())) {
            file.mkdir();
        } else {
            Files.write(file.toPath(), content != null ? content : new byte[0]);
        }
        return file;
    }

    /** Rename ("name"), trash ("trashed": true) or removeParents, which all change where the file lives. */
    private void update(HttpExchange ex, File file, JsonObject change, Map<String, String> query) throws IOException {
        File target = file;
        if (change.has("name")) {
            target = new File(file.getParentFile(), change.get("name").getAsString());
        }
        // addParents is ignored here and any removeParents sends the item to the trash, whereas
        // Drive moves it between folders.
        if ((change.has("trashed") && change.get("trashed").getAsBoolean()) || query.containsKey("removeParents")) {
            File trash = new File(root.getParentFile(), ".trash");
            trash.mkdirs();
            target = new File(trash, file.getName() + "." + System.nanoTime());
        }
        if (!target.equals(file) && !file.renameTo(target)) {
            error(ex, 409, "cannot move");
            return;
        }
        JsonObject result = json(target.getParentFile().equals(new File(root.getParentFile(), ".trash")) ? file : target);
        json(ex, 200, result);
    }

    private File item(String id) {
        if (id.equals("root")) {
            return root;
        }
        if (id.length() % 2 != 0 || !id.matches("[0-9a-f]*")) {
            return null;
        }
        byte[] bytes = new byte[id.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
        }
        String rel = new String(bytes, StandardCharsets.UTF_8);
        return rel.contains("..") ? null : new File(root, rel);
    }

    /**
     * Ids come from paths, so a rename or move changes an item's id here, unlike Drive's fixed
     * ids.
     */
    private String id(File file) throws IOException {
        String rel = root.getCanonicalFile().toPath().relativize(file.getCanonicalFile().toPath()).toString();
        if (rel.isEmpty()) {
            return "root";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : rel.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private JsonObject json(File file) throws IOException {
        // The same fields come back whatever the fields parameter asks for, where Drive returns
        // only the requested ones.
        JsonObject item = new JsonObject();
        item.addProperty("kind", "drive#file");
        item.addProperty("id", id(file));
        boolean isRoot = file.getCanonicalFile().equals(root.getCanonicalFile());
        item.addProperty("name", isRoot ? "My Drive" : file.getName());
        if (file.isDirectory()) {
            item.addProperty("mimeType", FOLDER_MIME);
        } else {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                item.addProperty("fileExtension", name.substring(dot + 1));
            }
            // Every file reports this type, whatever mimeType it was created with, unlike Drive,
            // which keeps the given type.
            item.addProperty("mimeType", "application/octet-stream");
            item.addProperty("size", String.valueOf(file.length()));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        item.addProperty("modifiedTime", format.format(new Date(file.lastModified())));
        if (!isRoot) {
            JsonArray parents = new JsonArray();
            parents.add(id(file.getParentFile()));
            item.add("parents", parents);
        }
        item.addProperty("shared", false);
        item.add("permissions", new JsonArray());
        return item;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (raw == null) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject err = new JsonObject();
        err.addProperty("code", status);
        err.addProperty("message", message);
        err.add("errors", new JsonArray());
        JsonObject body = new JsonObject();
        body.add("error", err);
        json(ex, status, body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }
}
