/*
 * Gathers the string parameters of a job-start event into one HashMap that get returns directly.
 * Keys come from JobStartedKey. Values come from the fixed JobStartedOption strings or from two
 * free-text holders, one of which turns empty input into the "unknown" option. put skips the call
 * when either holder is null, so a missing value raises no error.
 */
package com.velralio.smartdeviceconnector.flurry;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class JobStartedParams implements FlurryParamStore<String> {

    /**
     * Event name paired with this store; the class itself does not read it.
     */
    public static final String eventName = "Job Started";

    private Map<String, String> params = new HashMap<>();

    /**
     * Package-private, so only this package creates instances.
     */
    JobStartedParams() {

    }

    @Override
    public void put(KeyHolder keyHolder, ValueHolder<String> valueHolder) {
        // The holder checks turn a null key or value holder into a silent no-op rather than an
        // exception. A null string returned by getValue is still stored, since HashMap accepts
        // null values, and a repeated key replaces the earlier value.
        if (params != null && keyHolder != null && valueHolder != null) {
            params.put(keyHolder.getKey(), valueHolder.getValue());
        }
    }

    @Override
    public void clear() {
        params.clear();
    }

    @Override
    public Map<String, String> get() {
        // Hands out the live map, so entries added or cleared later show through an earlier
        // reference.
        return params;
    }

    @Override
    public int size() {
        return params.size();
    }

    public static class JobStartedValue implements ValueHolder<String> {
        private final String value;

        public JobStartedValue(final String payloadValue) {
            // TextUtils.isEmpty is true for null and for "", so both become "unknown". For
            // example, new JobStartedValue("") yields "unknown", while " " is kept as a single
            // space.
            value = TextUtils.isEmpty(payloadValue) ? JobStartedOption.MODEL_UNKNOWN.getValue() : payloadValue;
        }

        @Override
        public String getValue() {
            return value;
        }
    }

    /**
     * Stores the string exactly as given, with no fallback, so null or "" reach the map unchanged.
     */
    public static class JobStartedPlainValue implements ValueHolder<String> {
        private final String value;

        public JobStartedPlainValue(final String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }
    }

    public enum JobStartedKey implements KeyHolder {
        JOB("job"),
        NETWORK_FROM("network_from"),
        NETWORK_TO("network_to"),
        METHOD("method"),
        DESTINATION("destination"),
        SOURCE("source"),
        SOURCE_TYPE("source_type"),
        FLOW("flow"),
        STARTUP_TYPE( "startup_type"),
        MODEL_NAME("model_name"),
        MAIL_ACCOUNT_TYPE("mail_account_type");

        private final String key;

        JobStartedKey(final String payloadKey) {
            key = payloadKey;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    /**
     * Allowed values, grouped by key through their prefix. The same string can appear in different
     * groups, such as "fax" for job and destination or "dropbox" for source and destination, and
     * only the key separates them.
     */
    public enum JobStartedOption implements ValueHolder<String> {
        JOB_PRINTER("printer"),
        JOB_SCANNER("scanner"),
        JOB_FAX("fax"),
        JOB_COPIER("copier"),
        JOB_PJS("pjs"),
        JOB_MFP_DETAIL("mfp_detail"),
        JOB_PJS_DETAIL("pjs_detail"),
        JOB_NFC_WRITE("nfc_write"),
        JOB_IWB_UPLOAD("iwb_upload"),
        JOB_IWB_DOWNLOAD("iwb_download"),
        JOB_MFP_LOGIN("mfp_login"),
        JOB_SDP_IMPORT("sdp_import"),
        JOB_LOCKED_PRINT("locked_print"),

        NETWORK_WIFI_OFF("wi-fi_off"),
        NETWORK_WIFI_ON("wi-fi_on"),
        NETWORK_CORPORATE("corporate"),
        NETWORK_GUEST("guest"),

        METHOD_NFC("nfc"),
        METHOD_QR("qr"),
        METHOD_DEVICE("device"),
        METHOD_BLE("ble"),
        METHOD_INPUT_DEVICE_CODE("device_code"),

        DESTINATION_MAIL("mail"),
        DESTINATION_FAX("fax"),
        DESTINATION_DROPBOX("dropbox"),
        DESTINATION_GOOGLEDRIVE("googledrive"),
        DESTINATION_LYNX("lynx"),
        DESTINATION_lOCAL_FOLDER("localfolder"),
        DESTINATION_APP_FOLDER("appfolder"),
        DESTINATION_MFP("mfp"),
        DESTINATION_PJS("pjs"),
        DESTINATION_IWB("iwb"),
        DESTINATION_BOX("box"),
        DESTINATION_ONE_DRIVE("one_drive"),

        SOURCE_ALBUM("album"),
        SOURCE_DROPBOX("dropbox"),
        SOURCE_GOOGLEDRIVE("googledrive"),
        SOURCE_LYNX("lynx"),
        SOURCE_RENVEMEX("print_cloud"),
        SOURCE_LOCAL_FOLDER("localfolder"),
        SOURCE_APP_FOLDER("appfolder"),
        SOURCE_MFP("mfp"),
        SOURCE_IWB("iwb"),
        SOURCE_WEB("web"),
        SOURCE_BOX("box"),
        SOURCE_MAIL("mail"),
        SOURCE_MAIL_ATTACHMENT("mail_attachment"),
        SOURCE_OTHER_APP("other_app"),
        SOURCE_WORD_APP("word_app"),
        SOURCE_EXCEL_APP("excel_app"),
        SOURCE_POWERPOINT_APP("powerpoint_app"),
        SOURCE_CLIPBOARD("clipboard"),

        FLOW_CONTENT_FIRST("content_first"),
        FLOW_DEVICE_FIRST("device_first"),

        STARTUP_NORMAL("normal"),
        STARTUP_SHORTCUT("shortcut"),

        MODEL_PRINT_SERVER_SMB("print_server_smb"),
        MODEL_PRINT_SERVER_IPP("print_server_ipp"),
        /**
         * Also the fallback that JobStartedValue uses for null or empty input.
         */
        MODEL_UNKNOWN("unknown"),

        MAIL_ACCOUNT_GMAIL("gmail"),
        MAIL_ACCOUNT_EXCHANGE("exchange"),
        MAIL_ACCOUNT_EXCHANGE_ACTIVE_SYNC("exchange_active_sync"),
        MAIL_ACCOUNT_YAHOO("yahoo"),
        MAIL_ACCOUNT_OTHER("other");

        private final String value;

        JobStartedOption(final String payloadValue) {
            value = payloadValue;
        }

        @Override
        public String getValue() {
            return value;
        }
    }
}
