// Stands in for the Gmail API v1 (labels, messages, attachments, modify, batch) on loopback: labels are folders on this machine and messages the .eml files in them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;

/**
 * A Gmail-like API server on 127.0.0.1. Each sub-folder of the root is a label (system labels by
 * their upper-case ids, such as INBOX) and each .eml file in it a message whose id is
 * "label/file". Messages are unread until a modify removes UNREAD. Batch requests
 * (multipart/mixed of application/http parts) are answered part by part. The app's root URL
 * setting is getUrl() + "/". Requests must carry the bearer token given to the constructor.
 */
public class GmailStandIn implements AutoCloseable {

    private static final Set<String> SYSTEM = new HashSet<>(Arrays.asList(
            "INBOX", "SENT", "DRAFT", "SPAM", "TRASH", "STARRED", "IMPORTANT", "UNREAD", "CHAT"));

    private final File root;
    private final String token;
    private final HttpServer server;
    /**
     * Read state lives only in this set, so every message starts unread and all of it is lost when
     * the server stops, whereas Gmail keeps UNREAD as a stored label.
     */
    private final Set<String> read = new HashSet<>();
    private final Session session = Session.getInstance(new Properties());

    public GmailStandIn(File root, String token) throws IOException {
        this.root = root;
        this.token = token;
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
        // a batch carries the credentials in each of its parts instead
        boolean isBatch = ex.getRequestURI().getPath().startsWith("/batch/");
        if (!isBatch && !("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            reply(ex, 401, error(401, "Invalid Credentials"));
            return;
        }
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        byte[] body = readAll(in);
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/batch/")) {
            batch(ex, body);
            return;
        }
        Answer answer = answer(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(), body);
        reply(ex, answer.status, answer.json);
    }

    private static final class Answer {
        final int status;
        final JsonObject json;

        Answer(int status, JsonObject json) {
            this.status = status;
            this.json = json;
        }
    }

    /** One API call: /gmail/v1/users/{user}/labels[/{id}] or /messages[/{id}[/modify|/attachments/{n}]]. */
    private Answer answer(String method, String rawPath, String rawQuery, byte[] body) throws IOException {
        try {
            String[] p = rawPath.split("/");
            if (p.length < 6 || !p[1].equals("gmail") || !p[3].equals("users")) {
                return new Answer(404, error(404, "Not Found"));
            }
            Map<String, List<String>> query = query(rawQuery);
            String kind = p[5];
            if (kind.equals("labels") && p.length == 6) {
                JsonArray labels = new JsonArray();
                for (File dir : labelDirs()) {
                    labels.add(label(dir, false));
                }
                JsonObject result = new JsonObject();
                result.add("labels", labels);
                return new Answer(200, result);
            }
            if (kind.equals("labels") && p.length == 7) {
                File dir = labelDir(decode(p[6]));
                return dir == null ? new Answer(404, error(404, "Not Found")) : new Answer(200, label(dir, true));
            }
            if (kind.equals("messages") && p.length == 6) {
                List<String> labelIds = query.getOrDefault("labelIds", new ArrayList<>());
                // maxResults has no upper cap and pageToken is a plain offset into the sorted id
                // list, whereas Gmail caps maxResults at 500 and its page tokens are opaque.
                int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults").get(0)) : 100;
                int offset = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken").get(0)) : 0;
                List<String> ids = new ArrayList<>();
                for (File dir : labelDirs()) {
                    // A message matches when its folder is any one of the given labelIds, so
                    // UNREAD matches nothing, and q and includeSpamTrash are ignored. Gmail
                    // returns only messages that carry all the given labels, and without
                    // includeSpamTrash it leaves out SPAM and TRASH.
                    if (labelIds.isEmpty() || labelIds.contains(dir.getName())) {
                        for (File mail : mails(dir)) {
                            ids.add(dir.getName() + "/" + mail.getName());
                        }
                    }
                }
                JsonArray messages = new JsonArray();
                for (int i = offset; i < ids.size() && i < offset + max; i++) {
                    JsonObject m = new JsonObject();
                    // Ids are label/file and contain a slash, so clients must URL-encode them in
                    // paths, and each threadId equals its message id, so no two messages share a
                    // thread as they can in Gmail.
                    m.addProperty("id", ids.get(i));
                    m.addProperty("threadId", ids.get(i));
                    messages.add(m);
                }
                JsonObject result = new JsonObject();
                result.add("messages", messages);
                if (offset + max < ids.size()) {
                    result.addProperty("nextPageToken", String.valueOf(offset + max));
                }
                result.addProperty("resultSizeEstimate", ids.size());
                return new Answer(200, result);
            }
            if (kind.equals("messages") && p.length >= 7) {
                String id = decode(p[6]);
                File mail = mail(id);
                if (mail == null) {
                    return new Answer(404, error(404, "Not Found"));
                }
                MimeMessage message = new MimeMessage(session, new ByteArrayInputStream(Files.readAllBytes(mail.toPath())));
                if (p.length == 7 && method.equals("GET")) {
                    // The format parameter is ignored, so every get answers in full form with all
                    // headers and inline data.
                    return new Answer(200, message(id, mail, message));
                }
                if (p.length == 8 && p[7].equals("modify")) {
                    JsonObject change = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    // Only UNREAD is honoured: any other added or removed label is dropped and the
                    // message never changes folder, whereas Gmail stores any label change.
                    if (change.has("removeLabelIds") && change.get("removeLabelIds").toString().contains("UNREAD")) {
                        read.add(id);
                    }
                    if (change.has("addLabelIds") && change.get("addLabelIds").toString().contains("UNREAD")) {
                        read.remove(id);
                    }
                    return new Answer(200, message(id, mail, message));
                }
                if (p.length == 9 && p[7].equals("attachments")) {
                    List<Part> leaves = new ArrayList<>();
                    leaves(message, leaves);
                    int index = Integer.parseInt(decode(p[8]));
                    if (index < 0 || index >= leaves.size()) {
                        return new Answer(404, error(404, "Not Found"));
                    }
                    byte[] data = readAll(leaves.get(index).getInputStream());
                    JsonObject result = new JsonObject();
                    result.addProperty("size", data.length);
                    result.addProperty("data", Base64.getUrlEncoder().encodeToString(data));
                    return new Answer(200, result);
                }
            }
            return new Answer(404, error(404, "Not Found"));
        } catch (MessagingException | RuntimeException e) {
            return new Answer(400, error(400, String.valueOf(e.getMessage())));
        }
    }

    /** A batch: each application/http part is one call, answered in a part of the same Content-ID. */
    private void batch(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String text = new String(body, StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        String replyBoundary = "batch_standin";
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || part.startsWith("--")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String contentId = "";
            for (String h : headers.split("\r\n")) {
                if (h.toLowerCase(Locale.ROOT).startsWith("content-id:")) {
                    contentId = h.substring("content-id:".length()).trim();
                }
            }
            String request = part.substring(headerEnd + 4);
            String[] requestLine = request.split("\r\n", 2)[0].split(" ");
            String target = requestLine[1];
            if (target.startsWith("http://") || target.startsWith("https://")) {
                // parts may name the whole URL; only its path and query matter here
                target = target.substring(target.indexOf('/', target.indexOf("//") + 2));
            }
            int q = target.indexOf('?');
            boolean authorized = false;
            for (String h : request.split("\r\n\r\n", 2)[0].split("\r\n")) {
                // In a Google batch, parts take the outer request's headers, Authorization
                // included, unless they set their own; here only a part's own header counts, so a
                // part without one gets 401.
                authorized |= h.equalsIgnoreCase("authorization: Bearer " + token);
            }
            // Each part is answered as if its body were empty, so a part that needs one, such as
            // modify, fails with 400 here, while Gmail passes each part's body on.
            Answer answer = !authorized ? new Answer(401, error(401, "Invalid Credentials")) : answer(requestLine[0], q < 0 ? target : target.substring(0, q), q < 0 ? null : target.substring(q + 1), new byte[0]);
            out.append("--").append(replyBoundary).append("\r\n")
                    .append("Content-Type: application/http\r\n")
                    .append("Content-ID: response-").append(contentId.replace("<", "").replace(">", "")).append("\r\n\r\n")
                    .append("HTTP/1.1 ").append(answer.status).append(answer.status == 200 ? " OK" : " Error").append("\r\n")
                    .append("Content-Type: application/json; charset=UTF-8\r\n\r\n")
                    .append(answer.json).append("\r\n");
        }
        out.append("--").append(replyBoundary).append("--\r\n");
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "multipart/mixed; boundary=" + replyBoundary);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject label(File dir, boolean counts) {
        JsonObject label = new JsonObject();
        label.addProperty("id", dir.getName());
        label.addProperty("name", dir.getName());
        label.addProperty("type", SYSTEM.contains(dir.getName()) ? "system" : "user");
        if (counts) {
            int total = mails(dir).size();
            int unread = 0;
            for (File mail : mails(dir)) {
                if (!read.contains(dir.getName() + "/" + mail.getName())) {
                    unread++;
                }
            }
            label.addProperty("messagesTotal", total);
            label.addProperty("messagesUnread", unread);
        }
        return label;
    }

    private JsonObject message(String id, File mail, MimeMessage message) throws IOException, MessagingException {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("threadId", id);
        JsonArray labels = new JsonArray();
        labels.add(id.substring(0, id.indexOf('/')));
        if (!read.contains(id)) {
            labels.add("UNREAD");
        }
        json.add("labelIds", labels);
        // internalDate comes from the Date header or the file time, whereas Gmail uses the time it
        // received the message.
        json.addProperty("internalDate", String.valueOf(message.getSentDate() != null ? message.getSentDate().getTime() : mail.lastModified()));
        json.addProperty("sizeEstimate", mail.length());
        int[] counter = {0};
        json.add("payload", part(message, "", counter));
        // The snippet is the subject, whereas Gmail takes it from the start of the message text.
        String snippet = message.getSubject() == null ? "" : message.getSubject();
        json.addProperty("snippet", snippet);
        return json;
    }

    /** A message part: leaves carry their data, or an attachment id when they have a file name. */
    private JsonObject part(Part part, String partId, int[] leafCounter) throws IOException, MessagingException {
        JsonObject json = new JsonObject();
        json.addProperty("partId", partId);
        String mimeType = part.getContentType().split(";")[0].trim().toLowerCase(Locale.ROOT);
        json.addProperty("mimeType", mimeType);
        json.addProperty("filename", part.getFileName() == null ? "" : part.getFileName());
        JsonArray headers = new JsonArray();
        Enumeration<Header> all = ((MimePart) part).getAllHeaders();
        while (all.hasMoreElements()) {
            Header h = all.nextElement();
            JsonObject header = new JsonObject();
            header.addProperty("name", h.getName());
            header.addProperty("value", h.getValue());
            headers.add(header);
        }
        json.add("headers", headers);
        JsonObject body = new JsonObject();
        Object content = part.getContent();
        if (content instanceof Multipart) {
            Multipart multipart = (Multipart) content;
            JsonArray parts = new JsonArray();
            for (int i = 0; i < multipart.getCount(); i++) {
                BodyPart child = multipart.getBodyPart(i);
                parts.add(part(child, partId.isEmpty() ? String.valueOf(i) : partId + "." + i, leafCounter));
            }
            json.add("parts", parts);
            body.addProperty("size", 0);
        } else {
            byte[] data = readAll(part.getInputStream());
            int leaf = leafCounter[0]++;
            body.addProperty("size", data.length);
            if (part.getFileName() != null) {
                // The attachment id is the leaf's position among all leaves in order, counted the
                // same way by the attachments route; Gmail's attachment ids are long opaque
                // strings.
                body.addProperty("attachmentId", String.valueOf(leaf));
            } else {
                body.addProperty("data", Base64.getUrlEncoder().encodeToString(data));
            }
        }
        json.add("body", body);
        return json;
    }

    private void leaves(Part part, List<Part> out) throws IOException, MessagingException {
        Object content = part.getContent();
        if (content instanceof Multipart) {
            Multipart multipart = (Multipart) content;
            for (int i = 0; i < multipart.getCount(); i++) {
                leaves(multipart.getBodyPart(i), out);
            }
        } else {
            out.add(part);
        }
    }

    private List<File> labelDirs() {
        File[] dirs = root.listFiles(File::isDirectory);
        List<File> list = new ArrayList<>(dirs == null ? new ArrayList<>() : Arrays.asList(dirs));
        list.sort(null);
        return list;
    }

    private File labelDir(String id) {
        for (File dir : labelDirs()) {
            if (dir.getName().equals(id)) {
                return dir;
            }
        }
        return null;
    }

    private static List<File> mails(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".eml"));
        List<File> list = new ArrayList<>(files == null ? new ArrayList<>() : Arrays.asList(files));
        list.sort(null);
        return list;
    }

    private File mail(String id) {
        int slash = id.indexOf('/');
        if (slash < 0 || id.contains("..")) {
            return null;
        }
        File dir = labelDir(id.substring(0, slash));
        File mail = dir == null ? null : new File(dir, id.substring(slash + 1));
        return mail != null && mail.isFile() ? mail : null;
    }

    private static String decode(String s) throws IOException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static Map<String, List<String>> query(String raw) throws IOException {
        Map<String, List<String>> result = new HashMap<>();
        if (raw == null) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.computeIfAbsent(decode(pair.substring(0, eq)), k -> new ArrayList<>()).add(decode(pair.substring(eq + 1)));
            }
        }
        return result;
    }

    private static JsonObject error(int code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        err.add("errors", new JsonArray());
        JsonObject body = new JsonObject();
        body.add("error", err);
        return body;
    }

    private static void reply(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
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
