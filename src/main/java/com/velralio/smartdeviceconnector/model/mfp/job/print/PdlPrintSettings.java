/*
 * Builds the parameter values for a native PDL conversion of one print job from three inputs: the
 * target device info, the job's setting values and the auth credentials. The constructor picks the
 * output language through PdlSelector, derives model-specific options from that choice, and then
 * fills the lookup tables whose entries depend on those options. Most getters read one setting by
 * key, match it to a setting enum with findEnumByValue and translate it through a table. Text
 * values come back as bytes in the locale's default charset via encodeText. prepareWorkDir and
 * getWorkDirBytes also create storage directories, and prepareWorkDir copies bundled dither and
 * color profile assets into place.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.AuthMode;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.BindingEdge;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.CharCode;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.ColorMode;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.ColorProfileType;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.ContentType;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.ControlType;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.DuplexMode;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.ImageBanding;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.ImageTreatment;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.InputTray;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.OemPaperSize;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.Orientation;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.PageOrder;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.PagesPerSheet;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.PaperSize;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.PaperSizeKind;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.MediaType2;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.PrintMode;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.PrinterLanguage;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.StapleType;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.ToneMode;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.UserCodeType;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.DetailedCombineAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintJobTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperTrayAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.StapleAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceFeatures;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.model.util.LocaleHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import auth.credentials.AuthInfo;
import settings.PrintJobSetting;

/**
 * Translates the job settings and the target device into the parameters of the PDL conversion.
 */
class PdlPrintSettings {
    /**
     * All storage paths hang off the app's external files directory: "private" holds the copied
     * assets and "working" is handed out as the conversion's scratch directory.
     */
    private static final String APP_DIR = AppConstants.getExternalFilesDirPath();
    private static final String PRIVATE_DIR = APP_DIR + "/private";
    private static final String WORKING_DIR = APP_DIR + "/working";

    /**
     * Each asset folder is copied to the directory of the same role under PRIVATE_DIR by
     * prepareWorkDir.
     */
    private static final String DITHER_DIR = PRIVATE_DIR + "/dither"; //NON-NLS
    private static final String DITHER_ASSET_PATH = "print/pdllib/dither"; //NON-NLS
    private static final String COLOR_PROFILE_DIR = PRIVATE_DIR + "/colorprofile"; //NON-NLS
    private static final String COLOR_PROFILE_ASSET_PATH = "print/pdllib/colorprofile"; //NON-NLS

    private static final String PDLLIB_ASSET_PATH = "print/pdllib"; //NON-NLS

    private static final Logger LOG = LoggerFactory.getLogger(PdlPrintSettings.class);
    private static final String EMPTY = "";
    private static final int RESOLUTION_DPI = 600;
    private static final long JOB_SIZE_LIMIT = 2216689920L;
    private static final int MAX_TITLE_LENGTH = 80;
    private static final int NAME_LIMIT = 256;
    private static final int BUFFER_SIZE = 4096;

    /**
     * Keys are the indices returned by PdlSelector.selectPdl. An index with no entry here leaves
     * pdlType null, and createOptions then detects no model.
     */
    private final HashMap<Integer, PrinterLanguage> pdlTypeByAttribute = new HashMap<Integer, PrinterLanguage>() {{
        put(0, PrinterLanguage.ePDF);
        put(1, PrinterLanguage.eRPCS);
        put(2, PrinterLanguage.ePCL6);
        put(3, PrinterLanguage.eRPCSR);
        put(4, PrinterLanguage.eDDST);
    }};
    /**
     * Both two-sided settings map to duplex on. The kind of two-sided layout only matters to the
     * binding edge maps below.
     */
    private final EnumMap<OriginalSideAttribute, DuplexMode> duplexMap = new EnumMap<OriginalSideAttribute, DuplexMode>(OriginalSideAttribute.class) {{
        put(OriginalSideAttribute.ONE_SIDE, DuplexMode.eDUPLEX_OFF);
        put(OriginalSideAttribute.TOP_TO_TOP, DuplexMode.eDUPLEX_ON);
        put(OriginalSideAttribute.TOP_TO_BOTTOM, DuplexMode.eDUPLEX_ON);
    }};
    /**
     * getBindingEdge uses this table only for eRPCS and eRPCSR, and there it ignores the longEdge
     * flag.
     */
    private final EnumMap<OriginalSideAttribute, BindingEdge> bindingEdgeMap = new EnumMap<OriginalSideAttribute, BindingEdge>(OriginalSideAttribute.class) {{
        put(OriginalSideAttribute.ONE_SIDE, BindingEdge.eLEFT);
        put(OriginalSideAttribute.TOP_TO_TOP, BindingEdge.eLEFT);
        put(OriginalSideAttribute.TOP_TO_BOTTOM, BindingEdge.eTOP);
    }};
    /**
     * This table and shortEdgeBindingMap are mirror images. TOP_TO_BOTTOM flips the edge, so with
     * longEdge true a TOP_TO_BOTTOM job yields eSHORTEDGE.
     */
    private final EnumMap<OriginalSideAttribute, BindingEdge> longEdgeBindingMap = new EnumMap<OriginalSideAttribute, BindingEdge>(OriginalSideAttribute.class) {{
        put(OriginalSideAttribute.ONE_SIDE, BindingEdge.eLONGEDGE);
        put(OriginalSideAttribute.TOP_TO_TOP, BindingEdge.eLONGEDGE);
        put(OriginalSideAttribute.TOP_TO_BOTTOM, BindingEdge.eSHORTEDGE);
    }};
    private final EnumMap<OriginalSideAttribute, BindingEdge> shortEdgeBindingMap = new EnumMap<OriginalSideAttribute, BindingEdge>(OriginalSideAttribute.class) {{
        put(OriginalSideAttribute.ONE_SIDE, BindingEdge.eSHORTEDGE);
        put(OriginalSideAttribute.TOP_TO_TOP, BindingEdge.eSHORTEDGE);
        put(OriginalSideAttribute.TOP_TO_BOTTOM, BindingEdge.eLONGEDGE);
    }};
    /**
     * Only the sheet count comes from this table; the placement direction of the same setting
     * comes from pageOrderMap.
     */
    private final EnumMap<DetailedCombineAttribute, PagesPerSheet> pagesPerSheetMap = new EnumMap<DetailedCombineAttribute, PagesPerSheet>(DetailedCombineAttribute.class) {{
        put(DetailedCombineAttribute.NONE, PagesPerSheet.e1PAGEPERSHEET);
        put(DetailedCombineAttribute._2_IN_1_HORIZONTAL_LEFT, PagesPerSheet.e2PAGEPERSHEET);
        put(DetailedCombineAttribute._2_IN_1_HORIZONTAL_RIGHT, PagesPerSheet.e2PAGEPERSHEET);
        put(DetailedCombineAttribute._2_IN_1_VERTICAL_TOP, PagesPerSheet.e2PAGEPERSHEET);
        put(DetailedCombineAttribute._4_IN_1_HORIZONTAL_LEFT_TOP, PagesPerSheet.e4PAGEPERSHEET);
        put(DetailedCombineAttribute._4_IN_1_HORIZONTAL_RIGHT_TOP, PagesPerSheet.e4PAGEPERSHEET);
        put(DetailedCombineAttribute._4_IN_1_VERTICAL_LEFT_TOP, PagesPerSheet.e4PAGEPERSHEET);
        put(DetailedCombineAttribute._4_IN_1_VERTICAL_RIGHT_TOP, PagesPerSheet.e4PAGEPERSHEET);
    }};
    /**
     * NONE shares the 2-in-1 left default order. For one page per sheet the order has no effect.
     */
    private final EnumMap<DetailedCombineAttribute, PageOrder> pageOrderMap = new EnumMap<DetailedCombineAttribute, PageOrder>(DetailedCombineAttribute.class) {{
        put(DetailedCombineAttribute.NONE, PageOrder.eRIGHTTHENDOWN);
        put(DetailedCombineAttribute._2_IN_1_HORIZONTAL_LEFT, PageOrder.eRIGHTTHENDOWN);
        put(DetailedCombineAttribute._2_IN_1_HORIZONTAL_RIGHT, PageOrder.eLEFTTHENDOWN);
        put(DetailedCombineAttribute._2_IN_1_VERTICAL_TOP, PageOrder.eRIGHTTHENDOWN);
        put(DetailedCombineAttribute._4_IN_1_HORIZONTAL_LEFT_TOP, PageOrder.eRIGHTTHENDOWN);
        put(DetailedCombineAttribute._4_IN_1_HORIZONTAL_RIGHT_TOP, PageOrder.eLEFTTHENDOWN);
        put(DetailedCombineAttribute._4_IN_1_VERTICAL_LEFT_TOP, PageOrder.eDOWNTHENRIGHT);
        put(DetailedCombineAttribute._4_IN_1_VERTICAL_RIGHT_TOP, PageOrder.eDOWNTHENLEFT);
    }};
    private final EnumMap<StapleAttribute, StapleType> stapleMap = new EnumMap<StapleAttribute, StapleType>(StapleAttribute.class) {{
        put(StapleAttribute.OFF, StapleType.eSTAPLE_NONE);
        put(StapleAttribute.TOP_LEFT, StapleType.eSTAPLE_LEFTTOP);
        put(StapleAttribute.TOP_RIGHT, StapleType.eSTAPLE_RIGHTTOP);
        put(StapleAttribute.TOP_2, StapleType.eSTAPLE_TOP2);
        put(StapleAttribute.LEFT_2, StapleType.eSTAPLE_LEFT2);
        put(StapleAttribute.RIGHT_2, StapleType.eSTAPLE_RIGHT2);
    }};
    private final EnumMap<PrintPaperOrientationAttribute, Orientation> orientationMap = new EnumMap<PrintPaperOrientationAttribute, Orientation>(PrintPaperOrientationAttribute.class) {{
        put(PrintPaperOrientationAttribute.SEF, Orientation.ePORTRAIT);
        put(PrintPaperOrientationAttribute.LEF, Orientation.eLANDSCAPE);
    }};
    /**
     * ORIGINAL appears only in this table. For ORIGINAL, getPaperSizeOem returns null, and
     * getPaperSizeName returns null because encodeText passes null through.
     */
    private final EnumMap<PrintPaperSizeAttribute, PaperSize> paperSizeMap = new EnumMap<PrintPaperSizeAttribute, PaperSize>(PrintPaperSizeAttribute.class) {{
        put(PrintPaperSizeAttribute.A4, PaperSize.eA4);
        put(PrintPaperSizeAttribute.A5, PaperSize.eA5);
        put(PrintPaperSizeAttribute.A3, PaperSize.eA3);
        put(PrintPaperSizeAttribute.B4, PaperSize.eB4);
        put(PrintPaperSizeAttribute.B5, PaperSize.eB5);
        put(PrintPaperSizeAttribute._5Hx8H, PaperSize.eHALFLETTER);
        put(PrintPaperSizeAttribute._8Hx11, PaperSize.eLETTER);
        put(PrintPaperSizeAttribute._11x17, PaperSize.eDOUBLELETTER);
        put(PrintPaperSizeAttribute._8Hx14, PaperSize.eLEGAL);
        put(PrintPaperSizeAttribute.POSTCARD, PaperSize.eJPOSTCARD);
        put(PrintPaperSizeAttribute.ORIGINAL, PaperSize.eORIGINAL_SIZE);
    }};
    private final EnumMap<PrintPaperSizeAttribute, OemPaperSize> paperSizeOemMap = new EnumMap<PrintPaperSizeAttribute, OemPaperSize>(PrintPaperSizeAttribute.class) {{
        put(PrintPaperSizeAttribute.A4, OemPaperSize.eA4OEM);
        put(PrintPaperSizeAttribute.A5, OemPaperSize.eA5OEM);
        put(PrintPaperSizeAttribute.A3, OemPaperSize.eA3OEM);
        put(PrintPaperSizeAttribute.B4, OemPaperSize.eB4OEM);
        put(PrintPaperSizeAttribute.B5, OemPaperSize.eB5OEM);
        put(PrintPaperSizeAttribute._5Hx8H, OemPaperSize.eHALFLETTEROEM);
        put(PrintPaperSizeAttribute._8Hx11, OemPaperSize.eLETTEROEM);
        put(PrintPaperSizeAttribute._11x17, OemPaperSize.eDOUBLELETTEROEM);
        put(PrintPaperSizeAttribute._8Hx14, OemPaperSize.eLEGALOEM);
        put(PrintPaperSizeAttribute.POSTCARD, OemPaperSize.eJPOSTCARDOEM);
    }};
    /**
     * These short names are sent as text bytes through getPaperSizeName, unlike the enum values of
     * the two tables above.
     */
    private final EnumMap<PrintPaperSizeAttribute, String> paperSizeNameMap = new EnumMap<PrintPaperSizeAttribute, String>(PrintPaperSizeAttribute.class) {{
        put(PrintPaperSizeAttribute.A4, "A4"); //NON-NLS
        put(PrintPaperSizeAttribute.A5, "A5"); //NON-NLS
        put(PrintPaperSizeAttribute.A3, "A3"); //NON-NLS
        put(PrintPaperSizeAttribute.B4, "JISB4"); //NON-NLS
        put(PrintPaperSizeAttribute.B5, "JISB5"); //NON-NLS
        put(PrintPaperSizeAttribute._5Hx8H, "HLT"); //NON-NLS
        put(PrintPaperSizeAttribute._8Hx11, "LETTER"); //NON-NLS
        put(PrintPaperSizeAttribute._11x17, "DLT"); //NON-NLS
        put(PrintPaperSizeAttribute._8Hx14, "LEGAL"); //NON-NLS
        put(PrintPaperSizeAttribute.POSTCARD, "JPOST"); //NON-NLS
    }};
    /**
     * These three tables are built in the constructor because some entries depend on options,
     * which exists only after createOptions has run.
     */
    private final EnumMap<PrintColorAttribute, ColorMode> colorMap;
    private final EnumMap<PrintJobTypeAttribute, PrintMode> jobTypeMap;
    private final EnumMap<PrintPaperTrayAttribute, InputTray> trayMap;
    private MfpDeviceInfo device;
    private SettingInterface jobSettings;
    private AuthInfo credentials;
    /**
     * This is the locale default charset, and every byte getter encodes with it.
     */
    private Charset charset;
    private DeviceFeatures sourceFile;
    private PrinterLanguage pdlType;
    /**
     * title and subject stay null until their setters are called. getTitleBytes encodes null as an
     * empty string, while getSubjectBytes returns null.
     */
    private String title;
    private String subject;
    private PrinterModelSupport options;

    PdlPrintSettings(MfpDeviceInfo device, SettingInterface jobSettings, AuthInfo credentials) {
        this.device = device;
        this.jobSettings = jobSettings;
        this.credentials = credentials;
        // Credentials are loaded once here, before any auth getter reads the user name, password
        // or user code.
        this.credentials.load();
        charset = LocaleHelper.getDefaultCharset();
        sourceFile = new DeviceFeatures();
        // pdlType must be assigned before createOptions runs, because model detection is only
        // attempted for ePCL6.
        pdlType = pdlTypeByAttribute.get(new PdlSelector(jobSettings).selectPdl(device.getPdlList(), device.getModelName()));
        title = null;
        subject = null;
        // options must exist before the anonymous map initializers below run, since they call
        // options methods while the constructor executes.
        options = createOptions();
        colorMap = new EnumMap<PrintColorAttribute, ColorMode>(PrintColorAttribute.class) {{
            put(PrintColorAttribute.COLOR, ColorMode.eCOLOR);
            put(PrintColorAttribute.MONOCHROME, options.isMidasSupported() ? ColorMode.eMONOOEM : ColorMode.eMONO);
            put(PrintColorAttribute.TWO_COLOR_BLACK_CYAN, ColorMode.eBLACK_CYAN);
            put(PrintColorAttribute.TWO_COLOR_BLACK_MAGENTA, ColorMode.eBLACK_MAGENTA);
            put(PrintColorAttribute.TWO_COLOR_BLACK_YELLOW, ColorMode.eBLACK_YELLOW);
        }};
        jobTypeMap = new EnumMap<PrintJobTypeAttribute, PrintMode>(PrintJobTypeAttribute.class) {{
            put(PrintJobTypeAttribute.NORMAL, PrintMode.eNORMALPRINT);
            put(PrintJobTypeAttribute.LOCKED, options.isPerseusMf3Supported() ? PrintMode.eLOCKEDPRINTOEM : PrintMode.eLOCKEDPRINT);
        }};
        trayMap = new EnumMap<PrintPaperTrayAttribute, InputTray>(PrintPaperTrayAttribute.class) {{
            put(PrintPaperTrayAttribute.AUTO, InputTray.eALL);
            put(PrintPaperTrayAttribute.TRAY_1, InputTray.eTRAY1);
            put(PrintPaperTrayAttribute.TRAY_2, InputTray.eTRAY2);
            put(PrintPaperTrayAttribute.TRAY_3, InputTray.eTRAY3);
            put(PrintPaperTrayAttribute.TRAY_4, InputTray.eTRAY4);
            put(PrintPaperTrayAttribute.BYPASS, options.isRinmeiSupported() ? InputTray.eFRONTBYPASS : InputTray.eBYPASS);
        }};
    }

    /**
     * An existing target file is left untouched, so the assets are copied only on the first run. A
     * copy failure is logged and the partial target file is removed.
     */
    private void copyStreamToFile(InputStream in, File file) {
        // An early return skips the copy and the stream close below, so an existing asset file is
        // never refreshed.
        if (file.exists()) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        boolean copied = false;
        try {
            fileOutputStream = new FileOutputStream(file);
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            // read returns -1 at end of stream. Only len bytes are written, because the last chunk
            // is usually shorter than BUFFER_SIZE.
            while ((len = in.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, len);
            }
            fileOutputStream.flush();
            copied = true;
        } catch (FileNotFoundException e) {
            LOG.warn("Failed RPCSR files copy.");
        } catch (IOException e) {
            LOG.warn("Failed RPCSR files copy.");
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!copied && file.exists()) {
                file.delete();
            }
            // The input stream is closed here on both the success and failure paths, so callers
            // hand over ownership of it.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Copies every file listed under an asset directory into outputDir, one level deep. The
     * IOException handler sits outside the loop, so one file that cannot be opened stops the copy
     * of the remaining files.
     */
    private void copyAssetDir(String dirPath, String outputDir) {
        try {
            File outputSubDir = new File(outputDir);
            if (!outputSubDir.exists()) {
                outputSubDir.mkdirs();
            }
            AssetManager assetManager = MyApplication.getAppContext().getResources().getAssets();
            String[] fileNames = assetManager.list(dirPath);
            for (String file : fileNames) {
                copyStreamToFile(assetManager.open(dirPath + "/" + file), new File(outputDir, file));
            }


        } catch (IOException e) {
            LOG.warn("RPCSR files not found in assets.");
        }
    }

    /**
     * Returns null for null input, so optional values stay null instead of becoming empty arrays.
     */
    private byte[] encodeText(String text, Charset charset) {
        if (text == null) {
            return null;
        }
        try {
            CharBuffer chars = CharBuffer.wrap(text);
            // Characters the charset cannot map become "?" instead of failing. For example, a
            // symbol with no Shift_JIS form turns into one "?" byte.
            CharsetEncoder encoder = charset.newEncoder().onUnmappableCharacter(CodingErrorAction.REPLACE).replaceWith("?".getBytes());
            ByteBuffer bytes = encoder.encode(chars);
            // The encoder's buffer can have spare capacity, so exactly limit bytes are copied out
            // to avoid trailing zeros.
            byte[] result = new byte[bytes.limit()];
            bytes.get(result);
            return result;
        } catch (CharacterCodingException e) {
            // Malformed input, such as an unpaired surrogate, still throws under the default
            // action. In that case String.getBytes encodes with the charset's own replacement
            // bytes.
            return ByteBuffer.wrap(text.getBytes(charset)).array();
        }
    }

    /**
     * Scans the enum constants in declaration order and returns the first whose getValue equals
     * the stored setting. A non-enum type or an unmatched value gives null, and the table lookups
     * then return null too.
     */
    private <E extends AttributeInterface> E findEnumByValue(final Class<E> type, final Object value) {
        if (type == null) {
            return null;
        }
        if (type.isEnum()) {
            for (final E e : type.getEnumConstants()) {
                if (e.getValue().equals(value)) {
                    return e;
                }
            }
        }
        return null;
    }

    private PrinterModelSupport createOptions() {
        // Model detection runs only for ePCL6 with a non-empty model name. Every other case builds
        // PrinterModelSupport from a null model.
        PrinterModelMatcher.PrinterModel model = !TextUtils.isEmpty(device.getModelName()) && pdlType == PrinterLanguage.ePCL6 ? PrinterModelMatcher.detectModel(device.getModelName()) : null;
        return new PrinterModelSupport(model);
    }

    final byte[] getSourceFileBytes() {
        // When isPerseusSupported is true, no source file path is sent at all.
        return options.isPerseusSupported() ? null : encodeText(sourceFile.getFilePath(), charset);
    }

    final byte[] getDocumentPathBytes() {
        // A print server is addressed by its share name, and a direct device by its model name.
        return encodeText(device.isPrintServer() ? device.getShareName() : device.getModelName(), charset);
    }

    ImageBanding getImageBandingMode() {
        return options.isMosel1Supported() ? ImageBanding.eIMAGEBANDING_ON : ImageBanding.eIMAGEBANDING_OFF;
    }

    /**
     * Decides whether copies are handled as a job-level count. getPageCount and getCopies both
     * depend on this answer, and it logs each time it is evaluated for the first three languages.
     */
    boolean useJobPageCount() {
        boolean result;
        switch (pdlType) {
            case eRPCS:
            case ePCL6:
            case ePDF:
                // For eRPCS, ePCL6 and ePDF the job count is used unless isMercuryOrMetisSupported
                // is true.
                result = !options.isMercuryOrMetisSupported();
                LOG.info("Use job page count: " + result);
                break;
            case eRPCSR:
            case eDDST:
                result = false;
                break;
            default:
                result = false;
                LOG.error("Not Support PDL");
                break;
        }
        return result;
    }

    final byte[] getTitleBytes() {
        return encodeText(title == null ? EMPTY : title, charset);
    }

    int getPageCount(final ArrayList<String> paths) {
        // The two modes pair up with getCopies. With three paths and copies "2", the job-count
        // mode gives page count 0 and copies 2; otherwise it gives page count 3 and copies 1.
        return useJobPageCount() ? 0 : paths.size();
    }

    final byte[] getJobPasswordBytes() {
        // Only normal print suppresses the password. Locked print, or a null job type from an
        // unmatched setting, encodes the JOBPASSWORD value.
        return getJobType() == PrintMode.eNORMALPRINT ? null : encodeText((String) jobSettings.getValue(PrintJobSetting.JOBPASSWORD.getKey()), charset);
    }

    PrintMode getJobType() {
        // The LOCKED entry in jobTypeMap depends on isPerseusMf3Supported, so the same setting can
        // produce either locked-print mode.
        final PrintJobTypeAttribute attribute = findEnumByValue(PrintJobTypeAttribute.class, jobSettings.getValue(PrintJobSetting.JOBTYPE.getKey()));
        return jobTypeMap.get(attribute);
    }

    MediaType2 getPaperType() {
        return MediaType2.ePLAINORRECYCLED;
    }

    final byte[] getInputPathBytes() {
        return encodeText(device.getModelName(), charset);
    }

    PagesPerSheet getPagesPerSheet() {
        final DetailedCombineAttribute attribute = findEnumByValue(DetailedCombineAttribute.class, jobSettings.getValue(PrintJobSetting.COMBINE.getKey()));
        return pagesPerSheetMap.get(attribute);
    }

    PageOrder getPageOrder() {
        final DetailedCombineAttribute attribute = findEnumByValue(DetailedCombineAttribute.class, jobSettings.getValue(PrintJobSetting.COMBINE.getKey()));
        return pageOrderMap.get(attribute);
    }

    PrintConstants.Orientation getPaperOrientation() {
        final PrintPaperOrientationAttribute attribute = findEnumByValue(PrintPaperOrientationAttribute.class, jobSettings.getValue(PrintJobSetting.ORIENTATION.getKey()));
        return orientationMap.get(attribute);
    }

    /**
     * Maps a portrait flag straight to an orientation without reading the job settings.
     */
    Orientation orientationFromFlag(boolean isPortraitOrientation) {
        return isPortraitOrientation ? Orientation.ePORTRAIT : Orientation.eLANDSCAPE;
    }

    PaperSize getPaperSize() {
        final PrintPaperSizeAttribute attribute = findEnumByValue(PrintPaperSizeAttribute.class, jobSettings.getValue(PrintJobSetting.PAPERSIZE.getKey()));
        return paperSizeMap.get(attribute);
    }

    OemPaperSize getPaperSizeOem() {
        final PrintPaperSizeAttribute attribute = findEnumByValue(PrintPaperSizeAttribute.class, jobSettings.getValue(PrintJobSetting.PAPERSIZE.getKey()));
        return paperSizeOemMap.get(attribute);
    }

    final byte[] getPaperSizeName() {
        // Null for ORIGINAL or any unmatched size, since paperSizeNameMap has no such key and
        // encodeText passes null through.
        final PrintPaperSizeAttribute attribute = findEnumByValue(PrintPaperSizeAttribute.class, jobSettings.getValue(PrintJobSetting.PAPERSIZE.getKey()));
        return encodeText(paperSizeNameMap.get(attribute), charset);
    }

    PaperSizeKind getPaperSizeKind() {
        return options.getPaperSizeType();
    }

    final byte[] getSubjectBytes() {
        return subject == null ? null : encodeText(subject, charset);
    }

    PrinterLanguage getPdlType() {
        return pdlType;
    }

    final byte[] getPageRangeBytes() {
        final String start = (String) jobSettings.getValue(PrintJobSetting.PAGESTART.getKey());
        final String end = (String) jobSettings.getValue(PrintJobSetting.PAGEEND.getKey());
        // The two settings are joined with a hyphen, so start "1" and end "5" become "1-5".
        String range = start + "-" + end; //NON-NLS
        return encodeText(range, charset);
    }

    final byte[] prepareWorkDir() {
        // The private directory is created first. copyAssetDir also creates each asset
        // subdirectory, and copyStreamToFile skips existing files, so repeated calls only copy
        // what is missing.
        FileUtils.createDirectory(PRIVATE_DIR);
        copyAssetDir(DITHER_ASSET_PATH, DITHER_DIR);
        copyAssetDir(COLOR_PROFILE_ASSET_PATH, COLOR_PROFILE_DIR);
        return encodeText(PRIVATE_DIR, charset);
    }

    long getJobSizeLimit() {
        return JOB_SIZE_LIMIT;
    }

    int getCopies() {
        // The COPIES setting is parsed only in job-count mode, and a non-numeric value makes
        // Integer.valueOf throw NumberFormatException. In the other mode copies is fixed at 1 and
        // the page list carries the repetition.
        return useJobPageCount() ? Integer.valueOf((String) jobSettings.getValue(PrintJobSetting.COPIES.getKey())) : 1;
    }

    int getResolution() {
        return RESOLUTION_DPI;
    }

    void setTitle(String title) {
        // Titles longer than 80 characters are cut to the first 80. A 100-character title keeps
        // characters 0 to 79, and null or empty titles are stored unchanged.
        if (!TextUtils.isEmpty(title) && title.length() > MAX_TITLE_LENGTH) {
            this.title = title.substring(0, MAX_TITLE_LENGTH);
        } else {
            this.title = title;
        }
    }

    void setSubject(String subject) {
        this.subject = subject;
    }

    final byte[] getEmptyBytes() {
        return null;
    }

    void noOp() { /* nothing */ }

    int getDefaultOffset() {
        return 0;
    }

    StapleType getStapleMode() {
        final StapleAttribute attribute = findEnumByValue(StapleAttribute.class, jobSettings.getValue(PrintJobSetting.STAPLE.getKey()));
        return stapleMap.get(attribute);
    }

    int getDefaultNumber() {
        return 2;
    }

    final byte[] getEmptyStringBytes() {
        return encodeText(EMPTY, charset);
    }

    final byte[] getEncryptedAuthBytes() {
        // Without basic auth no encrypted credential is sent. In that case getAuthUserBytes
        // supplies the user code instead.
        if (!credentials.isBasicAuth()) {
            return null;
        }
        // Newline characters are stripped from the JNI result so the encrypted value goes out as a
        // single line.
        String passwd = PDLConvJNI.encryptPassword(credentials.getUserName(),
                credentials.getPassword(),
                "").replaceAll("\n", ""); //NON-NLS
        return encodeText(passwd, charset);
    }

    InputTray getPaperTray() {
        final PrintPaperTrayAttribute attribute = findEnumByValue(PrintPaperTrayAttribute.class, jobSettings.getValue(PrintJobSetting.PAPERTRAY.getKey()));
        // For eDDST, TRAY_3 and TRAY_4 fall back to automatic selection (eALL). All other
        // languages and trays go through trayMap, whose bypass entry depends on isRinmeiSupported.
        return pdlType == PrinterLanguage.eDDST && (attribute == PrintPaperTrayAttribute.TRAY_3 || attribute == PrintPaperTrayAttribute.TRAY_4) ? InputTray.eALL : trayMap.get(attribute);
    }

    CharCode getDefaultCharCode() {
        return CharCode.eCHAR_CODE_EUSTD;
    }

    final byte[] getAuthUserBytes() {
        // This getter and getAuthPasswordBytes complement each other. Basic auth sends an empty
        // user and the password, and otherwise the user code goes with an empty password.
        return encodeText(credentials.isBasicAuth() ? EMPTY : credentials.getUserCode(), charset);
    }

    final byte[] getAuthPasswordBytes() {
        return encodeText(credentials.isBasicAuth() ? credentials.getPassword() : EMPTY, charset);
    }

    UserCodeType getUserCodeType() {
        return options.isOpalRioSupported() ? UserCodeType.eUSERCODEOEM : UserCodeType.eUSERCODE;
    }

    CharCode getFallbackCharCode() {
        return CharCode.eCHAR_CODE_EUSTD;
    }

    final byte[] getJobUserNameBytes() {
        return encodeText((String) jobSettings.getValue(PrintJobSetting.JOBUSERNAME.getKey()), charset);
    }

    AuthMode getAuthType() {
        return credentials.isBasicAuth() ? AuthMode.eAUTH_ON : AuthMode.eAUTH_OFF;
    }

    final byte[] getWorkDirBytes() {
        // The working directory is created on every call before its encoded path is returned, so
        // the path is usable right away.
        FileUtils.createDirectory(WORKING_DIR);
        return encodeText(WORKING_DIR, charset);
    }

    int getMaxFileNameLength() {
        return NAME_LIMIT;
    }

    /**
     * eRPCS and eRPCSR use the fixed binding table and ignore longEdge. ePCL6, eDDST and ePDF
     * choose between the long-edge and short-edge tables. An unknown language keeps eLEFT, and an
     * unmatched duplex setting yields null from the table.
     */
    BindingEdge getBindingEdge(boolean longEdge) {
        final OriginalSideAttribute attribute = findEnumByValue(OriginalSideAttribute.class, jobSettings.getValue(PrintJobSetting.DUPLEX.getKey()));
        BindingEdge edge = BindingEdge.eLEFT;
        switch (pdlType) {
            case eRPCS:
            case eRPCSR:
                edge = bindingEdgeMap.get(attribute);
                break;
            case ePCL6:
            case eDDST:
            case ePDF:
                edge = longEdge ? longEdgeBindingMap.get(attribute) : shortEdgeBindingMap.get(attribute);
                break;
            default:
                LOG.error("Not Support PDL");
                break;
        }
        return edge;
    }

    ColorMode getColorMode() {
        final PrintColorAttribute attribute = findEnumByValue(PrintColorAttribute.class, jobSettings.getValue(PrintJobSetting.COLOR.getKey()));
        return colorMap.get(attribute);
    }

    ToneMode getToneMode() {
        return ToneMode.eTONE;
    }

    ImageTreatment getScreenMode() {
        return options.isLionelSupported() ? ImageTreatment.eSCREENMATCHOEM : ImageTreatment.eNOTREATMENTOEM;
    }

    ColorProfileType getColorProfileMode() {
        return options.isLionelSupported() ? ColorProfileType.eCOLORPROFILEOEM : ColorProfileType.eCOLORPROFILE;
    }

    int getMinCopies() {
        return 1;
    }

    ControlType getCtlType() {
        // The OEM control type needs both ePCL6 and isLegacySupported.
        return pdlType == PrinterLanguage.ePCL6 && options.isLegacySupported() ? ControlType.eCtlType_OEM : ControlType.eCtlType_Ricoh;
    }

    ContentType getImageType() {
        return ContentType.ePHOTO;
    }

    DuplexMode getDuplexMode() {
        final OriginalSideAttribute attribute = findEnumByValue(OriginalSideAttribute.class, jobSettings.getValue(PrintJobSetting.DUPLEX.getKey()));
        return duplexMap.get(attribute);
    }

    CharCode getCharCode() {
        // Japanese locales get Shift_JIS and all others UTF-8. This choice is separate from the
        // charset field used to encode byte values.
        return LocaleHelper.isJapaneseLocale() ? CharCode.eCHAR_CODE_SJIS : CharCode.eCHAR_CODE_UTF8;
    }

    final byte[] getFileNameOrPathBytes() {
        // getBytes uses the platform default charset, UTF-8 on Android. For example, "report.pdf"
        // keeps its 10-character name, while a name with Japanese characters has more bytes than
        // characters and falls back to the full path.
        String filePath = sourceFile.getFileName();
        // fall back to the full path when the name is empty or not single-byte
        if (TextUtils.isEmpty(filePath) || filePath.length() != filePath.getBytes().length) {
            filePath = sourceFile.getFilePath();
        }
        return encodeText(filePath, charset);
    }
}
