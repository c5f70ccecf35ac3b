/*
 * Gives screens and view models a second name for each bundle key. Every field holds the ExtraKey
 * constant of the same name, so code written against BundleKey and code written against ExtraKey
 * share one set of key objects. The class adds no keys and no behaviour of its own. A key can
 * appear here only once ExtraKey defines it, because each initializer reads that constant.
 */
package app.event;

/**
 * The keys of the values that screens and view models hand on in a Bundle. They are the
 * {@link ExtraKey} constants themselves, so a value put under {@code BundleKey.X.name()} is read
 * under {@code ExtraKey.X.name()} and the other way round.
 */
public final class BundleKey {
    /**
     * Private and empty, so the class cannot be instantiated from outside and is used only through
     * its static fields.
     */
    private BundleKey() {
    }

    /**
     * Each field is assigned the ExtraKey constant itself rather than a new value, so for example
     * BundleKey.ERROR_STRING == ExtraKey.ERROR_STRING is true, and the two spellings can be mixed
     * in comparisons.
     */
    public static final ExtraKey ERROR_STRING = ExtraKey.ERROR_STRING;
    public static final ExtraKey ERROR_STRING_ID = ExtraKey.ERROR_STRING_ID;
    /**
     * The declared type is ExtraKey, so any of these fields can be passed wherever an ExtraKey is
     * expected without conversion.
     */
    public static final ExtraKey SCANNED_COUNT = ExtraKey.SCANNED_COUNT;
    public static final ExtraKey ADDRESS_STRINGS = ExtraKey.ADDRESS_STRINGS;
    public static final ExtraKey FILE_PATH_LIST = ExtraKey.FILE_PATH_LIST;
    public static final ExtraKey FILE_NAME_LIST = ExtraKey.FILE_NAME_LIST;
    public static final ExtraKey TITLE_ID = ExtraKey.TITLE_ID;
    public static final ExtraKey LAYOUT_ID = ExtraKey.LAYOUT_ID;
    public static final ExtraKey LIMITATION_STRING = ExtraKey.LIMITATION_STRING;
    public static final ExtraKey POSITION = ExtraKey.POSITION;
    public static final ExtraKey PASSCODE_INPUT_TYPE = ExtraKey.PASSCODE_INPUT_TYPE;
    public static final ExtraKey PJS_LOCATION_LIST = ExtraKey.PJS_LOCATION_LIST;
    public static final ExtraKey PJS_NAME_LIST = ExtraKey.PJS_NAME_LIST;
    public static final ExtraKey IP_HOST = ExtraKey.IP_HOST;
    public static final ExtraKey SSL = ExtraKey.SSL;
    public static final ExtraKey NUM_OF_CONNECT_FAILED_PJS = ExtraKey.NUM_OF_CONNECT_FAILED_PJS;
    public static final ExtraKey DEVICE_INFO_JSON = ExtraKey.DEVICE_INFO_JSON;
    public static final ExtraKey DEVICE_INFO_LIST_JSON = ExtraKey.DEVICE_INFO_LIST_JSON;
    public static final ExtraKey IS_IPHOST_SEARCH = ExtraKey.IS_IPHOST_SEARCH;
    public static final ExtraKey IS_BROADCAST_SEARCH = ExtraKey.IS_BROADCAST_SEARCH;
    public static final ExtraKey VISIBILITY = ExtraKey.VISIBILITY;
    public static final ExtraKey FILE_NAME = ExtraKey.FILE_NAME;
    public static final ExtraKey IS_TEMP_FILE = ExtraKey.IS_TEMP_FILE;
    /**
     * EVENT_TYPE and EVENT_TYPE_SELECT_FOLDER_OR_FILE are two separate fields, each bound to its
     * own ExtraKey constant, so writer and reader must use the same one.
     */
    public static final ExtraKey EVENT_TYPE = ExtraKey.EVENT_TYPE;
    public static final ExtraKey EVENT_TYPE_SELECT_FOLDER_OR_FILE = ExtraKey.EVENT_TYPE_SELECT_FOLDER_OR_FILE;
    public static final ExtraKey QRCODE_TYPE = ExtraKey.QRCODE_TYPE;
    public static final ExtraKey IS_QRCODE_PRINT = ExtraKey.IS_QRCODE_PRINT;
    public static final ExtraKey IS_MFP_QRCODE_PRINT = ExtraKey.IS_MFP_QRCODE_PRINT;
    public static final ExtraKey IS_PJS_QRCODE_PRINT = ExtraKey.IS_PJS_QRCODE_PRINT;
    public static final ExtraKey NFC_TAG_WRITE_TYPE = ExtraKey.NFC_TAG_WRITE_TYPE;
    public static final ExtraKey IS_TOP_MENU = ExtraKey.IS_TOP_MENU;
    public static final ExtraKey STORAGE_TYPE = ExtraKey.STORAGE_TYPE;
    public static final ExtraKey FOLDER_ID = ExtraKey.FOLDER_ID;
    public static final ExtraKey DEVICE_ID = ExtraKey.DEVICE_ID;
    public static final ExtraKey IS_NFC = ExtraKey.IS_NFC;
    public static final ExtraKey IS_QR = ExtraKey.IS_QR;
    /**
     * IP_ADDRESS is a separate field from IP_HOST above, each aliasing its own ExtraKey constant,
     * so sender and receiver must agree on which one they use.
     */
    public static final ExtraKey IP_ADDRESS = ExtraKey.IP_ADDRESS;
    public static final ExtraKey IS_ALLOW_TRANSFER = ExtraKey.IS_ALLOW_TRANSFER;
    public static final ExtraKey PDF_PASSWORD = ExtraKey.PDF_PASSWORD;
    public static final ExtraKey BACKUP_RESTORE = ExtraKey.BACKUP_RESTORE;
    public static final ExtraKey IWB_JOB_URL = ExtraKey.IWB_JOB_URL;
    public static final ExtraKey FILE_ID = ExtraKey.FILE_ID;
    public static final ExtraKey DEVICE_CODE = ExtraKey.DEVICE_CODE;
    public static final ExtraKey CONNECTION_DATA = ExtraKey.CONNECTION_DATA;
    public static final ExtraKey IS_BLE = ExtraKey.IS_BLE;
    public static final ExtraKey FILE_SIZE = ExtraKey.FILE_SIZE;
    public static final ExtraKey DISCOVERY_TYPE = ExtraKey.DISCOVERY_TYPE;
    public static final ExtraKey SHARE_NAME = ExtraKey.SHARE_NAME;
    public static final ExtraKey DOMAIN_NAME = ExtraKey.DOMAIN_NAME;
    public static final ExtraKey LOGIN_USER_NAME = ExtraKey.LOGIN_USER_NAME;
    public static final ExtraKey LOGIN_PASSWORD = ExtraKey.LOGIN_PASSWORD;
    public static final ExtraKey IS_MFP = ExtraKey.IS_MFP;
    public static final ExtraKey IS_PJS = ExtraKey.IS_PJS;
    public static final ExtraKey IWB_PASSCODE_OR_PASSWORD = ExtraKey.IWB_PASSCODE_OR_PASSWORD;
    public static final ExtraKey IS_PRINT = ExtraKey.IS_PRINT;
    public static final ExtraKey IS_WIFI_DIRECT = ExtraKey.IS_WIFI_DIRECT;
    public static final ExtraKey DEVICE_TYPE = ExtraKey.DEVICE_TYPE;
    public static final ExtraKey IS_CALL_FROM_LOGIN_SHORTCUT = ExtraKey.IS_CALL_FROM_LOGIN_SHORTCUT;
    public static final ExtraKey IS_CALL_FROM_LOCKED_PRINT_SHORTCUT = ExtraKey.IS_CALL_FROM_LOCKED_PRINT_SHORTCUT;
    public static final ExtraKey IS_PASSWORD = ExtraKey.IS_PASSWORD;
    /**
     * DEFAULT, MIN and MAX are general names; the Bundle itself holds no record of which screen's
     * value they carry.
     */
    public static final ExtraKey DEFAULT = ExtraKey.DEFAULT;
    public static final ExtraKey INPUT_FILTER_TYPE = ExtraKey.INPUT_FILTER_TYPE;
    public static final ExtraKey MIN = ExtraKey.MIN;
    public static final ExtraKey MAX = ExtraKey.MAX;
    public static final ExtraKey HTTP_PORT_NO = ExtraKey.HTTP_PORT_NO;
    public static final ExtraKey HTTPS_PORT_NO = ExtraKey.HTTPS_PORT_NO;
    public static final ExtraKey IS_DC_DATA = ExtraKey.IS_DC_DATA;
    public static final ExtraKey ACCOUNT_TYPE = ExtraKey.ACCOUNT_TYPE;
    public static final ExtraKey MENU_ITEMS = ExtraKey.MENU_ITEMS;
    public static final ExtraKey ACCOUNT_ID = ExtraKey.ACCOUNT_ID;
    public static final ExtraKey DEVICE_ID_LIST = ExtraKey.DEVICE_ID_LIST;
    public static final ExtraKey SELECTED_ITEM = ExtraKey.SELECTED_ITEM;
    public static final ExtraKey IPP_SERVER_URL = ExtraKey.IPP_SERVER_URL;
    public static final ExtraKey FOLDER_NAME = ExtraKey.FOLDER_NAME;
    public static final ExtraKey CHANGE_DEFAULT_SETTINGS = ExtraKey.CHANGE_DEFAULT_SETTINGS;
    public static final ExtraKey IS_AGREE = ExtraKey.IS_AGREE;
    public static final ExtraKey TRY_OTHER_PORT = ExtraKey.TRY_OTHER_PORT;
    public static final ExtraKey IS_CHECKED = ExtraKey.IS_CHECKED;
    /**
     * All fields are public static final, so the set of keys cannot be reassigned at run time;
     * adding a key means adding the constant to ExtraKey first and then a line here.
     */
    public static final ExtraKey TRANSITION_SOURCE_SCREEN = ExtraKey.TRANSITION_SOURCE_SCREEN;
}
