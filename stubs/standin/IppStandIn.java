// Stands in for an IPP print server (its Validate-Job and Print-Job over HTTP) on loopback, keeping the documents printed to it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A print server on http://127.0.0.1:PORT with one printer, whose address getUrl() gives (typed
 * into the app's print server search as its URL). Each request is read as IPP (version,
 * operation, request id, attribute groups, then the document): a request for another printer
 * (printer-uri or path) is answered client-error-not-found, an operation other than Validate-Job
 * and Print-Job server-error-operation-not-supported, a request without attributes-charset
 * client-error-bad-request. With a user set, a request without that user's Basic authorization
 * gets 401 and a challenge. A Print-Job's document is kept (getJobs()) and answered with its
 * job-id, job-uri and job-state completed.
 */
public class IppStandIn implements AutoCloseable {

    private static final int VALIDATE_JOB = 0x0004;
    private static final int PRINT_JOB = 0x0002;

    private final HttpServer server;
    private final String printer;
    private final String user;
    private final String password;
    private final List<byte[]> jobs = new ArrayList<>();
    private final List<Map<String, String>> jobAttributes = new ArrayList<>();

    /** A printer of that name; user null: no sign-in asked. */
    public IppStandIn(String printer, String user, String password) throws IOException {
        this.printer = printer;
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** The printer's address, as a user types it. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/printers/" + printer + "/.printer";
    }

    /** The documents printed, in order. */
    public synchronized List<byte[]> getJobs() {
        return new ArrayList<>(jobs);
    }

    /** The operation attributes each printed job came with (job-name, requesting-user-name, ...). */
    public synchronized List<Map<String, String>> getJobAttributes() {
        return new ArrayList<>(jobAttributes);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!"POST".equals(ex.getRequestMethod())) {
                answer(ex, 405, null);
                return;
            }
            if (user != null && !("Basic " + Base64.getEncoder().encodeToString((user + ":" + password)
                    .getBytes(StandardCharsets.ISO_8859_1))).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"" + printer + "\"");
                answer(ex, 401, null);
                return;
            }
            ByteBuffer in = ByteBuffer.wrap(body);
            if (body.length < 9) {
                answer(ex, 400, null);
                return;
            }
            byte major = in.get();
            byte minor = in.get();
            int operation = in.getShort() & 0xffff;
            int requestId = in.getInt();
            Map<String, String> operationAttributes = new LinkedHashMap<>();
            int group = -1;
            int tag;
            String last = null;
            while ((tag = in.get() & 0xff) != 0x03) {
                if (tag < 0x10) {
                    group = tag;
                    continue;
                }
                String name = new String(bytes(in, in.getShort() & 0xffff), StandardCharsets.UTF_8);
                byte[] value = bytes(in, in.getShort() & 0xffff);
                // an empty name adds a value to the attribute before
                name = name.isEmpty() ? last : name;
                last = name;
                // Only operation attributes are kept. Job attributes such as copies or sides are
                // read past and have no effect, unlike a real IPP printer, which applies the ones
                // it supports.
                if (group == 0x01 && name != null) {
                    String text = tag == 0x21 || tag == 0x23 ? String.valueOf(ByteBuffer.wrap(value).getInt())
                            : tag == 0x22 ? String.valueOf(value[0] != 0) : new String(value, StandardCharsets.UTF_8);
                    operationAttributes.merge(name, text, (a, b) -> a + "," + b);
                }
            }
            byte[] document = new byte[in.remaining()];
            in.get(document);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int status;
            // Only attributes-charset is required here. IPP also requires
            // attributes-natural-language right after it and refuses attributes out of that order,
            // which this stub never does.
            if (!operationAttributes.containsKey("attributes-charset")) {
                status = 0x0400;
            } else if (!isThisPrinter(operationAttributes.get("printer-uri")) || !isThisPrinter(ex.getRequestURI().getPath())) {
                status = 0x0406;
            } else if (operation != VALIDATE_JOB && operation != PRINT_JOB) {
                status = 0x0501;
            } else {
                status = 0x0000;
            }
            out.write(major);
            out.write(minor);
            out.write(status >> 8);
            out.write(status);
            out.write(ByteBuffer.allocate(4).putInt(requestId).array());
            out.write(0x01);
            attribute(out, 0x47, "attributes-charset", "utf-8".getBytes(StandardCharsets.US_ASCII));
            attribute(out, 0x48, "attributes-natural-language", "en-us".getBytes(StandardCharsets.US_ASCII));
            // Print-Job is answered with job-state completed at once, where a real printer may
            // report pending or processing first.
            if (status == 0x0000 && operation == PRINT_JOB) {
                int jobId;
                synchronized (this) {
                    jobs.add(document);
                    jobAttributes.add(operationAttributes);
                    jobId = jobs.size();
                }
                out.write(0x02);
                attribute(out, 0x21, "job-id", ByteBuffer.allocate(4).putInt(jobId).array());
                attribute(out, 0x45, "job-uri", (operationAttributes.get("printer-uri") + "/jobs/" + jobId)
                        .getBytes(StandardCharsets.UTF_8));
                // completed
                attribute(out, 0x23, "job-state", ByteBuffer.allocate(4).putInt(9).array());
            }
            out.write(0x03);
            answer(ex, 200, out.toByteArray());
        } catch (RuntimeException e) {
            // a request that ends inside an attribute
            answer(ex, 400, null);
        }
    }

    /** Is the address or path that of this stand-in's printer? */
    private boolean isThisPrinter(String address) {
        if (address == null) {
            return false;
        }
        String path = address.contains("://") ? URI.create(address).getPath() : address;
        return path.equals("/printers/" + printer + "/.printer") || path.equals("/" + printer);
    }

    private static byte[] bytes(ByteBuffer in, int length) {
        byte[] data = new byte[length];
        in.get(data);
        return data;
    }

    private static void attribute(ByteArrayOutputStream out, int tag, String name, byte[] value) throws IOException {
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        out.write(tag);
        out.write(n.length >> 8);
        out.write(n.length);
        out.write(n);
        out.write(value.length >> 8);
        out.write(value.length);
        out.write(value);
    }

    private static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
        if (body != null) {
            ex.getResponseHeaders().add("Content-Type", "application/ipp");
        }
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
