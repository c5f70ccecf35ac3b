/*
 * Polls the system's netstat output on a background thread until no line for the MFP's address on
 * port 9100 shows a state other than TIME_WAIT, then runs a callback through a Handler. The
 * constructor fixes the address. waitForTimeWait starts a single-thread executor whose loop calls
 * isConnectionTimeWait every 500 ms; that method runs readNetstatLines and parses each line into a
 * NetstatEntry. cancel shuts that executor down, and the executor field is the state that
 * waitForTimeWait and cancel share.
 */
package com.velralio.smartdeviceconnector.model.util;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MFPとの接続状態を確認するクラス.
 * 
 */
public class MfpConnectionMonitor {

	private static final int RETRY_INTERVAL_MS = 500;
	
    private static final String NETSTAT_COMMAND = "netstat";

	private static final String MFP_PORT = "9100";
	
	private static final String TIME_WAIT_STATE = "TIME_WAIT";

	private static final Logger LOG = LoggerFactory.getLogger(MfpConnectionMonitor.class);

    private String mfpAddress;
    
    private ExecutorService executor;

    private static class NetstatEntry {

        private String host;

        private String port;

        private String state;

        private void parseLine(String line) {
            // Splits on runs of whitespace, so the state must be the last block and the address the one
            // before it.
            String[] blocks = line.split("\\s+");
            int address = blocks.length - 2;
            int state = blocks.length - 1;
            if (address < 0) {
                return;
            }
            String[] parts = blocks[address].split(":");
            int port = parts.length - 1;
            int host = parts.length - 2;
            if (host < 0) {
                return;
            }
            this.host = parts[host];
            this.port = parts[port];
            this.state = blocks[state];
        }

        private NetstatEntry(String line) {
            parseLine(line);
        }
    }

    private ArrayList<String> readNetstatLines() {
        ArrayList<String> outputLine = new ArrayList<String>();
        try {
            String command = NETSTAT_COMMAND;
            // Runs netstat without a shell and reads only its standard output. An IOException logs
            // a warning and returns whatever lines were read so far, possibly none.
            InputStream in = Runtime.getRuntime().exec(new String[] { command })
                    .getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String inputLine;
            while ((inputLine = reader.readLine()) != null) {
                outputLine.add(inputLine);
            }
        } catch (IOException e) {
            LOG.warn("getStatusList warn", e);
        }
        return outputLine;
    }

    /**
     * Returns false at the first line whose host equals the MFP address, whose port is 9100 and
     * whose state is not a prefix of "TIME_WAIT". Otherwise it returns true, which includes an
     * empty netstat output or no line for the MFP at all.
     */
    private boolean isConnectionTimeWait() {
        ArrayList<String> statusList = readNetstatLines();
        for (String currentLine : statusList) {
            NetstatEntry entry = new NetstatEntry(currentLine);
            if (mfpAddress.equals(entry.host) && MFP_PORT.equals(entry.port)
                    && !TIME_WAIT_STATE.startsWith(entry.state)) {
                LOG.info("MFP status contains " + entry.state);
                return false;
            }
        }
		LOG.info("MFP status became " + TIME_WAIT_STATE);
		return true;
    }

    public MfpConnectionMonitor(String address) throws IllegalArgumentException {
        if (TextUtils.isEmpty(address)) {
            throw new IllegalArgumentException("arguments is invalid");
        }
        this.mfpAddress = address;
    }

    public interface CompletionCallback {
        public void onComplete();
    }

    private void notifyCompletion(Handler handler, final CompletionCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }

    /**
     * Interrupts the polling thread. A caught interrupt stops the loop without running the
     * callback.
     */
    public void cancel() {
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdownNow();
        }
    }
    
    public void waitForTimeWait(final CompletionCallback callback) throws IllegalArgumentException {
        if (callback == null) {
            throw new IllegalArgumentException("arguments is invalid");
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, and the callback later runs on that thread.
        final Handler handler = new Handler();
        // Each call makes a new executor and replaces the field, so cancel reaches only the one
        // from the latest call.
        this.executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (!isConnectionTimeWait()) {
                    try {
						Thread.sleep(RETRY_INTERVAL_MS);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
                }
                notifyCompletion(handler, callback);
            }
        });
    }
}
