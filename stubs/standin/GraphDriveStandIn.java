// Stands in for Microsoft Graph's OneDrive API (me/drive items: get, children, content, upload by path, folders, rename, delete) and its mail (me/mailFolders, messages, attachments) on loopback, keeping its files and mails in local folders.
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
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A OneDrive-like Graph server on 127.0.0.1 whose files live under a root folder on this machine.
 * The root item's id is "root"; every other item's id is its path under the root, hex-encoded.
 * The app's service-root setting is getUrl() + "/v1.0". Requests must carry the bearer token given
 * to the constructor. With a mailbox folder, each of its sub-folders is a mail folder and each .eml
 * file in one a message (ids hex-encoded paths as well); messages are unread until patched read.
 */
public class GraphDriveStandIn implements AutoCloseable {

    private final File root;
    private final String token;
    private final HttpServer server;
    private File mailbox;
    private final Set<String> read = new HashSet<>();

    public GraphDriveStandIn(File root, File mailbox, String token) throws IOException {
        this(root, token);
        this.mailbox = mailbox;
    }

    public GraphDriveStandIn(File root, String token) throws IOException {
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
        try {
            if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                error(ex, 401, "InvalidAuthenticationToken");
                return;
            }
            String method = ex.getRequestMethod();
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), "UTF-8");
            byte[] body = readAll(ex.getRequestBody());
            if (mailbox != null && (path.startsWith("/v1.0/me/mailFolders") || path.startsWith("/v1.0/me/messages/"))) {
                mail(ex, method, path.substring("/v1.0/me/".length()).split("/"));
                return;
            }
            String prefix = "/v1.0/me/drive/items/";
            if (!path.startsWith(prefix)) {
                error(ex, 404, "itemNotFound");
                return;
            }
            String rest = path.substring(prefix.length());
            // items/{id}, items/{id}/children, items/{id}/content, items/{parent}:/{name}:/content
            String id = rest;
            String sub = "";
            String childName = null;
            int colon = rest.indexOf(":/");
            if (colon >= 0) {
                id = rest.substring(0, colon);
                String after = rest.substring(colon + 2);
                int end = after.indexOf(':');
                childName = end >= 0 ? after.substring(0, end) : after;
                sub = end >= 0 ? after.substring(end + 1).replaceFirst("^/", "") : "";
            } else if (rest.indexOf('/') >= 0) {
                id = rest.substring(0, rest.indexOf('/'));
                sub = rest.substring(rest.indexOf('/') + 1);
            }
            File file = item(id);
            if (file == null || !file.exists()) {
                error(ex, 404, "itemNotFound");
                return;
            }
            if (childName != null) {
                if (childName.contains("/") || childName.contains("..")) {
                    error(ex, 400, "invalidRequest");
                    return;
                }
                file = new File(file, childName);
            }
            if (sub.equals("content") && method.equals("PUT")) {
                Files.write(file.toPath(), body);
                // Replacing an existing file also answers 201 here, where Graph answers 200.
                json(ex, 201, json(file));
            } else if (sub.equals("content")) {
                byte[] content = Files.readAllBytes(file.toPath());
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(content);
                }
            } else if (sub.equals("children") && method.equals("POST")) {
                JsonObject arg = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                File dir = new File(file, arg.get("name").getAsString());
                // Any @microsoft.graph.conflictBehavior in the body is ignored, so an existing
                // name always fails with 409.
                if (dir.exists() || !dir.mkdir()) {
                    error(ex, 409, "nameAlreadyExists");
                    return;
                }
                json(ex, 201, json(dir));
            } else if (sub.equals("children")) {
                // $top, $select and other query options are ignored and no @odata.nextLink is
                // given; all children come in one page.
                File[] children = file.listFiles();
                JsonArray value = new JsonArray();
                if (children != null) {
                    Arrays.sort(children);
                    for (File child : children) {
                        value.add(json(child));
                    }
                }
                JsonObject result = new JsonObject();
                result.add("value", value);
                json(ex, 200, result);
            } else if (sub.equals("thumbnails")) {
                JsonObject result = new JsonObject();
                result.add("value", new JsonArray());
                json(ex, 200, result);
            } else if (sub.isEmpty() && method.equals("GET")) {
                json(ex, 200, json(file));
            } else if (sub.isEmpty() && method.equals("PATCH")) {
                JsonObject arg = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                // Only the name changes; a parentReference in the body is ignored, so items cannot
                // be moved as in Graph.
                File renamed = new File(file.getParentFile(), arg.get("name").getAsString());
                if (renamed.exists() || !file.renameTo(renamed)) {
                    error(ex, 409, "nameAlreadyExists");
                    return;
                }
                json(ex, 200, json(renamed));
            } else if (sub.isEmpty() && method.equals("DELETE")) {
                // The item is removed from disk, not moved to a recycle bin as OneDrive does.
                deleteRecursively(file);
                ex.sendResponseHeaders(204, -1);
                ex.close();
            } else {
                error(ex, 400, "invalidRequest");
            }
        } catch (RuntimeException e) {
            error(ex, 400, String.valueOf(e.getMessage()));
        }
    }

    /** mailFolders[/{id}[/childFolders|/messages]], messages/{id}[/attachments[/{n}]]. */
    private void mail(HttpExchange ex, String method, String[] p) throws IOException {
        File file = p.length == 1 ? mailbox : item(mailbox, p[1]);
        boolean folders = p[0].equals("mailFolders");
        if (file == null || (folders ? !file.isDirectory() : !file.isFile())) {
            error(ex, 404, "ErrorItemNotFound");
            return;
        }
        try {
            if (folders && p.length == 2) {
                json(ex, 200, folder(file));
            } else if (folders) {
                // Folders and messages come in one page with no @odata.nextLink; $top, $filter and
                // $select are ignored.
                boolean messages = p.length == 3 && p[2].equals("messages");
                JsonArray value = new JsonArray();
                File[] children = file.listFiles();
                Arrays.sort(children);
                for (File child : children) {
                    if (messages ? child.getName().endsWith(".eml") : child.isDirectory()) {
                        value.add(messages ? message(child) : folder(child));
                    }
                }
                JsonObject result = new JsonObject();
                result.add("value", value);
                json(ex, 200, result);
            } else if (p.length == 2) {
                if (method.equals("PATCH")) {
                    // Any PATCH marks the message read whatever its body says, so isRead false
                    // cannot undo it, unlike Graph.
                    read.add(file.getPath());
                }
                json(ex, 200, message(file));
            } else {
                List<Part> parts = attachments(parse(file));
                JsonArray value = new JsonArray();
                for (int i = 0; i < parts.size(); i++) {
                    if (p.length == 3 || p[3].equals(String.valueOf(i))) {
                        value.add(attachment(parts.get(i), i, p.length == 4));
                    }
                }
                if (p.length == 4 && value.size() == 0) {
                    error(ex, 404, "ErrorItemNotFound");
                    return;
                }
                JsonObject result = new JsonObject();
                result.add("value", value);
                json(ex, 200, p.length == 4 ? value.get(0).getAsJsonObject() : result);
            }
        } catch (MessagingException e) {
            error(ex, 500, "ErrorInvalidMessage");
        }
    }

    private JsonObject folder(File dir) throws IOException {
        File[] children = dir.listFiles();
        int folders = 0;
        int mails = 0;
        for (File child : children == null ? new File[0] : children) {
            folders += child.isDirectory() ? 1 : 0;
            mails += child.getName().endsWith(".eml") ? 1 : 0;
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", id(mailbox, dir));
        json.addProperty("displayName", dir.getName());
        json.addProperty("parentFolderId", id(mailbox, dir.getParentFile()));
        json.addProperty("childFolderCount", folders);
        json.addProperty("totalItemCount", mails);
        return json;
    }

    private JsonObject message(File eml) throws IOException, MessagingException {
        MimeMessage mime = parse(eml);
        JsonObject json = new JsonObject();
        json.addProperty("id", id(mailbox, eml));
        json.addProperty("subject", mime.getSubject());
        json.add("from", recipient((InternetAddress) mime.getFrom()[0]));
        // as the service sends them: every message has the three lists, empty when no one is in one
        json.add("toRecipients", recipients(mime.getRecipients(Message.RecipientType.TO)));
        json.add("ccRecipients", recipients(mime.getRecipients(Message.RecipientType.CC)));
        json.add("bccRecipients", recipients(mime.getRecipients(Message.RecipientType.BCC)));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date sent = mime.getSentDate() != null ? mime.getSentDate() : new Date(eml.lastModified());
        json.addProperty("sentDateTime", format.format(sent));
        // The received time is the sent time here.
        json.addProperty("receivedDateTime", format.format(sent));
        json.addProperty("isRead", read.contains(eml.getPath()));
        json.addProperty("hasAttachments", !attachments(mime).isEmpty());
        Part text = text(mime);
        JsonObject body = new JsonObject();
        body.addProperty("contentType", text != null && text.isMimeType("text/html") ? "html" : "text");
        body.addProperty("content", text != null ? String.valueOf(text.getContent()) : "");
        json.add("body", body);
        return json;
    }

    /** A recipient as the service gives one: {"emailAddress": {"name", "address"}}. */
    private static JsonObject recipient(InternetAddress person) {
        JsonObject address = new JsonObject();
        address.addProperty("name", person.getPersonal() != null ? person.getPersonal() : person.getAddress());
        address.addProperty("address", person.getAddress());
        JsonObject recipient = new JsonObject();
        recipient.add("emailAddress", address);
        return recipient;
    }

    private static JsonArray recipients(Address[] addresses) {
        JsonArray list = new JsonArray();
        for (Address address : addresses == null ? new Address[0] : addresses) {
            list.add(recipient((InternetAddress) address));
        }
        return list;
    }

    private static JsonObject attachment(Part part, int index, boolean withContent) throws IOException, MessagingException {
        byte[] content = readAll(part.getInputStream());
        JsonObject json = new JsonObject();
        json.addProperty("@odata.type", "#microsoft.graph.fileAttachment");
        // Attachment ids are the part's position in the message, and every attachment is a
        // fileAttachment, unlike Graph's opaque ids and other attachment types.
        json.addProperty("id", String.valueOf(index));
        json.addProperty("name", part.getFileName());
        json.addProperty("contentType", part.getContentType().split(";")[0].trim());
        json.addProperty("size", content.length);
        json.addProperty("isInline", Part.INLINE.equalsIgnoreCase(part.getDisposition()));
        if (withContent) {
            json.addProperty("contentBytes", Base64.getEncoder().encodeToString(content));
        }
        return json;
    }

    private MimeMessage parse(File eml) throws IOException, MessagingException {
        try (InputStream in = Files.newInputStream(eml.toPath())) {
            return new MimeMessage(Session.getInstance(new Properties()), in);
        }
    }

    /** The parts with a file name, depth first. */
    private static List<Part> attachments(Part part) throws IOException, MessagingException {
        List<Part> found = new ArrayList<>();
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                found.addAll(attachments(multipart.getBodyPart(i)));
            }
        } else if (part.getFileName() != null) {
            found.add(part);
        }
        return found;
    }

    /** The first text part without a file name. */
    private static Part text(Part part) throws IOException, MessagingException {
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                Part text = text(multipart.getBodyPart(i));
                if (text != null) {
                    return text;
                }
            }
            return null;
        }
        return part.isMimeType("text/*") && part.getFileName() == null ? part : null;
    }

    private File item(String id) {
        return item(root, id);
    }

    private static File item(File root, String id) {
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

    private String id(File file) throws IOException {
        return id(root, file);
    }

    /**
     * Ids come from paths, so renaming changes an item's id here, while Graph ids stay fixed.
     */
    private static String id(File root, File file) throws IOException {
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
        JsonObject item = new JsonObject();
        item.addProperty("id", id(file));
        boolean isRoot = file.getCanonicalFile().equals(root.getCanonicalFile());
        item.addProperty("name", isRoot ? "root" : file.getName());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        item.addProperty("lastModifiedDateTime", format.format(new Date(file.lastModified())));
        if (file.isDirectory()) {
            JsonObject folder = new JsonObject();
            File[] children = file.listFiles();
            folder.addProperty("childCount", children == null ? 0 : children.length);
            item.add("folder", folder);
        } else {
            item.addProperty("size", file.length());
            JsonObject f = new JsonObject();
            // Every file reports this MIME type whatever its content, unlike OneDrive.
            f.addProperty("mimeType", "application/octet-stream");
            item.add("file", f);
        }
        if (!isRoot) {
            JsonObject parent = new JsonObject();
            parent.addProperty("id", id(file.getParentFile()));
            item.add("parentReference", parent);
        }
        return item;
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
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void error(HttpExchange ex, int status, String code) throws IOException {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", code);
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
