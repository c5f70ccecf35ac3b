// Stands in for an Exchange ActiveSync server on loopback (autodiscover, OPTIONS, Provision, FolderSync, Sync, ItemOperations in WBXML): its folders are folders on this machine and its mails the .eml files in them.
package standin;

import com.velralio.smartdeviceconnector.model.eas.wbxml.AirSyncBaseCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.AirSyncCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.EmailCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.FolderHierarchyCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.ItemOperationsCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.ProvisionCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.WbxmlWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * An ActiveSync server on 127.0.0.1 for one user (Basic authentication). Each sub-folder of the
 * root is a mail folder (top level, server id = its name) and each .eml file in it a mail (server
 * id "folder:file"); attachments are fetched by the file reference "folder:file:index". A folder's
 * first Sync (key "0") returns an empty collection and key "1"; the next Sync returns all its
 * mails. The app's server URL setting is getUrl(). It speaks plain HTTP/1.1 itself, so header
 * names go out in the case ActiveSync servers use.
 */
public class ActiveSyncStandIn implements AutoCloseable {

    private final File root;
    private final String user;
    private final String authorization;
    private final ServerSocket server;
    private final Set<String> read = new HashSet<>();
    private final List<String> requests = new ArrayList<>();
    private final Session session = Session.getInstance(new Properties());
    private int syncKey = 1;

    public ActiveSyncStandIn(File root, String user, String password) throws IOException {
        this.root = root;
        this.user = user;
        this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    serve(client);
                } catch (IOException | RuntimeException e) {
                    // a broken exchange ends its connection only
                }
            }
        }, "activesync-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** One HTTP/1.1 exchange per connection. */
    private void serve(Socket client) throws IOException {
        InputStream in = new java.io.BufferedInputStream(client.getInputStream());
        String requestLine = line(in);
        if (requestLine == null) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        String header;
        while ((header = line(in)) != null && !header.isEmpty()) {
            int colon = header.indexOf(':');
            if (colon > 0) {
                headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
            }
        }
        int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String[] parts = requestLine.split(" ");
        Exchange ex = new Exchange(parts[0], parts[1], headers, body);
        handle(ex);
        StringBuilder response = new StringBuilder("HTTP/1.1 " + ex.status + (ex.status == 200 ? " OK" : " Error") + "\r\n");
        for (Map.Entry<String, String> h : ex.responseHeaders.entrySet()) {
            response.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        // Each response closes its connection, unlike Exchange, which keeps HTTP/1.1 connections
        // alive, so a client must open a new connection for every request.
        response.append("Content-Length: ").append(ex.response.length).append("\r\nConnection: close\r\n\r\n");
        OutputStream out = client.getOutputStream();
        out.write(response.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(ex.response);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                buf.write(b);
            }
        }
        return b < 0 && buf.size() == 0 ? null : new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static final class Exchange {
        final String method;
        final String path;
        final String query;
        final Map<String, String> headers;
        final byte[] body;
        final Map<String, String> responseHeaders = new java.util.LinkedHashMap<>();
        int status = 200;
        byte[] response = new byte[0];

        Exchange(String method, String target, Map<String, String> headers, byte[] body) {
            this.method = method;
            int q = target.indexOf('?');
            this.path = q < 0 ? target : target.substring(0, q);
            this.query = q < 0 ? null : target.substring(q + 1);
            this.headers = headers;
            this.body = body;
        }
    }

    /** Each request that carried a sign-in: its method, path and command, and the login it signed in as. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/Microsoft-Server-ActiveSync";
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private synchronized void handle(Exchange ex) throws IOException {
        String credentials = ex.headers.get("authorization");
        if (credentials != null && credentials.startsWith("Basic ")) {
            String login = new String(Base64.getDecoder().decode(credentials.substring(6)), StandardCharsets.UTF_8).split(":", 2)[0];
            requests.add((authorization.equals(credentials) ? "" : "refused: ") + ex.method + " " + ex.path
                    + (ex.query == null ? "" : "?" + ex.query.split("&")[0]) + " as " + login);
        }
        if (!authorization.equals(credentials)) {
            ex.responseHeaders.put("WWW-Authenticate", "Basic realm=\"ActiveSync\"");
            ex.status = 401;
            return;
        }
        if (ex.method.equals("OPTIONS")) {
            ex.responseHeaders.put("MS-ASProtocolVersions", "12.1,14.0,14.1");
            ex.responseHeaders.put("MS-ASProtocolCommands", "Sync,FolderSync,ItemOperations,Provision,Settings");
            ex.responseHeaders.put("Content-Type", "application/vnd.ms-sync.wbxml");
            return;
        }
        if (ex.method.equals("POST") && ex.path.equalsIgnoreCase("/autodiscover/autodiscover.xml")) {
            autodiscover(ex);
            return;
        }
        String query = ex.query;
        String cmd = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("Cmd=")) {
                cmd = pair.substring(4);
            }
        }
        List<int[]> tags = new ArrayList<>();
        List<String> values = new ArrayList<>();
        strings(ex.body, tags, values);
        try {
            WbxmlWriter w = WbxmlWriter.create();
            w.startDocument();
            switch (cmd) {
                case "Provision":
                    provision(w, value(tags, values, ProvisionCodePage.POLICY_KEY.getCode()));
                    break;
                case "FolderSync":
                    folderSync(w);
                    break;
                case "Sync":
                    sync(w, tags, values);
                    break;
                case "ItemOperations":
                    itemOperations(w, tags, values);
                    break;
                default:
                    ex.status = 400;
                    return;
            }
            w.endDocument();
            ex.response = w.toByteArray();
            ex.responseHeaders.put("Content-Type", "application/vnd.ms-sync.wbxml");
        } catch (MessagingException | RuntimeException e) {
            ex.status = 500;
        }
    }

    /** Autodiscover (POX): the server's URL for its own user's address, an error for any other. */
    private void autodiscover(Exchange ex) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<EMailAddress>([^<]*)</EMailAddress>")
                .matcher(new String(ex.body, StandardCharsets.UTF_8));
        String response = m.find() && m.group(1).equalsIgnoreCase(user)
                ? "<Action><Settings><Server><Type>MobileSync</Type><Url>" + getUrl() + "</Url></Server></Settings></Action>"
                : "<Error><ErrorCode>600</ErrorCode><Message>Invalid Request</Message></Error>";
        ex.response = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><Autodiscover xmlns=\"http://schemas.microsoft.com/exchange/autodiscover/responseschema/2006\">"
                + "<Response xmlns=\"http://schemas.microsoft.com/exchange/autodiscover/mobilesync/responseschema/2006\">"
                + response + "</Response></Autodiscover>").getBytes(StandardCharsets.UTF_8);
        ex.responseHeaders.put("Content-Type", "text/xml; charset=utf-8");
    }

    private void provision(WbxmlWriter w, String acknowledgedKey) throws IOException {
        w.startTag(ProvisionCodePage.PROVISION.getCode());
        w.writeStringTag(ProvisionCodePage.STATUS.getCode(), "1");
        w.startTag(ProvisionCodePage.POLICIES.getCode());
        w.startTag(ProvisionCodePage.POLICY.getCode());
        w.writeStringTag(ProvisionCodePage.POLICY_TYPE.getCode(), "MS-EAS-Provisioning-WBXML");
        w.writeStringTag(ProvisionCodePage.STATUS.getCode(), "1");
        // Real Exchange servers also return the policy settings document in Data on the first
        // Provision; this stub sends only the key: "1000" at first, then "2" followed by the key
        // the client acknowledged.
        w.writeStringTag(ProvisionCodePage.POLICY_KEY.getCode(), acknowledgedKey != null ? "2" + acknowledgedKey : "1000");
        w.endTag();
        w.endTag();
        w.endTag();
    }

    private void folderSync(WbxmlWriter w) throws IOException {
        w.startTag(FolderHierarchyCodePage.FOLDER_SYNC.getCode());
        w.writeStringTag(FolderHierarchyCodePage.STATUS.getCode(), "1");
        // Unlike a real server, the client's FolderSync key is ignored: every call lists every
        // folder again as an Add and hands back key "1".
        w.writeStringTag(FolderHierarchyCodePage.SYNC_KEY.getCode(), "1");
        w.startTag(FolderHierarchyCodePage.CHANGES.getCode());
        File[] dirs = folders();
        w.writeStringTag(FolderHierarchyCodePage.COUNT.getCode(), String.valueOf(dirs.length));
        for (File dir : dirs) {
            w.startTag(FolderHierarchyCodePage.ADD.getCode());
            w.writeStringTag(FolderHierarchyCodePage.SERVER_ID.getCode(), dir.getName());
            w.writeStringTag(FolderHierarchyCodePage.PARENT_ID.getCode(), "0");
            w.writeStringTag(FolderHierarchyCodePage.DISPLAY_NAME.getCode(), dir.getName());
            w.writeStringTag(FolderHierarchyCodePage.TYPE.getCode(), dir.getName().equalsIgnoreCase("Inbox") ? "2" : "12");
            w.endTag();
        }
        w.endTag();
        w.endTag();
    }

    /** Sync: key "0" primes the collection; a later key lists every mail, or marks one read (Change). */
    private void sync(WbxmlWriter w, List<int[]> tags, List<String> values) throws IOException, MessagingException {
        String key = value(tags, values, AirSyncCodePage.SYNC_KEY.getCode());
        String collection = value(tags, values, AirSyncCodePage.COLLECTION_ID.getCode());
        String changed = value(tags, values, AirSyncCodePage.SERVER_ID.getCode());
        w.startTag(AirSyncCodePage.SYNC.getCode());
        w.startTag(AirSyncCodePage.COLLECTIONS.getCode());
        w.startTag(AirSyncCodePage.COLLECTION.getCode());
        // A real server answers only the changes since the key it was sent and refuses an unknown
        // key. Here any key other than "0" lists every mail again, and one counter is shared by
        // all collections.
        w.writeStringTag(AirSyncCodePage.SYNC_KEY.getCode(), String.valueOf(++syncKey));
        w.writeStringTag(AirSyncCodePage.COLLECTION_ID.getCode(), collection);
        w.writeStringTag(AirSyncCodePage.STATUS.getCode(), "1");
        if (changed != null) {
            // Any Change marks the mail read, whatever ApplicationData it carried. A real server
            // applies the values that were sent, so a Change that sets Read to 0 has no effect
            // here.
            read.add(changed);
        } else if (!"0".equals(key)) {
            File dir = new File(root, collection);
            w.startTag(AirSyncCodePage.COMMANDS.getCode());
            for (File mail : mails(dir)) {
                String serverId = collection + ":" + mail.getName();
                MimeMessage message = new MimeMessage(session, new ByteArrayInputStream(Files.readAllBytes(mail.toPath())));
                w.startTag(AirSyncCodePage.ADD.getCode());
                w.writeStringTag(AirSyncCodePage.SERVER_ID.getCode(), serverId);
                w.startTag(AirSyncCodePage.APPLICATION_DATA.getCode());
                w.writeStringTag(EmailCodePage.SUBJECT.getCode(), message.getSubject() == null ? "" : message.getSubject());
                w.writeStringTag(EmailCodePage.FROM.getCode(), InternetAddress.toString(message.getFrom()));
                w.writeStringTag(EmailCodePage.TO.getCode(), InternetAddress.toString(message.getRecipients(javax.mail.Message.RecipientType.TO)));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                w.writeStringTag(EmailCodePage.DATE_RECEIVED.getCode(), format.format(message.getSentDate() != null ? message.getSentDate() : new java.util.Date(mail.lastModified())));
                w.writeStringTag(EmailCodePage.READ.getCode(), read.contains(serverId) ? "1" : "0");
                w.writeStringTag(EmailCodePage.MESSAGE_CLASS.getCode(), "IPM.Note");
                // Sync never sends a Body here, whatever BodyPreference the request asked for; the
                // text comes only through ItemOperations.
                List<Part> leaves = new ArrayList<>();
                leaves(message, leaves);
                w.startTag(AirSyncBaseCodePage.ATTACHMENTS.getCode());
                for (int i = 0; i < leaves.size(); i++) {
                    Part part = leaves.get(i);
                    if (part.getFileName() == null) {
                        continue;
                    }
                    w.startTag(AirSyncBaseCodePage.ATTACHMENT.getCode());
                    w.writeStringTag(AirSyncBaseCodePage.DISPLAY_NAME.getCode(), part.getFileName());
                    w.writeStringTag(AirSyncBaseCodePage.FILE_REFERENCE.getCode(), serverId + ":" + i);
                    w.writeStringTag(AirSyncBaseCodePage.METHOD.getCode(), "1");
                    w.writeStringTag(AirSyncBaseCodePage.ESTIMATED_DATA_SIZE.getCode(), String.valueOf(readAll(part.getInputStream()).length));
                    w.endTag();
                }
                w.endTag();
                w.endTag();
                w.endTag();
            }
            w.endTag();
        }
        w.endTag();
        w.endTag();
        w.endTag();
    }

    /** ItemOperations: each Fetch names a mail (collection and server id) or an attachment (file reference). */
    private void itemOperations(WbxmlWriter w, List<int[]> tags, List<String> values) throws IOException, MessagingException {
        w.startTag(ItemOperationsCodePage.ITEM_OPERATIONS.getCode());
        w.writeStringTag(ItemOperationsCodePage.STATUS.getCode(), "1");
        w.startTag(ItemOperationsCodePage.RESPONSE.getCode());
        // Only the first ServerId in the request is fetched. A real server answers each Fetch, but
        // here further mail fetches in one request are dropped, while every FileReference is still
        // answered.
        String serverId = value(tags, values, AirSyncCodePage.SERVER_ID.getCode());
        if (serverId != null) {
            w.startTag(ItemOperationsCodePage.FETCH.getCode());
            MimeMessage message = message(serverId);
            w.writeStringTag(ItemOperationsCodePage.STATUS.getCode(), message != null ? "1" : "6");
            w.writeStringTag(AirSyncCodePage.SERVER_ID.getCode(), serverId);
            if (message != null) {
                w.startTag(ItemOperationsCodePage.PROPERTIES.getCode());
                w.startTag(AirSyncBaseCodePage.BODY.getCode());
                // Type 2 (HTML) is sent whatever BodyPreference was asked for, and Data is the
                // first non-attachment part that gives text, which may be plain text.
                w.writeStringTag(AirSyncBaseCodePage.TYPE.getCode(), "2");
                w.writeStringTag(AirSyncBaseCodePage.DATA.getCode(), text(message));
                w.endTag();
                w.endTag();
            }
            w.endTag();
        }
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i)[0] != AirSyncBaseCodePage.FILE_REFERENCE.getCode()) {
                continue;
            }
            String reference = values.get(i);
            byte[] data = attachment(reference);
            w.startTag(ItemOperationsCodePage.FETCH.getCode());
            w.writeStringTag(ItemOperationsCodePage.STATUS.getCode(), data != null ? "1" : "6");
            w.writeStringTag(AirSyncBaseCodePage.FILE_REFERENCE.getCode(), reference);
            if (data != null) {
                w.startTag(ItemOperationsCodePage.PROPERTIES.getCode());
                w.writeStringTag(ItemOperationsCodePage.DATA.getCode(), Base64.getEncoder().encodeToString(data));
                w.endTag();
            }
            w.endTag();
        }
        w.endTag();
        w.endTag();
    }

    private MimeMessage message(String serverId) throws IOException, MessagingException {
        String[] parts = serverId.split(":");
        if (parts.length < 2 || serverId.contains("..") || serverId.contains("/")) {
            return null;
        }
        File mail = new File(new File(root, parts[0]), parts[1]);
        return mail.isFile() ? new MimeMessage(session, new ByteArrayInputStream(Files.readAllBytes(mail.toPath()))) : null;
    }

    private byte[] attachment(String reference) throws IOException, MessagingException {
        int last = reference.lastIndexOf(':');
        MimeMessage message = last < 0 ? null : message(reference.substring(0, last));
        if (message == null) {
            return null;
        }
        List<Part> leaves = new ArrayList<>();
        leaves(message, leaves);
        int index = Integer.parseInt(reference.substring(last + 1));
        return index >= 0 && index < leaves.size() ? readAll(leaves.get(index).getInputStream()) : null;
    }

    private String text(Part part) throws IOException, MessagingException {
        Object content = part.getContent();
        if (content instanceof String) {
            return (String) content;
        }
        if (content instanceof Multipart) {
            Multipart multipart = (Multipart) content;
            for (int i = 0; i < multipart.getCount(); i++) {
                BodyPart child = multipart.getBodyPart(i);
                if (child.getFileName() == null) {
                    String text = text(child);
                    if (text != null) {
                        return text;
                    }
                }
            }
        }
        return null;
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

    private File[] folders() {
        File[] dirs = root.listFiles(File::isDirectory);
        if (dirs == null) {
            return new File[0];
        }
        Arrays.sort(dirs);
        return dirs;
    }

    private static List<File> mails(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".eml"));
        List<File> list = new ArrayList<>(files == null ? new ArrayList<>() : Arrays.asList(files));
        list.sort(null);
        return list;
    }

    /** The first string written under the tag (page and tag as the code page enums give them). */
    private static String value(List<int[]> tags, List<String> values, int code) {
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i)[0] == code) {
                return values.get(i);
            }
        }
        return null;
    }

    /** Reads a WBXML request's inline strings, each with the tag it stands in. */
    private static void strings(byte[] wbxml, List<int[]> tags, List<String> values) {
        if (wbxml.length < 4) {
            return;
        }
        int i = 4 + (wbxml[3] & 0xFF); // version, public id, charset, string table
        int page = 0;
        int lastTag = -1;
        while (i < wbxml.length) {
            int b = wbxml[i++] & 0xFF;
            if (b == 0x00) {
                page = wbxml[i++] & 0xFF;
            } else if (b == 0x01) {
                lastTag = -1;
            } else if (b == 0x03) {
                int start = i;
                while (i < wbxml.length && wbxml[i] != 0) {
                    i++;
                }
                tags.add(new int[] {lastTag});
                values.add(new String(wbxml, start, i - start, StandardCharsets.UTF_8));
                i++;
            } else if (b == 0xC3) {
                int length = 0;
                int c;
                do {
                    c = wbxml[i++] & 0xFF;
                    length = (length << 7) | (c & 0x7F);
                } while ((c & 0x80) != 0);
                i += length;
            } else {
                lastTag = (page << 6) + (b & 0x3F);
            }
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
