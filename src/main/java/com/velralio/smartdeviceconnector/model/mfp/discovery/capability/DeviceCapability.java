/*
 * Combines the copy, fax, print and scan capability objects of one device under Gson keys and
 * answers whether each function is usable. Every availability check returns false when its part is
 * null. Copy and fax count as available when hasAttributes is false, meaning at least one of their
 * lists has entries. Print and scan count as available when isComplete returns false.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability;

import com.google.gson.annotations.SerializedName;

/**
 * 機器の機能情報.
 */
public class DeviceCapability {

    @SerializedName("copyCapability")
    private CopyCapability copyCapability;

    @SerializedName("faxCapability")
    private FaxCapability faxCapability;

    @SerializedName("printerCapability")
    private PrintCapabilities printerCapability;

    @SerializedName("scanCapability")
    private ScanCapabilities scanCapability;

    /**
     * コンストラクタ.
     */
    public DeviceCapability() {
        super();
    }

    /**
     * Get COPY機能の情報を返します.
     *
     * @return COPY機能の情報
     */
    public CopyCapability getCopyCapability() {
        return copyCapability;
    }

    /**
     * Get FAX機能の情報を返します.
     *
     * @return FAX機能の情報
     */
    public FaxCapability getFaxCapability() {
        return faxCapability;
    }

    /**
     * Get PRINTER機能の情報を返します.
     *
     * @return PRINTER機能の情報
     */
    public PrintCapabilities getPrinterCapability() {
        return printerCapability;
    }

    /**
     * Get SCAN機能の情報を返します.
     *
     * @return SCAN機能の情報
     */
    public ScanCapabilities getScanCapability() {
        return scanCapability;
    }

    /**
     *  Copy実行可否
     *
     * @return Copy実行可否
     */
    public boolean isCopyAvailable() {
        // Example: a CopyCapability built from a non-executable response keeps all lists null,
        // hasAttributes returns true, and this returns false.
        return copyCapability != null && !copyCapability.hasAttributes();
    }

    /**
     * Fax実行可否
     *
     * @return Fax実行可否
     */
    public boolean isFaxAvailable() {
        return faxCapability != null && !faxCapability.hasAttributes();
    }

    /**
     *  Print実行可否
     *
     * @return Print実行可否
     */
    public boolean isPrinterAvailable() {
        // Print is judged by PrintCapabilities.isComplete, not by a hasAttributes check like copy
        // and fax.
        return printerCapability != null && !printerCapability.isComplete();
    }

    /**
     * Scan実行可否
     *
     * @return Scan実行可否
     */
    public boolean isScanAvailable() {
        return scanCapability != null && !scanCapability.isComplete();
    }

    /**
     * 機器のCOPY機能の情報をセットします.
     *
     * @param copyCapability 機器のCOPY機能の情報
     */
    public void setCopyCapability(CopyCapability copyCapability) {
        // Stores the reference as given; null is allowed and makes isCopyAvailable return false.
        this.copyCapability = copyCapability;
    }

    /**
     * 機器のFAX機能の情報をセットします.
     *
     * @param faxCapability  機器のFAX機能の情報
     */
    public void setFaxCapability(FaxCapability faxCapability) {
        this.faxCapability = faxCapability;
    }

    /**
     * 機器のPRINTER機能の情報をセットします.
     *
     * @param printerCapability  機器のPRINTER機能の情報
     */
    public void setPrinterCapability(PrintCapabilities printerCapability) {
        this.printerCapability = printerCapability;
    }

    /**
     * 機器のSCAN機能の情報をセットします.
     *
     * @param scanCapability  機器のSCAN機能の情報
     */
    public void setScanCapability(ScanCapabilities scanCapability) {
        this.scanCapability = scanCapability;
    }
}
