// Stands in for an interactive whiteboard's web API (info, capability, services, display, files) on loopback.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A whiteboard on 127.0.0.1, or on port 80 of a loopback address of its own ({@link #onOwnAddress}). A client registers a service (POST /api/v1/services), asks
 * /api/v1/services/ID/display for a file URI, then POSTs a PDF to it (sent to the board) or GETs
 * it (the board's data, saved on the phone). The board shows the last document it was sent, or
 * the one it started with. {@link #getAddress()} is its "host:port".
 */
public class WhiteboardStandIn {

    private final HttpServer server;
    private final String model;
    private final String name;
    private final Set<String> services = new LinkedHashSet<>();
    private final List<byte[]> received = new ArrayList<>();
    private byte[] boardData;
    private String lastAuthorization;
    private int nextId = 1;

    public WhiteboardStandIn(String model, String name, byte[] boardData) throws IOException {
        this(model, name, boardData, new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    /**
     * A whiteboard on a loopback address of its own (127.x.y.z) at the port the app's whiteboard
     * client uses (HTTP, 80), so that a user registers it by typing {@link #getHost()} alone, as the
     * address field takes no port. Binding port 80 needs root or a lowered unprivileged-port limit.
     */
    public static WhiteboardStandIn onOwnAddress(String model, String name, byte[] boardData) throws IOException {
        java.util.Random random = new java.util.Random();
        IOException last = null;
        for (int i = 0; i < 20; i++) {
            String host = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(256) + "." + (2 + random.nextInt(250));
            try {
                return new WhiteboardStandIn(model, name, boardData, new InetSocketAddress(InetAddress.getByName(host), 80));
            } catch (java.net.BindException e) {
                last = e;
            }
        }
        throw last;
    }

    private WhiteboardStandIn(String model, String name, byte[] boardData, InetSocketAddress address) throws IOException {
        this.model = model;
        this.name = name;
        this.boardData = boardData;
        server = HttpServer.create(address, 0);
        server.createContext("/iwb/info/license", exchange ->
                ProjectorStandIn.answer(exchange, 200, "<license-info><license-code></license-code></license-info>"
                        .getBytes(StandardCharsets.UTF_8), "application/xml"));
        server.createContext("/api/capability", this::capability);
        server.createContext("/api/v1/services", this::services);
        server.createContext("/files/", this::files);
        server.createContext("/1/service/preferences", exchange ->
                ProjectorStandIn.answer(exchange, 200, "{\"network_password\":false}"));
        server.start();
    }

    public String getAddress() {
        return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The host alone (the address a user types when the board listens on port 80). */
    public String getHost() {
        return server.getAddress().getAddress().getHostAddress();
    }

    /** Documents sent to the board, in order. */
    public synchronized List<byte[]> getReceivedDocuments() {
        return new ArrayList<>(received);
    }

    public synchronized Set<String> getServices() {
        return new LinkedHashSet<>(services);
    }

    /** The Authorization header of the last display request (the job's code). */
    public synchronized String getLastAuthorization() {
        return lastAuthorization;
    }

    public void stop() {
        server.stop(0);
    }

    private void capability(HttpExchange exchange) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("vendor", "standin");
            json.put("product", "whiteboard");
            json.put("model", model);
            json.put("version", "1");
            json.put("name", name);
            json.put("paths", new org.json.JSONArray().put("/v1"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ProjectorStandIn.answer(exchange, 200, json.toString());
    }

    private synchronized void services(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String rest = exchange.getRequestURI().getPath().substring("/api/v1/services".length());
        byte[] body = ProjectorStandIn.read(exchange);
        if (rest.isEmpty() || "/".equals(rest)) {
            if ("POST".equals(method)) {
                String id = "svc" + nextId++;
                services.add(id);
                ProjectorStandIn.answer(exchange, 200, "{\"id\":\"" + id + "\"}");
            } else if ("DELETE".equals(method)) {
                String id = null;
                try {
                    id = new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("id");
                } catch (JSONException ignored) {
                }
                if (id != null && services.remove(id)) {
                    ProjectorStandIn.answer(exchange, 200, "{}");
                } else {
                    ProjectorStandIn.error(exchange, 404, "not_found", "no such service");
                }
            } else {
                ProjectorStandIn.error(exchange, 405, "method", "method not allowed");
            }
            return;
        }
        // /ID/display
        String[] parts = rest.split("/");
        if (parts.length != 3 || !"display".equals(parts[2]) || !services.contains(parts[1])) {
            ProjectorStandIn.error(exchange, 404, "not_found", "no such service");
            return;
        }
        lastAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
        String uri = "http://" + getAddress() + "/files/" + parts[1];
        ProjectorStandIn.answer(exchange, 200, "{\"uri\":\"" + uri + "\"}");
    }

    private synchronized void files(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        byte[] body = ProjectorStandIn.read(exchange);
        if ("POST".equals(method)) {
            if (body.length == 0) {
                ProjectorStandIn.error(exchange, 409, "conflict_no_content", "no content");
                return;
            }
            received.add(body);
            boardData = body;
            ProjectorStandIn.answer(exchange, 200, "{}");
        } else if ("GET".equals(method)) {
            if (boardData == null || boardData.length == 0) {
                ProjectorStandIn.error(exchange, 409, "conflict_no_content", "no content");
                return;
            }
            ProjectorStandIn.answer(exchange, 200, boardData, "application/pdf");
        } else {
            ProjectorStandIn.error(exchange, 405, "method", "method not allowed");
        }
    }
}
