/*
 * Collects the app's current print, scan and authentication settings and turns each raw numeric
 * setting into the fixed text the output uses. It then hands the result to a callback as one
 * encrypted JSON object. A caller picks the sections with a set of DataType values and calls
 * execute, which checks its arguments and runs buildJson on the same thread. buildJson reads
 * values through the private getters, which parse the stored setting objects into ints, looks each
 * int up in a static map, and nests the sections under print, scan and auth. The combined object
 * is serialized, encrypted by BackupCrypto and placed under appExtension before
 * ResultHandler.onSuccess receives it, and an encryption failure goes to onError instead.
 */
package com.velralio.smartdeviceconnector.model.setting;

import com.velralio.encryptutil.EncryptException;
import com.velralio.smartdeviceconnector.model.rsi.BackupCrypto;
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

import java.util.EnumSet;
import java.util.HashMap;

import javax.annotation.Nonnull;

import auth.credentials.AuthInfo;
import org.json.JSONException;
import org.json.JSONObject;

import settings.AppFlagSetting;
import settings.PrintJobSetting;
import settings.ScanJobSetting;

/**
 * アプリの設定を Json 形式へ出力するクラス.
 *
 */
public class SettingsJsonBuilder {
    // キー
    private static final String PRINT_KEY = "print";
    /**
     * Keys inside the print section; colormode and papersize are also reused as keys inside the
     * scan section.
     */
    private static final String COLORMODE_KEY = "colormode";
    private static final String COPIES_KEY = "copies";
    private static final String PAPERSIZE_KEY = "papersize";
    private static final String ORIENTATION_KEY = "orientation";
    private static final String DUPLEX_KEY = "duplex";
    private static final String TRAY_KEY = "tray";
    private static final String STAPLE_KEY = "staple";
    private static final String PRINTQUALITY_KEY = "printquality";
    private static final String JOBTYPE_KEY = "jobtype";
    private static final String USERID_KEY = "userid";
    private static final String JOB_PASSWORD_KEY = "jobpassword";
    private static final String TWO_COLOR_KEY = "2colorsmode";
    /**
     * Key of the scan section, followed by keys used only inside it.
     */
    private static final String SCAN_KEY = "scan";
    private static final String RESOLUTION_KEY = "resolution";
    private static final String FILETYPE_KEY = "filetype";
    private static final String SURFACE_KEY = "surface";
    private static final String DIRECTION_KEY = "direction";
    /**
     * Key of the auth section and its entries, whose values come from AuthInfo rather than from
     * the setting stores.
     */
    private static final String AUTH_KEY = "auth";
    private static final String USER_CODE_KEY = "usercode";
    private static final String USER_NAME_KEY = "authusername";
    private static final String PASSWORD_KEY = "authpassword";
    private static final String USER_AUTH_KEY = "userauth";
    private static final String CONTENT_DIRECTION_KEY = "contentdirection";
    /**
     * Only top-level key of the object passed to onSuccess; it holds the encrypted form of every
     * selected section.
     */
    private static final String APP_EXTENSION_KEY = "appExtension";

    // 値
    private static final String COLORMONOCHROME = "monochrome";
    private static final String COLORCOLOR = "color";
    private static final String LETTER = "letter";
    private static final String LEGAL = "legal";
    private static final String DLT = "dlt";
    private static final String HLT = "hlt";
    private static final String A3 = "a3";
    private static final String A4 = "a4";
    private static final String B4 = "b4";
    private static final String A5 = "a5";
    private static final String B5 = "b5";
    /**
     * Used only by paperSizeMap, for the print POSTCARD size.
     */
    private static final String JPOST = "jpost";
    private static final String ORIENTATION_PORTRAIT = "portrait";
    private static final String ORIENTATION_LANDSCAPE = "landscape";
    private static final String DUPLEX_SIMPLEX = "simplex";
    private static final String DUPLEX_LRPORT = "opentoleft";
    private static final String DUPLEX_TBPORT = "opentotop";
    private static final String TRAY_AUTO = "auto";
    private static final String TRAY_1 = "tray1";
    private static final String TRAY_2 = "tray2";
    private static final String TRAY_3 = "tray3";
    private static final String TRAY_4 = "tray4";
    private static final String TRAY_BYPASS = "bypass";
    private static final String STAPLE_NONE = "none";
    private static final String STAPLE_TOPLEFT = "topleft";
    private static final String STAPLE_TOP2 = "top2";
    private static final String STAPLE_TOPRIGHT = "topright";
    private static final String STAPLE_LEFT2 = "left2";
    private static final String STAPLE_RIGHT2 = "right2";
    private static final String PRINTQUALITY_FAST = "fast";
    private static final String PRINTQUALITY_FINE = "fine";
    private static final String PRINTQUALITY_HIGH = "high";
    private static final String JOBTYPE_NORMAL = "normal";
    private static final String JOBTYPE_LOCKED = "locked";
    private static final String COLORMODE_BLACKMAGENTA = "blackmagenta";
    private static final String COLORMODE_BLACKCYAN = "blackcyan";
    private static final String COLORMODE_BLACKYELLOW = "blackyellow";
    private static final String COLOR_MONOCHROME = "monochrome";
    private static final String COLOR_COLOR = "color";
    /**
     * Scan surface values; the one-sided text equals DUPLEX_SIMPLEX, but two-sided scans write
     * duplexh and duplexv where print writes opentoleft and opentotop.
     */
    private static final String SURFACE_1 = "simplex";
    private static final String SURFACE_2T = "duplexh";
    private static final String SURFACE_2B = "duplexv";
    private static final String RESOLUTION_100 = "100dpi";
    private static final String RESOLUTION_200 = "200dpi";
    private static final String RESOLUTION_300 = "300dpi";
    private static final String RESOLUTION_400 = "400dpi";
    private static final String RESOLUTION_600 = "600dpi";
    private static final String FILE_FORMAT_JPEG = "jpg";
    private static final String FILE_FORMAT_PDF = "pdf";
    /**
     * Direction texts chosen through directionMap from the 0 or 1 that getDirection computes.
     */
    private static final String DIRECTION_SECONDARY = "shortedge";
    private static final String DIRECTION_PRIMARY = "longedge";
    private static final String CONTENT_DIRECTION_READABLE = "readable";
    private static final String CONTENT_DIRECTION_UNREADABLE = "unreadable";
    /**
     * Scan original size values; the automatic text is the same as TRAY_AUTO.
     */
    private static final String ORIGINALSIZE_AUTO = "auto";
    private static final String ORIGINALSIZE_AUTOMIX = "automixed";
    
    // 値のマッピング用。
    private static final HashMap<Object, String> colorMap = new HashMap<Object, String>() { { put(PrintColorAttribute.COLOR.getValue(), COLORCOLOR); put(PrintColorAttribute.MONOCHROME.getValue(), COLORMONOCHROME); put(PrintColorAttribute.TWO_COLOR_BLACK_MAGENTA.getValue(), COLORMODE_BLACKMAGENTA); put(PrintColorAttribute.TWO_COLOR_BLACK_CYAN.getValue(), COLORMODE_BLACKCYAN); put(PrintColorAttribute.TWO_COLOR_BLACK_YELLOW.getValue(), COLORMODE_BLACKYELLOW); } };
    /**
     * Each map here is keyed by whatever an attribute's getValue() returns, while buildJson looks
     * it up with a boxed int, so a setting yields text only when that int equals a key; a stored
     * value with no entry makes get return null. ORIGINAL is written as the literal original,
     * which has no constant above.
     */
    private static final HashMap<Object, String> paperSizeMap = new HashMap<Object, String>() { { put(PrintPaperSizeAttribute.A4.getValue(), A4); put(PrintPaperSizeAttribute.A5.getValue(), A5); put(PrintPaperSizeAttribute.A3.getValue(), A3); put(PrintPaperSizeAttribute.B4.getValue(), B4); put(PrintPaperSizeAttribute.B5.getValue(), B5); put(PrintPaperSizeAttribute._5Hx8H.getValue(), HLT); put(PrintPaperSizeAttribute._8Hx11.getValue(), LETTER); put(PrintPaperSizeAttribute._11x17.getValue(), DLT); put(PrintPaperSizeAttribute._8Hx14.getValue(), LEGAL); put(PrintPaperSizeAttribute.ORIGINAL.getValue(), "original"); put(PrintPaperSizeAttribute.POSTCARD.getValue(), JPOST); } };
    /**
     * SEF feed is written as portrait and LEF feed as landscape.
     */
    private static final HashMap<Object, String> orientationMap = new HashMap<Object, String>() { { put(PrintPaperOrientationAttribute.SEF.getValue(), ORIENTATION_PORTRAIT); put(PrintPaperOrientationAttribute.LEF.getValue(), ORIENTATION_LANDSCAPE); } };
    private static final HashMap<Object, String> duplexMap = new HashMap<Object, String>() { { put(OriginalSideAttribute.ONE_SIDE.getValue(), DUPLEX_SIMPLEX); put(OriginalSideAttribute.TOP_TO_TOP.getValue(), DUPLEX_LRPORT); put(OriginalSideAttribute.TOP_TO_BOTTOM.getValue(), DUPLEX_TBPORT); } };
    private static final HashMap<Object, String> trayMap = new HashMap<Object, String>() { { put(PrintPaperTrayAttribute.AUTO.getValue(), TRAY_AUTO); put(PrintPaperTrayAttribute.TRAY_1.getValue(), TRAY_1); put(PrintPaperTrayAttribute.TRAY_2.getValue(), TRAY_2); put(PrintPaperTrayAttribute.TRAY_3.getValue(), TRAY_3); put(PrintPaperTrayAttribute.TRAY_4.getValue(), TRAY_4); put(PrintPaperTrayAttribute.BYPASS.getValue(), TRAY_BYPASS); } };
    private static final HashMap<Object, String> stapleMap = new HashMap<Object, String>() { { put(StapleAttribute.OFF.getValue(), STAPLE_NONE); put(StapleAttribute.TOP_LEFT.getValue(), STAPLE_TOPLEFT); put(StapleAttribute.TOP_RIGHT.getValue(), STAPLE_TOPRIGHT); put(StapleAttribute.TOP_2.getValue(), STAPLE_TOP2); put(StapleAttribute.LEFT_2.getValue(), STAPLE_LEFT2); put(StapleAttribute.RIGHT_2.getValue(), STAPLE_RIGHT2); } };
    private static final HashMap<Object, String> printQualityMap = new HashMap<Object, String>() { { put(PrintQualityAttribute.FAST.getValue(), PRINTQUALITY_FAST); put(PrintQualityAttribute.FINE.getValue(), PRINTQUALITY_FINE); put(PrintQualityAttribute.HIGH.getValue(), PRINTQUALITY_HIGH); } };
    private static final HashMap<Object, String> jobTypeMap = new HashMap<Object, String>() { { put(PrintJobTypeAttribute.NORMAL.getValue(), JOBTYPE_NORMAL); put(PrintJobTypeAttribute.LOCKED.getValue(), JOBTYPE_LOCKED); } };
    private static final HashMap<Object, String> scanColorMap = new HashMap<Object, String>() { { put(ScanColorAttribute.GRAYSCALE.getValue(), COLOR_MONOCHROME); put(ScanColorAttribute.COLOR_TEXT_PHOTO.getValue(), COLOR_COLOR); } };
    /**
     * Same OriginalSideAttribute keys as duplexMap but with the scan surface texts.
     */
    private static final HashMap<Object, String> scanSurfaceMap = new HashMap<Object, String>() { { put(OriginalSideAttribute.ONE_SIDE.getValue(), SURFACE_1); put(OriginalSideAttribute.TOP_TO_TOP.getValue(), SURFACE_2T); put(OriginalSideAttribute.TOP_TO_BOTTOM.getValue(), SURFACE_2B); } };
    private static final HashMap<Object, String> resolutionMap = new HashMap<Object, String>() { { put(ScanResolutionAttribute.DPI_100.getValue(), RESOLUTION_100); put(ScanResolutionAttribute.DPI_200.getValue(), RESOLUTION_200); put(ScanResolutionAttribute.DPI_300.getValue(), RESOLUTION_300); put(ScanResolutionAttribute.DPI_400.getValue(), RESOLUTION_400); put(ScanResolutionAttribute.DPI_600.getValue(), RESOLUTION_600); } };
    /**
     * Keyed by the literal 0 and 1 that getDirection returns: 0 gives longedge, 1 gives shortedge.
     */
    private static final HashMap<Object, String> directionMap = new HashMap<Object, String>() { { put(0, DIRECTION_PRIMARY); put(1, DIRECTION_SECONDARY); } };
    private static final HashMap<Object, String> contentOrientationMap = new HashMap<Object, String>() { { put(OriginalOrientationAttribute.READABLE.getValue(), CONTENT_DIRECTION_READABLE); put(OriginalOrientationAttribute.UNREADABLE.getValue(), CONTENT_DIRECTION_UNREADABLE); } };
    private static final HashMap<Object, String> fileFormatMap = new HashMap<Object, String>() { { put(ScanFileFormatAttribute.JPEG.getValue(), FILE_FORMAT_JPEG); put(ScanFileFormatAttribute.PDF_MULTI_PAGE.getValue(), FILE_FORMAT_PDF); } };
    /**
     * Both feed orientations of one size share one text; for example, A4LEF and A4SEF both give
     * a4, so orientation reaches the output only through the direction entry. 8Hx13 is written as
     * the literal 8h13.
     */
    private static final HashMap<Object, String> scanPaperSizeMap = new HashMap<Object, String>() { { put(ScanOriginalSizeAttribute.AUTO.getValue(), ORIGINALSIZE_AUTO); put(ScanOriginalSizeAttribute.A3SEF.getValue(), A3); put(ScanOriginalSizeAttribute.B4SEF.getValue(), B4); put(ScanOriginalSizeAttribute.A4LEF.getValue(), A4); put(ScanOriginalSizeAttribute.A4SEF.getValue(), A4); put(ScanOriginalSizeAttribute.B5LEF.getValue(), B5); put(ScanOriginalSizeAttribute.B5SEF.getValue(), B5); put(ScanOriginalSizeAttribute.A5LEF.getValue(), A5); put(ScanOriginalSizeAttribute.A5SEF.getValue(), A5); put(ScanOriginalSizeAttribute._11x17SEF.getValue(), DLT); put(ScanOriginalSizeAttribute._8Hx14SEF.getValue(), LEGAL); put(ScanOriginalSizeAttribute._8Hx13SEF.getValue(), "8h13"); put(ScanOriginalSizeAttribute._8Hx11LEF.getValue(), LETTER); put(ScanOriginalSizeAttribute._8Hx11SEF.getValue(), LETTER); put(ScanOriginalSizeAttribute._5Hx8HLEF.getValue(), HLT); put(ScanOriginalSizeAttribute._5Hx8HSEF.getValue(), HLT); } };


    /**
     * Setting stores read by the getters; they are created once per builder, so every build on the
     * same instance reads through these same objects.
     */
    private SettingInterface printSettings = SettingFactory.createSetting(SettingType.PRINT, null);
    private SettingInterface otherSettings = SettingFactory.createSetting(SettingType.OTHER_SETTING, null);
    private SettingInterface scanSettings = SettingFactory.createSetting(SettingType.SCAN, null);
    /**
     * Reused across builds; buildJson calls load() on it before each read of the auth entries.
     */
    private final AuthInfo authSettings = new AuthInfo();


    /**
     * JSONファイルの作成を行う。
     * @param dataTypes 作成対象種別. PRINT_SETTING:プリンタ初期値設定, SCAN_SETTING:スキャナ初期値設定, AUTH_SETTING:ユーザー認証ログイン情報.
     * @param handler 受け取りオブジェクト
     */
    private void buildJson(@Nonnull EnumSet<DataType> dataTypes, ResultHandler handler) {
        // settingJson collects the selected plain sections; resultJson is what the handler
        // receives and holds only their encrypted form.
        JSONObject settingJson = new JSONObject();
        JSONObject resultJson = new JSONObject();
        // Each section is added only when its DataType is in the set; with an empty set,
        // settingJson stays empty and is still encrypted and reported as success.
        if (dataTypes.contains(DataType.PRINT_SETTING)) {
            JSONObject printSettingJson = new JSONObject();
            // Any getter here throws NumberFormatException when a stored value is not an integer
            // string. That exception is not caught below, so it leaves execute without either
            // handler method being called.
            JsonUtils.put(printSettingJson, COLORMODE_KEY, colorMap.get(getColor()));// colormode
            JsonUtils.put(printSettingJson, COPIES_KEY, getCopies());// copies
            JsonUtils.put(printSettingJson, PAPERSIZE_KEY, paperSizeMap.get(getPaperSize()));// papersize
            JsonUtils.put(printSettingJson, ORIENTATION_KEY, orientationMap.get(getOrientation()));// orientation
            JsonUtils.put(printSettingJson, DUPLEX_KEY, duplexMap.get(getDuplex()));// duplex
            JsonUtils.put(printSettingJson, TRAY_KEY, trayMap.get(getPaperTray()));// tray
            JsonUtils.put(printSettingJson, STAPLE_KEY, stapleMap.get(getStaple()));// staple
            JsonUtils.put(printSettingJson, PRINTQUALITY_KEY, printQualityMap.get(getPrintQuality()));// printquality
            JsonUtils.put(printSettingJson, JOBTYPE_KEY, jobTypeMap.get(getJobType()));// jobtype
            // User id, job password and the two-color flag are written as the stored value's
            // string form, without mapping.
            JsonUtils.put(printSettingJson, USERID_KEY, getJobUserName());// userid
            JsonUtils.put(printSettingJson, JOB_PASSWORD_KEY, getJobPassword());// jobPassword
            // The flag comes from otherSettings and is separate from colormode, which can itself
            // name a two-color mode.
            JsonUtils.put(printSettingJson, TWO_COLOR_KEY, getTwoColorMode());// 2colorsmode
            JsonUtils.put(settingJson, PRINT_KEY, printSettingJson);// print
        }
        if (dataTypes.contains(DataType.SCAN_SETTING)) {
            JSONObject scanSettingJson = new JSONObject();
            // Only GRAYSCALE and COLOR_TEXT_PHOTO have entries in scanColorMap.
            JsonUtils.put(scanSettingJson, COLORMODE_KEY, scanColorMap.get(getScanColor()));// colormode
            JsonUtils.put(scanSettingJson, RESOLUTION_KEY, resolutionMap.get(getResolution()));// resolution
            JsonUtils.put(scanSettingJson, FILETYPE_KEY, fileFormatMap.get(getFileFormat()));// filetype
            JsonUtils.put(scanSettingJson, SURFACE_KEY, scanSurfaceMap.get(getSurface()));// surface
            // Direction is derived from paper size and content orientation rather than read from
            // one setting; see getDirection.
            JsonUtils.put(scanSettingJson, DIRECTION_KEY, directionMap.get(getDirection()));// direction
            JsonUtils.put(scanSettingJson, CONTENT_DIRECTION_KEY, contentOrientationMap.get(getContentOrientation())); // contentdirection
            JsonUtils.put(scanSettingJson, PAPERSIZE_KEY, scanPaperSizeMap.get(getScanPaperSize()));// papersize
            JsonUtils.put(settingJson, SCAN_KEY, scanSettingJson);// scan
        }
        if (dataTypes.contains(DataType.AUTH_SETTING)) {
            // Reloads the auth info so the entries below reflect its stored state at build time.
            authSettings.load();
            boolean userAuth = authSettings.isUserAuth();
            JSONObject authSettingJson = new JSONObject();
            JsonUtils.put(authSettingJson, USER_AUTH_KEY, userAuth);// userauth
            JsonUtils.put(authSettingJson, USER_CODE_KEY, authSettings.getUserCode());// usercode
            JsonUtils.put(authSettingJson, USER_NAME_KEY, authSettings.getUserName());// authusername
            JsonUtils.put(authSettingJson, PASSWORD_KEY, authSettings.getPassword());// authpassword
            JsonUtils.put(settingJson, AUTH_KEY, authSettingJson);// auth
        }
        
        try {
            // The whole settings object is serialized once and encrypted as one string; the
            // returned JSONObject becomes the only entry of resultJson.
            JSONObject value = new BackupCrypto().encryptBackup(settingJson.toString());
            JsonUtils.put(resultJson, APP_EXTENSION_KEY, value); // appExtension
        } catch (EncryptException | JSONException e) {
            e.printStackTrace();
            // The return keeps onSuccess from also being called, so a build reports exactly one
            // outcome when no unchecked exception escapes.
            handler.onError(ErrorType.UNKNOWN);
            return;
        }


        
        // Runs on the caller's thread before execute returns.
        handler.onSuccess(resultJson);
    }


    /**
     * プリント枚数を返します.
     * @return プリント枚数の文字列
     */
    private String getCopies() {
        // Kept as the stored value's string form without parsing, so a non-numeric value passes
        // through unchanged.
        return printSettings.getValue(PrintJobSetting.COPIES.getKey()).toString();
    }

    /**
     * 両面設定を返します.
     * @return 両面設定の数値
     */
    private int getDuplex() {
        // Like the other int getters, parses the stored value's string form; a null stored value
        // makes toString throw NullPointerException.
        return Integer.valueOf(printSettings.getValue(PrintJobSetting.DUPLEX.getKey()).toString());
    }

    /**
     * ジョブタイプを返します.
     * @return ジョブタイプの数値
     */
    private int getJobType() {
        // The parsed value is looked up in jobTypeMap, which has entries only for NORMAL and
        // LOCKED.
        return Integer.valueOf(printSettings.getValue(PrintJobSetting.JOBTYPE.getKey()).toString());
    }

    /**
     * 印刷の向きを返します.
     * @return 印刷の向きの数値
     */
    private int getOrientation() {
        return Integer.valueOf(printSettings.getValue(PrintJobSetting.ORIENTATION.getKey()).toString());
    }

    /**
     * 用紙サイズを返します.
     * @return 用紙サイズの数値
     */
    private int getPaperSize() {
        return Integer.valueOf(printSettings.getValue(PrintJobSetting.PAPERSIZE.getKey()).toString());
    }

    /**
     * ジョブパスワードを返します.
     * @return ジョブパスワードの文字列
     */
    private String getJobPassword() {
        // Returned as the stored string; it reaches the output only inside the encrypted
        // appExtension object.
        return printSettings.getValue(PrintJobSetting.JOBPASSWORD.getKey()).toString();
    }

    /**
     * カラーモードを返します.
     * @return カラープリントの数値
     */
    private int getColor() {
        // The value can name a two-color mode as well as color or monochrome; colorMap has entries
        // for all five.
        return Integer.valueOf(printSettings.getValue(PrintJobSetting.COLOR.getKey()).toString());
    }

    /**
     * プリント品質を返します.
     * @return プリント品質の数値
     */
    private int getPrintQuality() {
        return Integer.valueOf(printSettings.getValue(PrintJobSetting.PRINTQUALITY.getKey()).toString());
    }

    /**
     * スキャンカラーを返します.
     * @return スキャンカラーの数値
     */
    private int getScanColor() {
        return Integer.valueOf(scanSettings.getValue(ScanJobSetting.COLOR.getKey()).toString());
    }

    /**
     * 原稿サイズと原稿の向きから方向を返します.
     * @return 方向の数値 (0:longedge, 1:shortedge)
     */
    private int getDirection() {
        // Direction 1 (shortedge) is kept unless one of the two rules below sets 0 (longedge).
        Integer activeOriginalSize = getScanPaperSize();
        int activeOrientation = getContentOrientation();
        int direction = 1;
        
        // AUTO and long-edge-feed sizes give longedge only for readable content; for example,
        // A4LEF with READABLE sets 0, written as longedge, while A4LEF with UNREADABLE keeps 1,
        // written as shortedge.
        if(activeOriginalSize == ScanOriginalSizeAttribute.AUTO.getValue() ||
             activeOriginalSize == ScanOriginalSizeAttribute.A4LEF.getValue() || 
             activeOriginalSize == ScanOriginalSizeAttribute.B5LEF.getValue() ||
             activeOriginalSize == ScanOriginalSizeAttribute.A5LEF.getValue() ||
             activeOriginalSize == ScanOriginalSizeAttribute._8Hx11LEF.getValue() ||
             activeOriginalSize == ScanOriginalSizeAttribute._5Hx8HLEF.getValue()) {
            // READABLE's value is turned into an int through its string form before it is compared
            // with the stored orientation.
            if (activeOrientation == Integer.valueOf(OriginalOrientationAttribute.READABLE.getValue().toString())) {
                direction = 0;
            }
        }
        
        // Short-edge-feed sizes invert the rule and give longedge only for unreadable content, so
        // A4SEF with UNREADABLE yields 0 and A4SEF with READABLE keeps 1. The two size lists share
        // no member, so at most one branch can set the result, and a size in neither list keeps 1.
        if(activeOriginalSize == ScanOriginalSizeAttribute.A3SEF.getValue() ||
             activeOriginalSize == ScanOriginalSizeAttribute.B4SEF.getValue() ||
             activeOriginalSize == ScanOriginalSizeAttribute.A4SEF.getValue() ||
             activeOriginalSize == ScanOriginalSizeAttribute.B5SEF.getValue() ||
             activeOriginalSize == ScanOriginalSizeAttribute.A5SEF.getValue() ||
             activeOriginalSize == ScanOriginalSizeAttribute._11x17SEF.getValue() ||
             activeOriginalSize == ScanOriginalSizeAttribute._8Hx14SEF.getValue() ||
             activeOriginalSize == ScanOriginalSizeAttribute._8Hx13SEF.getValue() ||
             activeOriginalSize == ScanOriginalSizeAttribute._8Hx11SEF.getValue() ||
             activeOriginalSize == ScanOriginalSizeAttribute._5Hx8HSEF.getValue()) {
            if (activeOrientation == Integer.valueOf(OriginalOrientationAttribute.UNREADABLE.getValue().toString())) {
                direction = 0;
            }
        }
        return direction;
    }

    /**
     * スキャン面を返します.
     * @return スキャン面の数値
     */
    private int getSurface() {
        // Read from the scan DUPLEX setting; the result is mapped by scanSurfaceMap, not
        // duplexMap.
        return Integer.valueOf(scanSettings.getValue(ScanJobSetting.DUPLEX.getKey()).toString());
    }

    /**
     * フォーマットを返します.
     * @return フォーマットの数値
     */
    private int getFileFormat() {
        return Integer.valueOf(scanSettings.getValue(ScanJobSetting.FORMAT.getKey()).toString());
    }

    /**
     * contentOrientation.
     * @return 原稿の向きの数値
     */
    private int getContentOrientation() {
        // Read twice per scan build: once for contentdirection and once inside getDirection.
        return Integer.valueOf(scanSettings.getValue(ScanJobSetting.ORIENTATION.getKey()).toString());
    }

    /**
     * 解像度.
     * @return 解像度の数値
     */
    private int getResolution() {
        return Integer.valueOf(scanSettings.getValue(ScanJobSetting.RESOLUTION.getKey()).toString());
    }

    /**
     * スキャン用紙サイズ.
     * @return スキャン用紙サイズの数値
     */
    private int getScanPaperSize() {
        // Also read by getDirection, so the papersize and direction entries come from the same
        // stored size.
        return Integer.valueOf(scanSettings.getValue(ScanJobSetting.SCAN_SIZE.getKey()).toString());
    }

    /**
     * ステープルを返します.
     * @return ステープルの数値
     */
    private int getStaple() {
        return Integer.valueOf(printSettings.getValue(PrintJobSetting.STAPLE.getKey()).toString());
    }

    /**
     * ペーパートレイを返します.
     * @return パーパートレイの数値
     */
    private int getPaperTray() {
        return Integer.valueOf(printSettings.getValue(PrintJobSetting.PAPERTRAY.getKey()).toString());
    }

    /**
     * 2色印刷設定。
     * @return 2色印刷の文字列
     */
    private String getTwoColorMode() {
        // Only read from otherSettings in this class.
        return otherSettings.getValue(AppFlagSetting.USE_TWO_COLOR_PRINT.getKey()).toString();
    }

    /**
     * プリント時ユーザー名。
     * @return プリント時ユーザー名の文字列
     */
    private String getJobUserName() {
        // Written under the userid key.
        return printSettings.getValue(PrintJobSetting.JOBUSERNAME.getKey()).toString();
    }

    /**
     * JSONファイルの作成を行う。
     * @param dataTypes 作成対象種別
     * @param handler 受け取りオブジェクト
     */
    public void execute(EnumSet<DataType> dataTypes, ResultHandler handler) throws IllegalArgumentException {
        // Both checks throw before any setting is read or the handler is touched; buildJson itself
        // assumes both arguments are non-null.
        if (dataTypes == null) {
            throw new IllegalArgumentException("'dataTypes' must not be null.");
        }

        if (handler == null) {
            throw new IllegalArgumentException("'handler' must not be null.");
        }

        // Builds synchronously; the handler has been called by the time this returns, unless a
        // parsing exception escapes first.
        buildJson(dataTypes, handler);
    }

    /**
     * Sections to build; only whether a constant is in the set decides what is written.
     */
    public enum DataType {
        /** プリンタ初期値設定. */
        PRINT_SETTING,
        /** スキャナ初期値設定. */
        SCAN_SETTING,
        /** ユーザー認証ログイン情報. */
        AUTH_SETTING,
    }

    /**
     * 出力結果の受け取りオブジェクトインターフェイス.
     *
     */
    public interface ResultHandler {
        /**
         * JSON生成失敗.
         * @param error エラーの種類
         */
        public void onError(ErrorType error);

        /**
         * JSON生成成功.
         * @param outputObject 出力されたJSONオブジェクト
         */
        public void onSuccess(JSONObject outputObject);
    }

    /**
     * The only value, reported when encryption or putting the encrypted object into the result
     * fails.
     */
    public enum ErrorType {
        /** 不明. */
        UNKNOWN,
    }
}
