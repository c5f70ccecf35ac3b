/*
 * Loads UI customization from a JSON file under the app's external files directory and answers,
 * per menu entry, whether it should be shown. load builds a defaults tree in which every flag is
 * false, reads the file and merges the two, so the result has exactly the default keys, with the
 * file's values where it gives them. The merged nested map is kept in settings and read by the
 * typed getters, each reached from an item enum's resolve. Until a load succeeds, settings is
 * empty, isLoaded is false and every getter reports not visible; a missing, unparsable or mistyped
 * file leaves it that way.
 */
package com.velralio.smartdeviceconnector.model.customize;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomizeSettings {
    /**
     * Appended to AppConstants.getExternalFilesDirPath(), so the file is expected at
     * ui_custom/settings.json under that directory.
     */
    private static final String SETTINGS_FILE_PATH = "/ui_custom/settings.json";
    /**
     * Key of the Boolean flag for a main menu entry itself.
     */
    private static final String VIS_KEY = "vis";
    /**
     * Key of the map of sub-entry flags inside a main menu entry or group.
     */
    private static final String ITEM_KEY = "item";
    /**
     * Top-level group names. Unlike main menu entries, these groups hold only an "item" map and no
     * "vis" flag.
     */
    private static final String JOB_EXEC_KEY = "job_exec";
    private static final String CONNECT_KEY = "connect";
    private static final String PRN_MENU_KEY = "prn_menu";

    private static final Logger LOGGER = LoggerFactory.getLogger(CustomizeSettings.class);

    /**
     * Merged tree: top-level keys map to nested Map<String, Object> groups whose leaves are
     * Booleans. Empty means not loaded. load replaces it as a whole.
     */
    private Map<String, Object> settings = new HashMap<String, Object>();

    /**
     * Read setting file and merge default setting.
     * @return Merged settings.
     */
    @Nonnull
    private Map<String, Object> mergeWithSavedSettings(@Nonnull JSONObject initSettings) {
        // The file is read first. If that yields null, the merge returns an empty map, so defaults
        // only fill gaps in a file that exists and parses.
        return mergeSettings(readSettingsFile(), initSettings);
    }

    /**
     * Read setting file and convert setting information to JSON object.
     * @return Setting information.
     */
    @Nullable
    private JSONObject readSettingsFile() {
        String settingsFilePath = AppConstants.getExternalFilesDirPath() + SETTINGS_FILE_PATH;
        File settingsFile = new File(settingsFilePath);
        // A missing file gives null, which leaves settings empty and every entry hidden.
        if (!settingsFile.exists()) {
            return null;
        }

        LOGGER.info("Start reading setting file.");
        JSONObject settingsJson = null;

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(settingsFile);
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));

            String line = "";
            StringBuilder sb = new StringBuilder();
            // readLine strips line terminators, so each line is rejoined with a newline before
            // parsing the whole text as one JSON object.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            settingsJson = new JSONObject(sb.toString());

        } catch (IOException | JSONException e) {
            LOGGER.info("Failed to read setting file.");
        } finally {
            FileUtils.closeQuietly(fileInputStream);
        }
        // Logged on both success and failure.
        LOGGER.info("Finish reading setting file.");
        return settingsJson;
    }

    /**
     * Build default setting information.
     * @return JSON object of default settings.
     */
    @Nonnull
    private JSONObject buildDefaultSettings() {
        // Set default setting.
        Map<String, Object> initSettings = new HashMap<String, Object> () {{
            // Every MainMenuItem constant gets an entry here, and getMainMenuVisibility casts the
            // entry without a null check. All values are false, so these defaults fix which keys
            // and value types the file must use, and anything the file omits comes out false.
            put(MainMenuItem.EMAIL.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
            }});
            put(MainMenuItem.E_SHARING_BOX.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
            }});
            put(MainMenuItem.ONE_DRIVE.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
            }});
            put(MainMenuItem.BOX.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
            }});
            put(MainMenuItem.GOOGLE_DRIVE.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
            }});
            put(MainMenuItem.DROPBOX.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
            }});
            put(MainMenuItem.LOCAL_FOLDER.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
            }});
            put(MainMenuItem.ALBUM.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
            }});
            put(MainMenuItem.SMART_INTEGRATION.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
            }});
            put(MainMenuItem.LOGIN_TO_MFP.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
            }});
            put(MainMenuItem.PRINT_LOCKED_JOB.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
            }});
            // Entries that carry an "item" map (MFP printer, projector, whiteboard, settings) make
            // Visibility also require at least one enabled sub-entry.
            put(MainMenuItem.MFP_PRINTER.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
                put(ITEM_KEY, new HashMap<String, Object>() {{
                    put(MfpPrinterItem.PRINT.getKey(), false);
                    put(MfpPrinterItem.SCAN.getKey(), false);
                    put(MfpPrinterItem.FAX.getKey(), false);
                    put(MfpPrinterItem.COPY.getKey(), false);
                    put(MfpPrinterItem.FAVORITES.getKey(), false);
                    put(MfpPrinterItem.AUTHENTICATION.getKey(), false);
                    put(MfpPrinterItem.CHECK_MACHINE_STATUS.getKey(), false);
                    put(MfpPrinterItem.PRINT_SERVER_SETTINGS.getKey(), false);
                }});
            }});
            put(MainMenuItem.PROJECTOR.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
                put(ITEM_KEY, new HashMap<String, Object>() {{
                    put(ProjectorItem.FILE_PROJECTION.getKey(), false);
                    put(ProjectorItem.CHECK_MACHINE_STATUS.getKey(), false);
                }});
            }});
            put(MainMenuItem.WHITEBOARD.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
                put(ITEM_KEY, new HashMap<String, Object>() {{
                    put(WhiteboardItem.SEND_FILE.getKey(), false);
                    put(WhiteboardItem.SAVE_TO_FILE.getKey(), false);
                }});
            }});
            put(MainMenuItem.CONNECT_MACHINE.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
            }});
            put(MainMenuItem.SETTINGS.getKey(), new HashMap<String, Object>() {{
                put(VIS_KEY, false);
                put(ITEM_KEY, new HashMap<String, Object>() {{
                    put(SettingsItem.PASSCODE_SETTINGS.getKey(), false);
                    put(SettingsItem.QR_CODE_PRINT.getKey(), false);
                    put(SettingsItem.BLUETOOTH_SENSITIVITY_SETTINGS.getKey(), false);
                    put(SettingsItem.APP_LOG.getKey(), false);
                    put(SettingsItem.OTHER_SETTINGS.getKey(), false);
                    put(SettingsItem.WRITE_DATA_TO_NFC_TAG.getKey(), false);
                    put(SettingsItem.CONNECTION_SETTINGS.getKey(), false);
                    put(SettingsItem.BACKUP_RESTORE.getKey(), false);
                }});
            }});
            // The job execution, connect and print menu groups have no "vis" flag. Only their
            // per-item flags are ever read.
            put(JOB_EXEC_KEY, new HashMap<String, Object>() {{
                put(ITEM_KEY, new HashMap<String, Object>() {{
                    put(JobExecItem.PRINT.getKey(), false);
                    put(JobExecItem.FILE_PROJECTION.getKey(), false);
                    put(JobExecItem.SEND_FILE.getKey(), false);
                }});
            }});
            put(CONNECT_KEY, new HashMap<String, Object>() {{
                put(ITEM_KEY, new HashMap<String, Object>() {{
                    put(ConnectMenuItem.NFC.getKey(), false);
                    put(ConnectMenuItem.QR_CODE.getKey(), false);
                    put(ConnectMenuItem.BLUETOOTH.getKey(), false);
                    put(ConnectMenuItem.ID_CODE.getKey(), false);
                    put(ConnectMenuItem.REGISTERED.getKey(), false);
                }});
            }});
            put(PRN_MENU_KEY, new HashMap<String, Object>() {{
                put(ITEM_KEY, new HashMap<String, Object>() {{
                    put(PrnMenuItem.CLIPBOARD.getKey(), false);
                }});
            }});
        }};

        // JSONObject(Map) wraps the nested maps as JSONObjects, which is what lets mergeSettings
        // recognise groups and recurse into them.
        return new JSONObject(initSettings);
    }

    /**
     * Merge setting information using read JSON Object and default setting information
     * @param savedSettings Setting information read from the setting file.
     * @param initSettings Default settings.
     * @return Merged settings.
     */
    @Nonnull
    private Map<String, Object> mergeSettings(@Nullable JSONObject savedSettings,
                                              @Nonnull JSONObject initSettings) {
        // Result is either the full default key set with merged values, or empty to signal
        // failure. Callers treat empty as not loaded.
        Map<String, Object> result = new HashMap<>();

        if (savedSettings == null) {
            LOGGER.info("setting file failure.");
            return result;
        }

        // Only default keys are walked, so keys the file adds are dropped and keys it omits take
        // the default value.
        Iterator<String> keys = initSettings.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object initValue = JsonUtils.getValue(initSettings, key);
            Object value;

            if (!JsonUtils.hasKey(savedSettings, key)) {
                LOGGER.info("key is not exist. use default value.");
                value = initValue;
            } else {
                value = JsonUtils.getValue(savedSettings, key);
                // Exact class match: a Boolean default needs a JSON boolean, and a group needs a
                // JSON object. For example, "vis": "true" is a String and fails. One mismatch
                // anywhere discards the whole tree, not just that key.
                if (value.getClass() != initValue.getClass()) {
                    LOGGER.info("Value is invalid type.");
                    return new HashMap<>();
                }
            }

            // When the file omits a group, value is the default JSONObject, and merging it with
            // itself just converts it to a Map of default flags. Defaults never have an empty
            // group, so an empty child result only comes from a failure below, and it is passed
            // upward.
            if (value instanceof JSONObject) {
                Map<String, Object> childSettings = mergeSettings((JSONObject) value, (JSONObject) initValue);
                if (childSettings.keySet().size() == 0) {
                    return new HashMap<>();
                }
                // Stored as a Map rather than a JSONObject, because the getters cast groups to
                // Map.
                result.put(key, childSettings);
            } else {
                result.put(key, value);
            }
        }

        return result;
    }

    @Nonnull
    public Visibility getMainMenuVisibility(@Nonnull MainMenuItem item) {
        // Starts false so an unloaded state reports hidden.
        Boolean visible = false;
        Map<String, Object> items = new HashMap<>();

        if (isLoaded()) {
            // After a successful load, every MainMenuItem key maps to a Map holding a Boolean
            // "vis", so these casts find what they expect.
            visible = (Boolean)((Map<String, Object>) settings.get(item.getKey())).get(VIS_KEY);
            // Entries without sub-entries keep the empty map, so Visibility returns "vis" alone.
            // For the others, the sub-entry flags also take part.
            if (((Map<String, Object>) settings.get(item.getKey())).containsKey(ITEM_KEY)) {
                items = (Map<String, Object>) ((Map<String, Object>) settings.get(item.getKey())).get(ITEM_KEY);
            }
        }

        return new Visibility(visible, items);
    }

    @Nonnull
    public Visibility getConnectMenuVisibility(@Nonnull ConnectMenuItem item) {
        Boolean visible = false;

        if (isLoaded()) {
            // Reads connect → item → this item's key. Every ConnectMenuItem key has a default
            // there, so the lookup yields a Boolean after a successful load.
            visible = (Boolean)((Map) ((Map<String, Object>) settings.get
                    (CONNECT_KEY)).get(ITEM_KEY)).get(item.getKey());
        }

        // An empty items map makes isVisible return this flag directly.
        return new Visibility(visible, new HashMap<>());
    }


    /**
     * Determine if the setting information has been successfully read.
     * @return true: Successfully read the configuration information, false: Failure to read the configuration information.
     */
    @Nonnull
    public Boolean isLoaded() {
        // Every failure path in the merge returns an empty map, and a success always contains
        // every default key, so non-empty means loaded.
        return settings.keySet().size() != 0;
    }

    @Nonnull
    public Visibility getJobExecVisibility(@Nonnull JobExecItem item) {
        Boolean visible = false;

        if (isLoaded()) {
            // Reads job_exec → item → key. "print" here is separate from the MFP printer's
            // "print", because each group has its own map.
            visible = (Boolean)((Map) ((Map<String, Object>) settings.get
                    (JOB_EXEC_KEY)).get(ITEM_KEY)).get(item.getKey());
        }

        return new Visibility(visible, new HashMap<>());
    }

    public void load() {
        // Read file
        settings = mergeWithSavedSettings(buildDefaultSettings());
        LOGGER.info("setting : " + settings);
    }

    @Nonnull
    public Visibility getMfpPrinterVisibility(@Nonnull MfpPrinterItem item) {
        Boolean visible = false;

        if (isLoaded()) {
            // Reads the MFP printer entry's "item" map, the same map getMainMenuVisibility passes
            // to Visibility for that entry.
            visible = (Boolean)((Map) ((Map<String, Object>) settings.get
                    (MainMenuItem.MFP_PRINTER.getKey())).get(ITEM_KEY)).get(item.getKey());
        }

        return new Visibility(visible, new HashMap<>());
    }

    @Nonnull
    public Visibility getPrnMenuVisibility(@Nonnull PrnMenuItem item) {
        Boolean visible = false;

        if (isLoaded()) {
            // Reads prn_menu → item → key. The group has no "vis" flag, so only this per-item flag
            // counts.
            visible = (Boolean)((Map) ((Map<String, Object>) settings.get
                    (PRN_MENU_KEY)).get(ITEM_KEY)).get(item.getKey());
        }

        return new Visibility(visible, new HashMap<>());
    }

    @Nonnull
    public Visibility getProjectorVisibility(@Nonnull ProjectorItem item) {
        Boolean visible = false;

        if (isLoaded()) {
            // Reads the projector entry's "item" map. These flags also decide whether the
            // projector main menu entry reports visible.
            visible = (Boolean)((Map) ((Map<String, Object>) settings.get
                (MainMenuItem.PROJECTOR.getKey())).get(ITEM_KEY)).get(item.getKey());
        }

        return new Visibility(visible, new HashMap<>());
    }

    @Nonnull
    public Visibility getSettingsVisibility(@Nonnull SettingsItem item) {
        Boolean visible = false;

        if (isLoaded()) {
            // Reads the settings entry's "item" map. "qr" here is independent of the connect
            // group's "qr" key.
            visible = (Boolean)((Map) ((Map<String, Object>) settings.get
                    (MainMenuItem.SETTINGS.getKey())).get(ITEM_KEY)).get(item.getKey());
        }

        return new Visibility(visible, new HashMap<>());
    }

    @Nonnull
    public Visibility getWhiteboardVisibility(@Nonnull WhiteboardItem item) {
        Boolean visible = false;

        if (isLoaded()) {
            // Reads the whiteboard entry's "item" map, which also gates the whiteboard main menu
            // entry.
            visible = (Boolean)((Map) ((Map<String, Object>) settings.get
                    (MainMenuItem.WHITEBOARD.getKey())).get(ITEM_KEY)).get(item.getKey());
        }

        return new Visibility(visible, new HashMap<>());
    }

}
