/*
 * Checks one IP address given by the user. discover() asks PjsAvailabilityChecker whether /pjs can
 * be used, onResult then requests get-property, and onPropertyReceived turns the response into a
 * single DiscoveredDevice. Results go to the handler as MSG_IP_DISCOVERY_SUCCESS with a
 * one-element list, MSG_UNAVAILABLE_WEB_API when /pjs fails, or MSG_IP_DISCOVERY_FAILED for an
 * empty address, a reported connection failure, a failed request or a missing key. checkConnect is
 * a separate SNMP reachability test that echoes connectTarget back.
 */
package com.velralio.smartdeviceconnector.model.pjs.discovery;

import android.os.Message;
import android.text.TextUtils;

import com.velralio.smartdeviceconnector.model.pjs.job.GetPropertyListener;
import com.velralio.smartdeviceconnector.model.pjs.job.PjsRequests;
import com.velralio.smartdeviceconnector.model.pjs.service.PjsAvailabilityChecker;
import com.velralio.smartdeviceconnector.model.pjs.service.StateCheckListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 入力されたIPアドレスに対して、/pjs 及びget-property APIの実行を行います.
 */
class IpDiscoverer extends Discoverer implements StateCheckListener, GetPropertyListener {

    /** logger */
    private static final Logger logger = LoggerFactory.getLogger(IpDiscoverer.class);

    /** キー：モデル名 */
    private static final String KEY_MODEL_NAME = "model_name";

    /** キー：デバイス名 */
    private static final String KEY_DEVICE_NAME = "device_name";

    /** キー：シリアル番号 */
    private static final String KEY_SERIAL_NUMBER = "serial_number";

    /** IPアドレス */
    private String ipAddress;

    /**
     * コンストラクタ
     * 
     * @param ipAddress IPアドレス
     */
    protected IpDiscoverer(String ipAddress) {
        // Fixed for the object's lifetime; every request and the resulting device use this value.
        this.ipAddress = ipAddress;
    }

    /**
     * 接続に失敗した場合に呼び出されます.
     */
    @Override
    public void onConnectionFailed(String errorMessage) {
        // A reported connection failure ends discovery as DEVICE_NOT_FOUND.
        handler.sendEmptyMessage(DiscoveryManager.MSG_IP_DISCOVERY_FAILED);
    }

    /**
     * get-propertyの結果を受け取ります.
     * 
     * @param isSuccessful get-propertyが成功したか否か
     * @param body get-propertyの結果
     * @param ipAddress IPアドレス
     * @param errorMessage 失敗した場合のエラーメッセージ
     * @param param 追加パラメータ
     */
    @Override
    public void onPropertyReceived(boolean isSuccessful, JSONObject body, String ipAddress,
            String errorMessage, HashMap<String, Object> param) {
        logger.trace("onGetProperty(boolean, JSONObject, String, String) - start");
        
        // A failed get-property is reported as not found, not as an unavailable API.
        if (!isSuccessful) {
            handler.sendEmptyMessage(DiscoveryManager.MSG_IP_DISCOVERY_FAILED);
            logger.trace("onGetProperty(boolean, JSONObject, String, String) - end");
            return;
        }

        ArrayList<DiscoveredDevice> devices = new ArrayList<DiscoveredDevice>();

        try {
            String modelName = body.getString(KEY_MODEL_NAME);
            String deviceName = body.getString(KEY_DEVICE_NAME);
            // If any of the three keys is missing, a JSONException is thrown and leads to
            // MSG_IP_DISCOVERY_FAILED.
            String serialNumber = body.getString(KEY_SERIAL_NUMBER);

            DiscoveredDevice discovered = new DiscoveredDevice();
            // The stored address is used, not the callback's ipAddress argument, and the device
            // code is never set here, so it stays null.
            discovered.setIpAddress(this.ipAddress);
            discovered.setModelName(modelName);
            discovered.setDeviceName(deviceName);
            discovered.setSerialNumber(serialNumber);

            devices.add(discovered);

        } catch (JSONException e) {
            logger.warn("onGetProperty(boolean, JSONObject, String, String)", e);
            
            handler.sendEmptyMessage(DiscoveryManager.MSG_IP_DISCOVERY_FAILED);
            logger.trace("onGetProperty(boolean, JSONObject, String, String) - end");
            return;
        }

        // On this path the list holds exactly one device.
        Message msg = Message.obtain();
        msg.obj = devices;
        msg.what = DiscoveryManager.MSG_IP_DISCOVERY_SUCCESS;
        handler.sendMessage(msg);

        logger.trace("onGetProperty(boolean, JSONObject, String, String) - end");
    }

    /**
     * /pjsの確認結果を受け取ります.
     * 
     * @param isSuccess /pjsが成功したか
     * @param ipAddress 確認したIPアドレス
     */
    @Override
    public void onResult(boolean isSuccess, String ipAddress) {
        logger.trace("onCheckedPjs(boolean, String) - start");
        
        // 失敗時はWeb API利用不可を通知する
        if (!isSuccess) {
            handler.sendEmptyMessage(DiscoveryManager.MSG_UNAVAILABLE_WEB_API);

            logger.trace("onCheckedPjs(boolean, String) - end");
            return;
        }

        // The stored address is requested; the address passed to this callback is not used.
        PjsRequests.getProperty(this.ipAddress, this, null);

        logger.trace("onCheckedPjs(boolean, String) - end");
    }

    @Override
    protected void checkConnect(long connectTarget) {
        logger.trace("checkConnect() - start");
        
        Message msg = Message.obtain();
        // connectTarget is boxed into msg.obj before any branch, so the listener gets back the
        // value it passed whatever the outcome.
        msg.obj = connectTarget;
        
        if (TextUtils.isEmpty(ipAddress)) {
            msg.what = DiscoveryManager.MSG_CONNECT_FAILED;
            handler.sendMessage(msg);
            logger.trace("checkConnect() - end");
            return;
        }

        // レスポンスを受け取れた場合、接続確認成功
        logger.debug("start device search : " + ipAddress);

        SnmpDeviceFetcher fetcher = new SnmpDeviceFetcher(ipAddress);
        // The address counts as reachable only if SNMP returns a non-empty device name; null or
        // empty counts as failure.
        String deviceName = fetcher.getDeviceName();

        if (deviceName != null && !"".equals(deviceName)) {
            msg.what = DiscoveryManager.MSG_CONNECT_SUCCESS;
            handler.sendMessage(msg);
            logger.trace("checkConnect() - end");
            return;
        }
        
        msg.what = DiscoveryManager.MSG_CONNECT_FAILED;
        handler.sendMessage(msg);

        logger.trace("checkConnect() - end");
    }

    /**
     * A timeout has no effect on IP discovery.
     */
    @Override
    protected void setTimeout(int timeout) {
        // do nothing.
    }

    @Override
    protected void discover() {
        logger.trace("discoverer() - start");
        
        // IPアドレスが未指定の場合
        if (TextUtils.isEmpty(ipAddress)) {
            // A null or empty address fails at once, before any network request.
            handler.sendEmptyMessage(DiscoveryManager.MSG_IP_DISCOVERY_FAILED);
            logger.trace("discoverer() - end");
            return;
        }

        PjsAvailabilityChecker.checkAvailable(ipAddress, this);

        logger.trace("discoverer() - end");
    }
}
