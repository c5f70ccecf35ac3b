/*
 * Finds devices by SNMP broadcast and turns each responding address into a DiscoveredDevice
 * through a chain of callbacks. discover() starts the broadcast with this object as the
 * DiscoveryCallback, and each reply reaches onDiscovered, which asks PjsAvailabilityChecker about
 * the address. onResult then requests get-property, and onPropertyReceived builds the device and
 * posts it to the handler. foundAddresses is shared by these callbacks and is only created in
 * discover(), so discover() must run before any callback arrives. Each found device is posted on
 * its own as a one-element list, not gathered into one result.
 */
package com.velralio.smartdeviceconnector.model.pjs.discovery;

import android.os.Message;

import com.velralio.smartdeviceconnector.model.pjs.job.GetPropertyListener;
import com.velralio.smartdeviceconnector.model.pjs.job.PjsRequests;
import com.velralio.smartdeviceconnector.model.pjs.service.PjsAvailabilityChecker;
import com.velralio.smartdeviceconnector.model.pjs.service.StateCheckListener;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ブロードキャストによるSNMP探索をし、探索した本体に対して/pjs及びget-property APIの実行を行います.
 */
class BroadcastDiscoverer extends Discoverer implements StateCheckListener,
        GetPropertyListener, DiscoveryCallback {

    /** logger */
    private static final Logger logger = LoggerFactory.getLogger(BroadcastDiscoverer.class);

    /** キー：モデル名 */
    private static final String KEY_MODEL_NAME = "model_name";

    /** キー：デバイス名 */
    private static final String KEY_DEVICE_NAME = "device_name";

    /** キー：デバイスコード */
    private static final String KEY_DEVICE_CODE = "device_code";

    /** キー：シリアル番号 */
    private static final String KEY_SERIAL_NUMBER = "serial_number";

    /** 情報を取得済みのIPアドレス一覧 */
    private ArrayList<String> foundAddresses = null;

    /** タイムアウト時間 */
    private int timeout = 30 * 1000;

    /**
     * コンストラクタ
     */
    protected BroadcastDiscoverer(String ipAddress) {
    }

    @Override
    public void onDiscovered(boolean isTimeout, String ipAddress) {
        logger.trace("onDiscovered(boolean, String) - start");

        // タイムアウト時は通知して終了
        if (isTimeout) {
            // A timeout ends the scan for the listener: only MSG_BROADCAST_TIMEOUT is posted and
            // no address is checked.
            handler.sendEmptyMessage(DiscoveryManager.MSG_BROADCAST_TIMEOUT);
            logger.trace("onDiscovered(boolean, String) - end");
            return;
        }

        // Skips addresses already recorded. An address is added only after a successful parse in
        // onPropertyReceived, so a device that answered but failed a later step is checked again
        // on its next reply.
        for(String addr : foundAddresses){
            if (addr.equals(ipAddress)) {
                logger.trace("onDiscovered(boolean, String) - end");
                return;
            }
        }
        PjsAvailabilityChecker.checkAvailable(ipAddress, this);

        logger.trace("onDiscovered(boolean, String) - end");
    }

    /**
     * A connection failure for one address is not reported, so the listener hears nothing about
     * that device.
     */
    @Override
    public void onConnectionFailed(String errorMessage) {
        // do nothing
    }

    @Override
    public void onPropertyReceived(boolean isSuccessful, JSONObject body, String ipAddress,
            String errorMessage, HashMap<String, Object> param) {
        logger.trace("onGetProperty(boolean, JSONObject, String, String) - start");

        // 成功時のみ以下の処理を実行する
        if (!isSuccessful) {
            logger.trace("onGetProperty(boolean, JSONObject, String, String) - end");
            return;
        }

        ArrayList<DiscoveredDevice> devices = new ArrayList<DiscoveredDevice>();

        try {
            String modelName = body.getString(KEY_MODEL_NAME);
            String deviceName = body.getString(KEY_DEVICE_NAME);
            // device_code is optional in the response; when it is absent, it is read over SNMP
            // from the same address with a new SnmpDeviceFetcher.
            String deviceCode = JsonUtils.hasKey(body, KEY_DEVICE_CODE) ? body.getString(KEY_DEVICE_CODE) : (new SnmpDeviceFetcher(ipAddress)).getDeviceCode();
            String serialNumber = body.getString(KEY_SERIAL_NUMBER);

            DiscoveredDevice discovered = new DiscoveredDevice();
            discovered.setIpAddress(ipAddress);
            discovered.setModelName(modelName);
            discovered.setDeviceName(deviceName);
            discovered.setDeviceCode(deviceCode);
            discovered.setSerialNumber(serialNumber);

            devices.add(discovered);

        } catch (JSONException e) {
            // A missing model_name, device_name or serial_number ends handling for this address
            // without posting any message, and the address stays out of foundAddresses.
            logger.warn("onGetProperty(boolean, JSONObject, String, String)", e);
            logger.trace("onGetProperty(boolean, JSONObject, String, String) - end");
            return;
        }

        Message msg = Message.obtain();
        msg.obj = devices;
        msg.what = DiscoveryManager.MSG_BROADCAST_DISCOVERY_SUCCESS;
        handler.sendMessage(msg);

        // Recorded only after the success message is posted, so onDiscovered ignores later replies
        // from this address.
        foundAddresses.add(ipAddress);

        logger.trace("onGetProperty(boolean, JSONObject, String, String) - end");
    }

    @Override
    public void onResult(boolean isSuccess, String ipAddress) {
        logger.trace("onCheckedPjs(boolean, String) - start");

        // 成功時のみ以下の処理を実行する
        if (!isSuccess) {
            logger.trace("onCheckedPjs(boolean, String) - end");
            return;
        }

        PjsRequests.getProperty(ipAddress, this, null);

        logger.trace("onCheckedPjs(boolean, String) - end");
    }

    @Override
    protected void checkConnect(long connectTarget) {
        logger.trace("checkConnect() - start");

        // Reports success at once without contacting any device; connectTarget is boxed into
        // msg.obj and echoed back to the listener.
        Message msg = Message.obtain();
        msg.obj = connectTarget;
        msg.what = DiscoveryManager.MSG_CONNECT_SUCCESS;
        handler.sendMessage(msg);

        logger.trace("checkConnect() - end");
    }

    @Override
    protected void setTimeout(int timeout) {
        logger.trace("setTimeout() - start");

        this.timeout = timeout;

        logger.trace("setTimeout() - end");
    }

    @Override
    protected void discover() {
        logger.trace("discoverer() - start");

        // A new list for each run, so every discovery starts with no addresses recorded.
        foundAddresses = new ArrayList<String>();

        SnmpDeviceFetcher fetcher = new SnmpDeviceFetcher(null);
        // timeout is 30000 unless setTimeout was called first, and it is passed to the broadcast
        // unchanged; a false return posts MSG_BROADCAST_DISCOVERY_FAILED.
        if (!fetcher.broadcastSnmp(this, timeout)) {
            handler.sendEmptyMessage(DiscoveryManager.MSG_BROADCAST_DISCOVERY_FAILED);
        }

        logger.trace("discoverer() - end");
    }

}
