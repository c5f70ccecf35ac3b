/*
 * Gives the view models one place to reach the screen events, the bundle keys and the listener
 * type by aliasing what lives in app.event instead of defining new values. Each field of
 * Keys.EventName and Keys.BundleKey is a static final reference read from the app.event constant
 * of the same name when its nested class is initialised. An event posted as app.event.EventName.X
 * and one tested as Keys.EventName.X are therefore one object and compare equal with == or equals.
 * Keys.ViewListener only gives app.event.ViewListener a local name. Nothing here holds state
 * beyond these references, and no call order is needed.
 */
package com.velralio.smartdeviceconnector.viewmodel;

/**
 * The screen events and bundle keys, and the listener the screens hand the view models, under the
 * names the view models use (Keys.EventName, Keys.BundleKey, Keys.ViewListener). They are the ones in
 * {@code app.event} themselves, so an event or value set under one name is read under the other.
 */
public final class Keys {
    /**
     * Private so the outer class cannot be instantiated; it only serves as a namespace for the
     * nested types and has no fields of its own.
     */
    private Keys() {
    }

    /** A screen that listens to its view model; every {@link app.event.EventListener} is one. */
    public interface ViewListener extends app.event.ViewListener {
    }

    /**
     * Every field here reads the like-named constant of app.event.EventName, written with its
     * package because inside this class the simple name EventName means Keys.EventName itself.
     * Dropping the prefix would point each initializer at this class's own field instead of the
     * app.event one.
     */
    public static final class EventName {
        /**
         * Private because callers only read the static fields: a Keys.EventName object never
         * exists, and every field is typed app.event.EventName, not this class.
         */
        private EventName() {
        }

        /**
         * These initializers hold object references, not primitives or strings, so they are not
         * compile-time constants and are not copied into callers at build time. The first read of
         * any field initialises Keys.EventName, which in turn initialises app.event.EventName and
         * stores all of these references at once.
         */
        public static final app.event.EventName ON_CLICK_GUIDE_TRIGGER_BUTTON = app.event.EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON;
        public static final app.event.EventName ON_CLICK_ADDRESS_BUTTON = app.event.EventName.ON_CLICK_ADDRESS_BUTTON;
        public static final app.event.EventName ON_CLICK_SEND_BUTTON = app.event.EventName.ON_CLICK_SEND_BUTTON;
        public static final app.event.EventName ON_CLICK_SAVE_BUTTON = app.event.EventName.ON_CLICK_SAVE_BUTTON;
        public static final app.event.EventName ON_CLICK_MAIL_SEND_METHOD = app.event.EventName.ON_CLICK_MAIL_SEND_METHOD;
        public static final app.event.EventName ON_CLICK_SAVE_METHOD = app.event.EventName.ON_CLICK_SAVE_METHOD;
        public static final app.event.EventName ON_CLICK_DELETE_BUTTON = app.event.EventName.ON_CLICK_DELETE_BUTTON;
        public static final app.event.EventName ON_CLICK_PRINT_BUTTON = app.event.EventName.ON_CLICK_PRINT_BUTTON;
        public static final app.event.EventName ON_CLICK_SHARE_BUTTON = app.event.EventName.ON_CLICK_SHARE_BUTTON;
        /**
         * Example: a handler that receives app.event.EventName.ON_CLICK_OK_BUTTON and compares it
         * with Keys.EventName.ON_CLICK_OK_BUTTON gets true.
         * EventContract.EventName.ON_CLICK_OK_BUTTON reads the same app.event constant, so all
         * three names match one another.
         */
        public static final app.event.EventName ON_CLICK_OK_BUTTON = app.event.EventName.ON_CLICK_OK_BUTTON;
        public static final app.event.EventName ON_ITEM_CLICKED_KEY = app.event.EventName.ON_ITEM_CLICKED_KEY;
        /**
         * Also aliased as EventKeys.EventName.ON_ITEM_CLICKED_VALUE; both fields read
         * app.event.EventName.ON_ITEM_CLICKED_VALUE, so an event posted under either name is
         * matched under the other.
         */
        public static final app.event.EventName ON_ITEM_CLICKED_VALUE = app.event.EventName.ON_ITEM_CLICKED_VALUE;
        public static final app.event.EventName ON_ITEM_CLICKED_PREVIEW_ITEM = app.event.EventName.ON_ITEM_CLICKED_PREVIEW_ITEM;
        public static final app.event.EventName DONE_RESET = app.event.EventName.DONE_RESET;
        public static final app.event.EventName SELECTED_FILE = app.event.EventName.SELECTED_FILE;
        public static final app.event.EventName DELETED_FILE = app.event.EventName.DELETED_FILE;
        public static final app.event.EventName EDIT_FILE_NAME = app.event.EventName.EDIT_FILE_NAME;
        public static final app.event.EventName DISMISS_DIALOG = app.event.EventName.DISMISS_DIALOG;
        public static final app.event.EventName HAS_NO_ADDRESS = app.event.EventName.HAS_NO_ADDRESS;
        public static final app.event.EventName HAS_MULTI_ADDRESS = app.event.EventName.HAS_MULTI_ADDRESS;
        public static final app.event.EventName OCCURED_ERROR = app.event.EventName.OCCURED_ERROR;
        public static final app.event.EventName OCCURED_ERROR_INPUT_VALUE = app.event.EventName.OCCURED_ERROR_INPUT_VALUE;
        public static final app.event.EventName FINISHED_MFP_SEND = app.event.EventName.FINISHED_MFP_SEND;
        public static final app.event.EventName FINISHED_MFP_SAVE = app.event.EventName.FINISHED_MFP_SAVE;
        public static final app.event.EventName FINISHED_MFP_COPY = app.event.EventName.FINISHED_MFP_COPY;
        public static final app.event.EventName FINISHED_MFP_PRINT = app.event.EventName.FINISHED_MFP_PRINT;
        public static final app.event.EventName FINISHED_SEARCH = app.event.EventName.FINISHED_SEARCH;
        public static final app.event.EventName CANCELED_JOB = app.event.EventName.CANCELED_JOB;
        public static final app.event.EventName WAIT_FOR_PREVIEW = app.event.EventName.WAIT_FOR_PREVIEW;
        public static final app.event.EventName START_JOB = app.event.EventName.START_JOB;
        public static final app.event.EventName OCCURED_ERROR_PRINT_SERVICE = app.event.EventName.OCCURED_ERROR_PRINT_SERVICE;
        public static final app.event.EventName NEED_PRINT_SERVICE = app.event.EventName.NEED_PRINT_SERVICE;
        /**
         * A handler gets the same answer whichever name it tests with.
         * Keys.EventName.REQUEST_FINISH_ACTIVITY == app.event.EventName.REQUEST_FINISH_ACTIVITY
         * holds, because this field stores that very reference.
         */
        public static final app.event.EventName REQUEST_FINISH_ACTIVITY = app.event.EventName.REQUEST_FINISH_ACTIVITY;
        public static final app.event.EventName REQUEST_DEVICE_REGISTER_MANUAL = app.event.EventName.REQUEST_DEVICE_REGISTER_MANUAL;
        public static final app.event.EventName REQUEST_DEVICE_REGISTER_NFC = app.event.EventName.REQUEST_DEVICE_REGISTER_NFC;
        public static final app.event.EventName REQUEST_DEVICE_REGISTER_QR = app.event.EventName.REQUEST_DEVICE_REGISTER_QR;
        public static final app.event.EventName REQUEST_DEVICE_REGISTER_BROADCAST = app.event.EventName.REQUEST_DEVICE_REGISTER_BROADCAST;
        public static final app.event.EventName REQUEST_SEARCH_DEVICE = app.event.EventName.REQUEST_SEARCH_DEVICE;
        public static final app.event.EventName REQUEST_SEARCH_SERVER = app.event.EventName.REQUEST_SEARCH_SERVER;
        /**
         * Shared with EventKeys.EventName.REQUEST_SHOW_DEVICE_INFO; both are read from
         * app.event.EventName.REQUEST_SHOW_DEVICE_INFO, so the two view-model names cannot drift
         * apart.
         */
        public static final app.event.EventName REQUEST_SHOW_DEVICE_INFO = app.event.EventName.REQUEST_SHOW_DEVICE_INFO;
        public static final app.event.EventName ON_PAGE_SELECTED = app.event.EventName.ON_PAGE_SELECTED;
        /**
         * The alias keeps the exact spelling of the app.event constant. Code can therefore switch
         * between app.event.EventName and Keys.EventName by changing only the class prefix, and a
         * search for the name finds both.
         */
        public static final app.event.EventName ON_ITEM_CLICKED_MEMU_LIST_ITME = app.event.EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME;
        public static final app.event.EventName NEED_INPUT_PASSCODE = app.event.EventName.NEED_INPUT_PASSCODE;
        public static final app.event.EventName REQUEST_QRCODE_READ = app.event.EventName.REQUEST_QRCODE_READ;
        public static final app.event.EventName REQUEST_BLE_READ = app.event.EventName.REQUEST_BLE_READ;
        public static final app.event.EventName REQUEST_JOB_WITH_ASSIGNED_DEVICE = app.event.EventName.REQUEST_JOB_WITH_ASSIGNED_DEVICE;
        public static final app.event.EventName FINISHED_CREATE_PJS_JOB = app.event.EventName.FINISHED_CREATE_PJS_JOB;
        public static final app.event.EventName ON_CLICK_MFP = app.event.EventName.ON_CLICK_MFP;
        public static final app.event.EventName ON_CLICK_PJS = app.event.EventName.ON_CLICK_PJS;
        public static final app.event.EventName ON_CLICK_IWB = app.event.EventName.ON_CLICK_IWB;
        public static final app.event.EventName ON_CLICK_NFC_TAG_READ = app.event.EventName.ON_CLICK_NFC_TAG_READ;
        public static final app.event.EventName ON_CLICK_RESET = app.event.EventName.ON_CLICK_RESET;
        public static final app.event.EventName ON_CLICK_BACK = app.event.EventName.ON_CLICK_BACK;
        public static final app.event.EventName ON_CLICK_ADD_DEVICE = app.event.EventName.ON_CLICK_ADD_DEVICE;
        public static final app.event.EventName START_AUTHENTICATION = app.event.EventName.START_AUTHENTICATION;
        public static final app.event.EventName FINISHED_AUTHENTICATION = app.event.EventName.FINISHED_AUTHENTICATION;
        public static final app.event.EventName SWITCH_WIFI_DIRECT_NETWORK = app.event.EventName.SWITCH_WIFI_DIRECT_NETWORK;
        public static final app.event.EventName SWITCH_NETWORK_FAILED = app.event.EventName.SWITCH_NETWORK_FAILED;
        public static final app.event.EventName FINISHED_CREATE_QRCODE = app.event.EventName.FINISHED_CREATE_QRCODE;
        public static final app.event.EventName ADDRESS_SIZE_OVER = app.event.EventName.ADDRESS_SIZE_OVER;
        public static final app.event.EventName START_SHARE_QRCODE = app.event.EventName.START_SHARE_QRCODE;
        public static final app.event.EventName NEED_SIGNOUT = app.event.EventName.NEED_SIGNOUT;
        public static final app.event.EventName FINISH_PROJECTION = app.event.EventName.FINISH_PROJECTION;
        public static final app.event.EventName SHOW_TOAST = app.event.EventName.SHOW_TOAST;
        public static final app.event.EventName START_NFC_WRITE = app.event.EventName.START_NFC_WRITE;
        public static final app.event.EventName UNSUPPORTED_FILE_RECEIVED = app.event.EventName.UNSUPPORTED_FILE_RECEIVED;
        public static final app.event.EventName REQUEST_PDF_PASSWORD = app.event.EventName.REQUEST_PDF_PASSWORD;
        public static final app.event.EventName NEED_VERSION_UP = app.event.EventName.NEED_VERSION_UP;
        /**
         * If app.event.EventName drops or renames ON_CHANGED_AUTO_LOCK_TIME, this line stops
         * compiling. That is what keeps each alias in step with its source: a mismatch surfaces at
         * build time, never as a wrong event at run time.
         */
        public static final app.event.EventName ON_CHANGED_AUTO_LOCK_TIME = app.event.EventName.ON_CHANGED_AUTO_LOCK_TIME;
        public static final app.event.EventName REQUEST_EULA = app.event.EventName.REQUEST_EULA;
        public static final app.event.EventName FINISHED_BACKUP_SAVE = app.event.EventName.FINISHED_BACKUP_SAVE;
        public static final app.event.EventName FINISHED_RESTORE_SAVE = app.event.EventName.FINISHED_RESTORE_SAVE;
        public static final app.event.EventName REQUEST_ENABLE_BLE = app.event.EventName.REQUEST_ENABLE_BLE;
        public static final app.event.EventName START_LOGIN = app.event.EventName.START_LOGIN;
        public static final app.event.EventName REQUEST_INPUT_DEVICE_CODE = app.event.EventName.REQUEST_INPUT_DEVICE_CODE;
        public static final app.event.EventName JOB_START_WITH_DEVICE_CODE = app.event.EventName.JOB_START_WITH_DEVICE_CODE;
        public static final app.event.EventName REQUEST_DEVICE_REGISTER_BLE = app.event.EventName.REQUEST_DEVICE_REGISTER_BLE;
        public static final app.event.EventName SHOW_ALERT = app.event.EventName.SHOW_ALERT;
        public static final app.event.EventName SHOW_PRINT_SERVER_SETTING = app.event.EventName.SHOW_PRINT_SERVER_SETTING;
        public static final app.event.EventName REQUEST_CONFIRM_SENSITIVITY = app.event.EventName.REQUEST_CONFIRM_SENSITIVITY;
        public static final app.event.EventName SHOW_FIRST_GUIDANCE = app.event.EventName.SHOW_FIRST_GUIDANCE;
        public static final app.event.EventName START_SERIAL_AUTHENTICATION = app.event.EventName.START_SERIAL_AUTHENTICATION;
        public static final app.event.EventName CHANGED_SENSITIVITY = app.event.EventName.CHANGED_SENSITIVITY;
        public static final app.event.EventName START_SWITCH_NETWORK = app.event.EventName.START_SWITCH_NETWORK;
        public static final app.event.EventName SHOW_PROGRESS_DIALOG = app.event.EventName.SHOW_PROGRESS_DIALOG;
        public static final app.event.EventName DISMISS_PROGRESS_DIALOG = app.event.EventName.DISMISS_PROGRESS_DIALOG;
        /**
         * The same constant as EventKeys.EventName.REQUEST_CHANGE_SENSITIVITY, since both read
         * app.event.EventName.REQUEST_CHANGE_SENSITIVITY.
         */
        public static final app.event.EventName REQUEST_CHANGE_SENSITIVITY = app.event.EventName.REQUEST_CHANGE_SENSITIVITY;
        public static final app.event.EventName DELETED_PROGRAM = app.event.EventName.DELETED_PROGRAM;
        public static final app.event.EventName FINISHED_MFP_SAVE_TO_PROJECTION = app.event.EventName.FINISHED_MFP_SAVE_TO_PROJECTION;
        public static final app.event.EventName FINISHED_IWB_SAVE = app.event.EventName.FINISHED_IWB_SAVE;
        public static final app.event.EventName ON_CLICK_CREATE_SHORTCUT_BUTTON = app.event.EventName.ON_CLICK_CREATE_SHORTCUT_BUTTON;
        public static final app.event.EventName CHANGE_VISIBILITY_ADD_FILE_BUTTON = app.event.EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON;
        public static final app.event.EventName CHANGE_ENABLED_ADD_FILE_BUTTON = app.event.EventName.CHANGE_ENABLED_ADD_FILE_BUTTON;
        public static final app.event.EventName ON_CLICK_REFRESH_BUTTON = app.event.EventName.ON_CLICK_REFRESH_BUTTON;
        public static final app.event.EventName REQUEST_INPUT_AUTH_INFO = app.event.EventName.REQUEST_INPUT_AUTH_INFO;
        public static final app.event.EventName ON_CLICK_DEVICE_BUTTON = app.event.EventName.ON_CLICK_DEVICE_BUTTON;
        public static final app.event.EventName ON_CLICK_ADD_ACCOUNT = app.event.EventName.ON_CLICK_ADD_ACCOUNT;
        public static final app.event.EventName COMPLETE_SIGN_IN = app.event.EventName.COMPLETE_SIGN_IN;
        public static final app.event.EventName ON_LONG_CLICK_ITEM = app.event.EventName.ON_LONG_CLICK_ITEM;
        public static final app.event.EventName REQUEST_SHOW_DETAIL_INFO = app.event.EventName.REQUEST_SHOW_DETAIL_INFO;
        public static final app.event.EventName ON_CLICK_ACCOUNT = app.event.EventName.ON_CLICK_ACCOUNT;
        public static final app.event.EventName ON_CLICK_FOLDER = app.event.EventName.ON_CLICK_FOLDER;
        public static final app.event.EventName COMPLETE_FETCH_FOLDERS = app.event.EventName.COMPLETE_FETCH_FOLDERS;
        public static final app.event.EventName ON_CLICK_ATTACHMENT_BUTTON = app.event.EventName.ON_CLICK_ATTACHMENT_BUTTON;
        /**
         * Being final, the alias cannot be reassigned once Keys.EventName is initialised. It holds
         * whatever app.event.EventName.ON_SHOW_CHILD_FRAGMENT held at that moment.
         */
        public static final app.event.EventName ON_SHOW_CHILD_FRAGMENT = app.event.EventName.ON_SHOW_CHILD_FRAGMENT;
        public static final app.event.EventName ON_CLICK_SETTING_BUTTON = app.event.EventName.ON_CLICK_SETTING_BUTTON;
        public static final app.event.EventName FINISHED_CREATE_ZIP = app.event.EventName.FINISHED_CREATE_ZIP;
        public static final app.event.EventName COMPLETE_DOWNLOAD_ATTACHMENT = app.event.EventName.COMPLETE_DOWNLOAD_ATTACHMENT;
        public static final app.event.EventName ON_CLICK_BACKGROUND = app.event.EventName.ON_CLICK_BACKGROUND;
        public static final app.event.EventName COMPLETE_REGISTER_DEVICE_ID = app.event.EventName.COMPLETE_REGISTER_DEVICE_ID;
        public static final app.event.EventName ON_MFP_RESUMED = app.event.EventName.ON_MFP_RESUMED;
        public static final app.event.EventName ON_CLICK_LOGOUT_BUTTON = app.event.EventName.ON_CLICK_LOGOUT_BUTTON;
        public static final app.event.EventName START_TAKE_OVER_SETTINGS = app.event.EventName.START_TAKE_OVER_SETTINGS;
        public static final app.event.EventName COMPLETE_TAKE_OVER_SETTINGS = app.event.EventName.COMPLETE_TAKE_OVER_SETTINGS;
        public static final app.event.EventName OPEN_OFFICE_APP = app.event.EventName.OPEN_OFFICE_APP;
        public static final app.event.EventName OPEN_OFFICE_ERROR = app.event.EventName.OPEN_OFFICE_ERROR;
        public static final app.event.EventName ON_CLICK_ANSWER_BUTTON = app.event.EventName.ON_CLICK_ANSWER_BUTTON;
        public static final app.event.EventName ON_CLICK_NOANSWER_BUTTON = app.event.EventName.ON_CLICK_NOANSWER_BUTTON;
        public static final app.event.EventName ON_CHANGE_PDF_RENDERER = app.event.EventName.ON_CHANGE_PDF_RENDERER;
        public static final app.event.EventName CHANGE_PDF_RENDERER_GUIDANCE = app.event.EventName.CHANGE_PDF_RENDERER_GUIDANCE;
        public static final app.event.EventName ON_CLICK_LF_PRINT_BUTTON = app.event.EventName.ON_CLICK_LF_PRINT_BUTTON;
        public static final app.event.EventName ON_CLICK_KARACHI_PRINT_BUTTON = app.event.EventName.ON_CLICK_KARACHI_PRINT_BUTTON;
        public static final app.event.EventName ON_CLICK_MENU_BUTTON = app.event.EventName.ON_CLICK_MENU_BUTTON;
        public static final app.event.EventName ON_CLICK_SIGNIN = app.event.EventName.ON_CLICK_SIGNIN;
        public static final app.event.EventName ON_CLICK_SIGNOUT = app.event.EventName.ON_CLICK_SIGNOUT;
        public static final app.event.EventName ON_CLICK_NEXT_BUTTON = app.event.EventName.ON_CLICK_NEXT_BUTTON;
        public static final app.event.EventName ON_CLICK_SIGNUP = app.event.EventName.ON_CLICK_SIGNUP;
        public static final app.event.EventName START_RSI_BACKUP = app.event.EventName.START_RSI_BACKUP;
        public static final app.event.EventName START_RSI_RESTORE = app.event.EventName.START_RSI_RESTORE;
        public static final app.event.EventName COMPLETE_RSI_BACKUP = app.event.EventName.COMPLETE_RSI_BACKUP;
        /**
         * These fields read only app.event, never one another, so their order does not matter and
         * a new alias can go anywhere in the list. A constant added to app.event.EventName is not
         * reachable as Keys.EventName until a matching line is added here.
         */
        public static final app.event.EventName COMPLETE_RSI_RESTORE = app.event.EventName.COMPLETE_RSI_RESTORE;
    }

    /**
     * Aliases app.event.ExtraKey under the name BundleKey. Since BundleKey is only a holder class
     * with a private constructor, variables and parameters for these keys must be typed
     * app.event.ExtraKey.
     */
    public static final class BundleKey {
        private BundleKey() {
        }

        /**
         * The file imports nothing, so every app.event type in this class is written with its
         * package. As with EventName, each field takes the name of the ExtraKey constant it reads.
         */
        public static final app.event.ExtraKey ERROR_STRING = app.event.ExtraKey.ERROR_STRING;
        public static final app.event.ExtraKey ERROR_STRING_ID = app.event.ExtraKey.ERROR_STRING_ID;
        public static final app.event.ExtraKey SCANNED_COUNT = app.event.ExtraKey.SCANNED_COUNT;
        public static final app.event.ExtraKey ADDRESS_STRINGS = app.event.ExtraKey.ADDRESS_STRINGS;
        public static final app.event.ExtraKey FILE_PATH_LIST = app.event.ExtraKey.FILE_PATH_LIST;
        public static final app.event.ExtraKey FILE_NAME_LIST = app.event.ExtraKey.FILE_NAME_LIST;
        public static final app.event.ExtraKey TITLE_ID = app.event.ExtraKey.TITLE_ID;
        public static final app.event.ExtraKey LAYOUT_ID = app.event.ExtraKey.LAYOUT_ID;
        public static final app.event.ExtraKey LIMITATION_STRING = app.event.ExtraKey.LIMITATION_STRING;
        public static final app.event.ExtraKey POSITION = app.event.ExtraKey.POSITION;
        public static final app.event.ExtraKey PASSCODE_INPUT_TYPE = app.event.ExtraKey.PASSCODE_INPUT_TYPE;
        public static final app.event.ExtraKey PJS_LOCATION_LIST = app.event.ExtraKey.PJS_LOCATION_LIST;
        public static final app.event.ExtraKey PJS_NAME_LIST = app.event.ExtraKey.PJS_NAME_LIST;
        /**
         * Example: a value put into a bundle under Keys.BundleKey.IP_HOST is found under
         * EventKeys.BundleKey.IP_HOST and under app.event.ExtraKey.IP_HOST, because all three
         * names hold the one reference.
         */
        public static final app.event.ExtraKey IP_HOST = app.event.ExtraKey.IP_HOST;
        /**
         * This key is declared as app.event.ExtraKey, while ViewModelKeys.DeviceInfoKey.SSL is
         * declared as settings.DiscoveredDeviceSetting. The matching name alone does not make them
         * the same key: a bundle value and a stored setting are looked up with different
         * constants.
         */
        public static final app.event.ExtraKey SSL = app.event.ExtraKey.SSL;
        public static final app.event.ExtraKey NUM_OF_CONNECT_FAILED_PJS = app.event.ExtraKey.NUM_OF_CONNECT_FAILED_PJS;
        public static final app.event.ExtraKey DEVICE_INFO_JSON = app.event.ExtraKey.DEVICE_INFO_JSON;
        /**
         * The same constant as EventContract.ExtraKey.DEVICE_INFO_LIST_JSON. A device list placed
         * in a bundle under either name is read back under the other.
         */
        public static final app.event.ExtraKey DEVICE_INFO_LIST_JSON = app.event.ExtraKey.DEVICE_INFO_LIST_JSON;
        public static final app.event.ExtraKey IS_IPHOST_SEARCH = app.event.ExtraKey.IS_IPHOST_SEARCH;
        public static final app.event.ExtraKey IS_BROADCAST_SEARCH = app.event.ExtraKey.IS_BROADCAST_SEARCH;
        public static final app.event.ExtraKey VISIBILITY = app.event.ExtraKey.VISIBILITY;
        public static final app.event.ExtraKey FILE_NAME = app.event.ExtraKey.FILE_NAME;
        public static final app.event.ExtraKey IS_TEMP_FILE = app.event.ExtraKey.IS_TEMP_FILE;
        public static final app.event.ExtraKey EVENT_TYPE = app.event.ExtraKey.EVENT_TYPE;
        public static final app.event.ExtraKey EVENT_TYPE_SELECT_FOLDER_OR_FILE = app.event.ExtraKey.EVENT_TYPE_SELECT_FOLDER_OR_FILE;
        public static final app.event.ExtraKey QRCODE_TYPE = app.event.ExtraKey.QRCODE_TYPE;
        public static final app.event.ExtraKey IS_QRCODE_PRINT = app.event.ExtraKey.IS_QRCODE_PRINT;
        public static final app.event.ExtraKey IS_MFP_QRCODE_PRINT = app.event.ExtraKey.IS_MFP_QRCODE_PRINT;
        public static final app.event.ExtraKey IS_PJS_QRCODE_PRINT = app.event.ExtraKey.IS_PJS_QRCODE_PRINT;
        public static final app.event.ExtraKey NFC_TAG_WRITE_TYPE = app.event.ExtraKey.NFC_TAG_WRITE_TYPE;
        public static final app.event.ExtraKey IS_TOP_MENU = app.event.ExtraKey.IS_TOP_MENU;
        /**
         * STORAGE_TYPE and FOLDER_ID here are bundle keys of type app.event.ExtraKey.
         * ViewModelKeys.ScanJobSetting has fields of the same names, but those are
         * settings.ScanJobSetting keys and are not interchangeable with these.
         */
        public static final app.event.ExtraKey STORAGE_TYPE = app.event.ExtraKey.STORAGE_TYPE;
        public static final app.event.ExtraKey FOLDER_ID = app.event.ExtraKey.FOLDER_ID;
        /**
         * Matches EventKeys.BundleKey.DEVICE_ID; both hold app.event.ExtraKey.DEVICE_ID.
         */
        public static final app.event.ExtraKey DEVICE_ID = app.event.ExtraKey.DEVICE_ID;
        public static final app.event.ExtraKey IS_NFC = app.event.ExtraKey.IS_NFC;
        public static final app.event.ExtraKey IS_QR = app.event.ExtraKey.IS_QR;
        public static final app.event.ExtraKey IP_ADDRESS = app.event.ExtraKey.IP_ADDRESS;
        public static final app.event.ExtraKey IS_ALLOW_TRANSFER = app.event.ExtraKey.IS_ALLOW_TRANSFER;
        public static final app.event.ExtraKey PDF_PASSWORD = app.event.ExtraKey.PDF_PASSWORD;
        public static final app.event.ExtraKey BACKUP_RESTORE = app.event.ExtraKey.BACKUP_RESTORE;
        public static final app.event.ExtraKey IWB_JOB_URL = app.event.ExtraKey.IWB_JOB_URL;
        public static final app.event.ExtraKey FILE_ID = app.event.ExtraKey.FILE_ID;
        public static final app.event.ExtraKey DEVICE_CODE = app.event.ExtraKey.DEVICE_CODE;
        public static final app.event.ExtraKey CONNECTION_DATA = app.event.ExtraKey.CONNECTION_DATA;
        public static final app.event.ExtraKey IS_BLE = app.event.ExtraKey.IS_BLE;
        public static final app.event.ExtraKey FILE_SIZE = app.event.ExtraKey.FILE_SIZE;
        public static final app.event.ExtraKey DISCOVERY_TYPE = app.event.ExtraKey.DISCOVERY_TYPE;
        public static final app.event.ExtraKey SHARE_NAME = app.event.ExtraKey.SHARE_NAME;
        public static final app.event.ExtraKey DOMAIN_NAME = app.event.ExtraKey.DOMAIN_NAME;
        /**
         * LOGIN_USER_NAME and LOGIN_PASSWORD share their names with ViewModelKeys.DeviceInfoKey
         * fields, but those are settings.DiscoveredDeviceSetting keys. Moving a login from a
         * bundle into device settings needs each key of one kind mapped to the key of the other.
         */
        public static final app.event.ExtraKey LOGIN_USER_NAME = app.event.ExtraKey.LOGIN_USER_NAME;
        public static final app.event.ExtraKey LOGIN_PASSWORD = app.event.ExtraKey.LOGIN_PASSWORD;
        public static final app.event.ExtraKey IS_MFP = app.event.ExtraKey.IS_MFP;
        public static final app.event.ExtraKey IS_PJS = app.event.ExtraKey.IS_PJS;
        public static final app.event.ExtraKey IWB_PASSCODE_OR_PASSWORD = app.event.ExtraKey.IWB_PASSCODE_OR_PASSWORD;
        public static final app.event.ExtraKey IS_PRINT = app.event.ExtraKey.IS_PRINT;
        public static final app.event.ExtraKey IS_WIFI_DIRECT = app.event.ExtraKey.IS_WIFI_DIRECT;
        public static final app.event.ExtraKey DEVICE_TYPE = app.event.ExtraKey.DEVICE_TYPE;
        public static final app.event.ExtraKey IS_CALL_FROM_LOGIN_SHORTCUT = app.event.ExtraKey.IS_CALL_FROM_LOGIN_SHORTCUT;
        public static final app.event.ExtraKey IS_CALL_FROM_LOCKED_PRINT_SHORTCUT = app.event.ExtraKey.IS_CALL_FROM_LOCKED_PRINT_SHORTCUT;
        public static final app.event.ExtraKey IS_PASSWORD = app.event.ExtraKey.IS_PASSWORD;
        public static final app.event.ExtraKey DEFAULT = app.event.ExtraKey.DEFAULT;
        public static final app.event.ExtraKey INPUT_FILTER_TYPE = app.event.ExtraKey.INPUT_FILTER_TYPE;
        public static final app.event.ExtraKey MIN = app.event.ExtraKey.MIN;
        public static final app.event.ExtraKey MAX = app.event.ExtraKey.MAX;
        /**
         * The bundle keys for ports are HTTP_PORT_NO and HTTPS_PORT_NO, while the device-setting
         * aliases are ViewModelKeys.DeviceInfoKey.HTTP_PORT_NUMBER and HTTPS_PORT_NUMBER. Code
         * that carries a port between a bundle and settings has to pair the differing names
         * itself.
         */
        public static final app.event.ExtraKey HTTP_PORT_NO = app.event.ExtraKey.HTTP_PORT_NO;
        public static final app.event.ExtraKey HTTPS_PORT_NO = app.event.ExtraKey.HTTPS_PORT_NO;
        public static final app.event.ExtraKey IS_DC_DATA = app.event.ExtraKey.IS_DC_DATA;
        public static final app.event.ExtraKey ACCOUNT_TYPE = app.event.ExtraKey.ACCOUNT_TYPE;
        public static final app.event.ExtraKey MENU_ITEMS = app.event.ExtraKey.MENU_ITEMS;
        public static final app.event.ExtraKey ACCOUNT_ID = app.event.ExtraKey.ACCOUNT_ID;
        public static final app.event.ExtraKey DEVICE_ID_LIST = app.event.ExtraKey.DEVICE_ID_LIST;
        public static final app.event.ExtraKey SELECTED_ITEM = app.event.ExtraKey.SELECTED_ITEM;
        /**
         * Shares its name with ViewModelKeys.DeviceInfoKey.IPP_SERVER_URL but not its type. This
         * one names a bundle entry, the other a stored device setting.
         */
        public static final app.event.ExtraKey IPP_SERVER_URL = app.event.ExtraKey.IPP_SERVER_URL;
        public static final app.event.ExtraKey FOLDER_NAME = app.event.ExtraKey.FOLDER_NAME;
        public static final app.event.ExtraKey CHANGE_DEFAULT_SETTINGS = app.event.ExtraKey.CHANGE_DEFAULT_SETTINGS;
        public static final app.event.ExtraKey IS_AGREE = app.event.ExtraKey.IS_AGREE;
        public static final app.event.ExtraKey TRY_OTHER_PORT = app.event.ExtraKey.TRY_OTHER_PORT;
        public static final app.event.ExtraKey IS_CHECKED = app.event.ExtraKey.IS_CHECKED;
        /**
         * To add a bundle key, declare it in app.event.ExtraKey first. A line here that names a
         * constant app.event lacks fails to compile, while a constant app.event has but this list
         * lacks stays usable only by its app.event name.
         */
        public static final app.event.ExtraKey TRANSITION_SOURCE_SCREEN = app.event.ExtraKey.TRANSITION_SOURCE_SCREEN;
    }
}
