/*
 * Turns a JSON settings document into stored app settings: print and scan job settings,
 * authentication info and registered MFP devices. A caller passes the JSON and a listener to
 * apply, which queues an ApplyTask on one background thread. The task applies the print, scan,
 * auth and device sections in that order, each only when present, pauses one second, then posts
 * onComplete to the main thread. Static lookup tables turn JSON strings into setting values, and a
 * string a table does not hold leaves the matching stored setting unchanged. Device entries become
 * new JSON records passed to MfpRegistry.
 */
package com.velralio.smartdeviceconnector.model.setting;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.mfp.register.MfpRegistry;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintJobTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperTrayAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintQualityAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanOriginalSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanResolutionAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.StapleAttribute;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import settings.AppFlagSetting;
import settings.DiscoveredDeviceSetting;
import settings.PrintJobSetting;
import settings.ScanJobSetting;
import auth.credentials.AuthInfo;

/**
 * Lookup tables are shared read-only statics, and each instance has one executor, so apply calls
 * on the same instance run one after another in call order, never at the same time.
 */
public class JsonSettingApplier {

    /**
     * Single worker thread created in the constructor; tasks from successive apply calls run one
     * at a time in the order they were queued.
     */
    private final ExecutorService executor;

    /**
     * Print colormode strings. Only "color" and "monochrome" are looked up unconditionally; the
     * three two-color keys are looked up only when MyApplication.matchesAppPackage() returns true,
     * so otherwise they change nothing.
     */
    private static final HashMap<String, PrintColorAttribute> colorModes
            = new HashMap<String, PrintColorAttribute>() {{
        put("color", PrintColorAttribute.COLOR);
        put("monochrome", PrintColorAttribute.MONOCHROME);
        put("blackmagenta", PrintColorAttribute.TWO_COLOR_BLACK_MAGENTA);
        put("blackcyan", PrintColorAttribute.TWO_COLOR_BLACK_CYAN);
        put("blackyellow", PrintColorAttribute.TWO_COLOR_BLACK_YELLOW);
    }};

    /**
     * These keys are the size names accepted in the "print" JSON. Any other value leaves the stored
     * paper size as it is.
     */
    private static final HashMap<String, PrintPaperSizeAttribute> paperSizes
            = new HashMap<String, PrintPaperSizeAttribute>() {{
        put("a4", PrintPaperSizeAttribute.A4);
        put("a5", PrintPaperSizeAttribute.A5);
        put("a3", PrintPaperSizeAttribute.A3);
        put("b4", PrintPaperSizeAttribute.B4);
        put("b5", PrintPaperSizeAttribute.B5);
        put("hlt", PrintPaperSizeAttribute._5Hx8H);
        put("letter", PrintPaperSizeAttribute._8Hx11);
        put("dlt", PrintPaperSizeAttribute._11x17);
        put("legal", PrintPaperSizeAttribute._8Hx14);
        put("jpost", PrintPaperSizeAttribute.POSTCARD);
        put("original", PrintPaperSizeAttribute.ORIGINAL);
    }};

    /**
     * Print orientation strings: "portrait" gives SEF and "landscape" gives LEF of
     * PrintPaperOrientationAttribute.
     */
    private static final HashMap<String, PrintPaperOrientationAttribute> paperOrientations
            = new HashMap<String, PrintPaperOrientationAttribute>() {{
        put("portrait", PrintPaperOrientationAttribute.SEF);
        put("landscape", PrintPaperOrientationAttribute.LEF);
    }};

    /**
     * Print duplex strings; they share OriginalSideAttribute with scanDuplexModes but use
     * different keys, e.g. "opentotop" here and "duplexv" there both give TOP_TO_BOTTOM.
     */
    private static final HashMap<String, OriginalSideAttribute> duplexModes
            = new HashMap<String, OriginalSideAttribute>() {{
        put("simplex", OriginalSideAttribute.ONE_SIDE);
        put("opentoleft", OriginalSideAttribute.TOP_TO_TOP);
        put("opentotop", OriginalSideAttribute.TOP_TO_BOTTOM);
    }};

    /**
     * Any tray string outside these six keys leaves the stored paper tray unchanged.
     */
    private static final HashMap<String, PrintPaperTrayAttribute> paperTrays
            = new HashMap<String, PrintPaperTrayAttribute>() {{
        put("auto", PrintPaperTrayAttribute.AUTO);
        put("tray1", PrintPaperTrayAttribute.TRAY_1);
        put("tray2", PrintPaperTrayAttribute.TRAY_2);
        put("tray3", PrintPaperTrayAttribute.TRAY_3);
        put("tray4", PrintPaperTrayAttribute.TRAY_4);
        put("bypass", PrintPaperTrayAttribute.BYPASS);
    }};

    /**
     * "none" maps to OFF, so turning stapling off needs that exact string; an unknown value keeps
     * the previous staple setting.
     */
    private static final HashMap<String, StapleAttribute> stapleModes
            = new HashMap<String, StapleAttribute>() {{
        put("none", StapleAttribute.OFF);
        put("topleft", StapleAttribute.TOP_LEFT);
        put("topright", StapleAttribute.TOP_RIGHT);
        put("top2", StapleAttribute.TOP_2);
        put("left2", StapleAttribute.LEFT_2);
        put("right2", StapleAttribute.RIGHT_2);
    }};

    private static final HashMap<String, PrintQualityAttribute> printQualities
            = new HashMap<String, PrintQualityAttribute>() {{
        put("fast", PrintQualityAttribute.FAST);
        put("fine", PrintQualityAttribute.FINE);
        put("high", PrintQualityAttribute.HIGH);
    }};

    /**
     * Only "normal" and "locked" are recognised; the job user name and password are stored
     * separately in applyPrint whatever the job type is.
     */
    private static final HashMap<String, PrintJobTypeAttribute> jobTypes
            = new HashMap<String, PrintJobTypeAttribute>() {{
        put("normal", PrintJobTypeAttribute.NORMAL);
        put("locked", PrintJobTypeAttribute.LOCKED);
    }};

    /**
     * "color" selects COLOR_TEXT_PHOTO and "monochrome" selects GRAYSCALE, the only two scan
     * colors this JSON can set.
     */
    private static final HashMap<String, ScanColorAttribute> scanColors
            = new HashMap<String, ScanColorAttribute>() {{
        put("color", ScanColorAttribute.COLOR_TEXT_PHOTO);
        put("monochrome", ScanColorAttribute.GRAYSCALE);
    }};

    /**
     * Keys include the "dpi" suffix, so a bare "300" matches nothing and leaves the resolution
     * unchanged.
     */
    private static final HashMap<String, ScanResolutionAttribute> scanResolutions
            = new HashMap<String, ScanResolutionAttribute>() {{
        put("100dpi", ScanResolutionAttribute.DPI_100);
        put("200dpi", ScanResolutionAttribute.DPI_200);
        put("300dpi", ScanResolutionAttribute.DPI_300);
        put("400dpi", ScanResolutionAttribute.DPI_400);
        put("600dpi", ScanResolutionAttribute.DPI_600);
    }};

    /**
     * "pdf" selects the multi-page PDF format and "jpg" selects JPEG; no other scan file type can
     * be set.
     */
    private static final HashMap<String, ScanFileFormatAttribute> scanFormats
            = new HashMap<String, ScanFileFormatAttribute>() {{
        put("pdf", ScanFileFormatAttribute.PDF_MULTI_PAGE);
        put("jpg", ScanFileFormatAttribute.JPEG);
    }};

    private static final HashMap<String, OriginalSideAttribute> scanDuplexModes
            = new HashMap<String, OriginalSideAttribute>() {{
        put("simplex", OriginalSideAttribute.ONE_SIDE);
        put("duplexh", OriginalSideAttribute.TOP_TO_TOP);
        put("duplexv", OriginalSideAttribute.TOP_TO_BOTTOM);
    }};

    /**
     * Its keys are also the contentdirection values that applyScan pairs with "direction" in
     * feedByPair.
     */
    private static final HashMap<String, OriginalOrientationAttribute> scanOrientations
            = new HashMap<String, OriginalOrientationAttribute>() {{
        put("readable", OriginalOrientationAttribute.READABLE);
        put("unreadable", OriginalOrientationAttribute.UNREADABLE);
    }};

    /**
     * Internal key used only to pick the scan size variant in scanSizes; it is never stored
     * itself.
     */
    private enum FeedDirection {
        LEF, SEF
    }

    /**
     * Maps (direction, contentdirection) to a feed direction. Pair compares by value, so lookups
     * with freshly created pairs match. Changing the content to "unreadable" flips the result:
     * longedge with readable gives LEF, longedge with unreadable gives SEF.
     */
    private static final HashMap<Pair<String, String>, FeedDirection> feedByPair
            = new HashMap<Pair<String, String>, FeedDirection>() {{
        put(Pair.create("longedge", "readable"), FeedDirection.LEF);
        put(Pair.create("longedge", "unreadable"), FeedDirection.SEF);
        put(Pair.create("shortedge", "readable"), FeedDirection.SEF);
        put(Pair.create("shortedge", "unreadable"), FeedDirection.LEF);
    }};

    /**
     * Scan paper size per feed direction. a3, b4, dlt and legal give their SEF attribute for both
     * directions, auto and automixed both give AUTO, and "8h13" exists only for SEF, so with LEF
     * it matches nothing and the scan size stays unchanged.
     */
    private static final HashMap<Pair<String, FeedDirection>, ScanOriginalSizeAttribute> scanSizes
            = new HashMap<Pair<String, FeedDirection>, ScanOriginalSizeAttribute>() {{
        put(Pair.create("auto", FeedDirection.LEF), ScanOriginalSizeAttribute.AUTO);
        put(Pair.create("automixed", FeedDirection.LEF), ScanOriginalSizeAttribute.AUTO);
        put(Pair.create("a4", FeedDirection.LEF), ScanOriginalSizeAttribute.A4LEF);
        put(Pair.create("a5", FeedDirection.LEF), ScanOriginalSizeAttribute.A5LEF);
        put(Pair.create("a3", FeedDirection.LEF), ScanOriginalSizeAttribute.A3SEF);
        put(Pair.create("b4", FeedDirection.LEF), ScanOriginalSizeAttribute.B4SEF);
        put(Pair.create("b5", FeedDirection.LEF), ScanOriginalSizeAttribute.B5LEF);
        put(Pair.create("hlt", FeedDirection.LEF), ScanOriginalSizeAttribute._5Hx8HLEF);
        put(Pair.create("letter", FeedDirection.LEF), ScanOriginalSizeAttribute._8Hx11LEF);
        put(Pair.create("dlt", FeedDirection.LEF), ScanOriginalSizeAttribute._11x17SEF);
        put(Pair.create("legal", FeedDirection.LEF), ScanOriginalSizeAttribute._8Hx14SEF);
        put(Pair.create("auto", FeedDirection.SEF), ScanOriginalSizeAttribute.AUTO);
        put(Pair.create("automixed", FeedDirection.SEF), ScanOriginalSizeAttribute.AUTO);
        put(Pair.create("a4", FeedDirection.SEF), ScanOriginalSizeAttribute.A4SEF);
        put(Pair.create("a5", FeedDirection.SEF), ScanOriginalSizeAttribute.A5SEF);
        put(Pair.create("a3", FeedDirection.SEF), ScanOriginalSizeAttribute.A3SEF);
        put(Pair.create("b4", FeedDirection.SEF), ScanOriginalSizeAttribute.B4SEF);
        put(Pair.create("b5", FeedDirection.SEF), ScanOriginalSizeAttribute.B5SEF);
        put(Pair.create("hlt", FeedDirection.SEF), ScanOriginalSizeAttribute._5Hx8HSEF);
        put(Pair.create("letter", FeedDirection.SEF), ScanOriginalSizeAttribute._8Hx11SEF);
        put(Pair.create("dlt", FeedDirection.SEF), ScanOriginalSizeAttribute._11x17SEF);
        put(Pair.create("legal", FeedDirection.SEF), ScanOriginalSizeAttribute._8Hx14SEF);
        put(Pair.create("8h13", FeedDirection.SEF), ScanOriginalSizeAttribute._8Hx13SEF);
    }};

    /**
     * Translates each "pdl" string of a non-print-server device into the integer id stored in its
     * PDL list.
     */
    private static final HashMap<String, Integer> pdlIds
            = new HashMap<String, Integer>() {{
        put("pdf", 0);
        put("rpcs", 1);
        put("pcl", 2);
        put("rpcsr", 3);
        put("ddst", 4);
    }};

    /**
     * Maps the wifi "encryptiontype" to the string code stored as SECURITY_TYPE; "none" and "any"
     * share one code, and a type missing here yields null.
     */
    private static final HashMap<String, String> wifiSecurityTypes
            = new HashMap<String, String>() {{
        put("none", "1");
        put("wep", "2");
        put("wpa", "3");
        put("any", "1");
    }};

    /**
     * Runnable executed on the executor thread; it holds one JSON document and one listener and
     * reports back through a main-looper handler.
     */
    private static class ApplyTask implements Runnable {
        private final JSONObject json;
        private final CompletionListener listener;
        private final Handler mainHandler;

        @Override
        public void run() {

            // Sections are applied in a fixed order of print, scan, auth, device; each is skipped
            // when its key is absent, so a partial document updates only what it names.
            if (JsonUtils.has(json, "print")) {
                applyPrint();
            }

            if (JsonUtils.has(json, "scan")) {
                applyScan();
            }


            if (JsonUtils.has(json, "auth")) {
                applyAuth();
            }

            if (JsonUtils.has(json, "device")) {
                applyDevice();
            }

            // One-second pause on the worker thread before completion is reported; an interruption
            // only prints the stack trace, and completion is still posted.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // onComplete runs on the main thread after every section has been handled, including
            // when the document held none of the four keys.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete();
                }
            });
        }

        /**
         * Reads each entry of device.mfp in array order, builds a new device JSON keyed by
         * DiscoveredDeviceSetting keys, and hands it to MfpRegistry.addDevice; each entry that is
         * not skipped reaches one addDevice call.
         */
        private void applyDevice() {
            JSONObject deviceJson = (JSONObject) JsonUtils.getObject(json, "device");

            if (JsonUtils.has(deviceJson, "mfp")) {
                JSONArray mfps = (JSONArray) JsonUtils.getObject(deviceJson, "mfp");

                JSONObject mfpJson;
                JSONObject connectJson;
                JSONObject networkJson;
                JSONObject wifiJson;
                JSONObject portJson;

                boolean isPrintServer;

                for (int i = 0; i < mfps.length(); i++) {
                    mfpJson = (JSONObject) JsonUtils.getElement(mfps, i);

                    // Print-server entries take share and login data from printserverinfo and get
                    // an empty PDL list; other entries get the PDL list and leave the share,
                    // domain and login fields null.
                    isPrintServer = JsonUtils.getBoolean(mfpJson, "isprintserver");

                    // Defaults used when the connection has no "port" object, together with useSsl
                    // starting as true.
                    int httpPort = 80;
                    int httpsPort = 443;

                    String ipHost, modelName, location, shareName = null,
                            domainName = null, loginUserName = null, loginPassword = null,
                            ssid, securityType, wifiPass;
                    JSONArray pdls;
                    List<Integer> pdlList = new ArrayList<>();
                    JSONObject serverInfo;
                    boolean isWifiDirect, pdfDirect, useSsl = true;

                    if (isPrintServer) {
                        serverInfo = (JSONObject) JsonUtils.getObject(mfpJson, "printserverinfo");

                        String protocol = JsonUtils.getString(serverInfo, "protocol");
                        // An lpr print server is skipped with continue, so it is never passed to
                        // MfpRegistry and the loop moves on to the next entry.
                        if (protocol.equals("lpr")) {
                            continue;
                        }

                        shareName = JsonUtils.getString(serverInfo, "sharename");
                        domainName = JsonUtils.getString(serverInfo, "domainname");
                        loginUserName = JsonUtils.getString(serverInfo, "loginusername");
                        loginPassword = JsonUtils.getString(serverInfo, "loginpassword");
                    } else {
                        pdls = JsonUtils.getJsonArray(mfpJson, "pdl");
                        for (int j = 0; j < pdls.length(); j++) {
                            String pdl = (String) JsonUtils.getElement(pdls, j);
                            // Keeps the JSON order, e.g. ["pcl","pdf"] becomes [2, 0] through
                            // pdlIds.
                            pdlList.add(pdlIds.get(pdl));
                        }
                    }

                    location = JsonUtils.getString(mfpJson, "location");
                    modelName = JsonUtils.getString(mfpJson, "modelname");

                    connectJson = (JSONObject) JsonUtils.getObject(mfpJson, "connection");
                    networkJson = (JSONObject) JsonUtils.getObject(connectJson, "network");
                    ipHost = JsonUtils.getString(networkJson, "hostname");

                    // When a port object exists, all three values come from it and replace the 80,
                    // 443 and true defaults together.
                    if (JsonUtils.has(connectJson, "port")) {
                        portJson = (JSONObject) JsonUtils.getObject(connectJson, "port");
                        httpPort = JsonUtils.getInt(portJson, "http");
                        httpsPort = JsonUtils.getInt(portJson, "https");
                        useSsl = JsonUtils.getBoolean(portJson, "usehttps");
                    }

                    wifiJson = (JSONObject) JsonUtils.getObject(connectJson, "wifi");
                    ssid = JsonUtils.getString(wifiJson, "ssid");
                    wifiPass = JsonUtils.getString(wifiJson, "password");
                    securityType = JsonUtils.getString(wifiJson, "encryptiontype");
                    // Replaces the JSON encryption name with its code from wifiSecurityTypes, e.g.
                    // "wpa" becomes "3".
                    securityType = wifiSecurityTypes.get(securityType);

                    // Only the connection type "devicedirect" marks the device as wifi direct; any
                    // other type string gives false.
                    isWifiDirect = JsonUtils.getString(connectJson, "type").equals("devicedirect");
                    pdfDirect = JsonUtils.getBoolean(mfpJson, "usepdfdirect");

                    JSONObject newMfp = new JSONObject();
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.IP_HOST.getKey(), ipHost);
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.NAME.getKey(), modelName);
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.LOCATION.getKey(), location);
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.SSL.getKey(), useSsl);

                    // new MFP will always not be selected.
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.IS_SELECTED.getKey(), false);

                    // the share name is stored as the server name as well
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.SERVER_NAME.getKey(), shareName);

                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.SHARE_NAME.getKey(), shareName);
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.DOMAIN_NAME.getKey(), domainName);
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.LOGIN_USER_NAME.getKey(), loginUserName);
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.LOGIN_PASSWORD.getKey(), loginPassword);

                    // set pdl priority list and pdf direct print flag for smart device.
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.PDL_LIST.getKey(), new JSONArray(pdlList));
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.PDF_DIRECT.getKey(), pdfDirect);

                    // set wifi network information
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.IS_WIFI_DIRECT.getKey(), isWifiDirect);
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.SSID.getKey(), ssid);
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.SECURITY_TYPE.getKey(), securityType);
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.WIFI_PASS.getKey(), wifiPass);

                    // set communication port informs
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.HTTP_PORT_NUMBER.getKey(), String.valueOf(httpPort));
                    // Both ports are stored as strings built with String.valueOf, e.g. the default
                    // 443 becomes "443".
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.HTTPS_PORT_NUMBER.getKey(), String.valueOf(httpsPort));

                    // set use ipp false
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.USE_IPP.getKey(), false);
                    // The model name fills DEVICE_NAME as well as NAME above.
                    JsonUtils.put(newMfp, DiscoveredDeviceSetting.DEVICE_NAME.getKey(), modelName);

                    // add new mfp to list.
                    MfpRegistry.addDevice(newMfp);
                }
            }
        }

        /**
         * Fills a newly constructed AuthInfo from the auth object's userauth, usercode,
         * authusername and authpassword, and calls save only after all four are set.
         */
        private void applyAuth() {

            JSONObject authJson = (JSONObject) JsonUtils.getObject(json, "auth");

            AuthInfo authInfo = new AuthInfo();

            boolean isUserAuth = JsonUtils.getBoolean(authJson, "userauth");
            authInfo.setUserAuth(isUserAuth);

            authInfo.setUserCode(JsonUtils.getString(authJson, "usercode"));

            authInfo.setAuthUserName(JsonUtils.getString(authJson, "authusername"));

            authInfo.setAuthPassword(JsonUtils.getString(authJson, "authpassword"));

            authInfo.save();
        }

        /**
         * Writes the print section into the setting SettingFactory returns for SettingType.PRINT.
         * Enumerated fields go through setKnownValue and keep their old value when unrecognised;
         * copies, user id and job password are written as read.
         */
        private void applyPrint() {
            JSONObject printJson = (JSONObject) JsonUtils.getObject(json, "print");

            SettingInterface setting = SettingFactory.createSetting(SettingType.PRINT, null);

            String value;

            String colorMode = JsonUtils.getString(printJson, "colormode");

            // Plain color and monochrome are always applied; any other colormode is looked up only
            // when matchesAppPackage returns true.
            if (colorMode.equals("monochrome") || colorMode.equals("color")) {
                setKnownValue(setting, PrintJobSetting.COLOR.getKey(), colorModes.get(colorMode));
            } else if (MyApplication.matchesAppPackage()) {
                // An unknown colormode string leaves the color setting as it is.
                setKnownValue(setting, PrintJobSetting.COLOR.getKey(), colorModes.get(colorMode));
            }

            // copies is read as an int and stored as its decimal string, e.g. 3 becomes "3"; no
            // range check happens here.
            value = String.valueOf(JsonUtils.getInt(printJson, "copies"));
            setting.setValue(PrintJobSetting.COPIES.getKey(), value);

            value= JsonUtils.getString(printJson, "papersize");
            // E.g. "letter" stores the value of _8Hx11 and "jpost" the value of POSTCARD.
            setKnownValue(setting, PrintJobSetting.PAPERSIZE.getKey(), paperSizes.get(value));

            value = JsonUtils.getString(printJson, "orientation");
            setKnownValue(setting, PrintJobSetting.ORIENTATION.getKey(), paperOrientations.get(value));

            value= JsonUtils.getString(printJson, "duplex");
            setKnownValue(setting, PrintJobSetting.DUPLEX.getKey(), duplexModes.get(value));

            value= JsonUtils.getString(printJson, "tray");
            setKnownValue(setting, PrintJobSetting.PAPERTRAY.getKey(), paperTrays.get(value));

            value= JsonUtils.getString(printJson, "staple");
            setKnownValue(setting, PrintJobSetting.STAPLE.getKey(), stapleModes.get(value));

            value= JsonUtils.getString(printJson, "printquality");
            setKnownValue(setting, PrintJobSetting.PRINTQUALITY.getKey(), printQualities.get(value));

            value= JsonUtils.getString(printJson, "jobtype");
            setKnownValue(setting, PrintJobSetting.JOBTYPE.getKey(), jobTypes.get(value));


            // userid and jobpassword bypass the lookup tables and are stored as read, whatever
            // jobtype was given.
            value= JsonUtils.getString(printJson, "userid");
            setting.setValue(PrintJobSetting.JOBUSERNAME.getKey(), value);


            value= JsonUtils.getString(printJson, "jobpassword");
            setting.setValue(PrintJobSetting.JOBPASSWORD.getKey(), value);

            // The two-color flag is written to the OTHER_SETTING setting rather than the print
            // setting, and only when matchesAppPackage returns true; otherwise 2colorsmode is not
            // read.
            if (MyApplication.matchesAppPackage()) {
                SettingInterface appFlagSetting = SettingFactory.createSetting(SettingType.OTHER_SETTING, null);
                appFlagSetting.setValue(AppFlagSetting.USE_TWO_COLOR_PRINT.getKey(), JsonUtils.getBoolean(printJson, "2colorsmode"));
            }
        }

        /**
         * Writes the scan section into the SCAN setting. contentdirection is used twice: as the
         * stored orientation and, together with direction, to choose the feed direction for the
         * paper size.
         */
        private void applyScan() {
            JSONObject scanJson = (JSONObject) JsonUtils.getObject(json, "scan");

            SettingInterface setting = SettingFactory.createSetting(SettingType.SCAN, null);

            String value;

            value = JsonUtils.getString(scanJson, "colormode");
            setKnownValue(setting, ScanJobSetting.COLOR.getKey(), scanColors.get(value));

            value = JsonUtils.getString(scanJson, "resolution");
            setKnownValue(setting, ScanJobSetting.RESOLUTION.getKey(), scanResolutions.get(value));

            value = JsonUtils.getString(scanJson, "filetype");
            setKnownValue(setting, ScanJobSetting.FORMAT.getKey(), scanFormats.get(value));

            value = JsonUtils.getString(scanJson, "surface");
            setKnownValue(setting, ScanJobSetting.DUPLEX.getKey(), scanDuplexModes.get(value));

            value = JsonUtils.getString(scanJson, "contentdirection");
            setKnownValue(setting, ScanJobSetting.ORIENTATION.getKey(), scanOrientations.get(value));

            // Example: direction "shortedge" with contentdirection "readable" gives SEF, so
            // papersize "a4" stores A4SEF; with "unreadable" it gives LEF and A4LEF.
            String contentDirection =  JsonUtils.getString(scanJson, "contentdirection");
            String direction =  JsonUtils.getString(scanJson, "direction");
            // An unrecognised pair gives a null feed direction, and no scanSizes key has a null
            // direction, so the scan size lookup then returns null as well.
            FeedDirection feedDirection = feedByPair.get(Pair.create(direction, contentDirection));

            value = JsonUtils.getString(scanJson, "papersize");

            // A null from scanSizes leaves the stored scan size as it is.
            setKnownValue(setting, ScanJobSetting.SCAN_SIZE.getKey(),
                    scanSizes.get(Pair.create(value, feedDirection)));
        }

        /**
         * A value that its lookup table does not know gives a null attribute, and leaves the stored
         * setting as it is, so the rest of the JSON is still applied and completion reported.
         */
        private void setKnownValue(SettingInterface setting, String key, AttributeInterface attribute) {
            if (attribute != null) {
                // Stores the attribute's getValue() result rather than the JSON string, e.g.
                // "tray1" stores TRAY_1.getValue().
                setting.setValue(key, attribute.getValue());
            }
        }

        /**
         * Private, so tasks are created only by apply, after its null checks.
         */
        private ApplyTask(JSONObject json, CompletionListener listener) {
            this.json = json;
            this.listener = listener;
            // Bound to the main looper explicitly, so posts reach the main thread whichever thread
            // called apply.
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Callback for the end of one apply call, invoked on the main thread.
     */
    public interface CompletionListener {
        void onComplete();
    }

    /**
     * Each instance owns its own worker thread; tasks of separate instances are not ordered
     * against each other.
     */
    public JsonSettingApplier() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Checks both arguments, then queues the work and returns without waiting; the settings change
     * later on the worker thread, and completion arrives through handler.onComplete.
     */
    public void apply(JSONObject json, CompletionListener handler) throws IllegalArgumentException{

        if (json == null) {
            throw new IllegalArgumentException("'json' must not be " + null + ".");
        }

        if (handler == null) {
            throw new IllegalArgumentException("'handler' must not be " + null + ".");
        }
        // Once queued, this task waits until every task queued earlier on this instance has
        // finished.
        this.executor.execute(new ApplyTask(json, handler));
    }
}
