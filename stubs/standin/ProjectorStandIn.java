// Stands in for a network projector's web API (state, property, projection jobs) on loopback.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * A projector on 127.0.0.1: GET /state, GET and PUT /property (PUT takes Basic admin:password),
 * POST /service/projection makes a job and answers its Location, PUT to that location projects
 * one JPEG page, DELETE ends the job. {@link #getAddress()} is the "host:port" a user types.
 * {@link #onOwnAddress} puts it on a loopback address of its own at the ports the app uses for a
 * projector found on the network (HTTP 80, SNMP 161: its device name and device code).
 */
public class ProjectorStandIn {

    private final HttpServer server;
    private final JSONObject properties = new JSONObject();
    private final String adminPassword;
    private final Map<String, List<byte[]>> jobs = new LinkedHashMap<>();
    private final List<byte[]> projectedPages = new ArrayList<>();
    private int nextJob = 1;
    private String deviceCode = "";
    private Snmp snmp;

    /** The SNMP objects the app reads of a projector: its device name and its device code. */
    static final OID DEVICE_NAME_OID = new OID("1.3.6.1.4.1.367.3.2.1.10.2");
    static final OID DEVICE_CODE_OID = new OID("1.3.6.1.4.1.367.3.2.1.10.3");

    public ProjectorStandIn(String modelName, String deviceName, String serialNumber, String adminPassword)
            throws IOException {
        this(modelName, deviceName, serialNumber, adminPassword, new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    /**
     * A projector on a loopback address of its own (127.x.y.z), answering HTTP on port 80 and SNMP
     * on port 161, so that a user reaches it by typing {@link #getHost()} alone (the address field
     * takes no port) and a search sent to that address finds it. Binding these ports needs root or
     * a lowered unprivileged-port limit.
     */
    public static ProjectorStandIn onOwnAddress(String modelName, String deviceName, String serialNumber,
            String adminPassword) throws IOException {
        java.util.Random random = new java.util.Random();
        IOException last = null;
        for (int i = 0; i < 20; i++) {
            String host = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(256) + "." + (2 + random.nextInt(250));
            ProjectorStandIn projector = null;
            try {
                projector = new ProjectorStandIn(modelName, deviceName, serialNumber, adminPassword,
                        new InetSocketAddress(InetAddress.getByName(host), 80));
                projector.answerSnmp(host);
                return projector;
            } catch (IOException e) {
                last = e;
                if (projector != null) {
                    projector.stop();
                }
            }
        }
        throw last;
    }

    private ProjectorStandIn(String modelName, String deviceName, String serialNumber, String adminPassword,
            InetSocketAddress address) throws IOException {
        this.adminPassword = adminPassword;
        try {
            properties.put("model_name", modelName);
            properties.put("device_name", deviceName);
            properties.put("serial_number", serialNumber);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        server = HttpServer.create(address, 0);
        server.createContext("/state", exchange -> answer(exchange, 200, "{}"));
        server.createContext("/property", this::property);
        server.createContext("/service/projection", this::projection);
        server.start();
    }

    /** "127.0.0.1:port", as a user types the projector's address. */
    public String getAddress() {
        return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The host alone, the address a user types for a projector on port 80. */
    public String getHost() {
        return server.getAddress().getAddress().getHostAddress();
    }

    /** The device code the projector shows on its screen (answered over SNMP). */
    public synchronized void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    /** The pages projected so far, in order. */
    public synchronized List<byte[]> getProjectedPages() {
        return new ArrayList<>(projectedPages);
    }

    /** Jobs still open. */
    public synchronized int getOpenJobCount() {
        return jobs.size();
    }

    public synchronized JSONObject getProperties() {
        return properties;
    }

    public void stop() {
        server.stop(0);
        if (snmp != null) {
            try {
                snmp.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void answerSnmp(String host) throws IOException {
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(new UdpAddress(host + "/161")));
        snmp.addCommandResponder(new CommandResponder() {
            @Override
            public <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event) {
                PDU request = event.getPDU();
                if (request == null || request.getType() != PDU.GET) {
                    return;
                }
                PDU response = new PDU();
                response.setType(PDU.RESPONSE);
                response.setRequestID(request.getRequestID());
                int index = 0;
                for (VariableBinding binding : request.getVariableBindings()) {
                    index++;
                    String value = snmpValue(binding.getOid());
                    if (value == null) {
                        response.setErrorStatus(PDU.noSuchName);
                        response.setErrorIndex(index);
                        response.add(binding);
                    } else {
                        response.add(new VariableBinding(binding.getOid(), new OctetString(value)));
                    }
                }
                try {
                    event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                            event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(),
                            response, event.getMaxSizeResponsePDU(), event.getStateReference(),
                            new StatusInformation());
                } catch (Exception e) {
                    // the requester has gone; nothing to answer
                }
                event.setProcessed(true);
            }
        });
        snmp.listen();
    }

    private synchronized String snmpValue(OID oid) {
        if (DEVICE_NAME_OID.equals(oid)) {
            return properties.optString("device_name");
        }
        if (DEVICE_CODE_OID.equals(oid)) {
            return deviceCode;
        }
        return null;
    }

    private synchronized void property(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if ("GET".equals(method)) {
            answer(exchange, 200, properties.toString());
            return;
        }
        if (!"PUT".equals(method)) {
            error(exchange, 405, "E405", "method not allowed");
            return;
        }
        String expected = "Basic " + Base64.getUrlEncoder().encodeToString(
                ("admin:" + adminPassword).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            error(exchange, 401, "E401", "authentication failed");
            return;
        }
        try {
            JSONObject update = new JSONObject(new String(read(exchange), StandardCharsets.UTF_8));
            for (java.util.Iterator<String> keys = update.keys(); keys.hasNext();) {
                String key = keys.next();
                properties.put(key, update.get(key));
            }
        } catch (JSONException e) {
            error(exchange, 400, "E400", "bad property");
            return;
        }
        answer(exchange, 200, "{}");
    }

    private synchronized void projection(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String jobId = path.startsWith("/service/projection/") ? path.substring("/service/projection/".length()) : "";
        if ("POST".equals(method) && jobId.isEmpty()) {
            read(exchange);
            String id = String.valueOf(nextJob++);
            jobs.put(id, new ArrayList<byte[]>());
            exchange.getResponseHeaders().add("Location", "http://" + getAddress() + "/service/projection/" + id);
            answer(exchange, 201, "{}");
            return;
        }
        if (!jobs.containsKey(jobId)) {
            read(exchange);
            error(exchange, 404, "E404", "no such job");
            return;
        }
        if ("PUT".equals(method)) {
            if (!"image/jpeg".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
                read(exchange);
                error(exchange, 415, "E415", "not a jpeg page");
                return;
            }
            byte[] page = read(exchange);
            jobs.get(jobId).add(page);
            projectedPages.add(page);
            answer(exchange, 200, "{}");
        } else if ("DELETE".equals(method)) {
            jobs.remove(jobId);
            answer(exchange, 200, "{}");
        } else {
            error(exchange, 405, "E405", "method not allowed");
        }
    }

    static byte[] read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static void answer(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().add("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void answer(HttpExchange exchange, int status, String json) throws IOException {
        answer(exchange, status, json.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    static void error(HttpExchange exchange, int status, String messageId, String message) throws IOException {
        answer(exchange, status, "{\"errors\":[{\"message_id\":\"" + messageId + "\",\"message\":\"" + message
                + "\",\"code\":\"" + messageId + "\"}]}");
    }
}
