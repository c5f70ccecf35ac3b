/*
 * Holds what is known about one discovered printer or multifunction device and converts it to and
 * from the JSON form kept by the registry. All constructors lead into the sixteen-argument one.
 * That constructor derives the print-server flag from the share name, then the basic capability
 * flags from that flag, then the PDL list and PDF-direct flag. These derived values are therefore
 * not written to JSON but recomputed on load. fromJson and toJson read and write the same keys,
 * and the detailed capability object travels as a JSON string. createFromSettings combines the
 * saved connection method with a registry lookup to rebuild the device chosen in settings.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery;

import android.text.TextUtils;

import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.CopyCapability;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.FaxCapability;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.PrintCapabilities;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.ScanCapabilities;
import com.velralio.smartdeviceconnector.model.mfp.register.MfpRegistry;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DeviceConnectionSetting;
import settings.DiscoveredDeviceSetting;

/**
 * MFPの情報を扱うModelです。<br>
 *
 */
public class MfpDeviceInfo {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(MfpDeviceInfo.class);

    /** MFPのIPアドレス */
    private String ipHost;
    /** モデル名 */
    private String modelName;
    /** 場所 */
    private String location;
    /** 共有名 */
    private String shareName;
    /** ドメイン名 */
    private String domainName;
    /** ユーザ名 */
    private String loginUserName;
    /** パスワード */
    private String loginPassword;
    /** ＰＤＬリスト */
    private ArrayList<Integer> pdlList;
    /** PDFダイレクトが使用可能か */
    private boolean usePdfDirect;
    /** シリアル番号 */
    private String serialNumber;
    /** HTTPポート番号 */
    private String httpPortNumber;
    /** HTTPSポート番号 */
    private String httpsPortNumber;
    /** IPP使用可否 */
    private boolean useIpp;
    /** IPPサーバURL */
    private String ippServerUrl;
    /** デバイス名 */
    private String deviceName;
    /** 機能一覧 */
    private DeviceCapability capability;
    /** MFPのwifiDirect使用可否 */
    private boolean isWifiDirect;

    /** MFPを選択する際のPreferenceの接続方法 */
    private JobMethodAttribute methodType;

    /** プリントサーバの場合のみtrue */
    private boolean isPrintServer;
    /** 印刷可能な場合のみtrue */
    private boolean canPrint;
    /** スキャン可能な場合のみtrue */
    private boolean canScan;
    /** コピー可能な場合のみtrue */
    private boolean canCopy;
    /** ファックス可能な場合のみtrue */
    private boolean canFax;

    /**
     * EMPTY定数
     */
    private static final MfpDeviceInfo EMPTY = new MfpDeviceInfo("", "", "",
            null, "", "","");

    /**
     * コンストラクタ
     *
     * @param ipHost IPアドレス
     * @param modelName モデル名
     * @param location 場所
     * @param pdllist pdl情報リスト
     * @param serialNumber シリアル番号
     * @param httpPortNumber HTTPポート番号
     * @param httpsPortNumber HTTPSポート番号
     */
    public MfpDeviceInfo(String ipHost, String modelName, String location, ArrayList<Integer> pdllist,
                         String serialNumber, String httpPortNumber, String httpsPortNumber) {
        // Leaves the share name, domain and credentials null, so the result is never a print
        // server and gets print, scan, copy and fax.
        this(ipHost, modelName, location, null, null, null, null, pdllist, serialNumber,
                httpPortNumber, httpsPortNumber);
    }
    /**
     * print server系の処理が行うかFlagをShareNameから判断
     */
    private void updatePrintServerFlag(){
        // A null or empty share name means a direct device, and any other value makes it a print
        // server; this must run before setBasicCapabilities, which reads the flag.
        this.isPrintServer = ! TextUtils.isEmpty(this.shareName);

    }

    /**
     * コンストラクタ（デバイス機能まで指定する時に使う）
     *
     * @param ipHost IPアドレス
     * @param modelName モデル名
     * @param location 場所
     * @param shareName 共有名
     * @param domainName ドメイン名
     * @param loginUserName ユーザ名
     * @param loginPassword パスワード
     * @param ipps pdlリスト
     * @param serialNumber シリアル番号
     * @param httpPortNumber HTTPポート番号
     * @param httpsPortNumber HTTPSポート番号
     * @param useIpp IPP使用
     * @param ippServerUrl IPPサーバURL
     * @param deviceName デバイス名
     * @param capability 機能一覧
     * @param isWifiDirect wifiDirect使用
     */
    public MfpDeviceInfo(String ipHost, String modelName, String location, String shareName,
                         String domainName, String loginUserName, String loginPassword, ArrayList<Integer> ipps,
                         String serialNumber, String httpPortNumber, String httpsPortNumber,
                         boolean useIpp, String ippServerUrl,
                         String deviceName,DeviceCapability capability,boolean isWifiDirect) {
        this.ipHost = ipHost;
        this.modelName = modelName;
        this.location = location;
        this.shareName = shareName;
        this.domainName = domainName;
        this.loginUserName = loginUserName;
        this.loginPassword = loginPassword;
        this.serialNumber = serialNumber;
        this.httpPortNumber = httpPortNumber;
        this.httpsPortNumber = httpsPortNumber;
        this.useIpp = useIpp;
        this.ippServerUrl = ippServerUrl;
        this.deviceName = deviceName;
        this.capability = capability;
        this.isWifiDirect = isWifiDirect;

        // Order matters: the print-server flag depends on the shareName set above, the capability
        // flags depend on that flag, and setPdlList then sets usePdfDirect from whether the list
        // holds 0.
        updatePrintServerFlag();
        setBasicCapabilities();
        setPdlList(ipps);
    }

    /**
     * コンストラクタ（User情報をつける）
     * @param ipAddress IPアドレス
     * @param modelName モデル名
     * @param location 場所
     * @param shareName 共有名
     * @param domainName ドメイン名
     * @param loginUserName ユーザ名
     * @param loginPassword パスワード
     * @param ippList PDLリスト
     * @param serialNumber シリアル番号
     * @param httpPortNumber HTTPポート番号
     * @param httpsPortNumber HTTPSポート番号

     */
    public MfpDeviceInfo(String ipAddress, String modelName, String location, String shareName, String domainName,
                            String loginUserName, String loginPassword, ArrayList<Integer> ippList,
                            String serialNumber, String httpPortNumber, String httpsPortNumber) {
        // Delegates with IPP turned off and no server URL.
        this(ipAddress, modelName, location, shareName, domainName, loginUserName, loginPassword,
                ippList, serialNumber, httpPortNumber, httpsPortNumber,false, null);
    }

    /**
     * コンストラクタ（IPP使用,IPPサーバ情報をつける）
     *
     * @param ipAddress IPアドレス
     * @param modelName モデル名
     * @param location 場所
     * @param shareName 共有名
     * @param domainName ドメイン
     * @param loginUserName ユーザ名
     * @param loginPassword パスワード
     * @param ippList PDLリスト
     * @param serialNumber シリアル番号
     * @param httpPortNumber HTTPポート番号
     * @param httpsPortNumber HTTPSポート番号
     * @param useIpp IPP使用
     * @param ippServerUrl IPPサーバURL
     */
    public MfpDeviceInfo(String ipAddress, String modelName, String location, String shareName, String domainName,
                         String loginUserName, String loginPassword, ArrayList<Integer> ippList,
                         String serialNumber, String httpPortNumber, String httpsPortNumber,
                         boolean useIpp,String ippServerUrl) {
        // Delegates with no device name, no detailed capabilities and Wi-Fi Direct turned off.
        this(ipAddress, modelName, location, shareName, domainName, loginUserName, loginPassword, ippList, serialNumber, httpPortNumber,
                httpsPortNumber, useIpp, ippServerUrl, null,null,false);
    }


    /**
     * デバイスを選択する際の接続方法のPreferenceからMfpDeviceInfoを生成します。<br>
     * DEVICE以外の場合は空のMfpDeviceInfoを返します
     *
     * @param settingType 設定種別
     * @return MfpDeviceInfoオブジェクト
     */
    public static MfpDeviceInfo createFromSettings(SettingType settingType) {
        SettingInterface setting = SettingFactory.createSetting(settingType, null);
        // NFC is the fallback when the stored value matches no JobMethodAttribute value.
        JobMethodAttribute methodType = JobMethodAttribute.NFC;
		Object methodTypeObj = setting.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey());
        
        for (JobMethodAttribute method : JobMethodAttribute.values()) {
			// Compares the raw stored object with each attribute's value through equals, so the
			// two must be of the same type to match.
			if (methodTypeObj.equals(method.getValue())) {
                methodType = method;
                break;
            }
        }

        MfpDeviceInfo mfpDeviceInfo = empty();
        // Only the DEVICE method refers to a saved device; for every other method the instance
        // from empty() is returned.
        if (methodType == JobMethodAttribute.DEVICE) {
            // 発見済み設定からIDに紐づくデータを取得
            Long id = (Long) setting.getValue(DeviceConnectionSetting.ID.getKey());
            // The saved setting holds only the registry ID, and the full device record comes from
            // MfpRegistry as JSON.
            JSONObject json = MfpRegistry.getDeviceInfo(id);
            mfpDeviceInfo = fromJson(json);
        }

        // The method type is not part of the stored JSON, so it is always applied here after the
        // object is built.
        mfpDeviceInfo.setMethodType(methodType);
        return mfpDeviceInfo;

    }

    /**
     * メソッドタイプの値を設定します。
     *
     * @param methodType メソッドタイプ
     */
    private void  setMethodType(JobMethodAttribute methodType) {
        this.methodType = methodType;
    }

    /**
     * pdfDirect使用可否の値を設定します。
     *
     * @param pdfDirect pdfDirect使用可否
     */
    private void  setPdfDirect(boolean pdfDirect) {

        // PDLリスト中でPDFを表す値
        Integer pdfPdl = 0;

        // pdlListに変更を設定する
        if (pdfDirect) {
            // pdfPdl is an Integer, so remove below takes the Object overload and removes the
            // element equal to 0, not the element at index 0. Enabling adds 0 once, so [1] becomes
            // [1, 0], and disabling turns [1, 0] back into [1].
            if (!pdlList.contains(pdfPdl)) {
                pdlList.add(pdfPdl);
            }
        }else {
            if (pdlList.contains(pdfPdl)) {
                pdlList.remove(pdfPdl);
            }
        }
        // usePdfDirect follows the argument, which keeps it consistent with whether the list holds
        // 0.
        this.usePdfDirect = pdfDirect;
    }

    /**
     * JSONから生成する
     *
     * @param data JSONオブジェクト
     * @return 生成したMfpDeviceInfoオブジェクト
     */
    public static MfpDeviceInfo fromJson(JSONObject data) {

        // Values read before a JSONException are kept, and an empty or missing list later becomes
        // the default [1] in setPdlList.
        ArrayList<Integer> pdlList = new ArrayList<>();
        try {
            JSONArray json = JsonUtils.getJsonArray(data, DiscoveredDeviceSetting.PDL_LIST.getKey());
            if (json != null) {
                for (int i = 0; i < json.length(); i++) {
                    pdlList.add(json.getInt(i));
                }
            }
        } catch (JSONException e) {
            // 取得済みのリストで続行
        }

        String json = JsonUtils.getString(data, DiscoveredDeviceSetting.DEVICE_CAPABILITY.getKey());
        // The capability is stored as a JSON string under its own key and parsed back here; toJson
        // writes it with the matching JsonUtils.toJson.
        DeviceCapability deviceCapability = JsonUtils.fromJson(json, DeviceCapability.class);

        // 各設定値を格納
        MfpDeviceInfo info = new MfpDeviceInfo(
                JsonUtils.getString(data, DiscoveredDeviceSetting.IP_HOST.getKey()),   //ipHost
                JsonUtils.getString(data, DiscoveredDeviceSetting.NAME.getKey()),      //ModelName
                JsonUtils.getString(data, DiscoveredDeviceSetting.LOCATION.getKey()),  //location
                JsonUtils.getString(data, DiscoveredDeviceSetting.SHARE_NAME.getKey()),  //PrintServerName
                JsonUtils.getString(data, DiscoveredDeviceSetting.DOMAIN_NAME.getKey()),
                JsonUtils.getString(data, DiscoveredDeviceSetting.LOGIN_USER_NAME.getKey()),
                JsonUtils.getString(data, DiscoveredDeviceSetting.LOGIN_PASSWORD.getKey()),
                pdlList,
                JsonUtils.getString(data, DiscoveredDeviceSetting.SERIAL_NUMBER.getKey()),
                JsonUtils.getString(data, DiscoveredDeviceSetting.HTTP_PORT_NUMBER.getKey()),
                JsonUtils.getString(data, DiscoveredDeviceSetting.HTTPS_PORT_NUMBER.getKey()),
                JsonUtils.getBoolean(data, DiscoveredDeviceSetting.USE_IPP.getKey()),
                JsonUtils.getString(data, DiscoveredDeviceSetting.IPP_SERVER_URL.getKey()),
                JsonUtils.getString(data, DiscoveredDeviceSetting.DEVICE_NAME.getKey()),
                deviceCapability,
                JsonUtils.getBoolean(data, DiscoveredDeviceSetting.IS_WIFI_DIRECT.getKey())
                );

        // pdfDirect
        info.setPdfDirect(JsonUtils.getBoolean(data, DiscoveredDeviceSetting.PDF_DIRECT.getKey()));

        // By this point the stored PDF_DIRECT flag has overridden what the constructor derived
        // from the list: a saved [0, 1] with PDF_DIRECT false comes back as [1].
        return info;
    }

    /**
     * JSONに変換する
     *
     * @param info MfpDeviceInfoデータ
     * @return 変換したJSONオブジェクト
     */
    public static JSONObject toJson(MfpDeviceInfo info) {

        JSONObject json = new JSONObject();

        // A null device serializes to an empty object instead of failing.
        if (info == null) {
            return json;
        }

        // 各設定値を格納
        JsonUtils.put(json, DiscoveredDeviceSetting.IP_HOST.getKey(), info.getIpHost());
        // The NAME key holds the model name, matching the key that fromJson reads into modelName.
        JsonUtils.put(json, DiscoveredDeviceSetting.NAME.getKey(), info.getModelName());
        JsonUtils.put(json, DiscoveredDeviceSetting.LOCATION.getKey(), info.getLocation());
        JsonUtils.put(json, DiscoveredDeviceSetting.SHARE_NAME.getKey(), info.getShareName());
        JsonUtils.put(json, DiscoveredDeviceSetting.DOMAIN_NAME.getKey(), info.getDomainName());
        JsonUtils.put(json, DiscoveredDeviceSetting.LOGIN_USER_NAME.getKey(), info.getLoginUserName());
        JsonUtils.put(json, DiscoveredDeviceSetting.LOGIN_PASSWORD.getKey(), info.getLoginPassword());
        // Serializes the internal list directly. methodType, the print-server flag and the can*
        // flags are not written, since they are rebuilt from other fields or from settings on
        // load.
        JSONArray pdlList = new JSONArray(info.getPdlList());
        JsonUtils.put(json, DiscoveredDeviceSetting.PDL_LIST.getKey(), pdlList);
        JsonUtils.put(json, DiscoveredDeviceSetting.PDF_DIRECT.getKey(), info.isPdfDirect());
        JsonUtils.put(json, DiscoveredDeviceSetting.SERIAL_NUMBER.getKey(), info.getSerialNumber());
        JsonUtils.put(json, DiscoveredDeviceSetting.HTTP_PORT_NUMBER.getKey(), info.getHttpPortNumber());
        JsonUtils.put(json, DiscoveredDeviceSetting.HTTPS_PORT_NUMBER.getKey(), info.getHttpsPortNumber());
        JsonUtils.put(json, DiscoveredDeviceSetting.USE_IPP.getKey(), info.isUseIpp());
        JsonUtils.put(json, DiscoveredDeviceSetting.IPP_SERVER_URL.getKey(), info.getIppServerUrl());
        JsonUtils.put(json, DiscoveredDeviceSetting.DEVICE_NAME.getKey(), info.getDeviceName());
        JsonUtils.put(json, DiscoveredDeviceSetting.DEVICE_CAPABILITY.getKey(), JsonUtils.toJson(info.capability));
        JsonUtils.put(json, DiscoveredDeviceSetting.IS_WIFI_DIRECT.getKey(), info.isWifiDirect());

        return json;
    }

    /**
     * EMPTY定数を取得します。
     *
     * @return EMPTY定数
     */
    public static MfpDeviceInfo empty() {
        return EMPTY;
    }

    /**
     * 基本機能の設定<br>
     * 印刷は常に可能とし、プリントサーバ以外の場合はスキャン・コピー・ファックスも可能とする
     */
    private void setBasicCapabilities () {
        // Print is always enabled, while scan, copy and fax are only ever switched on, so a print
        // server keeps the false values they start with.
        this.canPrint = true;
        if (!this.isPrintServer) {
            this.canCopy = true;
            this.canFax = true;
            this.canScan = true;
        }
    }

    /**
     * 印刷が可能かを取得します。
     *
     * @return true:印刷可能 false:印刷不可能
     */
    public boolean canPrint() {
        return canPrint;
    }

    public void addFaxCapability(FaxCapability faxCapability) {
        // The detailed capability container is created on the first add. This does not touch the
        // can* flags set by setBasicCapabilities.
        if (capability == null) {
            capability = new DeviceCapability();
        }
        capability.setFaxCapability(faxCapability);

    }

    public void setIpHost(String ipHost) {
        this.ipHost = ipHost;
    }

    public void setWifiDirect(boolean wifiDirect) {
        isWifiDirect = wifiDirect;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * PDLリストを設定します。<br>
     * usePdfDirectもpdlListから設定します。
     *
     * @param pdlList PDLリスト　設定値がnullまたは空の場合、既定値(1)のみのリストを生成
     */
    public void setPdlList(ArrayList<Integer> pdlList) {
        // A null or empty list is replaced with the default [1]; otherwise the caller's list
        // itself is kept, so later setPdfDirect calls change that same list.
        if ((pdlList == null) ||(pdlList.size() == 0)) {
            //PDLリストが取得できていない場合は、既定値(1)を設定
            this.pdlList = new ArrayList<>();
            this.pdlList.add(1);

        } else {
            this.pdlList = pdlList;
        }
        // PDF direct is on exactly when the list contains 0, so the default [1] turns it off.
        this.usePdfDirect = (this.pdlList != null ? this.pdlList.contains(Integer.valueOf(0)):false);

    }

    /**
     * HTTPポート番号とHTTPSポート番号を設定します。
     *
     * @param httpPort HTTPポート番号の値
     * @param httpsPort HTTPSポート番号の値
     */
    protected void setHttpPorts(String httpPort, String httpsPort) {
        // Only replaces the stored strings; nothing here checks that they hold numbers.
        this.httpPortNumber = httpPort;
        this.httpsPortNumber = httpsPort;
    }

    /**
     * Uses the same on-demand creation of the capability container as the other add methods.
     */
    public void addPrintCapability(PrintCapabilities printCapabilities) {
        if (capability == null) {
            capability = new DeviceCapability();
        }
        capability.setPrinterCapability(printCapabilities);

    }

    public void addScanCapability(ScanCapabilities scanCapabilities) {
        if (capability == null) {
            capability = new DeviceCapability();
        }
        capability.setScanCapability(scanCapabilities);
    }

    public boolean isUseIpp() {
        return useIpp;
    }

    /**
     * pdfダイレクト使用可否を取得します。
     *
     * @return true:使用可 false:使用不可
     */
    public boolean isPdfDirect() {
        return usePdfDirect;
    }

    public boolean canCopy() {
        return this.canCopy;
    }

    public boolean canFax() {
        return this.canFax;
    }

    public boolean canScan() {
        return this.canScan;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getHttpPortNumber() {
        return httpPortNumber;
    }

    public String getHttpsPortNumber() {
        return httpsPortNumber;
    }

    public String getIpHost() {
        return ipHost;
    }

    public String getIppServerUrl() {
        return ippServerUrl;
    }

    public String getLocation() {
        return location;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public String getLoginUserName() {
        return loginUserName;
    }


    public DeviceCapability getCapability() {
        return capability;
    }

    public JobMethodAttribute getMethodType() {
        return methodType;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * Returns the internal list, not a copy, so a caller's edits bypass the usePdfDirect update
     * done by setPdlList and setPdfDirect.
     */
    public ArrayList<Integer> getPdlList() {
        return pdlList;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getShareName() {
        return shareName;
    }

    @Override
    public String toString() {
        // HashMap gives no fixed key order, and the share name, domain and login credentials are
        // left out of this text, which DiscoveryController writes to its log.
        Map<String, Object> values = new HashMap<>();
        values.put("ip host", ipHost);
        values.put("model name", modelName);
        values.put("location", location);
        values.put("pdl list", pdlList);
        values.put("use pdf direct", usePdfDirect);
        values.put("http port number", httpPortNumber);
        values.put("https port number", httpsPortNumber);
        values.put("use ipp", useIpp);
        values.put("device name", deviceName);
        values.put("isWifiDirect", isWifiDirect);
        values.put("method type", methodType);
        values.put("is print server", isPrintServer);
        values.put("can print", canPrint);
        values.put("can scan", canScan);
        values.put("can copy", canCopy);
        values.put("can fax", canFax);
        return values.toString();
    }

    public boolean isPrintServer() {
        return isPrintServer;
    }

    /**
     * WIFI DIRECTで接続しているMFPかどうかを戻す
     * @return WIFI DIRECT 対象のMFP時に true
     */
    public boolean isWifiDirect() {
        return isWifiDirect;
    }

    /**
     * デバイス名の設定
     * @param deviceName デバイス名
     */
    public void setDeviceName(String deviceName) {
        // Plain assignment; IppServerDiscovery uses it to set the printer name after construction.
        this.deviceName = deviceName;
    }

    public void addCopyCapability(CopyCapability copyCapability) {
        if (capability == null) {
            capability = new DeviceCapability();
        }
        capability.setCopyCapability(copyCapability);

    }
}
