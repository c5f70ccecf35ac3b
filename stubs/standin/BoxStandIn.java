// Stands in for the Box API 2.0 (folders, files, content, upload, search, current user) on loopback, keeping its files in a local folder.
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

/**
 * A Box-like API server on 127.0.0.1 whose files live under a root folder on this machine. The
 * root folder has id "0"; every other item's id is its path under the root, hex-encoded. The API
 * base is getUrl() + "/2.0" and the upload base getUrl() + "/api/2.0". Requests must carry the
 * bearer token given to the constructor.
 */
public class BoxStandIn implements AutoCloseable {

    private static final int PAGE = 100;

    private final File root;
    private final String token;
    private final String login;
    private final HttpServer server;

    public BoxStandIn(File root, String token, String login) throws IOException {
        this.root = root;
        this.token = token;
        this.login = login;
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

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, 401, new JsonObject());
                return;
            }
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("/api/2.0/files/content") && method.equals("POST")) {
                upload(ex, body);
                return;
            }
            if (!path.startsWith("/2.0/")) {
                send(ex, 404, new JsonObject());
                return;
            }
            String[] p = path.substring("/2.0/".length()).split("/");
            if (p[0].equals("users") && p.length == 2 && p[1].equals("me")) {
                send(ex, 200, user());
            } else if (p[0].equals("search")) {
                search(ex, query);
            } else if (p[0].equals("folders") && p.length == 1 && method.equals("POST")) {
                JsonObject arg = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                File parent = item(arg.getAsJsonObject("parent").get("id").getAsString());
                File dir = new File(parent, arg.get("name").getAsString());
                // A missing parent also gives 409 here. Box answers that with 404, and its 409
                // carries an error body that is empty here.
                if (parent == null || !parent.isDirectory() || dir.exists() || !dir.mkdir()) {
                    send(ex, 409, new JsonObject());
                    return;
                }
                send(ex, 201, json(dir));
            } else if ((p[0].equals("folders") || p[0].equals("files")) && p.length >= 2) {
                boolean folder = p[0].equals("folders");
                File file = item(p[1]);
                if (file == null || !file.exists() || file.isDirectory() != folder) {
                    send(ex, 404, new JsonObject());
                    return;
                }
                String sub = p.length > 2 ? p[2] : "";
                if (sub.equals("items")) {
                    items(ex, file, query);
                } else if (sub.equals("collaborations")) {
                    JsonObject list = new JsonObject();
                    list.addProperty("total_count", 0);
                    list.add("entries", new JsonArray());
                    send(ex, 200, list);
                } else if (sub.equals("content") || sub.equals("thumbnail.jpg")) {
                    // Box answers GET content with a 302 redirect to a download URL; this stub
                    // sends the bytes with 200. thumbnail.jpg returns the file itself rather than
                    // a generated image.
                    byte[] content = Files.readAllBytes(file.toPath());
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    ex.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(content);
                    }
                } else if (method.equals("GET")) {
                    send(ex, 200, json(file));
                } else if (method.equals("PUT")) {
                    // Only the name is applied. Box also moves an item given a new parent and
                    // updates other fields, all of which this stub ignores.
                    JsonObject arg = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    File renamed = new File(file.getParentFile(), arg.get("name").getAsString());
                    if (renamed.exists() || !file.renameTo(renamed)) {
                        send(ex, 409, new JsonObject());
                        return;
                    }
                    send(ex, 200, json(renamed));
                } else if (method.equals("DELETE")) {
                    if (folder && !"true".equals(query.get("recursive")) && file.list().length > 0) {
                        send(ex, 400, new JsonObject());
                        return;
                    }
                    // Box moves deleted items to the trash; this stub removes them from disk for
                    // good.
                    deleteRecursively(file);
                    ex.sendResponseHeaders(204, -1);
                    ex.close();
                } else {
                    send(ex, 405, new JsonObject());
                }
            } else {
                send(ex, 404, new JsonObject());
            }
        } catch (RuntimeException e) {
            send(ex, 400, new JsonObject());
        }
    }

    private void items(HttpExchange ex, File dir, Map<String, String> query) throws IOException {
        File[] children = dir.listFiles();
        List<File> list = new ArrayList<>(children == null ? new ArrayList<>() : Arrays.asList(children));
        list.sort(null);
        send(ex, 200, page(list, query));
    }

    /** Items under the ancestor folders whose names contain the query, limited to the extensions. */
    private void search(HttpExchange ex, Map<String, String> query) throws IOException {
        // Box search also matches content and descriptions and ranks by relevance. Here the only
        // test is a case-insensitive substring of the name, in name order.
        String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        List<String> extensions = query.containsKey("file_extensions")
                ? Arrays.asList(query.get("file_extensions").toLowerCase(Locale.ROOT).split(",")) : null;
        List<File> found = new ArrayList<>();
        String ancestors = query.getOrDefault("ancestor_folder_ids", "0");
        for (String id : ancestors.split(",")) {
            File dir = item(id);
            if (dir != null && dir.isDirectory()) {
                collect(dir, text, extensions, found);
            }
        }
        send(ex, 200, page(found, query));
    }

    private void collect(File dir, String text, List<String> extensions, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.ROOT);
            int dot = name.lastIndexOf('.');
            boolean extensionOk = extensions == null || child.isDirectory()
                    || (dot >= 0 && extensions.contains(name.substring(dot + 1)));
            if (name.contains(text) && extensionOk) {
                found.add(child);
            }
            if (child.isDirectory()) {
                collect(child, text, extensions, found);
            }
        }
    }

    private JsonObject page(List<File> files, Map<String, String> query) throws IOException {
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        JsonArray entries = new JsonArray();
        // The limit parameter is ignored: every page holds at most 100 entries, whereas Box
        // accepts larger limits.
        for (int i = offset; i < files.size() && i < offset + PAGE; i++) {
            entries.add(json(files.get(i)));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total_count", files.size());
        result.addProperty("offset", offset);
        result.addProperty("limit", PAGE);
        result.add("entries", entries);
        return result;
    }

    /** A multipart upload: the "attributes" part names the file and its parent, the "file" part holds it. */
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        JsonObject attributes = null;
        byte[] content = null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int headerEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + boundary, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(at, headerEnd);
            byte[] part = Arrays.copyOfRange(body, headerEnd + 4, next);
            if (headers.contains("name=\"attributes\"")) {
                attributes = JsonParser.parseString(new String(part, StandardCharsets.UTF_8)).getAsJsonObject();
            } else if (headers.contains("name=\"file\"")) {
                content = part;
            }
            at = text.indexOf(boundary, next + 2);
        }
        if (attributes == null || content == null) {
            send(ex, 400, new JsonObject());
            return;
        }
        File parent = item(attributes.getAsJsonObject("parent").get("id").getAsString());
        File file = new File(parent, attributes.get("name").getAsString());
        if (parent == null || !parent.isDirectory() || file.exists()) {
            send(ex, 409, new JsonObject());
            return;
        }
        Files.write(file.toPath(), content);
        JsonArray entries = new JsonArray();
        entries.add(json(file));
        JsonObject result = new JsonObject();
        result.addProperty("total_count", 1);
        result.add("entries", entries);
        send(ex, 201, result);
    }

    private File item(String id) {
        if (id.equals("0")) {
            return root;
        }
        byte[] bytes = new byte[id.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
        }
        String rel = new String(bytes, StandardCharsets.UTF_8);
        if (rel.contains("..")) {
            return null;
        }
        return new File(root, rel);
    }

    /**
     * Box ids stay the same across a rename or move, but here the id is the path, so renaming an
     * item changes its id and the id of everything beneath it.
     */
    private String id(File file) throws IOException {
        String rel = root.getCanonicalFile().toPath().relativize(file.getCanonicalFile().toPath()).toString();
        if (rel.isEmpty()) {
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : rel.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private JsonObject json(File file) throws IOException {
        JsonObject item = new JsonObject();
        item.addProperty("type", file.isDirectory() ? "folder" : "file");
        item.addProperty("id", id(file));
        item.addProperty("name", file.equals(root) ? "All Files" : file.getName());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        item.addProperty("modified_at", format.format(new Date(file.lastModified())));
        if (file.isFile()) {
            item.addProperty("size", file.length());
        } else {
            item.addProperty("has_collaborations", false);
        }
        if (!file.getCanonicalFile().equals(root.getCanonicalFile())) {
            JsonObject parent = new JsonObject();
            parent.addProperty("type", "folder");
            parent.addProperty("id", id(file.getParentFile()));
            item.add("parent", parent);
        }
        item.add("owned_by", user());
        return item;
    }

    private JsonObject user() {
        JsonObject user = new JsonObject();
        user.addProperty("type", "user");
        user.addProperty("id", "1");
        user.addProperty("name", login);
        user.addProperty("login", login);
        return user;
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

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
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
