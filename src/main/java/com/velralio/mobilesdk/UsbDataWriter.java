/*
 * Collects print data for a USB device in memory and sends it in one transfer. begin queues
 * creation of a fresh ByteArrayOutputStream on the inherited executor. sendData and sendPage queue
 * appends of raw bytes or whole file contents, each inside a ConfirmWaiter whose callback calls
 * notifyReady. resume then runs on the calling thread, sends the accumulated bytes to the first
 * output endpoint of the device's first interface through UsbDeviceManager, and turns the outcome
 * into a PrintTask result.
 */
package com.velralio.mobilesdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.Future;

import androidx.annotation.Nullable;

class UsbDataWriter extends PrintTask {
    /**
     * begin's executor task creates this buffer, tasks queued after it write to it, and resume
     * reads its whole content at once.
     */
    private ByteArrayOutputStream buffer;
    /**
     * Calls notifyReady on the task the ConfirmWaiter was built for once the waiter reports its
     * state as confirmed.
     */
    private ConfirmWaiter.ConfirmCallback confirmCallback = new ConfirmWaiter.ConfirmCallback() {
        @Override
        public void onConfirmState(PrintTask task) {
            task.notifyReady();
        }

    };
    private final UsbDeviceInfo deviceProvider;
    private final UsbDeviceManager endpointHelper;
    /**
     * Translates UsbDeviceManager's transfer outcome into notifyResult: success becomes COMPLETED
     * with no error, and a failure becomes ERROR_OCCURED with a ConnectError.
     */
    private CompletionListener resultListener = new CompletionListener() {
        @Override
        public void onError(final TransferError error) {
            // Rebuilt on each error as an anonymous EnumMap subclass. Connection, open and
            // permission failures become CONNECTION_UNREACHABLE; incomplete, failed or empty
            // transfers become CONNECTION_TIMEOUT; UNKNOWN becomes OTHER. A TransferError absent
            // from the map would be passed on as null.
            EnumMap<TransferError, ConnectError> map =
                    new EnumMap<TransferError, ConnectError>(TransferError.class) {
                {
                    put(TransferError.CONNECTION_FAILED, ConnectError.CONNECTION_UNREACHABLE);
                    put(TransferError.DEVICE_OPEN_FAILED, ConnectError.CONNECTION_UNREACHABLE);
                    put(TransferError.NOT_PERMITTED, ConnectError.CONNECTION_UNREACHABLE);
                    put(TransferError.IMCOMPLETED_TRANSFERRED, ConnectError.CONNECTION_TIMEOUT);
                    put(TransferError.TRANSFER_FAILED, ConnectError.CONNECTION_TIMEOUT);
                    put(TransferError.NODATA_RECEIVED, ConnectError.CONNECTION_TIMEOUT);
                    put(TransferError.UNKNOWN, ConnectError.OTHER);
                }
            };
            notifyResult(Result.ERROR_OCCURED, map.get(error));
        }

        @Override
        public void onSuccess() {
            notifyResult(Result.COMPLETED, null);
        }
    };

    protected UsbDataWriter(Context context, UsbDeviceInfo usbDeviceInfo, PrintCallback listener) {
        // The device is not looked up here; deviceProvider is asked for it only when resume runs.
        super(null, listener);
        this.deviceProvider = usbDeviceInfo;
        this.endpointHelper = new UsbDeviceManager(context);
    }

    /**
     * Returns the first endpoint that collectEndpoints puts in the outputs list, or null when it
     * puts none there.
     */
    private UsbEndpoint findEndpoint(UsbInterface iface) {
        List<UsbEndpoint> inputs = new ArrayList<>();
        List<UsbEndpoint> outputs = new ArrayList<>();
        endpointHelper.collectEndpoints(iface, inputs, outputs);
        if (outputs.isEmpty()) {
            return null;
        }
        return outputs.get(0);
    }

    @SuppressLint("NewApi")
    private UsbInterface findInterface(UsbDevice device) {
        // Always uses interface 0; other interfaces of the device are not examined.
        return device.getInterface(0);
    }

    @Nullable
    private byte[] readStream(InputStream input) {
        byte[] buff;
        try {
            // The array is sized by available() at the moment of the call and filled by a single
            // read; an IOException is logged and gives null.
            buff = new byte[input.available()];
            input.read(buff);
        } catch (IOException e) {
            Logger.warnWithThrowable("readAllBytes", "catch IOException", e);
            return null;
        }
        return buff;
    }

    @Override
    void abort() {
        try {
            // Closing a ByteArrayOutputStream leaves its bytes readable, and an IOException here
            // is only logged.
            buffer.close();
        } catch (IOException e) {
            Logger.warnWithThrowable("notifyWriteSuspend", "catch IOException", e);
        }
    }

    @Override
    void begin() {
        // Page futures from a previous job are dropped before the new buffer is queued.
        futures.clear();
        // The buffer is created by a queued task like the writes, so it takes effect in queue
        // order with them rather than immediately.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                buffer = new ByteArrayOutputStream();
            }
        });
    }

    @Override
    void resume() {
        // The device is fetched at send time, and if there is none the job ends with OTHER and no
        // transfer is attempted.
        UsbDevice device = deviceProvider.getDevice();
        if (device == null) {
            notifyResult(Result.ERROR_OCCURED, ConnectError.OTHER);
            return;
        }
        UsbInterface iface = findInterface(device);
        UsbEndpoint endpoint = findEndpoint(iface);
        try {
            // Runs on the caller's thread with the full buffered content. The outcome comes back
            // through resultListener, and an IllegalArgumentException thrown here is mapped to
            // OTHER.
            endpointHelper.transfer(device, iface, endpoint, buffer.toByteArray(), resultListener);
        } catch (IllegalArgumentException e) {
            Logger.errorWithThrowable("notifyWriteEnd", "catch IllegalArgumentException", e);
            notifyResult(Result.ERROR_OCCURED, ConnectError.OTHER);
        } finally {
            // The buffer is closed whether or not the transfer call threw.
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    Logger.warnWithThrowable("notifyWriteEnd", "catch IOException", e);
                }
            }
        }
    }

    @Override
    void sendData(final byte[] bytes) {
        // Null or empty data is ignored, with no task queued and no one notified.
        if (bytes == null || bytes.length == 0)
            return;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The append happens inside isConfirmed, so success of the write is what the
                // waiter treats as confirmation; a failed write returns false.
                new ConfirmWaiter(UsbDataWriter.this) {
                    @Override
                    boolean isConfirmed() {
                        try {
                            buffer.write(bytes);
                        } catch (IOException e) {
                            Logger.warnWithThrowable("writeData", "catch IOException", e);
                            return false;
                        }
                        return true;
                    }
                }.waitForConfirm(confirmCallback);
            }
        });
    }

    @Override
    void sendPage(final String filePath, final int page, final Callback listener) {
        // A null path is ignored: nothing is queued, logged or tracked.
        if (filePath == null)
            return;
        // Unlike sendData, this task's Future is kept in futures, so page tasks stay tracked until
        // the next begin clears them.
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                logPageStarted(page);
                new ConfirmWaiter(UsbDataWriter.this) {
                    @Override
                    boolean isConfirmed() {
                        // The whole file is read into memory and appended to the buffer. A missing
                        // file or read failure makes isConfirmed return false, and the stream is
                        // closed in every case.
                        InputStream inputStream = null;
                        try {
                            inputStream = new FileInputStream(filePath);
                            byte[] bytes = readStream(inputStream);
                            buffer.write(bytes);
                        } catch (FileNotFoundException e) {
                            Logger.warnWithThrowable("writeFileData", "catch FileNotFoundException", e);
                            return false;
                        } catch (IOException e) {
                            Logger.warnWithThrowable("writeFileData", "catch IOException", e);
                            return false;
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    Logger.warnWithThrowable("writeFileData", "catch IOException", e);
                                }
                            }
                        }
                        return true;
                    }
                }.waitForConfirm(confirmCallback);
                // The page-end log and the listener callback run on the executor thread after
                // waitForConfirm returns.
                logPageEnded(page);
                if (listener != null) {
                    listener.onPageEvent(filePath, page);
                }
            }
        });
        futures.add(future);
    }
}
