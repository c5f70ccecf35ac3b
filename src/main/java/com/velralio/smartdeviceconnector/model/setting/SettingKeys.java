/*
 * Gathers the lowercase string constants used as setting keys and values for printing, scanning,
 * authentication and device connection. All are package-private static finals, so only classes in
 * this package read them, and the private constructor prevents instances. Several constants hold
 * the same text as another: COLOR_MODE_ALT and COLOR_MODE are both "colormode", and
 * ENCRYPTION_NONE equals NONE. String comparisons therefore cannot tell them apart.
 */
package com.velralio.smartdeviceconnector.model.setting;

/**
 * SDCが使用している各種キー値を提供するFinalクラス
 */
final class SettingKeys {
    /**
     * Top-level section names that come before the per-function keys below.
     */
    final static String PRINT = "print";
    final static String SCAN = "scan";
    final static String AUTH = "auth";
    final static String DEVICE = "device";
    /**
     * Print option keys. COPIES shares its text with the "copies" form field that PrintRequestTask
     * sends.
     */
    final static String COLOR_MODE = "colormode";
    final static String COPIES = "copies";
    final static String PAPER_SIZE = "papersize";
    final static String ORIENTATION = "orientation";
    final static String DUPLEX = "duplex";
    final static String TRAY = "tray";
    final static String STAPLE = "staple";
    final static String MEDIA_TYPE = "mediatype";
    final static String PRINT_QUALITY = "printquality";
    final static String JOB_TYPE = "jobtype";
    final static String USER_ID = "userid";
    final static String JOB_PASSWORD = "jobpassword";
    final static String TWO_COLORS_MODE = "2colorsmode";
    /**
     * Color choices. The last three names each pair black with one other color.
     */
    final static String COLOR = "color";
    final static String MONOCHROME = "monochrome";
    final static String BLACK_MAGENTA = "blackmagenta";
    final static String BLACK_CYAN = "blackcyan";
    final static String BLACK_YELLOW = "blackyellow";
    /**
     * Print paper size values, given as lowercase codes.
     */
    final static String PAPER_A4 = "a4";
    final static String PAPER_A5 = "a5";
    final static String PAPER_A3 = "a3";
    final static String PAPER_B4 = "b4";
    final static String PAPER_B5 = "b5";
    final static String HLT = "hlt";
    final static String PAPER_LETTER = "letter";
    final static String DLT = "dlt";
    final static String PAPER_LEGAL = "legal";
    final static String JPOST = "jpost";
    final static String ORIGINAL = "original";
    final static String PORTRAIT = "portrait";
    final static String LANDSCAPE = "landscape";
    /**
     * Sided-printing values: one-sided, and two binding directions.
     */
    final static String SIMPLEX = "simplex";
    final static String OPEN_TO_LEFT = "opentoleft";
    final static String OPEN_TO_TOP = "opentotop";
    final static String AUTO = "auto";
    /**
     * Tray values. The numbered trays run from 1 to 4, and TRAY_BYPASS is written as "bypass".
     */
    final static String TRAY_1 = "tray1";
    final static String TRAY_2 = "tray2";
    final static String TRAY_3 = "tray3";
    final static String TRAY_4 = "tray4";
    final static String TRAY_BYPASS = "bypass";
    final static String NONE = "none";
    /**
     * Staple positions. NONE above also serves as the no-staple value.
     */
    final static String TOP_LEFT = "topleft";
    final static String TOP_RIGHT = "topright";
    final static String TOP_2 = "top2";
    final static String LEFT_2 = "left2";
    final static String RIGHT_2 = "right2";
    final static String PLAIN_OR_RECYCLED = "plainorrecycled";
    final static String COATED = "coated";
    final static String FAST = "fast";
    final static String FINE = "fine";
    final static String HIGH = "high";
    final static String NORMAL = "normal";
    final static String LOCKED = "locked";
    /**
     * Scan keys. Some repeat print key strings, e.g. PAPER_SIZE_ALT equals PAPER_SIZE, so a lookup
     * by string gives the same result for either.
     */
    final static String COLOR_MODE_ALT = "colormode";
    final static String RESOLUTION = "resolution";
    final static String FILE_TYPE = "filetype";
    final static String SURFACE = "surface";
    final static String ORIGINAL_ALT = "original";
    final static String CONTENT_DIRECTION = "contentdirection";
    final static String PAPER_SIZE_ALT = "papersize";
    final static String DIRECTION = "direction";
    final static String COLOR_ALT = "color";
    final static String MONOCHROME_ALT = "monochrome";
    /**
     * Scan resolutions, each written with a "dpi" suffix.
     */
    final static String RESOLUTION_100 = "100dpi";
    final static String RESOLUTION_200 = "200dpi";
    final static String RESOLUTION_300 = "300dpi";
    final static String RESOLUTION_400 = "400dpi";
    final static String RESOLUTION_600 = "600dpi";
    /**
     * Scan file types and single or two-sided scan values.
     */
    final static String PDF = "pdf";
    final static String JPG = "jpg";
    final static String SIMPLEX_ALT = "simplex";
    final static String DUPLEX_H = "duplexh";
    final static String DUPLEX_V = "duplexv";
    /**
     * Scan source values, followed by the content direction values.
     */
    final static String ADF = "adf";
    final static String GLASS = "glass";
    final static String READABLE = "readable";
    final static String UNREADABLE = "unreadable";
    final static String AUTO_ALT = "auto";
    final static String AUTO_MIXED = "automixed";
    /**
     * Scan paper sizes. They repeat the print paper codes and add "8h13".
     */
    final static String PAPER_A4_ALT = "a4";
    final static String PAPER_A5_ALT = "a5";
    final static String PAPER_A3_ALT = "a3";
    final static String PAPER_B4_ALT = "b4";
    final static String PAPER_B5_ALT = "b5";
    final static String HLT_ALT = "hlt";
    final static String PAPER_LETTER_ALT = "letter";
    final static String DLT_ALT = "dlt";
    final static String PAPER_LEGAL_ALT = "legal";
    final static String PAPER_8H13 = "8h13";
    final static String LONG_EDGE = "longedge";
    final static String SHORT_EDGE = "shortedge";
    /**
     * Authentication keys.
     */
    final static String USER_AUTH = "userauth";
    final static String USER_CODE = "usercode";
    final static String AUTH_USERNAME = "authusername";
    final static String AUTH_PASSWORD = "authpassword";
    /**
     * Device description keys and page description language values.
     */
    final static String MFP = "mfp";
    final static String APPLICATION = "application";
    final static String LOCATION = "location";
    final static String MODEL_NAME = "modelname";
    final static String CONNECTION = "connection";
    final static String IS_PRINT_SERVER = "isprintserver";
    final static String PRINT_SERVER_INFO = "printserverinfo";
    final static String PDL = "pdl";
    final static String USE_PDF_DIRECT = "usepdfdirect";
    final static String PRINT_ALT = "print";
    final static String SCAN_ALT = "scan";
    final static String PDF_ALT = "pdf";
    final static String RPCS = "rpcs";
    final static String PCL = "pcl";
    final static String RPCSR = "rpcsr";
    final static String DDST = "ddst";
    /**
     * Print server keys, followed by the protocol values.
     */
    final static String PROTOCOL = "protocol";
    final static String SHARE_NAME = "sharename";
    final static String DOMAIN_NAME = "domainname";
    final static String LOGIN_USERNAME = "loginusername";
    final static String LOGIN_PASSWORD = "loginpassword";
    final static String LPR = "lpr";
    final static String SMB = "smb";
    final static String IPP = "ipp";
    /**
     * Connection keys and values, including the HTTP and HTTPS choices.
     */
    final static String NETWORK = "network";
    final static String PORT = "port";
    final static String WIFI = "wifi";
    final static String TYPE = "type";
    final static String LOCAL = "local";
    final static String DEVICE_DIRECT = "devicedirect";
    final static String HOST_NAME = "hostname";
    final static String HTTP = "http";
    final static String HTTPS = "https";
    final static String USE_HTTPS = "usehttps";
    /**
     * Wi-Fi keys and encryption type values.
     */
    final static String SSID = "ssid";
    final static String PASSWORD = "password";
    final static String ENCRYPTION_TYPE = "encryptiontype";
    final static String ENCRYPTION_NONE = "none";
    final static String ENCRYPTION_WEP = "wep";
    final static String ENCRYPTION_WPA = "wpa";
    final static String ENCRYPTION_ANY = "any";

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static constants.
     */
    private SettingKeys() {}
}
