/*
 * Turns a printer's reported formats and model name, plus the user's PrintSettings and AuthParams,
 * into the values a print job is built from. A constructor pulls the PDL list and model name from
 * device discovery and hands them to initialize. initialize picks the print language, derives the
 * PrinterModelSupport flags from it, and builds the maps whose OEM variants depend on those flags.
 * The getters then read the current settings, translate them through the EnumMaps, and encode text
 * to bytes in the application charset. prepareDirectory and prepareWorkingDirectory create folders
 * under the external files path and copy bundled asset files into them.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.velralio.mobilesdk.UsbPrinterInfo.PdlType;
import com.velralio.mobilesdk.PrinterModelMatcher.PrinterModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Configuration holder and selector for PDLConv print jobs.
 */
class PrintJobConfig {

    private static final String EMPTY_STRING = "";
    /**
     * Relative folders appended to FileUtils.getExternalFilesPath(context); the dither and color
     * profile folders sit inside the private folder.
     */
    private static final String PRIVATE_DIR = "/private";
    private static final String DITHER_DIR = PRIVATE_DIR + "/dither";
    private static final String COLOR_PROFILE_DIR = PRIVATE_DIR + "/colorprofile";
    /**
     * Asset folder paths read through AssetManager; each listed file is copied into the matching
     * folder above.
     */
    private static final String PDLLIB_ASSET_DIR = "print/pdllib";
    private static final String DITHER_ASSET_DIR = PDLLIB_ASSET_DIR + "/dither";
    private static final String COLOR_PROFILE_ASSET_DIR = PDLLIB_ASSET_DIR + "/colorprofile";

    /**
     * Chunk size used by copyStream when moving an asset into a file.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Upper bound reported by getMaxCopies; the lower bound is 1.
     */
    private static final int MAX_COPIES = 256;
    /**
     * Value returned by getResolution for every job.
     */
    private static final int DEFAULT_RESOLUTION = 600;
    private static final long MAX_JOB_BYTES = 2216689920L;
    /**
     * setJobName truncates longer names to this many characters.
     */
    private static final int MAX_TITLE_LENGTH = 80;

    /**
     * Never null after initialize, which swaps a null argument for AuthParams.empty().
     */
    private AuthParams auth;

    /**
     * Charset for every toBytes call, taken from CharsetUtils when initialize runs.
     */
    private Charset charset;

    private Context context;
    private List<PdlType> supportedFormats;
    /**
     * Holds the model name passed by the constructors; buildCapabilities and containsAnyKeyword
     * treat it as a model name, and getConfigBytes returns its encoded bytes.
     */
    private String configText;
    /**
     * Chosen once in initialize from selectFormat via formatMap; null when no format could be
     * selected.
     */
    private PrintOptionTypes.PrintLanguage printFormat;
    private PrintSettings settings;
    /**
     * Source of the phone's preferred and default names used in the print name fields.
     */
    private PhoneNames jobInfo;

    /**
     * Starts as the settings document path and is only truncated when set through setJobName.
     */
    private String jobName;

    private String userName;

    /**
     * Reset to 0 in initialize; set from outside through setJobNumber.
     */
    private long jobNumber;

    /**
     * Flags for the detected model; several getters and the maps below use them to pick OEM enum
     * variants.
     */
    private PrinterModelSupport capabilities;

    /**
     * Built in initialize rather than at declaration because the locked print entry depends on
     * capabilities.
     */
    private EnumMap<PrintJobType, PrintOptionTypes.PrintMode> printJobTypes;

    private EnumMap<ColorMode, PrintOptionTypes.ColorMode> colorModes;

    private EnumMap<PaperTray, PrintOptionTypes.PaperSource> trays;

    /**
     * Discovery results without an extension give a null format list and model, so selectFormat
     * returns null and printFormat stays null.
     */
    PrintJobConfig(
            Context context,
            DeviceSearch deviceSearch,
            PrintSettings settings,
            AuthParams auth
    ) {
        UsbPrinterInfo printerInfo = deviceSearch.getExtension();
        String modelName;
        List<PdlType> supportedFormats;
        if (printerInfo != null) {
            supportedFormats = printerInfo.getPdlList();
            modelName = printerInfo.getModelName();
        } else {
            supportedFormats = null;
            modelName = null;
        }
        initialize(context, supportedFormats, modelName, settings, auth);
    }

    PrintJobConfig(
            Context context,
            UsbDeviceInfo usbDeviceInfo,
            PrintSettings settings,
            AuthParams auth
    ) {
        // The USB path reads the format list from the device items and the model name from its
        // settings.
        initialize(context, usbDeviceInfo.getItems(), usbDeviceInfo.getSettings().getModelName(), settings, auth);
    }

    int getMinCopies() {
        return 1;
    }

    int getMaxCopies() {
        return MAX_COPIES;
    }

    byte[] getDefaultBytes() {
        return null;
    }

    /**
     * Pairs with getSheetCount: a collated job gets its copy count from settings, and an
     * uncollated one prints a single copy. For example, PCL6 on a model not in set six with 3
     * copies requested gives 3 here and 0 from getSheetCount.
     */
    int getCopies() {
        if (!shouldCollate()) {
            return 1;
        }
        return settings.getCopies();
    }

    /**
     * Returns 0 for a collated job; otherwise one sheet per image path, e.g. 4 paths give 4.
     */
    int getSheetCount(ArrayList<String> images) {
        if (shouldCollate()) {
            return 0;
        }
        return images.size();
    }

    int getDefaultMargin() {
        return 0;
    }

    int getResolution() {
        return DEFAULT_RESOLUTION;
    }

    PrintOptionTypes.ToneMode getImageTone() {
        return PrintOptionTypes.ToneMode.eTONE;
    }

    /**
     * getScreenTreatment and getColorProfile both switch to OEM variants when the model is in the
     * Lionel-only group.
     */
    PrintOptionTypes.ScreenTreatment getScreenTreatment() {
        return capabilities.isInLionelOnly()
                ? PrintOptionTypes.ScreenTreatment.eSCREENMATCHOEM
                : PrintOptionTypes.ScreenTreatment.eNOTREATMENTOEM;
    }

    PrintOptionTypes.ColorProfileType getColorProfile() {
        return capabilities.isInLionelOnly()
                ? PrintOptionTypes.ColorProfileType.eCOLORPROFILEOEM
                : PrintOptionTypes.ColorProfileType.eCOLORPROFILE;
    }

    /**
     * The OEM control type needs both the PCL6 language and a model in set nine; every other
     * combination gets the Ricoh type.
     */
    PrintOptionTypes.ControlType getControlType() {
        if (printFormat == PrintOptionTypes.PrintLanguage.ePCL6 && capabilities.isInSetNine()) {
            return PrintOptionTypes.ControlType.eCtlType_OEM;
        }
        return PrintOptionTypes.ControlType.eCtlType_Ricoh;
    }

    long getJobNumber() {
        return jobNumber;
    }

    /**
     * PDF, PCL6 and RPCS jobs are collated unless the model is in set six; DDST, RPCSR and any
     * other language are never collated.
     */
    boolean shouldCollate() {
        switch (printFormat) {
            case ePDF:
            case ePCL6:
            case eRPCS:
                return !capabilities.isInSetSix();
            case eDDST:
            case eRPCSR:
                return false;
            default:
                return false;
        }
    }

    /**
     * RPCS and RPCSR read the edge straight from the duplex binding. PCL6, DDST and PDF choose
     * between the long-edge and short-edge tables, so TOP_TO_BOTTOM gives eSHORTEDGE when
     * isLongBinding is true and eLONGEDGE when it is false. Any other language keeps eLEFT.
     */
    PrintOptionTypes.BindingEdge getBindingEdge(boolean isLongBinding) {
        PrintOptionTypes.BindingEdge bindingEdge = PrintOptionTypes.BindingEdge.eLEFT;
        switch (printFormat) {
            case eRPCS:
            case eRPCSR:
                bindingEdge = bindingEdges.get(settings.getDuplex());
                break;
            case ePCL6:
            case eDDST:
            case ePDF:
                bindingEdge = isLongBinding
                        ? longEdgeBindings.get(settings.getDuplex())
                        : shortEdgeBindings.get(settings.getDuplex());
                break;
        }
        return bindingEdge;
    }

    byte[] getPrintNameBytes() {
        String printName = jobInfo.getPreferredName();
        // The preferred name is kept only if it is non-empty and each character encodes to one
        // byte in the platform default charset (UTF-8 on Android). "Pixel" gives 5 characters and
        // 5 bytes and is kept; a name with an accented letter has more bytes than characters and
        // falls back to the default name.
        if (TextUtils.isEmpty(printName) || printName.length() != printName.getBytes().length) {
            printName = jobInfo.getDefaultName();
        }
        return toBytes(printName, charset);
    }

    byte[] getDocumentNameBytes() {
        return toBytes(settings.getUserId(), charset);
    }

    /**
     * Returns empty bytes when credentials are set, and the token bytes otherwise, so the user
     * code and the login fields are not both filled.
     */
    byte[] getUserCodeBytes() {
        return toBytes(auth.isCredentialsSet() ? EMPTY_STRING : auth.getToken(), charset);
    }

    PrintOptionTypes.UserCodeType getUserCodeMode() {
        return capabilities.isInSetSeven()
                ? PrintOptionTypes.UserCodeType.eUSERCODEOEM
                : PrintOptionTypes.UserCodeType.eUSERCODE;
    }

    PrintOptionTypes.AuthMode getAuthMode() {
        return auth.isCredentialsSet()
                ? PrintOptionTypes.AuthMode.eAUTH_ON
                : PrintOptionTypes.AuthMode.eAUTH_OFF;
    }

    /**
     * Returns null when no credentials are set. Otherwise the password is encrypted by the native
     * PDLConvJNI call with the username and an empty third argument, and any newlines in the
     * result are removed before encoding.
     */
    byte[] getEncryptedPasswordBytes() {
        if (!auth.isCredentialsSet()) {
            return null;
        }
        String encrypted = PDLConvJNI.encryptPassword(
                auth.getPassword(), auth.getUsername(), EMPTY_STRING);
        return toBytes(encrypted.replaceAll("\n", ""), charset);
    }

    byte[] getPasswordBytes() {
        String password = auth.isCredentialsSet() ? auth.getUsername() : EMPTY_STRING;
        return toBytes(password, charset);
    }

    PrintOptionTypes.PaperSizeKind getPaperSizeKind() {
        return capabilities.getPaperSize();
    }

    PrintOptionTypes.CharCode getCharCode() {
        return PrintOptionTypes.CharCode.eCHAR_CODE_EUSTD;
    }

    /**
     * Gives SJIS in a Japanese locale and EUSTD everywhere else; getCharCode and
     * getCharCodeDefault always give EUSTD.
     */
    PrintOptionTypes.CharCode getCharCodeForLocale() {
        if (CharsetUtils.isJapaneseLocale(context)) {
            return PrintOptionTypes.CharCode.eCHAR_CODE_SJIS;
        }
        return PrintOptionTypes.CharCode.eCHAR_CODE_EUSTD;
    }

    /**
     * A null job name is encoded as empty bytes rather than null.
     */
    byte[] getJobNameBytes() {
        return toBytes(jobName == null ? EMPTY_STRING : jobName, charset);
    }

    PrintOptionTypes.CharCode getCharCodeDefault() {
        return PrintOptionTypes.CharCode.eCHAR_CODE_EUSTD;
    }

    byte[] getPdlBytes() {
        return getConfigBytes();
    }

    /**
     * Returns null for models in set eight; otherwise the phone's default name.
     */
    byte[] getAlternateNameBytes() {
        if (capabilities.isInSetEight()) {
            return null;
        }
        return toBytes(jobInfo.getDefaultName(), charset);
    }

    /**
     * Stays null until setUserName is called with a non-null value, because initialize clears it.
     */
    byte[] getUserNameBytes() {
        if (userName == null) {
            return null;
        }
        return toBytes(userName, charset);
    }

    /**
     * Encodes the page range as "start-end", e.g. pages 1 to 5 give "1-5".
     */
    byte[] getJobIdBytes() {
        String pages = String.valueOf(settings.getStartPage()) + "-" + String.valueOf(settings.getEndPage());
        return toBytes(pages, charset);
    }

    byte[] getConfigBytes() {
        return toBytes(configText, charset);
    }

    /**
     * Normal print jobs carry no password and get null; any other print mode gets the password
     * from settings.
     */
    byte[] getLockedPrintBytes() {
        if (getPrintType() == PrintOptionTypes.PrintMode.eNORMALPRINT) {
            return null;
        }
        return toBytes(settings.getPassword(), charset);
    }

    byte[] getEmptyBytes() {
        return toBytes(EMPTY_STRING, charset);
    }

    /**
     * ORIGINAL_SIZE has no entry in paperSizeNames, so it maps to null and toBytes returns null.
     */
    byte[] getPaperSizeName() {
        return toBytes(paperSizeNames.get(settings.getPaperSize()), charset);
    }

    /**
     * getPagesPerSheet and getPageOrder are both keyed by settings.getStaple(), read as a
     * MultiPageLayout.
     */
    PrintOptionTypes.PagesPerSheet getPagesPerSheet() {
        return pagesPerSheet.get(settings.getStaple());
    }

    PrintOptionTypes.PageOrder getPageOrder() {
        return pageOrders.get(settings.getStaple());
    }

    PrintOptionTypes.PrintMode getPrintType() {
        return printJobTypes.get(settings.getPrintMode());
    }

    int getOutputMode() {
        return 2;
    }

    PrintOptionTypes.Orientation getOrientation() {
        return orientations.get(settings.getOrientation());
    }

    PrintOptionTypes.Orientation toOrientation(boolean isPortrait) {
        return isPortrait
                ? PrintOptionTypes.Orientation.ePORTRAIT
                : PrintOptionTypes.Orientation.eLANDSCAPE;
    }

    PrintOptionTypes.PaperSize getPaperSize() {
        return paperSizes.get(settings.getPaperSize());
    }

    /**
     * ORIGINAL_SIZE has no OEM entry, so it yields null here while getPaperSize maps it.
     */
    PrintOptionTypes.PaperSizeOem getOemPaperSize() {
        return oemPaperSizes.get(settings.getPaperSize());
    }

    PrintOptionTypes.PaperSource getInputTray() {
        return trays.get(settings.getPaperTray());
    }

    PrintOptionTypes.PaperType getMediaType() {
        return mediaTypes.get(settings.getPaperTypeInternal());
    }

    /**
     * The staple mode is looked up by settings.getHolePunch(), read as a BindingPosition.
     */
    PrintOptionTypes.StapleMode getStapleMode() {
        return stapleModes.get(settings.getHolePunch());
    }

    PrintOptionTypes.DuplexMode getDuplexMode() {
        return duplexModes.get(settings.getDuplex());
    }

    PrintOptionTypes.ColorMode getColorMode() {
        return colorModes.get(settings.getColorMode());
    }

    PrintOptionTypes.ImageBanding getImageBanding() {
        return capabilities.isInSetFour()
                ? PrintOptionTypes.ImageBanding.eIMAGEBANDING_ON
                : PrintOptionTypes.ImageBanding.eIMAGEBANDING_OFF;
    }

    PrintOptionTypes.ContentType getImageType() {
        return PrintOptionTypes.ContentType.ePHOTO;
    }

    PrintOptionTypes.PrintLanguage getFormat() {
        return printFormat;
    }

    void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Null or empty names and names up to 80 characters are stored unchanged; a 100-character name
     * keeps its first 80 characters.
     */
    void setJobName(String jobName) {
        if (TextUtils.isEmpty(jobName) || jobName.length() <= MAX_TITLE_LENGTH) {
            this.jobName = jobName;
            return;
        }
        this.jobName = jobName.substring(0, MAX_TITLE_LENGTH);
    }

    void setJobNumber(long jobNumber) {
        this.jobNumber = jobNumber;
    }

    /**
     * The order of steps matters: printFormat must be set before buildCapabilities, which checks
     * for PCL6, and capabilities must exist before the colorModes, printJobTypes and trays maps
     * are filled. Field initializers such as formatMap run before any constructor body, so they
     * are ready here. Calling this again resets the job name, user name and job number.
     */
    void initialize(
            Context context,
            List<PdlType> supportedFormats,
            String configText,
            PrintSettings settings,
            AuthParams auth
    ) {
        this.context = context;
        this.supportedFormats = supportedFormats;
        this.configText = configText;
        this.settings = settings;
        this.auth = auth == null ? AuthParams.empty() : auth;
        this.charset = CharsetUtils.getApplicationCharset(context);

        this.jobInfo = new PhoneNames(context);
        // selectFormat may return null; the lookup of a null key in this HashMap then leaves
        // printFormat null.
        this.printFormat =
                formatMap.get(selectFormat(supportedFormats, configText));
        // The document path becomes the initial job name without going through the 80-character
        // limit in setJobName.
        this.jobName = settings.getDocumentPath();
        this.userName = null;
        this.jobNumber = 0;

        this.capabilities = buildCapabilities();
        // The mono entry uses the OEM variant for models in set one.
        this.colorModes = new EnumMap<ColorMode, PrintOptionTypes.ColorMode>(ColorMode.class) {{
            put(ColorMode.COLOR, PrintOptionTypes.ColorMode.eCOLOR);
            put(ColorMode.MONO, capabilities.isInSetOne()
                    ? PrintOptionTypes.ColorMode.eMONOOEM
                    : PrintOptionTypes.ColorMode.eMONO);
        }};

        this.printJobTypes = new EnumMap<PrintJobType, PrintOptionTypes.PrintMode>(PrintJobType.class) {{
            put(PrintJobType.NORMAL_PRINT, PrintOptionTypes.PrintMode.eNORMALPRINT);
            put(PrintJobType.LOCKED_PRINT, capabilities.isInSetThree()
                    ? PrintOptionTypes.PrintMode.eLOCKEDPRINTOEM
                    : PrintOptionTypes.PrintMode.eLOCKEDPRINT);
        }};

        this.trays = new EnumMap<PaperTray, PrintOptionTypes.PaperSource>(PaperTray.class) {{
            put(PaperTray.ALL, PrintOptionTypes.PaperSource.eALL);
            put(PaperTray.TRAY1, PrintOptionTypes.PaperSource.eTRAY1);
            put(PaperTray.TRAY2, PrintOptionTypes.PaperSource.eTRAY2);
            // Models in set two take the front bypass source for BYPASS; all other trays map one
            // to one.
            put(PaperTray.BYPASS, capabilities.isInSetTwo()
                    ? PrintOptionTypes.PaperSource.eFRONTBYPASS
                    : PrintOptionTypes.PaperSource.eBYPASS);
            put(PaperTray.TRAY3, PrintOptionTypes.PaperSource.eTRAY3);
            put(PaperTray.TRAY4, PrintOptionTypes.PaperSource.eTRAY4);
        }};
    }

    /**
     * Makes sure the private folder exists, fills its dither and color profile subfolders from
     * assets, and returns the private folder path as bytes.
     */
    byte[] prepareDirectory() {
        String privatePath = FileUtils.getExternalFilesPath(context) + PRIVATE_DIR;
        FileUtils.ensureDirectory(privatePath);

        String ditherTargetPath = FileUtils.getExternalFilesPath(context) + DITHER_DIR;
        copyAssetDir(DITHER_ASSET_DIR, ditherTargetPath);

        String profileTargetPath = FileUtils.getExternalFilesPath(context) + COLOR_PROFILE_DIR;
        copyAssetDir(COLOR_PROFILE_ASSET_DIR, profileTargetPath);

        return toBytes(privatePath, charset);
    }

    /**
     * Creates the "working" folder under the external files path if needed and returns its path as
     * bytes.
     */
    byte[] prepareWorkingDirectory() {
        String workingDirectory = FileUtils.getExternalFilesPath(context) + "/working";
        FileUtils.ensureDirectory(workingDirectory);
        return toBytes(workingDirectory, charset);
    }

    void release() {

    }

    /**
     * Model detection runs only for PCL6 with a non-empty model name. In every other case
     * PrinterModelSupport receives a null model.
     */
    private PrinterModelSupport buildCapabilities() {
        // configText carries the model name that the constructors passed in.
        String modelName = configText;
        PrinterModel printerModel = null;
        if (!TextUtils.isEmpty(modelName) && printFormat == PrintOptionTypes.PrintLanguage.ePCL6) {
            printerModel = PrinterModelMatcher.detectModel(modelName);
        }
        return new PrinterModelSupport(printerModel);
    }

    /**
     * Tries formats in a fixed priority order and returns the first match. PDF wins only when the
     * file itself is PDF. RPCS is preferred early only in a Japanese locale, and otherwise comes
     * last. For example, [RPCS, PCL6] gives PCL6 outside Japan and RPCS inside it.
     */
    @Nullable
    private PdlType selectFormat(@Nullable List<PdlType> formats, @Nullable String modelName) {
        if (formats == null || formats.size() == 0) {
            return null;
        }
        if (settings.getFileFormat().equals(ImageFormat.PDF) && formats.contains(PdlType.PDF)) {
            return PdlType.PDF;
        }
        if (formats.contains(PdlType.RPCS) && CharsetUtils.isJapaneseLocale(context)) {
            return PdlType.RPCS;
        }
        if (formats.contains(PdlType.RPCSR)) {
            return PdlType.RPCSR;
        }
        if (formats.contains(PdlType.PCL6)) {
            return PdlType.PCL6;
        }
        // A model name that matches an ipsioSpModels keyword selects PCL6 even when the printer
        // did not list it.
        if (containsAnyKeyword(modelName)) {
            return PdlType.PCL6;
        }
        if (formats.contains(PdlType.DDST)) {
            return PdlType.DDST;
        }
        if (formats.contains(PdlType.RPCS)) {
            return PdlType.RPCS;
        }
        return null;
    }

    /**
     * Matches when any keyword appears anywhere in the model name, ignoring case. Locale.ROOT
     * keeps the lowercasing the same in every device locale.
     */
    private boolean containsAnyKeyword(@Nullable String modelName) {
        if (modelName == null) {
            return false;
        }
        for (String keyword : PrinterModelGroups.ipsioSpModels) {
            if (modelName.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null input gives null output, so callers pass null straight through as an absent field;
     * otherwise the string is encoded with the given charset.
     */
    private byte[] toBytes(@Nullable String value, Charset charset) {
        if (value == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(value.getBytes(charset));
        return byteBuffer != null ? byteBuffer.array() : null;
    }

    /**
     * Creates the destination folder if it is missing, then copies each file listed under the
     * asset path. An IOException is logged and ends the loop, so later files in that folder are
     * not copied.
     */
    private void copyAssetDir(String assetPath, String destinationDir) {
        InputStream input;
        File destinationFile;
        try {
            File dir = new File(destinationDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            AssetManager assetManager = context.getResources().getAssets();
            for (String fileName : assetManager.list(assetPath)) {
                input = assetManager.open(assetPath + "/" + fileName);
                destinationFile = new File(destinationDir, fileName);
                copyStream(input, destinationFile);
            }
        } catch (IOException e) {
            Logger.warnWithThrowable("createRpcsrFiles", "catch IOException", e);
        }
    }

    private void copyStream(@Nullable InputStream input, File destinationFile) {
        // An existing destination file is left as it is, so repeat calls of prepareDirectory only
        // add missing files.
        if (destinationFile.exists()) {
            return;
        }

        byte[] buffer = new byte[BUFFER_SIZE];
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(destinationFile);

            int bytesRead;
            // read returns -1 at end of stream; each chunk is written with its real length, so a
            // final partial chunk is not padded.
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            output.flush();
        } catch (FileNotFoundException e) {
            Logger.warnWithThrowable("copy", "catch FileNotFoundException", e);
        } catch (IOException e) {
            Logger.warnWithThrowable("copy", "catch IOException", e);
        } finally {
            // Both streams are closed in finally whether the copy succeeded or not, and each close
            // error is logged separately.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Logger.warnWithThrowable("copy", "catch IOException", e);
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.warnWithThrowable("copy", "catch IOException", e);
                }
            }
        }
    }

    /**
     * Maps each discovered PDL type to the language enum that initialize stores in printFormat.
     */
    private final HashMap<PdlType, PrintOptionTypes.PrintLanguage> formatMap =
            new HashMap<PdlType, PrintOptionTypes.PrintLanguage>() {{
                put(PdlType.PDF, PrintOptionTypes.PrintLanguage.ePDF);
                put(PdlType.RPCS, PrintOptionTypes.PrintLanguage.eRPCS);
                put(PdlType.PCL6, PrintOptionTypes.PrintLanguage.ePCL6);
                put(PdlType.RPCSR, PrintOptionTypes.PrintLanguage.eRPCSR);
                put(PdlType.DDST, PrintOptionTypes.PrintLanguage.eDDST);
            }};

    /**
     * Both duplex bindings turn duplex on; which edge is bound comes from the binding tables
     * below.
     */
    private final EnumMap<DuplexBinding, PrintOptionTypes.DuplexMode> duplexModes =
            new EnumMap<DuplexBinding, PrintOptionTypes.DuplexMode>(DuplexBinding.class) {{
                put(DuplexBinding.ONE_SIDE, PrintOptionTypes.DuplexMode.eDUPLEX_OFF);
                put(DuplexBinding.TOP_TO_TOP, PrintOptionTypes.DuplexMode.eDUPLEX_ON);
                put(DuplexBinding.TOP_TO_BOTTOM, PrintOptionTypes.DuplexMode.eDUPLEX_ON);
            }};

    private final EnumMap<DuplexBinding, PrintOptionTypes.BindingEdge> bindingEdges =
            new EnumMap<DuplexBinding, PrintOptionTypes.BindingEdge>(DuplexBinding.class) {{
                put(DuplexBinding.ONE_SIDE, PrintOptionTypes.BindingEdge.eLEFT);
                put(DuplexBinding.TOP_TO_TOP, PrintOptionTypes.BindingEdge.eLEFT);
                put(DuplexBinding.TOP_TO_BOTTOM, PrintOptionTypes.BindingEdge.eTOP);
            }};

    /**
     * The long-edge and short-edge tables mirror each other: one-sided and TOP_TO_TOP give the
     * named edge, and TOP_TO_BOTTOM gives the opposite one.
     */
    private final EnumMap<DuplexBinding, PrintOptionTypes.BindingEdge> longEdgeBindings =
            new EnumMap<DuplexBinding, PrintOptionTypes.BindingEdge>(DuplexBinding.class) {{
                put(DuplexBinding.ONE_SIDE, PrintOptionTypes.BindingEdge.eLONGEDGE);
                put(DuplexBinding.TOP_TO_TOP, PrintOptionTypes.BindingEdge.eLONGEDGE);
                put(DuplexBinding.TOP_TO_BOTTOM, PrintOptionTypes.BindingEdge.eSHORTEDGE);
            }};

    private final EnumMap<DuplexBinding, PrintOptionTypes.BindingEdge> shortEdgeBindings =
            new EnumMap<DuplexBinding, PrintOptionTypes.BindingEdge>(DuplexBinding.class) {{
                put(DuplexBinding.ONE_SIDE, PrintOptionTypes.BindingEdge.eSHORTEDGE);
                put(DuplexBinding.TOP_TO_TOP, PrintOptionTypes.BindingEdge.eSHORTEDGE);
                put(DuplexBinding.TOP_TO_BOTTOM, PrintOptionTypes.BindingEdge.eLONGEDGE);
            }};

    private final EnumMap<MultiPageLayout, PrintOptionTypes.PagesPerSheet> pagesPerSheet =
            new EnumMap<MultiPageLayout, PrintOptionTypes.PagesPerSheet>(MultiPageLayout.class) {{
                put(MultiPageLayout.NONE, PrintOptionTypes.PagesPerSheet.e1PAGEPERSHEET);
                put(MultiPageLayout._2_IN_1_HORIZONTAL_LEFT, PrintOptionTypes.PagesPerSheet.e2PAGEPERSHEET);
                put(MultiPageLayout._2_IN_1_HORIZONTAL_RIGHT, PrintOptionTypes.PagesPerSheet.e2PAGEPERSHEET);
                put(MultiPageLayout._4_IN_1_HORIZONTAL_LEFT_TOP, PrintOptionTypes.PagesPerSheet.e4PAGEPERSHEET);
                put(MultiPageLayout._4_IN_1_HORIZONTAL_RIGHT_TOP, PrintOptionTypes.PagesPerSheet.e4PAGEPERSHEET);
                put(MultiPageLayout._4_IN_1_VERTICAL_LEFT_TOP, PrintOptionTypes.PagesPerSheet.e4PAGEPERSHEET);
                put(MultiPageLayout._4_IN_1_VERTICAL_RIGHT_TOP, PrintOptionTypes.PagesPerSheet.e4PAGEPERSHEET);
            }};

    /**
     * The layout without multiple pages uses the same order as the left-start layouts,
     * eRIGHTTHENDOWN.
     */
    private final EnumMap<MultiPageLayout, PrintOptionTypes.PageOrder> pageOrders =
            new EnumMap<MultiPageLayout, PrintOptionTypes.PageOrder>(MultiPageLayout.class) {{
                put(MultiPageLayout.NONE, PrintOptionTypes.PageOrder.eRIGHTTHENDOWN);
                put(MultiPageLayout._2_IN_1_HORIZONTAL_LEFT, PrintOptionTypes.PageOrder.eRIGHTTHENDOWN);
                put(MultiPageLayout._2_IN_1_HORIZONTAL_RIGHT, PrintOptionTypes.PageOrder.eLEFTTHENDOWN);
                put(MultiPageLayout._4_IN_1_HORIZONTAL_LEFT_TOP, PrintOptionTypes.PageOrder.eRIGHTTHENDOWN);
                put(MultiPageLayout._4_IN_1_HORIZONTAL_RIGHT_TOP, PrintOptionTypes.PageOrder.eLEFTTHENDOWN);
                put(MultiPageLayout._4_IN_1_VERTICAL_LEFT_TOP, PrintOptionTypes.PageOrder.eDOWNTHENRIGHT);
                put(MultiPageLayout._4_IN_1_VERTICAL_RIGHT_TOP, PrintOptionTypes.PageOrder.eDOWNTHENLEFT);
            }};

    private final EnumMap<PaperType, PrintOptionTypes.PaperType> mediaTypes =
            new EnumMap<PaperType, PrintOptionTypes.PaperType>(PaperType.class) {{
                put(PaperType.PRINTER_DEFAULT, PrintOptionTypes.PaperType.ePRINTERDEFAULT);
                put(PaperType.PLAIN, PrintOptionTypes.PaperType.ePLAIN);
                put(PaperType.PLAIN_OR_RECYCLED, PrintOptionTypes.PaperType.ePLAINORRECYCLED);
                put(PaperType.RECYCLED, PrintOptionTypes.PaperType.eRECYCLED);
                put(PaperType.COATED, PrintOptionTypes.PaperType.eCOATED);
            }};

    private final EnumMap<BindingPosition, PrintOptionTypes.StapleMode> stapleModes =
            new EnumMap<BindingPosition, PrintOptionTypes.StapleMode>(BindingPosition.class) {{
                put(BindingPosition.NONE, PrintOptionTypes.StapleMode.eSTAPLE_NONE);
                put(BindingPosition.LEFT_TOP, PrintOptionTypes.StapleMode.eSTAPLE_LEFTTOP);
                put(BindingPosition.RIGHT_TOP, PrintOptionTypes.StapleMode.eSTAPLE_RIGHTTOP);
                put(BindingPosition.TOP2, PrintOptionTypes.StapleMode.eSTAPLE_TOP2);
                put(BindingPosition.LEFT2, PrintOptionTypes.StapleMode.eSTAPLE_LEFT2);
                put(BindingPosition.RIGHT2, PrintOptionTypes.StapleMode.eSTAPLE_RIGHT2);
            }};

    private final EnumMap<Orientation, PrintOptionTypes.Orientation> orientations =
            new EnumMap<Orientation, PrintOptionTypes.Orientation>(Orientation.class) {{
                put(Orientation.PORTRAIT, PrintOptionTypes.Orientation.ePORTRAIT);
                put(Orientation.LANDSCAPE, PrintOptionTypes.Orientation.eLANDSCAPE);
            }};

    private final EnumMap<PaperSize, PrintOptionTypes.PaperSize> paperSizes =
            new EnumMap<PaperSize, PrintOptionTypes.PaperSize>(PaperSize.class) {{
                put(PaperSize.A4, PrintOptionTypes.PaperSize.eA4);
                put(PaperSize.A5, PrintOptionTypes.PaperSize.eA5);
                put(PaperSize.A3, PrintOptionTypes.PaperSize.eA3);
                put(PaperSize.B4, PrintOptionTypes.PaperSize.eB4);
                put(PaperSize.B5, PrintOptionTypes.PaperSize.eB5);
                put(PaperSize.HALF_LETTER, PrintOptionTypes.PaperSize.eHALFLETTER);
                put(PaperSize.LETTER, PrintOptionTypes.PaperSize.eLETTER);
                put(PaperSize.DOUBLE_LETTER, PrintOptionTypes.PaperSize.eDOUBLELETTER);
                put(PaperSize.LEGAL, PrintOptionTypes.PaperSize.eLEGAL);
                put(PaperSize.J_POSTCARD, PrintOptionTypes.PaperSize.eJPOSTCARD);
                put(PaperSize.ORIGINAL_SIZE, PrintOptionTypes.PaperSize.eORIGINAL_SIZE);
            }};

    /**
     * Covers the same sizes as paperSizes except ORIGINAL_SIZE.
     */
    private final EnumMap<PaperSize, PrintOptionTypes.PaperSizeOem> oemPaperSizes =
            new EnumMap<PaperSize, PrintOptionTypes.PaperSizeOem>(PaperSize.class) {{
                put(PaperSize.A4, PrintOptionTypes.PaperSizeOem.eA4OEM);
                put(PaperSize.A5, PrintOptionTypes.PaperSizeOem.eA5OEM);
                put(PaperSize.A3, PrintOptionTypes.PaperSizeOem.eA3OEM);
                put(PaperSize.B4, PrintOptionTypes.PaperSizeOem.eB4OEM);
                put(PaperSize.B5, PrintOptionTypes.PaperSizeOem.eB5OEM);
                put(PaperSize.HALF_LETTER, PrintOptionTypes.PaperSizeOem.eHALFLETTEROEM);
                put(PaperSize.LETTER, PrintOptionTypes.PaperSizeOem.eLETTEROEM);
                put(PaperSize.DOUBLE_LETTER, PrintOptionTypes.PaperSizeOem.eDOUBLELETTEROEM);
                put(PaperSize.LEGAL, PrintOptionTypes.PaperSizeOem.eLEGALOEM);
                put(PaperSize.J_POSTCARD, PrintOptionTypes.PaperSizeOem.eJPOSTCARDOEM);
            }};

    /**
     * Size names encoded by getPaperSizeName; ORIGINAL_SIZE is left out here too.
     */
    private final EnumMap<PaperSize, String> paperSizeNames =
            new EnumMap<PaperSize, String>(PaperSize.class) {{
                put(PaperSize.A4, "A4");
                put(PaperSize.A5, "A5");
                put(PaperSize.A3, "A3");
                put(PaperSize.B4, "JISB4");
                put(PaperSize.B5, "JISB5");
                put(PaperSize.HALF_LETTER, "HLT");
                put(PaperSize.LETTER, "LETTER");
                put(PaperSize.DOUBLE_LETTER, "DLT");
                put(PaperSize.LEGAL, "LEGAL");
                put(PaperSize.J_POSTCARD, "JPOST");
            }};
}
