// Stands in for the office-to-PDF conversion service (a job posted as multipart, its status, its result) on loopback: a Word document's paragraphs are set as PDF pages with PDFBox.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * A conversion server on 127.0.0.1. A job posted to .../flows/{flow}/jobs with Basic
 * authentication and a file part is converted at once; the answer's X-Job-Url header names the
 * job, whose status is "completed" (or "failed" for a file it can't read) and whose result is the
 * PDF. Word documents (.docx) are read: each paragraph becomes lines on A4 pages. The app's
 * address setting is getUrl(). It speaks HTTP/1.1 itself, so header names go out in the case the
 * service uses.
 */
public class OfficeConvertStandIn implements AutoCloseable {

    private static final Pattern PARAGRAPH = Pattern.compile("<w:p[ >].*?</w:p>|<w:p/>", Pattern.DOTALL);
    private static final Pattern TEXT = Pattern.compile("<w:t(?: [^>]*)?>(.*?)</w:t>", Pattern.DOTALL);

    private final ServerSocket server;
    private final Map<String, byte[]> results = new HashMap<>();

    public OfficeConvertStandIn() throws IOException {
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    serve(client);
                } catch (IOException | RuntimeException e) {
                    // a broken exchange ends its connection only
                }
            }
        }, "office-convert-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    /** The PDF of each job converted so far (null for a file it couldn't read), by job id. */
    public Map<String, byte[]> getResults() {
        synchronized (results) {
            return new HashMap<>(results);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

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
        for (int read = 0, n; read < length && (n = in.read(body, read, length - read)) > 0; read += n) {
            // reads the whole body
        }
        String[] parts = requestLine.split(" ");
        String path = parts[1].split("\\?")[0];
        Map<String, String> out = new LinkedHashMap<>();
        int status = 200;
        byte[] response;
        String auth = headers.get("authorization");
        // Any credentials are accepted here, since only a missing or non-Basic Authorization
        // header gets 401, whereas a real service with Basic authentication turns away wrong
        // credentials.
        if (auth == null || !auth.startsWith("Basic ")) {
            status = 401;
            response = "{\"errors\":[{\"code\":\"unauthorized\"}]}".getBytes(StandardCharsets.UTF_8);
        } else if (parts[0].equals("POST") && path.matches("/v1/io/applications/[^/]+/flows/[^/]+/jobs")) {
            String id = "job" + (results.size() + 1);
            synchronized (results) {
                results.put(id, convert(filePart(body, headers.get("content-type"))));
            }
            status = 202;
            out.put("X-Job-Url", getUrl() + "/v1/io/jobs/" + id);
            response = ("{\"jobId\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8);
        } else if (parts[0].equals("GET") && path.matches("/v1/io/jobs/[^/]+(/result)?")) {
            String[] p = path.split("/");
            byte[] pdf;
            boolean known;
            synchronized (results) {
                known = results.containsKey(p[4]);
                pdf = results.get(p[4]);
            }
            if (!known) {
                status = 404;
                response = "{\"errors\":[{\"code\":\"not_found\"}]}".getBytes(StandardCharsets.UTF_8);
            } else if (p.length == 6) {
                out.put("Content-Type", "application/pdf");
                response = pdf != null ? pdf : new byte[0];
                status = pdf != null ? 200 : 404;
            } else {
                response = ("{\"status\":\"" + (pdf != null ? "completed" : "failed") + "\"}").getBytes(StandardCharsets.UTF_8);
            }
        } else {
            status = 404;
            response = "{\"errors\":[{\"code\":\"not_found\"}]}".getBytes(StandardCharsets.UTF_8);
        }
        out.putIfAbsent("Content-Type", "application/json");
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status < 300 ? " OK" : " Error") + "\r\n");
        for (Map.Entry<String, String> h : out.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(response.length).append("\r\nConnection: close\r\n\r\n");
        OutputStream stream = client.getOutputStream();
        stream.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        stream.write(response);
        stream.flush();
    }

    /** The content of the multipart body's part that carries a file name, or null. */
    private static byte[] filePart(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("filename=\"");
        if (name < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", name) + 4;
        int end = text.indexOf(new String(delimiter, StandardCharsets.ISO_8859_1), start);
        if (start < 4 || end < 0) {
            return null;
        }
        byte[] content = new byte[end - start];
        System.arraycopy(body, start, content, 0, content.length);
        return content;
    }

    /** The PDF of a Word document's paragraphs; null for anything else. */
    private static byte[] convert(byte[] docx) {
        if (docx == null) {
            return null;
        }
        String xml = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(docx))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("word/document.xml")) {
                    xml = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            return null;
        }
        if (xml == null) {
            return null;
        }
        // Only the text of each paragraph is kept: it is set in 12-point Helvetica, characters
        // outside printable ASCII and Latin-1 become "?", and lines break every 90 characters. A
        // real office-to-PDF conversion keeps the document's layout, fonts and images.
        List<String> lines = new ArrayList<>();
        Matcher paragraph = PARAGRAPH.matcher(xml);
        while (paragraph.find()) {
            StringBuilder sb = new StringBuilder();
            Matcher text = TEXT.matcher(paragraph.group());
            while (text.find()) {
                sb.append(text.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                        .replace("&apos;", "'").replace("&amp;", "&"));
            }
            String line = sb.toString().replaceAll("[^\\x20-\\x7E\\xA0-\\xFF]", "?");
            do {
                lines.add(line.substring(0, Math.min(90, line.length())));
                line = line.substring(Math.min(90, line.length()));
            } while (!line.isEmpty());
        }
        try (PDDocument pdf = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            float top = PDRectangle.A4.getHeight() - 72;
            PDPageContentStream page = null;
            float y = 0;
            for (String line : lines) {
                if (page == null || y < 72) {
                    if (page != null) {
                        page.endText();
                        page.close();
                    }
                    PDPage next = new PDPage(PDRectangle.A4);
                    pdf.addPage(next);
                    page = new PDPageContentStream(pdf, next);
                    page.beginText();
                    page.setFont(PDType1Font.HELVETICA, 12);
                    page.newLineAtOffset(72, top);
                    y = top;
                }
                page.showText(line);
                page.newLineAtOffset(0, -14.5f);
                y -= 14.5f;
            }
            if (page != null) {
                page.endText();
                page.close();
            }
            pdf.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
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
