/*
 * Wraps Android's UsbManager to list attached USB devices, sort an interface's bulk endpoints by
 * direction, route permission requests and device listeners through one shared broadcast receiver,
 * and move data over bulk endpoints on worker threads. receive and transfer check their arguments,
 * start a BulkReceiver or BulkSender thread and return at once. Each thread checks permission,
 * opens the device, claims the interface, does its transfers, releases and closes the connection,
 * and reports through the supplied callback on that same thread. The receiver is static, so the
 * first instance built registers it with its own Context and later instances reuse it.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

class UsbDeviceManager {
    private static final String TAG = "UsbDeviceManager";

    /**
     * Shared by every instance in the process and created at most once. addListener,
     * removeListener and requestPermission all delegate to it, so they rely on the constructor
     * having run at least once.
     */
    private static UsbEventReceiver permissionReceiver;

    /**
     * context and usbManager must be assigned before registerUsbReceiver, because the new receiver
     * is built from both.
     */
    public UsbDeviceManager(Context context) {
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        registerUsbReceiver();
    }

    private UsbEventReceiver getPermissionReceiver() {
        return permissionReceiver;
    }

    private void registerUsbReceiver() {
        // Keeps registration to a single time. A later instance's Context is never registered;
        // that instance uses the receiver already bound to the first Context.
        if (permissionReceiver != null)
            return;

        permissionReceiver = new UsbEventReceiver(context, usbManager);
        context.registerReceiver(permissionReceiver, UsbEventReceiver.createIntentFilter());
    }

    /**
     * Unregisters the shared receiver from this instance's Context if one was created.
     */
    private void unregisterUsbReceiver() {
        if (permissionReceiver != null)
            context.unregisterReceiver(permissionReceiver);
    }

    public void addListener(UsbDeviceListener listener) {
        getPermissionReceiver().addListener(listener);
    }

    public List<UsbDevice> getDeviceList() {
        // Copies the map values returned by UsbManager into a new list, so the caller can change
        // the list without touching that map.
        return new ArrayList<UsbDevice>(usbManager.getDeviceList().values());
    }

    public void receive(UsbDevice device,
                        UsbInterface usbInterface,
                        UsbEndpoint endpoint,
                        ReadListener callback) {
        // transfer does not check data here, but a null data array is still rejected with
        // IllegalArgumentException by the BulkSender constructor.
        if (usbInterface == null || device == null || endpoint == null || callback == null) {
            throw new IllegalArgumentException("[receive] input argument is NULL!!!");
        }
        BulkReceiver bulkreceiver = new BulkReceiver(usbManager, device, usbInterface, endpoint, callback);
        // Returns before any I/O happens. The result or error reaches the caller only through
        // callback, invoked on the receiver thread.
        bulkreceiver.start();
    }

    public void removeListener(UsbDeviceListener listener) {
        getPermissionReceiver().removeListener(listener);
    }

    public void requestPermission(UsbDevice device, UsbPermissionListener callBack) {
        getPermissionReceiver().requestPermission(device, callBack);
    }

    public void transfer(UsbDevice device,
                         UsbInterface usbInterface,
                         UsbEndpoint endpoint,
                         byte[] data,
                         CompletionListener callback) {

        if (usbInterface == null || device == null || endpoint == null || callback == null) {
            throw new IllegalArgumentException("[transfer] input argument is NULL!!!");
        }
        BulkSender sender  = new BulkSender(usbManager, device, usbInterface, endpoint, data, callback);
        sender.start();
    }

    /**
     * Fills the caller's lists with bulk endpoints only. Either list may be null to skip that
     * direction. Other endpoint types are only logged.
     */
    public void collectEndpoints(UsbInterface intf,
                                 List<UsbEndpoint> epsIn,
                                 List<UsbEndpoint> epsOut) {

        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            switch (ep.getType()){
                case UsbConstants.USB_ENDPOINT_XFER_BULK:{
                    Log.i(TAG, "UsbEndPointType : UsbConstants.USB_ENDPOINT_XFER_BULK");
                    switch (ep.getDirection()){
                        case UsbConstants.USB_DIR_IN:
                            Log.i(TAG, "UsbEndPointDirection : UsbConstants.USB_DIR_IN endpoint["+i+"]");
                            if(epsIn != null)
                                epsIn.add(ep);
                            break;
                        // Any direction other than USB_DIR_IN is treated as OUT.
                        default:
                            Log.i(TAG, "UsbEndPointDirection : UsbConstants.USB_DIR_OUT endpoint["+i+"]");
                            if(epsOut != null)
                                epsOut.add(ep);
                            break;
                    }
                    break;
                }
                case UsbConstants.USB_ENDPOINT_XFER_CONTROL:
                    Log.i(TAG, "UsbEndPointType : UsbConstants.USB_ENDPOINT_XFER_CONTROL endpoint["+i+"]");
                    break;
                case UsbConstants.USB_ENDPOINT_XFER_ISOC:
                    Log.i(TAG, "UsbEndPointType : UsbConstants.USB_ENDPOINT_XFER_ISOC endpoint["+i+"]");
                    break;
                case UsbConstants.USB_ENDPOINT_XFER_INT:
                    Log.i(TAG, "UsbEndPointType : UsbConstants.USB_ENDPOINT_XFER_INT endpoint["+i+"]");
                    break;
                default:
                    Log.w(TAG, "unknown UsbEndPointType : " + ep.getType() + " endpoint[" + i + "]");
                    break;
            }
        }
    }

    /**
     * Reads from one bulk IN endpoint until it goes quiet, then appends the device's product-name
     * string and hands the collected bytes to the ReadListener.
     */
    private static class BulkReceiver extends Thread {
        private static final int READ_TIMEOUT_MS = 1000;      // read timeout
        private static final int MAX_READ_ATTEMPTS = 5;       // maximum read retry
        private static final int REQUEST_GET_DESCRIPTOR = 6;  // GET DESCRIPTOR
        private static final int RETRY_COUNT = 3;             // retry number
        /**
         * In the standard 18-byte USB device descriptor, byte 15 holds the index of the product
         * string descriptor.
         */
        private static final int PRODUCT_INDEX_OFFSET = 15;   // product index number offset
        private static final int MAX_STRING_LENGTH = 255;     // max string size
        private static final int DEVICE_DESCRIPTOR_LENGTH = 18; // device descriptor length

        private UsbManager usbManager;
        private UsbDevice device;
        private UsbInterface usbInterface;
        private UsbEndpoint endpoint;
        private ReadListener callback;
        public BulkReceiver(UsbManager usbManager,
                             UsbDevice device,
                             UsbInterface usbInterface,
                             UsbEndpoint endpoint,
                             ReadListener callback) {
            if (usbManager == null
                    || device == null
                    || usbInterface == null
                    || endpoint == null
                    || callback == null) {
                throw new IllegalArgumentException();
            }

            this.usbManager = usbManager;
            this.device = device;
            this.usbInterface = usbInterface;
            this.endpoint = endpoint;
            this.callback = callback;
        }

        @Override
        public void run() {
            Log.i(TAG, "rcv start");

            // check have permitted
            if (!usbManager.hasPermission(device)) {
                callback.onError(TransferError.NOT_PERMITTED);
                return;
            }

            // open device
            UsbDeviceConnection connection = usbManager.openDevice(device);
            if (connection != null) {

                // claim Interface
                if (connection.claimInterface(usbInterface, true)) {

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    // read until MAX_READ_ATTEMPTS consecutive reads return no data
                    int retry = 0;
                    // retry counts consecutive empty reads and is reset whenever bytes arrive. For
                    // example, data, then five reads that each return nothing, ends the loop. With
                    // a 1000 ms timeout, the idle tail can take about five seconds.
                    while (retry++ < MAX_READ_ATTEMPTS) {
                        try {
                            // Each read asks for at most one max-size packet, so a large payload
                            // is gathered over many iterations.
                            byte[] readBuffer = new byte[endpoint.getMaxPacketSize()];
                            // BulkTransfer
                            int recvSize = connection.bulkTransfer(endpoint, readBuffer, readBuffer.length, READ_TIMEOUT_MS);
                            if (recvSize > 0) {
                                bos.write(readBuffer, 0, recvSize);
                                retry = 0;
                            }
                        } catch (Exception e) {
                            // Any exception stops reading. Bytes already collected are kept and
                            // still go through the checks below.
                            Log.e(TAG, "Exception" + e.getMessage());
                            break;
                        }
                    }

                    // Nothing was read at all. The interface is released and the connection closed
                    // before the error is reported.
                    if (bos.size() <= 0) {
                        connection.releaseInterface(usbInterface);
                        connection.close();
                        callback.onError(TransferError.NODATA_RECEIVED);
                        return;
                    }

                    // checking raw descriptors
                    byte[] descriptors = connection.getRawDescriptors();

                    // Too short to reach byte 15. The bulk data already read is dropped and
                    // NODATA_RECEIVED is reported.
                    if (descriptors == null || descriptors.length < DEVICE_DESCRIPTOR_LENGTH) {
                        connection.releaseInterface(usbInterface);
                        connection.close();
                        callback.onError(TransferError.NODATA_RECEIVED);
                        return;
                    }
                    try {
                        // get product name (string descriptor type 3 in the high byte)
                        byte[] str = new byte[MAX_STRING_LENGTH];
                        // GET_DESCRIPTOR request: the high byte of wValue is descriptor type 3
                        // (string) and the low byte is the product string index from the device
                        // descriptor. Up to 255 bytes go into str.
                        int ret = connection.controlTransfer(UsbConstants.USB_DIR_IN, REQUEST_GET_DESCRIPTOR,
                                (0x03 << 8) | descriptors[PRODUCT_INDEX_OFFSET], 0,
                                str, MAX_STRING_LENGTH, 0);

                        // The first two bytes of a string descriptor are its length and type. The
                        // text starts at offset 2 in UTF-16LE. For example, ret 10 gives 8 bytes,
                        // which is 4 characters.
                        if (ret >= 2) {
                            String productName = new String(str, 2, ret - 2, "UTF-16LE");
                            String model = UsbMachineInfo.getProductNameKey() + "=" + productName;
                            // The text key=productName is appended directly after the bulk bytes
                            // with no separator. The key comes from
                            // UsbMachineInfo.getProductNameKey().
                            bos.write(model.getBytes(), 0, model.getBytes().length);
                        }
                    }catch (UnsupportedEncodingException e){
                        // Only logged. The bulk data is still delivered, without the product-name
                        // suffix.
                        Log.w(TAG, "UnsupportedEncodingException" + e.getMessage());
                    }
                    connection.releaseInterface(usbInterface);
                    connection.close();

                    byte[] rcvData = bos.toByteArray();

                    if (rcvData.length <= 0) {
                        callback.onError(TransferError.NODATA_RECEIVED);
                    } else {
                        callback.onData(rcvData);
                    }
                } else {
                    // A failed interface claim is reported with the same error as a failed open.
                    callback.onError(TransferError.DEVICE_OPEN_FAILED);
                }

            } else {
                callback.onError(TransferError.DEVICE_OPEN_FAILED);
            }
        }
    }

    /**
     * Writes data to one bulk OUT endpoint in chunks of at most 16384 bytes. A zero-byte write is
     * retried, and the outcome is reported once through the CompletionListener.
     */
    private static class BulkSender extends Thread {
        private UsbManager usbManager;
        private UsbDevice device;
        private UsbInterface usbInterface;
        private UsbEndpoint endpoint;
        private byte[] data;
        private CompletionListener callback;

        private static final int MAX_CHUNK_SIZE = 16384;
        /**
         * Staging buffer reused across chunks. It is allocated lazily by transferChunk and dropped
         * after the final chunk or a failed write.
         */
        private byte[] buffer;
        private static final int TIMEOUT_MS = 5000; // write timeout
        private static final int MAX_RETRIES = 3;

        public BulkSender(UsbManager usbManager,
                      UsbDevice device,
                      UsbInterface usbInterface,
                      UsbEndpoint endpoint,
                      byte[] data,
                      CompletionListener callback) {
            if (usbManager == null
                    || device == null
                    || usbInterface == null
                    || endpoint == null
                    || data == null
                    || callback == null) {
                throw new IllegalArgumentException();
            }

            this.usbManager = usbManager;
            this.device = device;
            this.usbInterface = usbInterface;
            this.endpoint = endpoint;
            this.data = data;
            this.callback = callback;
        }

        private int sendChunk(UsbDeviceConnection connection, int offset) {
            int srcLength = data.length - offset;
            // Chunk length is the smaller of the remaining bytes and MAX_CHUNK_SIZE. For 40000
            // bytes the chunks are 16384, 16384 and 7232; the last starts at offset 32768.
            int length = srcLength > MAX_CHUNK_SIZE ? MAX_CHUNK_SIZE : srcLength;

            return transferChunk(connection, offset, length);
        }

        private int transferChunk(UsbDeviceConnection connection, int offset, int length) {
            // Allocated at full chunk size once, so shorter final chunks fit too.
            if (buffer == null) {
                buffer = new byte[MAX_CHUNK_SIZE];
            }
            System.arraycopy(data, offset, buffer, 0, length);    // copy to buffer
            int r = connection.bulkTransfer(endpoint, buffer, length, TIMEOUT_MS);
            // offset + r reaching data.length means the last chunk went out. r at or below zero
            // means nothing was written or the write failed. Either way the buffer is released.
            if (r <= 0 || offset + r >= data.length) {
                //if sending succeeded or IO error was occurred, clear buffer.
                buffer = null;
            }
            return r;
        }

        @Override
        public void run() {

            // check have permitted
            if (!usbManager.hasPermission(device)) {
                callback.onError(TransferError.NOT_PERMITTED);
                return;
            }

            // open device
            UsbDeviceConnection connection = usbManager.openDevice(device);

            if (connection != null) {
                // claim Interface
                if (connection.claimInterface(usbInterface, true)) {

                    int offset = 0;
                    int r = 0;
                    int numberOfW = 0;
                    TransferError error = null;

                    try {
                        Log.i(TAG, "send bulkTransfer start");

                        // Sends a zero-length bulk write before the data. Its return value is
                        // ignored, so only an exception from it changes the outcome.
                        transferChunk(connection, offset, 0);

                        while (true) {
                            r = sendChunk(connection, offset);
                            // A write of zero bytes does not advance offset. The loop retries
                            // until MAX_RETRIES consecutive zero-byte writes, and any positive
                            // write resets the count. A negative result fails at once.
                            if(r == 0 && ++numberOfW >= MAX_RETRIES) {
                                Log.e(TAG, "send bulkTransfer failure : incomplete transferred.");
                                error = TransferError.IMCOMPLETED_TRANSFERRED;
                                break;
                            }
                            else if (r < 0) {
                                Log.e(TAG, "send bulkTransfer failure : transfer failed.");
                                error = TransferError.TRANSFER_FAILED;
                                break;
                            }
                            else if (r > 0) {
                                offset += r;
                                numberOfW = 0;
                            }

                            // Checked after every attempt. With an empty data array, the first
                            // zero-byte attempt counts once, then 0 >= 0 ends the loop with
                            // success.
                            if (offset >= data.length) {
                                break;
                            }
                        }
                        Log.i(TAG, "send bulkTransfer end Transfer size : " + offset);
                    }
                    catch (Exception ex){
                        // Exceptions thrown by bulkTransfer or the buffer copy end up here and are
                        // reported as CONNECTION_FAILED.
                        Log.e(TAG, "send bulkTransfer failure : connection failed.");
                        error = TransferError.CONNECTION_FAILED;
                    }

                    // Every path that claimed the interface releases it and closes the connection
                    // before the callback runs, so a callback can start a new transfer on the same
                    // device.
                    connection.releaseInterface(usbInterface);
                    connection.close();

                    if (error == null) {
                        callback.onSuccess();
                    }
                    else {
                        callback.onError(error);
                    }
                }
                else {
                    callback.onError(TransferError.DEVICE_OPEN_FAILED);
                }
            }
            else {
                callback.onError(TransferError.DEVICE_OPEN_FAILED);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this null does not overwrite the
     * UsbManager the constructor assigns.
     */
    private UsbManager usbManager = null;
    private Context context;
}
