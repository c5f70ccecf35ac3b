// Stands in for the Dropbox API v2 (files: list, metadata, download, upload, folder, delete, move) on loopback, keeping its files in a local folder.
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A Dropbox-like API server on 127.0.0.1 whose files live under a root folder on this machine.
 * Paths are Dropbox paths ("" is the root, "/a/b.pdf" a file); the answers carry the JSON the
 * Dropbox SDK reads. Requests must carry the bearer token given to the constructor.
 */
public class DropboxStandIn implements AutoCloseable {

    private final File root;
    private final String token;
    private final HttpServer server;

    public DropboxStandIn(File root, String token) throws IOException {
        this.root = root;
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/2/", this::handle);
        server.start();
    }

    /** The base URL that the app's Dropbox setting points at. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                // A wrong token gets a plain-text body here, whereas Dropbox answers 401 with a
                // JSON error whose tag is invalid_access_token.
                error(ex, 401, "invalid_access_token");
                return;
            }
            String route = ex.getRequestURI().getPath().substring("/2/".length());
            byte[] body = readAll(ex.getRequestBody());
            String argHeader = ex.getRequestHeaders().getFirst("Dropbox-API-Arg");
            JsonObject arg = JsonParser.parseString(argHeader != null ? argHeader
                    : (body.length == 0 ? "{}" : new String(body, StandardCharsets.UTF_8))).getAsJsonObject();
            switch (route) {
                case "files/list_folder": {
                    File dir = resolve(arg.get("path").getAsString());
                    if (!dir.isDirectory()) {
                        pathError(ex, "not_found");
                        return;
                    }
                    JsonArray entries = new JsonArray();
                    File[] children = dir.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            entries.add(metadata(child));
                        }
                    }
                    JsonObject result = new JsonObject();
                    result.add("entries", entries);
                    // list_folder always returns the whole folder in one answer, with has_more
                    // false and a fixed cursor, and a path that names a file gives not_found.
                    // Dropbox pages large folders through list_folder/continue and reports a file
                    // path as not_folder.
                    result.addProperty("cursor", "standin");
                    result.addProperty("has_more", false);
                    json(ex, result);
                    return;
                }
                case "files/get_metadata": {
                    File file = resolve(arg.get("path").getAsString());
                    if (!file.exists()) {
                        pathError(ex, "not_found");
                        return;
                    }
                    json(ex, metadata(file));
                    return;
                }
                case "files/download": {
                    File file = resolve(arg.get("path").getAsString());
                    if (!file.isFile()) {
                        pathError(ex, "not_found");
                        return;
                    }
                    byte[] content = Files.readAllBytes(file.toPath());
                    ex.getResponseHeaders().set("Dropbox-API-Result", metadata(file).toString());
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    send(ex, 200, content);
                    return;
                }
                case "files/upload": {
                    File file = resolve(arg.get("path").getAsString());
                    // The mode, autorename and other upload arguments are ignored, so an existing
                    // file is always overwritten, and a missing parent folder gives not_found.
                    // Dropbox's default add mode does not replace a different existing file, and
                    // Dropbox creates missing parent folders.
                    if (!file.getParentFile().isDirectory()) {
                        pathError(ex, "not_found");
                        return;
                    }
                    Files.write(file.toPath(), body);
                    json(ex, metadata(file));
                    return;
                }
                case "files/create_folder":
                case "files/create_folder_v2": {
                    File dir = resolve(arg.get("path").getAsString());
                    if (dir.exists() || !dir.mkdir()) {
                        pathError(ex, "conflict");
                        return;
                    }
                    json(ex, route.endsWith("_v2") ? wrap(metadata(dir)) : metadata(dir));
                    return;
                }
                case "files/delete":
                case "files/delete_v2": {
                    File file = resolve(arg.get("path").getAsString());
                    if (!file.exists()) {
                        pathError(ex, "not_found");
                        return;
                    }
                    JsonObject meta = metadata(file);
                    deleteRecursively(file);
                    json(ex, route.endsWith("_v2") ? wrap(meta) : meta);
                    return;
                }
                case "files/move":
                case "files/move_v2": {
                    File from = resolve(arg.get("from_path").getAsString());
                    File to = resolve(arg.get("to_path").getAsString());
                    if (!from.exists() || to.exists()) {
                        // These errors carry the path tag, whereas Dropbox's relocation errors use
                        // from_lookup for a missing source and to for a taken target.
                        pathError(ex, from.exists() ? "conflict" : "not_found");
                        return;
                    }
                    Files.move(from.toPath(), to.toPath(), StandardCopyOption.ATOMIC_MOVE);
                    json(ex, route.endsWith("_v2") ? wrap(metadata(to)) : metadata(to));
                    return;
                }
                default:
                    error(ex, 404, "unknown route " + route);
            }
        } catch (RuntimeException e) {
            error(ex, 400, String.valueOf(e.getMessage()));
        }
    }

    /**
     * A Dropbox path under the root; "" and "/" are the root. Like Dropbox, names match without
     * regard to case; "." and ".." are refused.
     */
    private File resolve(String path) {
        File file = root;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (segment.equals(".") || segment.equals("..")) {
                throw new IllegalArgumentException("malformed path");
            }
            File next = new File(file, segment);
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.getName().equalsIgnoreCase(segment)) {
                        next = child;
                        break;
                    }
                }
            }
            file = next;
        }
        return file;
    }

    private String dropboxPath(File file) throws IOException {
        String rel = root.getCanonicalFile().toPath().relativize(file.getCanonicalFile().toPath()).toString();
        return rel.isEmpty() ? "" : "/" + rel.replace(File.separatorChar, '/');
    }

    private JsonObject metadata(File file) throws IOException {
        JsonObject meta = new JsonObject();
        String path = dropboxPath(file);
        meta.addProperty(".tag", file.isDirectory() ? "folder" : "file");
        meta.addProperty("name", file.getName());
        // The id is derived from the path, so a rename or move gives an entry a new id, unlike
        // Dropbox, where an id stays with its file or folder.
        meta.addProperty("id", "id:" + Integer.toHexString(path.hashCode()));
        meta.addProperty("path_lower", path.toLowerCase(Locale.ROOT));
        meta.addProperty("path_display", path);
        if (file.isFile()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String modified = format.format(new Date(file.lastModified() / 1000 * 1000));
            meta.addProperty("client_modified", modified);
            meta.addProperty("server_modified", modified);
            meta.addProperty("rev", String.format("%016x", file.lastModified()));
            meta.addProperty("size", file.length());
        }
        return meta;
    }

    private static JsonObject wrap(JsonObject metadata) {
        JsonObject result = new JsonObject();
        result.add("metadata", metadata);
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

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        send(ex, 200, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A route error as Dropbox sends it: HTTP 409 with the path error's tag. */
    private static void pathError(HttpExchange ex, String tag) throws IOException {
        JsonObject lookup = new JsonObject();
        lookup.addProperty(".tag", tag);
        JsonObject err = new JsonObject();
        err.addProperty(".tag", "path");
        err.add("path", lookup);
        JsonObject body = new JsonObject();
        body.addProperty("error_summary", "path/" + tag + "/");
        body.add("error", err);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        send(ex, 409, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        send(ex, status, message.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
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
