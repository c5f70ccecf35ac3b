/*
 * Sends one print job to a discovered network device in one of two ways, chosen by the configured
 * page description language: it either sends the PDF unchanged behind a PJL header, or renders the
 * document into page images that the native PDLConvJNI library turns into per-page job files.
 * cleanup() starts the work. It resets the counters and flags, initializes the native library,
 * registers this object for its callbacks, then calls sendPjlJob or converts the pages and passes
 * them to printStandard or printMultipleCopies. Native callbacks (onJobStarted, onPageJobCreated,
 * onJobEnded, onJobAborted) pass output files to the spooler. Spooler callbacks (onWritten,
 * onCompleted, onError, onReady) then finish the job and report status. The page index, total page
 * count and the synchronized completed and cancelled flags are shared across these callbacks. They
 * decide when the job ends, which final status is reported, and whether an abort still reaches the
 * native library.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import android.graphics.PointF;
import android.util.SparseArray;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.documentconverter.BitmapDecorator;
import com.velralio.smartdeviceconnector.model.documentconverter.ConversionProvider;
import com.velralio.smartdeviceconnector.model.documentconverter.ConverterFactory;
import com.velralio.smartdeviceconnector.model.documentconverter.DateStamp;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentConverter;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource;
import com.velralio.smartdeviceconnector.model.documentconverter.ImageFilter;
import com.velralio.smartdeviceconnector.model.documentconverter.MultiPageLayoutConverter;
import com.velralio.smartdeviceconnector.model.documentconverter.MultiPageLayoutConverter.PageLayout;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.AuthMode;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.PrinterLanguage;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.PjlJobAttribute;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants.PrintMode;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintJobBase.JobControl;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintJobBase.ProgressCallback;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintFileTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperOrientationAttribute;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintCombineOption;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintSetting;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;
import com.velralio.smartdeviceconnector.viewmodel.item.TimeStampType;

import auth.credentials.AuthInfo;
import settings.PrintJobSetting;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PDL方式のプリントジョブ.
 */
public class PdlPrintJob extends PrintJob implements PDLConvJNIListener, FileTransferListener, ProgressCallback {

    /**
     * Passed to initializeLib together with the application's nativeLibraryDir each time cleanup()
     * starts a job.
     */
    private static final String LIBRARY_PATH = "/data/data/com.velralio.smartdeviceconnector/lib";
    private static final Logger LOG = LoggerFactory.getLogger(PdlPrintJob.class);

    /**
     * Write ids for the native start, end and abort files are negative, so they can never equal a
     * page id (page ids count up from 1) and never trigger finishJob in onWritten.
     */
    private final static int JOB_STARTED_CODE = -100;
    private final static int JOB_ENDED_CODE = -200;
    private final static int JOB_ABORTED_CODE = -300;

    /**
     * Translates spooler transfer errors into the job errors reported to the listener; three
     * transfer errors collapse into WRITE_FILE_TO_SERVER, and a constant absent from the map
     * yields a null error.
     */
    private EnumMap<FileTransferError, PrintJobError> errorMap;

    /**
     * Maps the PRINTQUALITY setting index to dots per inch: 0 to 200, 1 to 300, 2 to 600; any
     * other index returns null, which fails when unboxed into the int resolution in buildDocument.
     */
    private final SparseArray<Integer> dpiMap = new SparseArray<>() {
        {
            put(0, 200);
            put(1, 300);
            put(2, 600);
        }
    };

    /**
     * Page-job file paths the native library produced for the first copy, recorded in
     * onPageJobCreated and resent unchanged by printMultipleCopies for every further copy.
     */
    private ArrayList<String> pageJobs;

    /**
     * Created from the device and the first file name with this object as progress callback; it
     * receives both raw PJL bytes and whole files.
     */
    private PrintJobBase spooler;

    private PdlPrintSettings jobSettings;

    private DocumentSource document;

    private MfpDeviceInfo discovery;

    /**
     * Last page write id issued; it is pre-incremented before every page write, so ids start at 1
     * and keep counting across copies, e.g. 3 pages times 2 copies gives ids 1 to 6.
     */
    private int pageIndex;

    /**
     * Id of the final page write; onWritten ends the job only when a written id equals this value.
     */
    private int totalPageCount;

    /**
     * Set once all job data has been handed over; makes onCompleted report COMPLETED and keeps
     * abortNativeJob from reaching the native library.
     */
    private boolean completed;

    /**
     * Set by onErrorOccured; printStandard and printMultipleCopies check it after each native step
     * and stop early.
     */
    private boolean cancelled;

    public PdlPrintJob(com.velralio.smartdeviceconnector.DocumentSource taskContext, MfpDeviceInfo discovery,
                       SettingInterface settings, AuthInfo authInfo, PrintJobListener listener,
                       String password) {
        super(taskContext, settings, listener);
        errorMap = new EnumMap<>(FileTransferError.class) {
            {
                put(FileTransferError.CONNECTION_UNREACHABLE, PrintJobError.CONNECTION_UNREACHABLE);
                put(FileTransferError.CONNECTION_TIMEOUT, PrintJobError.CONNECTION_TIMEOUT);
                put(FileTransferError.SERVER_AUTHENTICATION, PrintJobError.SERVER_AUTHENTICATION);
                put(FileTransferError.MOUNT_SERVER, PrintJobError.INVALID_SHARE_NAME);
                put(FileTransferError.CREATE_FILE_HANDLE, PrintJobError.WRITE_FILE_TO_SERVER);
                put(FileTransferError.WRITE_FILE_TO_SERVER, PrintJobError.WRITE_FILE_TO_SERVER);
                put(FileTransferError.INITIALIZE_CIFS_LIB, PrintJobError.WRITE_FILE_TO_SERVER);
                put(FileTransferError.OTHER, PrintJobError.OTHER);
            }
        };
        // Only the first file name is used, as the job title and the spooler's file name; an empty
        // name list throws here.
        String fileName = taskContext.getFileNames().get(0);
        document = taskContext.getConverterData();

        this.discovery = discovery;
        this.spooler = PrintJobBase.create(discovery, fileName, this);
        this.pageJobs = new ArrayList<>();
        this.jobSettings = new PdlPrintSettings(discovery, settings, authInfo);

        this.jobSettings.setTitle(fileName);
        // sendPjlJob sends the PDF password attribute only when getSubjectBytes() returns
        // non-null.
        this.jobSettings.setSubject(password);
        this.document.setPath(password);
    }

    /**
     * 開始コマンドを返す.
     *
     * @return 指定した変換プロバイダの種類ごとに定められた"開始コマンド"が返却される.
     */
    private byte[] getStartCommandBytes() {
        // The native start command is converted with String.getBytes(), i.e. the platform default
        // charset.
        String command = PDLConvJNI.getStartCommand();
        return command.getBytes();
    }

    /**
     * 現時点で最新のドキュメントソースから計算した印刷枚数を返す.
     *
     * @param converter 変換メソッド
     * @return 印刷枚数.
     */
    private int countPages(DocumentConverter converter) {
        // Counts output sheets, which cleanup() compares with the number of images the converter
        // produced. For PDFs the page count is divided by the pages per sheet and rounded up, e.g.
        // 7 pages in a 4-in-1 layout give 7 / 4 = 1 plus 1 for the remainder, so 2 sheets.
        int pageCount = converter.getPageCount();
        if (isPdfFile()) {
            // 集約時は1枚あたりのページ数で割り、端数を切り上げる
            int pagesPerSheet = getCombineLayoutFor(getSourcePath()).getPageCount();
            pageCount = pageCount / pagesPerSheet + (pageCount % pagesPerSheet > 0 ? 1 : 0);
        }
        return pageCount;
    }

    private DateStamp.DateFormatStyle getTimeStampType() {
        // An option outside the three mapped entries makes this return null.
        TimeStampType value = (TimeStampType) PrintSetting.TIME_STAMP.findSelectedOption();
        HashMap<ResourceItem, DateStamp.DateFormatStyle> timeStampStyles = new HashMap<>() {
            {
                put(TimeStampType.NONE, DateStamp.DateFormatStyle.NONE);
                put(TimeStampType.DATE, DateStamp.DateFormatStyle.DATE);
                put(TimeStampType.DATE_TIME, DateStamp.DateFormatStyle.DATE_TIME);
            }
        };
        return timeStampStyles.get(value);
    }

    /**
     * キャンセルフラグ.
     *
     * @return キャンセルされた時、true
     */
    private synchronized boolean isCancelled() {
        return cancelled;
    }

    /**
     * 印刷完了フラグ.
     *
     * @return 印刷が完了した時、true.
     */
    private synchronized boolean isCompleted() {
        return completed;
    }

    /**
     * 横向きフラグ.
     *
     * @return 横向きフラグが設定されている時、true.
     */
    private boolean isLandscape() {
        // For PDFs the result comes from the start page's shape and the combine layout. With a
        // 2-up layout the page-shape test is inverted, so a tall start page yields false. For
        // other files the result is true only when the ORIENTATION setting equals the SEF value.
        boolean wide;
        if (isPdfFile()) {
            String sourcePath = getSourcePath();
            PageLayout layout = getCombineLayoutFor(sourcePath);
            if (layout.getPageCount() == 2) {
                wide = !isWideImage(sourcePath);
            } else {
                wide = isWideImage(sourcePath);
            }
        } else {
            wide = settings.getValue(PrintJobSetting.ORIENTATION.getKey())
                    .equals(PrintPaperOrientationAttribute.SEF.getValue());
        }
        return wide;
    }

    /**
     * 指定されたパスから得られたイメージによるフラグ.
     *
     * @param sourcePath PDLの変換元パス.
     * @return 開始ページの幅が高さ以下の時、true.
     */
    private boolean isWideImage(String sourcePath) {
        // PAGESTART is 1-based, while getPdfPointF takes a zero-based page index; a non-numeric
        // setting throws NumberFormatException.
        int pagenum = Integer.valueOf((String) settings.getValue(PrintJobSetting.PAGESTART.getKey())) - 1;
        PointF bestSize = ImageFileHelper.getPdfPointF(sourcePath, pagenum, MyApplication.getAppContext());
        // True when the start page's width does not exceed its height, e.g. 595 by 842 gives true
        // and 842 by 595 gives false.
        return !(bestSize.x > bestSize.y);
    }

    /**
     * 印刷タイプのファイル種類がpdfか否かの判定.
     *
     * @return pdfの場合、true.
     */
    private boolean isPdfFile() {
        return settings.getValue(PrintJobSetting.FILE_TYPE.getKey()).equals(PrintFileTypeAttribute.PDF.getValue());
    }

    /**
     * 複数部印刷時の印刷処理.
     *
     * @param sourcePaths 印刷データパス.
     */
    private void printMultipleCopies(ArrayList<String> sourcePaths) {
        // The page total is images times copies, so onWritten finishes the job only on the last
        // page of the last copy, e.g. 3 images and 2 copies give 6.
        int printCount = Integer.valueOf((String) settings.getValue(PrintJobSetting.COPIES.getKey()));
        totalPageCount = sourcePaths.size() * printCount;
        LOG.info("[multiple print]totalPage: " + totalPageCount);

        startNativeJob(sourcePaths);

        if (isCancelled()) {
            return;
        }

        createPageImages(sourcePaths);

        if (isCancelled()) {
            return;
        }

        // 2部目以降は、1部目で生成したページジョブを再送する
        for (int cnt = 1; cnt < printCount; cnt++) {
            for (String dataMap : pageJobs) {
                // Stops resending as soon as isRunning() reports true, the same condition under
                // which onPageJobCreated and createPageImages skip their work.
                if (isRunning()) {
                    return;
                }
                spooler.writeFile(dataMap, ++pageIndex, this);
            }
        }
    }

    /**
     * PDFファイルをPJLヘッダ付きでそのまま送信する.
     *
     * @param sourcePath 送信するPDFファイルのパス.
     */
    private void sendPjlJob(String sourcePath) {
        // Order matters here. The spooler is prepared, the start command goes first, and the host
        // charset comes before the string-valued attributes. ENTER_LANGUAGE comes after every
        // other PJL setting, because by PJL rules the data that follows it is read as PDF.
        spooler.prepare();
        spooler.writeData(getStartCommandBytes());
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_HOSTCHARSET2, jobSettings.getCharCode().id(), null));

        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_JOBNAME, 0, jobSettings.getTitleBytes()));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_HOSTNAME, 0, jobSettings.getSourceFileBytes()));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_HOSTLOGINNAME, 0, jobSettings.getFileNameOrPathBytes()));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_HOSTPRINTERNAME, 0, jobSettings.getDocumentPathBytes()));

        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_DATE, 0, null));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_TIME, 0, null));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_COLOR, jobSettings.getColorMode().id(), null));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_COPIES, jobSettings.getMinCopies(), null));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_QTY, jobSettings.getCopies(), null));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_DUPLEX, jobSettings.getDuplexMode().id(), null));

        // The binding edge depends on isLandscape, which for PDFs reads the page size of the
        // source file.
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_BINDING, jobSettings.getBindingEdge(isLandscape()).id(), null));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_NUP, jobSettings.getPagesPerSheet().id(), null));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_NUPPAGEORDER, jobSettings.getPageOrder().id(), null));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_MEDIATYPE, jobSettings.getPaperType().id(), null));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_TRAY, jobSettings.getPaperTray().id(), null));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_PRINTPAGES, 0, jobSettings.getPageRangeBytes()));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_FITTOPAGESIZE, jobSettings.getPaperSize().id(), null));

        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_JOBTYPE, jobSettings.getJobType().id(), null));
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_USERID, 0, jobSettings.getJobUserNameBytes()));
        // The job password is sent only for locked print jobs.
        if (jobSettings.getJobType() == PrintMode.eLOCKEDPRINT) {
            spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_JOBPASSWORD2, 0, jobSettings.getJobPasswordBytes()));
        }

        // With authentication on, the user name, the password, their charsets and the encryption
        // settings are sent; otherwise only the user code is sent.
        if (jobSettings.getAuthType() == AuthMode.eAUTH_ON) {
            spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_AUTHENTICATIONUSERNAMECHARSET, jobSettings.getFallbackCharCode().id(), null));
            spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_AUTHENTICATIONUSERNAME, 0, jobSettings.getAuthPasswordBytes()));
            spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_AUTHENTICATIONPASSWORDCHARSET, jobSettings.getDefaultCharCode().id(), null));
            spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_AUTHENTICATIONPASSWORD, 0, jobSettings.getEncryptedAuthBytes()));
            spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_AUTHENTICATIONENCRYPTSETTING, jobSettings.getDefaultNumber(), null));
            spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_AUTHENTICATIONENCRYPTMETHOD, jobSettings.getDefaultOffset(), null));
        } else {
            spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_USERCODE, 0, jobSettings.getAuthUserBytes()));
        }

        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_STAPLE, jobSettings.getStapleMode().id(), null));

        // PDFパスワードが設定されている時のみ送る
        if (jobSettings.getSubjectBytes() != null) {
            spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_PDFPASSWORD, 0, jobSettings.getSubjectBytes()));
        }

        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_SMARTDEVICEAPLPRODUCTID, jobSettings.getJobSizeLimit(), null));

        // PDL言語定義
        spooler.writeData(buildPjlCommand(PjlJobAttribute.ePJL_ENTER_LANGUAGE, PrinterLanguage.ePDF.id(), null));

        // The PDF body is written with id 1 and no progress listener, unlike the page writes of
        // the conversion path.
        spooler.writeFile(sourcePath, 1, null);
        spooler.writeData(getEndCommandBytes());

        // PJL出力後に完了フラグを立てる
        setCompleted(true);
        spooler.finish();
    }

    /**
     * キャンセルフラグを更新する.
     *
     * @param cancelled trueの時、キャンセル実行とする
     */
    private synchronized void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * 印刷完了フラグを設定する.
     *
     * @param completed 設定値
     */
    private synchronized void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * Single-pass printing: the page total equals the image count, so the write of the last
     * image's page job ends the job.
     */
    private void printStandard(ArrayList<String> sourcePaths) {
        totalPageCount = sourcePaths.size();
        LOG.info("[standard print]totalPage: " + totalPageCount);

        startNativeJob(sourcePaths);

        // onErrorOccured sets the cancelled flag; if it is already set once startJob returns, no
        // page images are submitted.
        if (isCancelled()) {
            return;
        }

        createPageImages(sourcePaths);
    }

    private void startNativeJob(ArrayList<String> sourcePaths) {
        // The arguments are positional and must match the native startJob parameter order exactly.
        // Output goes to SPOOL_PATH, and each job gets a fresh random UUID string.
        PDLConvJNI.startJob(jobSettings.getPdlType().id(),
                jobSettings.prepareWorkDir(), jobSettings.getWorkDirBytes(), jobSettings.getInputPathBytes(),
                jobSettings.getCtlType().id(), jobSettings.getJobSizeLimit(),
                jobSettings.getEmptyStringBytes(), jobSettings.getTitleBytes(), jobSettings.getJobType().id(),
                jobSettings.getJobUserNameBytes(), jobSettings.getJobPasswordBytes(), jobSettings.getColorMode().id(),
                jobSettings.getDuplexMode().id(), jobSettings.getBindingEdge(isLandscape()).id(), jobSettings.getPagesPerSheet().id(),
                jobSettings.getPageOrder().id(), jobSettings.getPaperType().id(), jobSettings.getPaperTray().id(),
                jobSettings.getStapleMode().id(), jobSettings.getMinCopies(), jobSettings.getCopies(),
                jobSettings.getMaxFileNameLength(), jobSettings.getResolution(),
                jobSettings.getImageBandingMode().id(), jobSettings.getPageCount(sourcePaths),
                jobSettings.getCharCode().id(), jobSettings.getSourceFileBytes(), jobSettings.getFileNameOrPathBytes(),
                jobSettings.getDocumentPathBytes(), jobSettings.getAuthType().id(), jobSettings.getAuthPasswordBytes(),
                jobSettings.getFallbackCharCode().id(), jobSettings.getEncryptedAuthBytes(), jobSettings.getDefaultCharCode().id(),
                jobSettings.getDefaultOffset(), jobSettings.getDefaultNumber(), jobSettings.getEmptyBytes(),
                jobSettings.getAuthUserBytes(), jobSettings.getUserCodeType().id(),
                SPOOL_PATH, UUID.randomUUID().toString());
    }

    /**
     * ネイティブライブラリのジョブを停止する.
     */
    private void abortNativeJob() {
        // Once completed is set (after the PDF is fully sent, or after finishJob), an abort
        // request does nothing.
        if (isCompleted()) {
            return;
        }
        PDLConvJNI.abortJob();
    }

    /**
     * レイアウト変換を生成してフィルタを返す.
     *
     * @param resolution 解像度
     * @return Multi page layout converter.
     */
    private MultiPageLayoutConverter createLayout(int resolution) {
        if (isPdfFile()) {
            // PDFs use the layout derived from the source page shape with zero for both numeric
            // arguments. Other files use the orientation-based layout with resolution times 0.1 as
            // the second argument, e.g. 30.0 at 300 dpi.
            return new MultiPageLayoutConverter(getCombineLayoutFor(getSourcePath()), 0, 0);
        } else {
            return new MultiPageLayoutConverter(getCombineLayout(),
                    resolution * 0.1f, 0);
        }
    }

    private DocumentConverter buildDocument() {
        int sharpnessLevel = (int) settings.getValue(PrintJobSetting.PRINTQUALITY.getKey());
        // Resolution comes from the quality index through dpiMap and drives the paper dimensions,
        // the layout argument and the converter's resolution.
        int resolution = dpiMap.get(sharpnessLevel);
        PaperSizeDimensions dimension = new PaperSizeDimensions(jobSettings.getPaperSize(),
                jobSettings.getPdlType(), resolution);

        // In landscape the paper dimensions are used as given; otherwise width and height are
        // swapped.
        int width = isLandscape() ? dimension.getWidth() : dimension.getHeight();
        int height = isLandscape() ? dimension.getHeight() : dimension.getWidth();

        LOG.info(LogMessages.formatInput(LogMessages.describeFileType(document)));
        LOG.info(LogMessages.formatInput("width: " + width));
        LOG.info(LogMessages.formatInput("height: " + height));
        LOG.info(LogMessages.formatInput("dpi: " + resolution));

        // drawer
        List<BitmapDecorator> drawers = new ArrayList<>();

        // filter
        List<ImageFilter> filters = new ArrayList<>();

        // Only image documents get a date stamp drawer; for every other document type the drawer
        // list stays empty.
        DateStamp timeStamp = createTimeStampSetting();
        if (timeStamp != null) {
            drawers.add(timeStamp);
        }

        // A layout filter is added for every document, including the NONE combine option.
        filters.add(createLayout(resolution));

        DocumentConverter converter = ConverterFactory.create(document, width, height, drawers, filters);
        converter.setResolution(resolution);
        // Converted pages land in SPOOL_PATH, whose contents finalizeLibrary deletes.
        converter.setOutputDir(SPOOL_PATH);

        if (isPdfFile()) {
            // For PDFs only, the page range comes from the 1-based PAGESTART and PAGEEND settings.
            converter.setPageRange(
                    Integer.valueOf((String) settings.getValue(PrintJobSetting.PAGESTART.getKey())),
                    Integer.valueOf((String) settings.getValue(PrintJobSetting.PAGEEND.getKey()))
            );
        }

        return converter;
    }

    /**
     * ページ画像をネイティブライブラリ経由でページジョブに変換する.
     *
     * @param sourcePaths 変換元ファイルパス.
     */
    private void createPageImages(ArrayList<String> sourcePaths) {
        // Each image goes to the native library with its 1-based page number; the resulting
        // page-job file comes back through onPageJobCreated.
        for (int idx = 0; idx < sourcePaths.size(); ++idx) {
            if (isRunning()) {
                return;
            }

            PDLConvJNI.createPageImageForLibJpeg(
                    jobSettings.orientationFromFlag(isLandscape()).id(),
                    jobSettings.getPaperSize().id(), jobSettings.getImageType().id(),
                    jobSettings.getToneMode().id(), jobSettings.getPaperSizeOem().id(),
                    jobSettings.getPaperSizeKind().id(), jobSettings.getPaperSizeName(),
                    jobSettings.getScreenMode().id(), jobSettings.getColorProfileMode().id(),
                    sourcePaths.get(idx), idx + 1);
        }
    }

    private DateStamp createTimeStampSetting() {
        DateStamp timeStamp = null;
        // Only the IMAGE document type gets a date stamp; every other type returns null, and
        // buildDocument then adds no drawer.
        switch (document.getType()) {
            case IMAGE:
                timeStamp = new DateStamp(getTimeStampType());
                break;
            default:
                break;
        }
        return timeStamp;
    }

    /**
     * 印刷ジョブの終了処理.
     */
    private void finishJob() {
        // Reached from onWritten when the last page id has been written. It reports CREATED, then
        // sets completed before ending the native job, so later abort requests and onCompleted
        // treat the job as done.
        if (isRunning()) {
            return;
        }
        notify(Status.CREATED, null);

        setCompleted(true);
        PDLConvJNI.endJob();
    }

    /**
     * ネイティブライブラリに対する終了処理.
     */
    private void finalizeLibrary() {
        // 終了時は、非同期で行う
        executor.submit(new Runnable() {
            @Override
            public void run() {
                PDLConvJNI.finalizeLib();
            }
        });
        FileUtils.deleteChildren(SPOOL_PATH);
    }

    private PageLayout getCombineLayout() {
        // Passes true as the portrait argument when isLandscape() is false.
        return toCombineLayout(PrintSetting.COMBINE, !isLandscape());
    }

    private PageLayout getCombineLayoutFor(String path) {
        // Passes isWideImage's result as the portrait argument, i.e. true when the start page's
        // width does not exceed its height.
        return toCombineLayout(PrintSetting.COMBINE, isWideImage(path));
    }

    private PageLayout toCombineLayout(PrintSetting combine, boolean isPortrait) {
        // Both 2-in-1 options become horizontal left or right in portrait; otherwise both become
        // vertical top. 4-in-1 options map one to one, and an unmapped option returns null.
        HashMap<ResourceItem, PageLayout> pageLayouts = new HashMap<>() {
            {
                put(PrintCombineOption.NONE, PageLayout.NONE);
                put(PrintCombineOption._2_IN_1_HORIZONTAL_LEFT_OR_VERTICAL_TOP,
                        isPortrait ? PageLayout._2_IN_1_HORIZONTAL_LEFT : PageLayout._2_IN_1_VERTICAL_TOP);
                put(PrintCombineOption._2_IN_1_HORIZONTAL_RIGHT_OR_VERTICAL_TOP,
                        isPortrait ? PageLayout._2_IN_1_HORIZONTAL_RIGHT : PageLayout._2_IN_1_VERTICAL_TOP);
                put(PrintCombineOption._4_IN_1_HORIZONTAL_LEFT_TOP, PageLayout._4_IN_1_HORIZONTAL_LEFT_TOP);
                put(PrintCombineOption._4_IN_1_HORIZONTAL_RIGHT_TOP, PageLayout._4_IN_1_HORIZONTAL_RIGHT_TOP);
                put(PrintCombineOption._4_IN_1_VERTICAL_LEFT_TOP, PageLayout._4_IN_1_VERTICAL_LEFT_TOP);
                put(PrintCombineOption._4_IN_1_VERTICAL_RIGHT_TOP, PageLayout._4_IN_1_VERTICAL_RIGHT_TOP);
            }
        };
        return pageLayouts.get((PrintCombineOption) combine.findSelectedOption());
    }

    /**
     * 終了コマンドを返す.
     *
     * @return 変換プロバイダの種類ごとに定められた"終了コマンド".
     */
    private byte[] getEndCommandBytes() {
        // The native end command is encoded with the platform default charset, like the start
        // command.
        return PDLConvJNI.getEndCommand().getBytes();
    }

    private String getSourcePath() {
        // When the factory offers a printable conversion, its first output path is used; otherwise
        // the document's first file is used.
        ConversionProvider converter = ConverterFactory.createPrintable(document);
        return converter != null ? converter.getOutputPaths().get(0) : document.getFile(0);
    }

    /**
     * 指定された要求に基づいたPJLコマンドを生成する.
     *
     * @param attr     エレメント属性
     * @param num      数値用値
     * @param szString 文字列用の値
     * @return 値種類次第でいずれかがセットされたコマンドバイト.
     */
    private byte[] buildPjlCommand(PjlJobAttribute attr, long num, byte[] szString) {
        // Each attribute carries either a number or a byte string; callers pass 0 or null for the
        // part the attribute does not use.
        return PDLConvJNI.getPJL(attr.id(), num, szString);
    }

    /**
     * 印刷完了時のイベント.
     */
    @Override
    public void onCompleted() {
        // Completed wins and gives COMPLETED. Otherwise isRunning() true gives CANCELED, and any
        // remaining case gives COMPLETED. In every branch the library is finalized afterwards.
        if (isCompleted()) {
            notify(Status.COMPLETED, null);
        } else if (isRunning()) {
            notify(Status.CANCELED, null);
        } else {
            notify(Status.COMPLETED, null);
        }
        finalizeLibrary();
    }

    /**
     * 印刷一時停止時のイベント.
     */
    @Override
    public void onSuspended() {
        // A suspended job only releases the library and spool files; no status is reported.
        finalizeLibrary();
    }

    /**
     * 書き込み完了時イベント.
     *
     * @param pathName Writeされたデータのパス.
     * @param id       書き込みIDがintで通知される.
     */
    @Override
    public void onWritten(String pathName, int id) {
        LOG.info("writeCompleted(), filePath:" + pathName + ", id:" + id + ", totalPrintPageNum:" + totalPageCount);
        // Only the write whose id equals the page total ends the job, e.g. with a total of 6 only
        // id 6 calls finishJob. Earlier pages and the negative control ids are only logged.
        if (id == totalPageCount) {
            finishJob();
        }
    }

    /**
     * 印刷時エラーイベント.
     *
     * @param fte エラーコード.
     */
    @Override
    public void onError(FileTransferError fte) {
        LOG.error("PrintServiceClientError : id = " + fte.name());
        // The spooler error is translated through errorMap before it is reported, and the library
        // is then finalized.
        notify(Status.ERROR_OCCURED, errorMap.get(fte));
        finalizeLibrary();
    }

    /**
     * 印刷準備完了時.
     *
     * @param event 次処理への遷移を行う時のイベント.
     */
    @Override
    public void onReady(final JobControl event) {
        // The JobControl is wrapped and posted to the handler's thread; if the listener or handler
        // is null, the event is dropped.
        if (listener != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEvent(new PrintEventWrapper(event));
                }
            });
        }
    }

    /**
     * ネイティブライブラリのジョブを中断する.
     */
    @Override
    public void execute() {
        // Execution here means aborting the native job, which abortNativeJob skips once the job
        // has completed.
        abortNativeJob();
    }

    @Override
    public boolean isCancellable() {
        // Only the direct PDF send is reported as not cancellable.
        return jobSettings.getPdlType() != PrinterLanguage.ePDF;
    }

    /**
     * 印刷処理を開始する.
     */
    @Override
    public void cleanup() {
        // Despite its name, this runs the whole print. It needs both a document and device info
        // and returns silently without them.
        if (document == null ||
                discovery == null) {
            return;
        }

        LOG.info("[print] started ");
        // Counters and flags are reset before the native library is initialized, because callbacks
        // registered below read them.
        this.totalPageCount = 0;
        this.pageIndex = 0;

        setRunning(false);
        setCompleted(false);
        setCancelled(false);

        PDLConvJNI.initializeLib(LIBRARY_PATH, MyApplication.getAppContext().getApplicationInfo().nativeLibraryDir);
        PDLConvJNI.setCallback(this);

        switch (jobSettings.getPdlType()) {
            // PDFはそのまま送信する.
            case ePDF:
                sendPjlJob(getSourcePath());
                break;
            // 以下のPDLタイプ時に、変換処理を有効化する
            case eRPCS:
            case eRPCSR:
            case ePCL6:
            case eDDST:
                // ドキュメントを分解し、Bitmap画像を返す.
                LOG.info(LogMessages.formatStart("Document conversion, type: " + document.getType()));
                DocumentConverter converter = buildDocument();
                ArrayList<String> pageImages = converter.convert();
                // This local shadows the field and holds the expected sheet count, e.g. 2 for a
                // 7-page PDF in 4-in-1. Fewer images than that reports CONVERT_IMAGE and stops.
                int totalPageCount = this.countPages(converter);
                if (pageImages.size() < totalPageCount) {
                    notify(Status.ERROR_OCCURED, PrintJobError.CONVERT_IMAGE);
                    finalizeLibrary();
                    break;
                }
                int copies = Integer.valueOf((String) settings.getValue(PrintJobSetting.COPIES.getKey()));
                // A single pass is used when the settings say the job page count is used or only
                // one copy is asked for; otherwise the converted pages are resent per copy.
                if (jobSettings.useJobPageCount() || copies <= 1) {
                    printStandard(pageImages);
                } else {
                    printMultipleCopies(pageImages);
                }
                break;
            default:
                // Any other PDL type is only logged; no status is reported to the listener.
                LOG.error("pdl is invalid");
                break;
        }
    }

    /**
     * ネイティブライブラリ経由の変換時エラーのイベント.
     *
     * @param eventId  エラーID.
     * @param argument 引数.
     */
    @Override
    public void onErrorOccured(int eventId, String argument) {
        // The cancelled flag is set first so the running print flow stops at its next check; the
        // spooler is then aborted and JOB_CANNOT_CREATE reported.
        setCancelled(true);

        PrintCommand ecmd = PrintCommand.fromCode(eventId);
        LOG.error("PDLConvJNIError : id = " + ecmd.name());
        LOG.error("PDLConvJNIError : message = " + argument);
        spooler.abort();

        notify(Status.ERROR_OCCURED, PrintJobError.JOB_CANNOT_CREATE);
    }

    /**
     * ネイティブライブラリ経由の変換中断時.
     *
     * @param paramString 文字パラメータ指定.
     */
    @Override
    public void onJobAborted(String paramString) {
        // The abort file is handed to the spooler with the abort code before the spooler finishes.
        spooler.finishWriting(paramString, JOB_ABORTED_CODE, this);
        spooler.finish();
    }

    /**
     * ネイティブライブラリ経由の変換完了時.
     *
     * @param paramString 文字パラメータ指定.
     */
    @Override
    public void onJobEnded(String paramString) {
        // The end file is written with the end code, and the spooler is finished right after.
        spooler.writeFile(paramString, JOB_ENDED_CODE, this);
        spooler.finish();
    }

    /**
     * ネイティブライブラリ経由の変換開始時.
     *
     * @param paramString 文字パラメータ指定.
     */
    @Override
    public void onJobStarted(String paramString) {
        // The spooler must be prepared before the first native file, the job header, is written
        // with the start code.
        spooler.prepare();
        spooler.writeFile(paramString, JOB_STARTED_CODE, this);
    }

    /**
     * 書き込みを行う印刷ページのファイルパスが返却される.
     *
     * @param pageJobFile ネイティブライブラリ側で生成されたtmpファイルパス.
     */
    @Override
    public void onPageJobCreated(String pageJobFile) {
        // Page files are recorded for resending to later copies and written with the next page id;
        // both steps are skipped while isRunning() reports true.
        if (isRunning()) {
            return;
        }
        pageJobs.add(pageJobFile);
        spooler.writeFile(pageJobFile, ++pageIndex, this);
    }

    /**
     * Hands the spooler's JobControl to listeners: notifyCompleted forwards to abort() and
     * notifyCanceled forwards to resume().
     */
    public static class PrintEventWrapper {

        private final JobControl jobEvent;

        PrintEventWrapper(JobControl control) {
            this.jobEvent = control;
        }

        public void notifyCompleted() {
            jobEvent.abort();
        }

        public void notifyCanceled() {
            jobEvent.resume();
        }
    }
}
