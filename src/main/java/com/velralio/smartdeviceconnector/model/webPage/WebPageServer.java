/*
 * Serves one HTML page over plain HTTP on a free port of the device. The constructor binds the
 * server socket, start runs ServerRunner on a new thread, and getUri builds the address from the
 * Wi-Fi IP, the bound port and the path. The runner accepts connections until one requests exactly
 * the configured path and answers it with the content from HtmlContentSource. It then closes both
 * the socket and the server socket, so each server answers only one matching request.
 */
package com.velralio.smartdeviceconnector.model.webPage;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.velralio.smartdeviceconnector.MyApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class WebPageServer {

    private static final Logger logger = LoggerFactory.getLogger(WebPageServer.class);

    private final ServerRunner runner;

    public WebPageServer(String path, HtmlContentSource htmlContentSource) {
        runner = new ServerRunner(path, htmlContentSource);
    }

    public Uri getUri() {

        // Returns null when binding the socket failed in the constructor.
        if (runner.serverSocket == null || runner.path == null) {
            return null;
        }

        WifiManager wifiManager = (WifiManager) MyApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        // getIpAddress packs the address with the first octet in the lowest byte, so 0x0100A8C0
        // becomes 192.168.0.1.
        String ip = (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "."
                + ((ipAddress >> 16) & 0xff) + "." + ((ipAddress >> 24) & 0xff);
        return Uri.parse("http://" + ip + ":" + runner.serverSocket.getLocalPort() + runner.path);
    }

    public void start() {
        new Thread(runner).start();
    }

    private class ServerRunner implements Runnable {

        private static final String CRLF = "\r\n";
        /**
         * Applies to each accept call; a wait longer than this throws, ends the loop and closes
         * the server.
         */
        private static final int    TIMEOUT_MS = 60000; // 60 sec.

        private final String            path;
        private final HtmlContentSource htmlContentSource;

        private ServerSocket serverSocket;

        ServerRunner(String path, HtmlContentSource htmlContentSource) {

            this.path = path;
            this.htmlContentSource = htmlContentSource;

            try {
                // 開放されているポートを使うので、0を指定
                serverSocket = new ServerSocket(0);
            } catch (IOException e) {
                logger.warn("WebPageServer.HttpServerRunner()", e);
            }
        }

        @Override
        public void run() {

            Socket socket = null;
            BufferedWriter writer = null;
            try {
                serverSocket.setSoTimeout(TIMEOUT_MS);

                // 指定パスへの要求に対してHTMLを返す
                while (true) {
                    socket = serverSocket.accept();
                    RequestReader reader = new RequestReader(socket);
                    if (path.equals(reader.getRequestPath())) {
                        break;
                    }
                    // A connection for any other path is closed without an answer, and the server
                    // keeps waiting for the next one.
                    closeQuietly(socket, null);
                }
                writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

                // No Content-Length is sent; closing the connection marks the end of the body.
                writer.write("HTTP/1.1 200 OK" + CRLF);
                writer.write("Content-Type: text/html" + CRLF);
                writer.write(CRLF);

                String content = htmlContentSource.getContent();
                writer.write(content);
                writer.flush();
            } catch (IOException e) {
                logger.warn("WebPageServer.HttpServerRunner#run()", e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after success, timeout or error alike, so the port is released whenever the
                // runner ends.
                closeQuietly(socket, serverSocket);
            }
        }

        private void closeQuietly(Socket socket, ServerSocket serverSocket) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reads the request head up to the first blank line and extracts the request target from
         * it.
         */
        private class RequestReader {

            // Group(2) = request path
            private final Pattern REQUEST_LINE_PATTERN = Pattern
                    .compile("^(\\w+)\\s+(.+?)\\s+HTTP/([\\d.]+)$");

            private List<String> headerLines;

            RequestReader(Socket socket) throws IOException {
                headerLines = readHeaders(new BufferedReader(new InputStreamReader(socket.getInputStream())));
            }

            private List<String> readHeaders(BufferedReader bufferedReader) throws IOException {
                String line = bufferedReader.readLine();
                List<String> lines = new ArrayList<>();
                // Stops at the blank line that ends the head, or at end of stream; the body is
                // never read.
                while (line != null && !line.isEmpty()) {
                    lines.add(line);
                    line = bufferedReader.readLine();
                }
                return lines;
            }

            String getRequestPath() {
                if (null == headerLines) {
                    return null;
                }

                String path = null;

                // If several lines match, the last match wins.
                for (String l : headerLines) {
                    Matcher matcher = REQUEST_LINE_PATTERN.matcher(l);
                    if (matcher.matches()) {
                        path = matcher.group(2);
                    }
                }

                return path;
            }
        }
    }
}
