package com.velralio.smartdeviceconnector.model.pjs.discovery;

/**
 * 探索されたデバイスの情報を管理するクラスです.
 */
public class DiscoveredDevice {

    /** IPアドレス */
    private String ipAddress = null;

    /** 本体モデル名 */
    private String modelName = null;

    /** デバイス名 */
    private String deviceName = null;

    /** 本体デバイスコード */
    private String deviceCode = null;

    /** シリアル番号 */
    private String serialNumber = null;

    /**
     * 初期化を行います.
     */
    public DiscoveredDevice() {
    }

    /**
     * 本体デバイスコードを返します.
     * 
     * @return 本体デバイスコード
     */
    public String getDeviceCode() {
        return deviceCode;
    }

    /**
     * デバイス名を返します.
     * 
     * @return デバイス名
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * IPアドレスを返します.
     * 
     * @return IPアドレス
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * モデル名を返します.
     * 
     * @return モデル名
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * シリアル番号を返します.
     * 
     * @return シリアル番号
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * 本体デバイスコードを設定します.
     * 
     * @param deviceCode 本体デバイスコード
     */
    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    /**
     * デバイス名を設定します.
     * 
     * @param deviceName デバイス名
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * IPアドレスを設定します.
     * 
     * @param ipAddress IPアドレス
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * モデル名を設定します.
     * 
     * @param modelName モデル名
     */
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * シリアル番号を設定します.
     * 
     * @param serialNumber シリアル番号
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

}
