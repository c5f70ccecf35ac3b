/*
 * Runs a one-shot HTTP listener on a background thread. It accepts connections on a port until a
 * request arrives whose URI equals the required one, then answers that request and closes
 * everything. HttpServer only wraps HttpServerRunner: start() runs it on a new thread,
 * setTimeout() schedules a timer that closes the server socket if nothing matching was accepted,
 * and stop() marks the runner stopped and closes the socket. Closing the server socket from either
 * path makes the blocked accept() throw, which ends run(). Listener notices are posted to the main
 * looper, and request and error notices are dropped once stop() has set the stopped flag.
 */
package com.velralio.mobilesdk;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Owns one runner for its whole life, so every start() reuses the same URI, port and listener.
 */
class HttpServer {
    private final HttpServerRunner runner;

    /**
     * onServerCreated, onRequestReceived and onError arrive on the main thread, while handlePost
     * is called directly on the server thread.
     */
    interface ServerListener {
        void onRequestReceived(HttpRequest request);
        void onServerCreated(String uri);
        void onError(ServerError error);
        void handlePost(HttpRequest requestInfo, ResponseCallback callback);
    }

    enum ServerError {
        TIME_OUT,
        FAILED_TO_CREATE,
        OTHER
    }

    /**
     * Handed to handlePost; each method writes one reply line to the accepted connection and then
     * notifies the listener.
     */
    interface ResponseCallback {
        void onSuccess();

        void error(String errorMessage);
    }

    private static class HttpServerRunner implements Runnable {

        private static final String CRLF = "\r\n";
        private final String requiredUri;
        private final int port;
        private final ServerListener listener;
        /**
         * Bound to the main looper so every listener notice runs on the UI thread, whichever
         * thread raised it.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private ServerSocket serverSocket;
        private Timer timeoutTimer;
        /**
         * accepted tells the timeout task that a matching request already arrived; stopped
         * suppresses late notices. The server thread, the timer thread and the caller of stop()
         * all touch these flags, which is why they are atomic.
         */
        private AtomicBoolean accepted;
        private AtomicBoolean stopped;

        HttpServerRunner(@Nonnull String uri, int port, @Nonnull ServerListener listener) {
            this.requiredUri = uri;
            this.port = port;
            this.listener = listener;
            this.timeoutTimer = new Timer();
            this.accepted = new AtomicBoolean(false);
            this.stopped = new AtomicBoolean(false);
        }

        /**
         * Closes whichever of the two sockets is non-null and logs instead of throwing if close
         * fails, so it can run from finally blocks and from the timer thread.
         */
        private void closeSockets(@Nullable Socket socket, @Nullable ServerSocket serverSocket) {
            if (socket != null) {
                try {
                    socket.close();
                    ToastHelper.showToast("close socket");
                    Logger.info("HttpServerRunner#closeSocket", "socket is closed");
                } catch (IOException e) {
                    Logger.warnWithThrowable("HttpServerRunner#run", "catch IOException", e);
                }
            }
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                    ToastHelper.showToast("close serverSocket");
                    Logger.info("HttpServerRunner#closeSocket", "serverSocket is closed");
                } catch (IOException e) {
                    Logger.warnWithThrowable("HttpServerRunner#run", "catch IOException", e);
                }
            }
        }

        /**
         * Gives each run a fresh timer and cleared flags so the previous run's state does not
         * carry over; a Timer that was cancelled on acceptance cannot take new tasks.
         */
        private void resetState() {
            this.timeoutTimer = new Timer();
            this.accepted = new AtomicBoolean(false);
            this.stopped = new AtomicBoolean(false);
        }

        /**
         * Handle notify request received to listener
         *
         * @param request Request information to handle
         */
        private void notifyRequestReceived(HttpRequest request) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is read when the main thread runs the posted task, not at posting
                    // time, so a stop() in between still suppresses the notice.
                    if (!stopped.get()) {
                        listener.onRequestReceived(request);
                    }
                }
            });
        }

        private void notifyServerCreated() {
            String message = "http server created."
                    + "\n" + requiredUri
                    + "\n" + port;

            ToastHelper.showToast(message);

            // Unlike the request and error notices, this one is not gated by the stopped flag.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onServerCreated(requiredUri);
                }
            });
        }

        /**
         * Handle notify error to listener
         *
         * @param error Error to notify
         */
        private void notifyError(final ServerError error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped.get()) {
                        listener.onError(error);
                    }
                }
            });
        }

        /**
         * Format a response message and write it to server socket.
         * No need to check parameter
         * It always called when a valid request from the expected device comes.
         *
         * @param message The message to write to the server socket.
         */
        private void writeResponse(String message, BufferedWriter writer) {
            // The flush is needed because the BufferedWriter would otherwise keep the short status
            // line in memory.
            try {
                writer.write(message);
                writer.flush();
            } catch (IOException e) {
                ToastHelper.showToast("IOException : " + e.getMessage());
                Logger.errorWithThrowable("HttpServerRunner#run", "catch throwable", e);
                notifyError(ServerError.FAILED_TO_CREATE);
            }
        }

        void scheduleTimeout(int timeout) {
            // The task runs on the timer's own thread. Closing the server socket there makes the
            // blocking accept() in run() throw a SocketException, which run() reports as TIME_OUT.
            // For example, setTimeout(5000) with no matching request closes the socket after 5000
            // ms.
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Once a matching request is accepted, the socket must stay open for the
                    // reply, so the task does nothing.
                    if (accepted.get()) {
                        return;
                    }
                    closeSockets(null, serverSocket);
                    Logger.info("HttpServerRunner#setTimeout", "[http server] tiemout");
                }
            }, timeout);

            Logger.info("HttpServerRunner#setTimeout", "[http server] set tiemout " + timeout + " ms");
        }

        public void stop() {
            Logger.info("HttpServerRunner#stop", "[http server] server stop");
            // Set before closing so that the SocketException the close raises in run() is not
            // passed on to the listener.
            stopped.set(true);
            closeSockets(null, serverSocket);
        }

        @Override
        public void run() {
            Logger.info("HttpServerRunner#run", "[http server create] " + requiredUri + ":" + port);
            HttpServerRunner.this.resetState();
            try {
                // A bind failure ends the run at once with FAILED_TO_CREATE, and nothing else is
                // opened.
                serverSocket = new ServerSocket(port);
            } catch (IOException e) {
                ToastHelper.showToast("IOException : " + e.getMessage());
                Logger.errorWithThrowable("HttpServerRunner#run", "[http server error] IOException", e);
                notifyError(ServerError.FAILED_TO_CREATE);
                return;
            }
            notifyServerCreated();
            Logger.info("HttpServerRunner#run", "[http server start accept]");
            boolean isExpectedRequest = false;
            Socket socket = null;
            try {
                HttpRequest request = null;
                try {

                    // Loops over connections until one carries the required URI. Each wrong
                    // connection is closed and the loop waits for the next, so socket always holds
                    // the latest accepted connection.
                    while (!isExpectedRequest) {
                        // wait accept connection from peer.
                        socket = serverSocket.accept();
                        request = new HttpRequest(socket);
                        Logger.info("HttpServerRunner#run", "[http server request] request : " + request.toString());

                        // An exact, case-sensitive string comparison; any other URI counts as
                        // another device.
                        isExpectedRequest = requiredUri.equals(request.getUri());

                        // if request is not from the expected device, close the socket
                        if (!isExpectedRequest) {
                            Logger.warn("HttpServerRunner#run", "[http server accepted] Request from other device. "
                                    + "require : " + requiredUri
                                    + ", result : " + request.getUri());

                            ToastHelper.showToast("ServerSocket accepted from other device. "
                                    + "require : " + requiredUri
                                    + ", result : " + request.getUri());
                            // release socket because request is not from the expected device
                            closeSockets(socket, null);
                        }
                    }

                    // Set before the timer is cancelled so a timeout task that is already running
                    // sees the flag and leaves the server socket open.
                    accepted.set(true);
                    Logger.info("HttpServerRunner#run", "[http server accepted] Request from EXAMPLE device");
                    ToastHelper.showToast("ServerSocket accepted.");

                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                    }

                    final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                    // Only POST is passed to the listener; any other method gets a 405 status line
                    // and an OTHER error.
                    if (request.getMethod().equals("POST")) {
                        final HttpRequest pendingRequest = request;

                        // Captures the writer and the request so the listener's reply goes to this
                        // connection.
                        final ResponseCallback callback = new ResponseCallback() {

                            @Override
                            public void onSuccess() {
                                writeResponse("HTTP/1.1 200 OK" + CRLF, writer);
                                notifyRequestReceived(pendingRequest);
                            }

                            @Override
                            public void error(@Nonnull String errorMessage) {
                                writeResponse(errorMessage + CRLF, writer);
                                notifyError(ServerError.OTHER);
                            }
                        };

                        // handlePost runs on this server thread, and the finally block below
                        // closes the connection as soon as it returns.
                        listener.handlePost(request, callback);
                    } else {
                        ToastHelper.showToast("write : HTTP/1.1 405 Method Not Allowed");
                        Logger.error("HttpServerRunner#run", "[http server request error] Method is not POST : " + request.getMethod());
                        writeResponse("HTTP/1.1 405 Method Not Allowed" + CRLF, writer);
                        notifyError(ServerError.OTHER);
                    }
                } catch (SocketTimeoutException | SocketException e) {
                    ToastHelper.showToast("timeout.");
                    Logger.errorWithThrowable("HttpServerRunner#run", "[http server error] SocketTimeoutException | SocketException", e);
                    notifyError(ServerError.TIME_OUT);
                } catch (IOException e) {
                    ToastHelper.showToast("IOException : " + e.getMessage());
                    Logger.errorWithThrowable("HttpServerRunner#run", "[http server error] IOException", e);
                    notifyError(ServerError.OTHER);
                }
            } finally {
                // Always closes both the last accepted connection and the server socket, so each
                // run serves at most one request and releases the port.
                closeSockets(socket, serverSocket);
            }
        }
    }

    /**
     * Create HttpServer instance
     *
     * @param uri      Request uri to accept connection only from specified request
     * @param port     Port to use
     * @param listener Listener to notify related event of http server
     */
    HttpServer(String uri, int port, ServerListener listener) {
        this.runner = new HttpServerRunner(uri, port, listener);
    }

    /**
     * Start to wait handle request from network.
     * After completion of process, need to stop server by stop()
     */
    void start() {
        // Each call starts a new thread on the same runner, and each run binds the port again.
        Thread thread = new Thread(runner);
        thread.start();
    }

    /**
     * Set timeout to close socket
     */
    void setTimeout(int timeout) {
        // The timeout is in milliseconds, as passed to Timer.schedule.
        runner.scheduleTimeout(timeout);
    }

    /**
     * Stop server
     */
    void stop() {
        runner.stop();
    }
}
