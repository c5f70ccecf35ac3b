// Stands in for a device's document folders over HTTPS (the Lynx ITfolder API: list, download as a job, upload) on loopback, keeping its files in a local folder.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * An ITfolder server on 127.0.0.1 for one user (Basic authentication), answering over TLS with a
 * key made for this run by the JDK's keytool. Paths are folder paths from the root ("/" is the
 * root, "/a/b.pdf" a file). A download starts as a job ("startAsync" gives the job id as JSON)
 * whose result ("getResult" by id) is the file's content. The app's device address setting is
 * getHost(). It speaks HTTP/1.1 itself, so header names go out in the case the API uses.
 */
public class LynxStandIn implements AutoCloseable {

    private static final char[] PASS = "standin".toCharArray();

    private final File root;
    private final String authorization;
    private final SSLServerSocket server;
    private final Map<String, File> jobs = new HashMap<>();

    public LynxStandIn(File root, String user, String password) throws Exception {
        this.root = root;
        this.authorization = "Basic " + Base64.getUrlEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        File store = File.createTempFile("lynx-standin", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "lynx", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASS);
        }
        store.delete();
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASS);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    serve(client);
                } catch (IOException | RuntimeException e) {
                    // a broken exchange ends its connection only
                }
            }
        }, "lynx-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Host and port, as the app's device address setting takes them. */
    public String getHost() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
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
        // Only Content-Length gives the body, so a chunked upload is read as empty. An HTTP/1.1
        // server must decode chunked transfer coding.
        int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
        byte[] body = new byte[length];
        for (int read = 0, n; read < length && (n = in.read(body, read, length - read)) > 0; read += n) {
            // reads the whole body
        }
        String[] parts = requestLine.split(" ");
        String target = parts[1];
        int q = target.indexOf('?');
        Map<String, String> query = new HashMap<>();
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        Map<String, String> out = new LinkedHashMap<>();
        byte[] response;
        int status = 200;
        if (!authorization.equals(headers.get("authorization"))) {
            status = 401;
            response = error("error.unauthorized");
        } else {
            String[] result = new String[1];
            response = handle(parts[0], q < 0 ? target : target.substring(0, q), query, body, result);
            if (result[0] != null) {
                status = Integer.parseInt(result[0]);
            }
            out.put("Content-Type", status == 200 && parts[0].equals("GET") && query.containsKey("id")
                    ? "application/octet-stream" : "application/json");
        }
        if (status != 200) {
            out.put("Content-Type", "application/json");
        }
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n");
        for (Map.Entry<String, String> h : out.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(response.length).append("\r\nConnection: close\r\n\r\n");
        OutputStream stream = client.getOutputStream();
        stream.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        stream.write(response);
        stream.flush();
    }

    /** The answer's body; status[0] is set when it is not 200. */
    private synchronized byte[] handle(String method, String path, Map<String, String> query, byte[] body,
            String[] status) throws IOException {
        if (path.equals("/1/itfolder") && method.equals("GET")) {
            File dir = file(query.get("path"));
            if (dir == null || !dir.isDirectory()) {
                status[0] = "404";
                return error("error.not_found");
            }
            JsonArray list = new JsonArray();
            File[] children = dir.listFiles();
            for (File child : children == null ? new File[0] : children) {
                list.add(entry(child));
            }
            JsonObject answer = new JsonObject();
            answer.add("filelist", list);
            answer.addProperty("total_results", list.size());
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals("/1/itfolder/files") && method.equals("GET") && query.containsKey("id")) {
            File file = jobs.remove(query.get("id"));
            if (file == null || !"getResult".equals(query.get("type"))) {
                status[0] = "404";
                return error("error.not_found");
            }
            return Files.readAllBytes(file.toPath());
        }
        if (path.equals("/1/itfolder/files") && method.equals("GET")) {
            File file = file(query.get("filePath"));
            if (file == null || !file.isFile()) {
                status[0] = "404";
                return error("error.not_found");
            }
            String id = "job" + (jobs.size() + 1) + "-" + System.nanoTime();
            jobs.put(id, file);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals("/1/itfolder/files") && method.equals("POST")) {
            File file = file(query.get("filePath"));
            if (file == null || !file.getParentFile().isDirectory()) {
                status[0] = "404";
                return error("error.not_found");
            }
            Files.write(file.toPath(), body);
            return entry(file).toString().getBytes(StandardCharsets.UTF_8);
        }
        status[0] = "404";
        return error("error.not_found");
    }

    /** The file at an API path, or null for a path that leaves the root. */
    private File file(String path) throws IOException {
        if (path == null) {
            return null;
        }
        File file = new File(root, path);
        return file.getCanonicalPath().startsWith(root.getCanonicalPath()) ? file : null;
    }

    private static JsonObject entry(File file) {
        JsonObject json = new JsonObject();
        json.addProperty("name", file.getName());
        json.addProperty("is_dir", file.isDirectory());
        json.addProperty("last_modified_time", file.lastModified());
        json.addProperty("folder_type", "normal");
        JsonArray folder = new JsonArray();
        folder.add("upload");
        folder.add("create_folder");
        json.add("folder_permission", folder);
        JsonArray operations = new JsonArray();
        operations.add("rename");
        operations.add("delete");
        json.add("file_operate_permission", operations);
        if (file.isFile()) {
            json.addProperty("size", file.length());
            json.addProperty("allow_transfer", true);
        }
        return json;
    }

    private static byte[] error(String messageId) {
        JsonObject error = new JsonObject();
        error.addProperty("message_id", messageId);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject answer = new JsonObject();
        answer.add("errors", errors);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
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
}
