// Stands in for the remote service on loopback over HTTPS: its sign-in (an OAuth authorization and token server) and its server (user info, the user's "me" document, token revocation, documents posted for print or kept in a local folder).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remote service on https://127.0.0.1:PORT, under the paths the app's data-center endpoints
 * name. Sign-in: the authorization page signs the one user in at once and sends the browser back
 * to the client's redirect URI with a code; the token endpoint exchanges a code (checking its PKCE
 * verifier when one is sent) or a refresh token for an access token, for the client {@link #CLIENT_ID} with
 * {@link #CLIENT_SECRET}. Server: user info for a valid token; the user's "me" document, read by
 * GET and merged key by key by PUT (a PUT needs the "aut:me:write" scope); the revocation of a
 * token; documents posted for print (kept with the print settings sent with them) and those in a
 * folder given on start, listed with their status code (printable, or impossible for a type it can't print) and reserved. Its certificate is made on start (by
 * the JDK's keytool) and trusted in this JVM, so that the app's HTTPS clients reach it.
 */
public class RsiStandIn implements AutoCloseable {

    public static final String CLIENT_ID = "standin-client";
    public static final String CLIENT_SECRET = "standin-secret";

    private static final String OAUTH = "/v1/aut/oauth/provider/";

    private final HttpsServer server;
    private final String userName;
    private final String email;
    private final Map<String, Map<String, String>> codes = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final JSONObject me = new JSONObject();
    private final List<JSONObject> docs = new ArrayList<>();
    private final Map<Integer, byte[]> documentData = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int nextDocId = 1;

    public RsiStandIn(String userName, String email) throws IOException {
        this(userName, email, null);
    }

    /** With the user's documents: each file in docsFolder (when not null) as one document. */
    public RsiStandIn(String userName, String email, File docsFolder) throws IOException {
        this.userName = userName;
        this.email = email;
        try {
            me.put("appExtension", new JSONObject());
            me.put("onpremiseAccounts", new JSONArray());
            File[] files = docsFolder == null ? new File[0] : docsFolder.listFiles(File::isFile);
            java.util.Arrays.sort(files);
            for (File file : files) {
                addDoc(file.getName(), file.length(), file.lastModified());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(trustedContext()));
        server.createContext(OAUTH + "authorize", this::authorize);
        server.createContext(OAUTH + "token", this::token);
        server.createContext(OAUTH + "revoke", this::revoke);
        server.createContext(OAUTH + "userinfo", this::userInfo);
        server.createContext("/v1/aut/me", this::me);
        server.createContext("/frcxprint/docs", this::docs);
        server.start();
    }

    /** What the app's remote-service URL setting is given: "https://127.0.0.1:PORT". */
    public String getBaseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The user's "me" document as it stands. */
    public synchronized JSONObject getMe() {
        try {
            return new JSONObject(me.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Documents posted for print (id, name, data_size, status, reservation, and the print settings posted with it). */
    public synchronized List<JSONObject> getDocuments() {
        return new ArrayList<>(docs);
    }

    /** The data of the document of this id that was posted for print, or null. */
    public synchronized byte[] getDocumentData(int id) {
        return documentData.get(id);
    }

    /** "METHOD path" of each request answered, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    // ---- sign-in ----

    private synchronized void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String redirect = query.get("redirect_uri");
        if (!CLIENT_ID.equals(query.get("client_id")) || redirect == null
                || !"code".equals(query.get("response_type"))) {
            error(exchange, 400, "invalid_request");
            return;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, query);
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (query.containsKey("state") ? "&state=" + enc(query.get("state")) : "");
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private synchronized void token(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(new String(read(exchange), StandardCharsets.UTF_8));
        String basic = exchange.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (enc(CLIENT_ID) + ":" + enc(CLIENT_SECRET)).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(basic)) {
            error(exchange, 401, "invalid_client");
            return;
        }
        String scope;
        if ("authorization_code".equals(params.get("grant_type"))) {
            Map<String, String> grant = codes.remove(params.get("code"));
            if (grant == null || !grant.get("redirect_uri").equals(params.get("redirect_uri"))
                    || !pkceMatches(grant, params.get("code_verifier"))) {
                error(exchange, 400, "invalid_grant");
                return;
            }
            scope = grant.containsKey("scope") ? grant.get("scope") : "";
        } else if ("refresh_token".equals(params.get("grant_type"))) {
            scope = refreshTokens.get(params.get("refresh_token"));
            if (scope == null) {
                error(exchange, 400, "invalid_grant");
                return;
            }
        } else {
            error(exchange, 400, "unsupported_grant_type");
            return;
        }
        // the app reads the granted scopes out of the access token's text, so the token carries them
        String access = UUID.randomUUID() + "." + scope.replace(' ', '+');
        String refresh = params.containsKey("refresh_token") ? params.get("refresh_token") : UUID.randomUUID().toString();
        accessTokens.put(access, scope);
        refreshTokens.put(refresh, scope);
        JSONObject answer = new JSONObject();
        try {
            answer.put("access_token", access);
            answer.put("token_type", "Bearer");
            answer.put("expires_in", 3600);
            answer.put("refresh_token", refresh);
            answer.put("scope", scope);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        answer(exchange, 200, answer);
    }

    private static boolean pkceMatches(Map<String, String> grant, String verifier) {
        // the app's code exchange sends no verifier although its authorization request carries a
        // challenge; like the service it was written for, a verifier is checked only when sent
        String challenge = grant.get("code_challenge");
        if (challenge == null || verifier == null) {
            return true;
        }
        if (!"S256".equals(grant.get("code_challenge_method"))) {
            return challenge.equals(verifier);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return challenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            return false;
        }
    }

    private synchronized void revoke(HttpExchange exchange) throws IOException {
        String body = new String(read(exchange), StandardCharsets.UTF_8);
        String token = null;
        try {
            token = new JSONObject(body).optString("token", null);
        } catch (JSONException e) {
            token = form(body).get("token");
        }
        if (token != null) {
            accessTokens.remove(token);
        }
        answer(exchange, 200, new JSONObject());
    }

    // ---- server ----

    /** The scope of the request's bearer token, or null (and a 401 sent) when it has none valid. */
    private String scopeOf(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String scope = header != null && header.startsWith("Bearer ") ? accessTokens.get(header.substring(7)) : null;
        if (scope == null) {
            read(exchange);
            error(exchange, 401, "invalid_token");
        }
        return scope;
    }

    private synchronized void userInfo(HttpExchange exchange) throws IOException {
        if (scopeOf(exchange) == null) {
            return;
        }
        try {
            JSONObject ext = new JSONObject();
            ext.put("userId", "user-" + Math.abs(email.hashCode()));
            ext.put("tenantId", "tenant-1");
            ext.put("status", "active");
            ext.put("roles", new JSONArray().put("user"));
            JSONObject info = new JSONObject();
            info.put("name", userName);
            info.put("email", email);
            info.put("locale", "en");
            info.put("ext", ext);
            answer(exchange, 200, info);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized void me(HttpExchange exchange) throws IOException {
        String scope = scopeOf(exchange);
        if (scope == null) {
            return;
        }
        String method = exchange.getRequestMethod();
        try {
            if ("PUT".equals(method)) {
                JSONObject update = new JSONObject(new String(read(exchange), StandardCharsets.UTF_8));
                if (!scope.contains("aut:me:write")) {
                    error(exchange, 403, "insufficient_scope");
                    return;
                }
                for (Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    me.put(key, update.get(key));
                }
            } else if (!"GET".equals(method)) {
                error(exchange, 405, "method_not_allowed");
                return;
            }
        } catch (JSONException e) {
            error(exchange, 400, "invalid_json");
            return;
        }
        answer(exchange, 200, me);
    }

    private synchronized void docs(HttpExchange exchange) throws IOException {
        if (scopeOf(exchange) == null) {
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(exchange);
        try {
            if ("POST".equals(exchange.getRequestMethod()) && type != null && type.startsWith("multipart/")) {
                if (body.length == 0) {
                    JSONObject errors = new JSONObject().put("errors",
                            new JSONArray().put(new JSONObject().put("message_id", "doc.size")));
                    answer(exchange, 400, errors);
                    return;
                }
                Map<String, String> parts = parts(type, new String(body, StandardCharsets.ISO_8859_1));
                String disposition = parts.get("doc_file.disposition");
                int at = disposition == null ? -1 : disposition.indexOf("filename=\"");
                String name = at < 0 ? "document" : disposition.substring(at + 10, disposition.indexOf('"', at + 10));
                byte[] data = parts.containsKey("doc_file") ? parts.get("doc_file").getBytes(StandardCharsets.ISO_8859_1) : body;
                JSONObject doc = addDoc(name, data.length, System.currentTimeMillis());
                // the print settings sent with it
                for (String field : new String[] {"copies", "color", "paper_size"}) {
                    if (parts.containsKey(field)) {
                        doc.put(field, parts.get(field));
                    }
                }
                documentData.put(doc.getInt("id"), data);
                answer(exchange, 201, new JSONObject().put("id", doc.getInt("id")));
            } else if (!"GET".equals(exchange.getRequestMethod())) {
                JSONArray reserved = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("docs");
                for (int i = 0; i < reserved.length(); i++) {
                    for (JSONObject doc : docs) {
                        if (doc.getInt("id") == reserved.getJSONObject(i).getInt("id")) {
                            doc.put("reservation", reserved.getJSONObject(i).optString("reservation", "false"));
                        }
                    }
                }
                answer(exchange, 200, new JSONObject().put("docs", new JSONArray(docs)));
            } else {
                answer(exchange, 200, new JSONObject().put("docs", new JSONArray(docs)));
            }
        } catch (JSONException e) {
            error(exchange, 400, "invalid_json");
        }
    }

    /**
     * The parts of a multipart/form-data body (read as ISO-8859-1, byte for byte) by their field
     * names; each part's Content-Disposition header under "NAME.disposition".
     */
    private static Map<String, String> parts(String contentType, String body) {
        Map<String, String> parts = new LinkedHashMap<>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4);
            parts.put(name, content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
            for (String header : headers.split("\r\n")) {
                if (header.toLowerCase(java.util.Locale.ROOT).startsWith("content-disposition:")) {
                    parts.put(name + ".disposition", header);
                }
            }
        }
        return parts;
    }

    /** Status codes of a document: converted and ready to print, or of a type it can't print. */
    private static final int PRINTABLE = 1;
    private static final int PRINTING_IMPOSSIBLE = -1;
    private static final long KEPT_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private JSONObject addDoc(String name, long size, long received) throws JSONException {
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT);
        JSONObject doc = new JSONObject();
        doc.put("id", nextDocId++);
        doc.put("name", name);
        doc.put("data_size", size);
        doc.put("status", name.contains(".") && java.util.Arrays.asList("pdf", "jpg", "jpeg", "png", "tif", "tiff",
                "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx").contains(type) ? PRINTABLE : PRINTING_IMPOSSIBLE);
        doc.put("reservation", "false");
        doc.put("expired_date", iso.format(new java.util.Date(received + KEPT_MILLIS)));
        docs.add(doc);
        return doc;
    }

    // ---- plumbing ----

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        return read(exchange.getRequestBody());
    }

    private static byte[] read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private void answer(HttpExchange exchange, int status, JSONObject json) throws IOException {
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        }
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void error(HttpExchange exchange, int status, String error) throws IOException {
        try {
            answer(exchange, status, new JSONObject().put("error", error));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // ---- certificate ----

    private static SSLContext context;

    /**
     * A certificate for 127.0.0.1, made once a JVM by keytool, and trusted by this JVM's HTTPS
     * clients (HttpsURLConnection's defaults, the default SSLContext and trust store) along with
     * the JDK's own trust anchors.
     */
    private static synchronized SSLContext trustedContext() throws IOException {
        if (context != null) {
            return context;
        }
        try {
            char[] password = "standin".toCharArray();
            File dir = java.nio.file.Files.createTempDirectory("rsi-standin").toFile();
            File keys = new File(dir, "keys.p12");
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext",
                    "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                    "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
            read(process.getInputStream());
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                keyStore.load(in, password);
            }
            Certificate certificate = keyStore.getCertificate("standin");

            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
            if (cacerts.exists()) {
                try (InputStream in = new FileInputStream(cacerts)) {
                    trust.load(in, "changeit".toCharArray());
                }
            } else {
                trust.load(null, null);
            }
            trust.setCertificateEntry("rsi-standin", certificate);
            File trustFile = new File(dir, "trust.p12");
            try (OutputStream out = new FileOutputStream(trustFile)) {
                trust.store(out, password);
            }
            System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", KeyStore.getDefaultType());

            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
            SSLContext.setDefault(ssl);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            context = ssl;
            return ssl;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
