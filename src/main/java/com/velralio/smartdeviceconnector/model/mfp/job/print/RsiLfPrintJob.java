/*
 * Prints one document through an RsiSession. cleanup builds a PrintDocument from the request and
 * then signs in. createServiceHandler takes the sign-in result and, on success, starts a print job
 * for the tenant user free print feature. printCompletedHandler maps the job result to a status.
 * Images are read as they are, except HEIF, which is first re-encoded as JPEG; clipboard and web
 * content is converted to page images and merged into one PDF in SPOOL_PATH. Each sign-in or print
 * result clears SPOOL_PATH, except a successful sign-in, whose clearing waits for the print
 * result.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.model.rsi.PrintJobFactory;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.util.PrintSizeTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pdf.ImagesToPdf;

/**
 * Print job that uploads the first requested file through an RsiSession; all work starts in
 * cleanup(), and execute() does nothing.
 */
public class RsiLfPrintJob extends PrintJob {

    private static final Logger LOGGER = LoggerFactory.getLogger(RsiLfPrintJob.class);
    private static final int MAX_DIMENSION = 200;
    /**
     * One session per job, built from the Context given to the constructor.
     */
    private final com.velralio.smartdeviceconnector.model.rsi.RsiSession rsiSession;
    /**
     * Null until cleanup runs; createServiceHandler reads it again when sign-in succeeds.
     */
    private com.velralio.smartdeviceconnector.model.rsi.PrintDocument fileInfo;

    public RsiLfPrintJob(DocumentSource request,
                        SettingInterface settings,
                        PrintJobListener listener, Context context) {
        // The base class keeps the request, settings and listener; this class reads them as
        // request and settings.
        super(request, settings, listener);
        rsiSession = new com.velralio.smartdeviceconnector.model.rsi.RsiSession(context);
    }

    @Override
    public void execute() {
        // do nothing.
    }

    @Override
    public boolean isCancellable() {
        // Reports that the job cannot be cancelled; the sign-in and upload have no cancel path in
        // this class.
        return false;
    }

    @Override
    void cleanup() {
        // fileInfo is kept in a field because the sign-in callback reads it later, on a different
        // call stack.
        fileInfo = createFileInfo(request);

        // A null PrintDocument ends the job with one error notification, and sign-in is never
        // attempted.
        if (fileInfo == null) {
            LOGGER.error("[RSIPrintApp]can't create RsiPrintFileInfo");
            notify(Status.ERROR_OCCURED, PrintJobError.OTHER);
            return;
        }

        // Sign-in is asynchronous; the result arrives in createServiceHandler, and the upload
        // starts only after a session exists.
        rsiSession.signIn(createServiceHandler);
    }

    @Nullable
    private File convertHeifToJpeg(@Nonnull String outFile, @Nonnull String fileName) {
        // BitmapFactory returns null for a file it cannot decode; that null passes up through
        // createImageFileInfo and ends the job before sign-in.
        Bitmap bmp = BitmapFactory.decodeFile(outFile);
        if (bmp == null) {
            LOGGER.info("[RSIPrintApp]bmp is null. failed to covert heif to jpeg.");
            return null;
        }

        int extensionIndex = fileName.lastIndexOf('.');
        // Drops only the last extension, e.g. "IMG_1.heic" becomes "IMG_1.jpg"; a name without a
        // dot keeps its full name.
        String filename = extensionIndex >= 0 ? fileName.substring(0, extensionIndex) : fileName;
        // The JPEG is written into SPOOL_PATH, so cleanTempDirectory removes it later; an existing
        // file of the same name is overwritten.
        File jpegFile = new File(SPOOL_PATH, filename + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(jpegFile);
            // Quality 100 keeps the re-encode as close to the decoded bitmap as JPEG allows; the
            // compress result itself is not checked.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return jpegFile;
        } catch (IOException e) {
            LOGGER.error("[RSIPrintApp]failed to convert heif to jpeg.", e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LOGGER.warn("[RSIPrintApp] failed to close fos.", e);
                }
            }
        }
    }

    @Nullable
    private com.velralio.smartdeviceconnector.model.rsi.PrintDocument createFileInfo(@Nonnull DocumentSource request) {
        // The converter source, not the request, decides the branch below and supplies the file
        // path.
        com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource source = request.getConverterData();
        List<String> files = source.getFiles();
        // With no converted files, outFile is empty, so readBytes is expected to fail and the job
        // ends with ERROR_OCCURED/OTHER.
        String outFile = files == null || files.isEmpty() ? "" : files.get(0);
        // Only the first file name is used, so multi-file requests send one document.
        String fileName = request.getFileNames().get(0);

        // Images may be converted, clipboard and web content is rendered to PDF, and every other
        // type is read as-is from the first converted file.
        switch (source.getType()) {
            case IMAGE:
                return createImageFileInfo(outFile, fileName);
            case CLIPBOARD:
                return createClipboardFileInfo(source);
            case WEB:
                return createWebFileInfo(source);
            default:
                return createFileInfoFromPath(outFile, fileName);
        }
    }

    @Nullable
    private com.velralio.smartdeviceconnector.model.rsi.PrintDocument createImageFileInfo(@Nonnull String outFile, @Nonnull String fileName) {
        com.velralio.smartdeviceconnector.model.util.FileTypeMapper.FileType type = com.velralio.smartdeviceconnector.model.util.FileTypeMapper.typeOfPath(outFile);

        switch (type) {
            // Only HEIF is re-encoded; any other image type goes straight to
            // createFileInfoFromPath.
            case HEIF:
                File file = convertHeifToJpeg(outFile, fileName);
                if (file == null) {
                    return null;
                }
                // The rest of the pipeline sees the converted JPEG, so the MIME type is taken from
                // the .jpg path, not the HEIF source.
                outFile = file.getPath();
                fileName = file.getName();
                break;
            default:
                // nop
        }
        // Images that are not HEIF keep their original path and file name.
        return createFileInfoFromPath(outFile, fileName);
    }

    private com.velralio.smartdeviceconnector.model.rsi.PrintDocument createClipboardFileInfo(@Nonnull com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource source) {
        // The kk pattern gives a 1-24 hour, e.g. "20240101 24 0530"-style stamps; names only stay
        // unique across different seconds.
        CharSequence timeStamp = DateFormat.format("yyyyMMddkkmmss", Calendar.getInstance());
        // This name becomes both the PDF file name and the document name sent with the upload.
        String outFileName = "ClipBoard_" + timeStamp + ".pdf";
        // The returned path, not outFileName, is what gets read, so whatever createPdf returns
        // decides which file is uploaded.
        String pdfFilePath = convertToPdf(source, SPOOL_PATH, outFileName);
        return createFileInfoFromPath(pdfFilePath, outFileName);
    }

    private com.velralio.smartdeviceconnector.model.rsi.PrintDocument createWebFileInfo(@Nonnull com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource source) {
        // The web document takes the request's first file name plus .pdf, e.g. "page" becomes
        // "page.pdf".
        String fileBaseName = request.getFileNames().get(0);
        String outFileName = fileBaseName + ".pdf";
        String pdfFilePath = convertToPdf(source, SPOOL_PATH, outFileName);
        return createFileInfoFromPath(pdfFilePath, outFileName);
    }

    private String convertToPdf(com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource source, String outFilePath, String outFileName) {
        // The page images and the PDF page both use the image size the table gives for RSI
        // devices.
        PrintSizeTable.PrintImageSize printImageSize = PrintSizeTable.findImageSize(PrintSizeTable.DeviceKind.RSI);
        int imageWidth = printImageSize.getWidth();
        int imageHeight = printImageSize.getHeight();
        com.velralio.smartdeviceconnector.model.documentconverter.DocumentConverter c = com.velralio.smartdeviceconnector.model.documentconverter.ConverterFactory.createConverter(source, imageWidth, imageHeight, null, null, true);
        // MAX_DIMENSION (200) is passed as the converter resolution, not as a pixel limit.
        c.setResolution(MAX_DIMENSION);
        c.setOutputDir(SPOOL_PATH);
        // The converter writes its page images into SPOOL_PATH and returns their paths for
        // createPdf.
        ArrayList<String> files = c.convert();

        ImagesToPdf convertManager = new ImagesToPdf();
        // Page images from the converter are merged into one PDF sized to the RSI print image
        // size; the returned path is what gets read and uploaded.
        return convertManager.createPdf(files, outFilePath, outFileName, imageWidth, imageHeight);
    }

    @Nullable
    private com.velralio.smartdeviceconnector.model.rsi.PrintDocument createFileInfoFromPath(@Nonnull String outFile, @Nonnull String fileName) {
        // A null read is treated as failure; an empty but readable file still produces a
        // PrintDocument.
        byte[] fileData = com.velralio.smartdeviceconnector.model.util.FileUtils.readBytes(outFile);
        if (fileData == null) {
            LOGGER.error("[RSIPrintApp]fileData is empty.");
            return null;
        } else {
            // The MIME type comes from the type FileTypeMapper finds for the path, so a converted
            // PDF or JPEG is labeled by its own path.
            return new com.velralio.smartdeviceconnector.model.rsi.PrintDocument(
                    fileName,
                    com.velralio.smartdeviceconnector.model.util.FileTypeMapper.mimeTypeOf(com.velralio.smartdeviceconnector.model.util.FileTypeMapper.typeOfPath(outFile)),
                    fileData);
        }
    }

    /**
     * Receives the sign-in result that cleanup started; it arrives asynchronously.
     */
    private final RsiSession.SignInCallback createServiceHandler = new RsiSession.SignInCallback() {
        @Override
        public void onOAuthError(RsiSession.OAuthError returnCode) {
            // The return code is logged before mapping, so codes with no case below still appear
            // in the log.
            LOGGER.error("[RSIPrintApp]CreateServiceErrorHandler returnCode : " + returnCode);

            // Network problems map to NOT_CONNECTED_NETWORK; authorization, server, other and
            // cancel errors all map to OTHER.
            switch (returnCode) {
                case RSI_SESSION_OAUTH_ERROR_NETWORK:
                    RsiLfPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.NOT_CONNECTED_NETWORK);
                    break;
                case RSI_SESSION_OAUTH_ERROR_AUTHORIZATION:
                case RSI_SESSION_OAUTH_ERROR_SERVER:
                case RSI_SESSION_OAUTH_ERROR_OTHER:
                case RSI_SESSION_OAUTH_ERROR_CANCEL:
                    RsiLfPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.OTHER);
                    break;
                default:
                    // nop.
            }
            // Every outcome, including unmapped error codes, clears the spool directory.
            cleanTempDirectory();
        }

        @Override
        public void onResult(RsiSession.SessionResult returnCode) {
            LOGGER.info("[RSIPrintApp]CreateServiceCompletedHandler returnCode : " + returnCode);

            switch (returnCode) {
                // Only this case leaves SPOOL_PATH in place; printCompletedHandler clears it once
                // the print result arrives.
                case RSI_SESSION_OK:
                    // getFeatures is read only after RSI_SESSION_OK, and a null factory is treated
                    // the same as a missing file.
                    com.velralio.smartdeviceconnector.model.rsi.PrintJobFactory printJobFactory = rsiSession.getFeatures();

                    // Both checks guard against the sign-in finishing after fileInfo could not be
                    // built or the session offered no features.
                    if (printJobFactory == null || fileInfo == null) {
                        RsiLfPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.OTHER);
                        cleanTempDirectory();
                        break;
                    }

                    // This is always the tenant user free print feature; the job uses no other
                    // feature of the factory.
                    com.velralio.smartdeviceconnector.model.rsi.PrintJob printJob =
                            printJobFactory.createPrintJob(PrintJobFactory.ServiceFeature.RSI_SERVICE_FEATURE_TENANT_USER_FREE_PRINT);
                    // The result of this call arrives in printCompletedHandler.
                    printJob.executePrint(settings, fileInfo, printCompletedHandler);
                    //noinspection UnnecessaryReturnStatement
                    return;
                // A network failure during session creation reports the same error code as one
                // during OAuth.
                case RSI_SESSION_ERROR_NETWORK:
                    RsiLfPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.NOT_CONNECTED_NETWORK);
                    cleanTempDirectory();
                    break;
                // Any other session result reports OTHER.
                default:
                    RsiLfPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.OTHER);
                    cleanTempDirectory();
                    break;
            }
        }
    };

    /**
     * Maps each print result to one notification. Document size and stock count errors keep their
     * own error codes, and unknown results become OTHER.
     */
    private final com.velralio.smartdeviceconnector.model.rsi.PrintJob.JobCallback printCompletedHandler = new com.velralio.smartdeviceconnector.model.rsi.PrintJob.JobCallback() {
        @Override
        public void onResult(com.velralio.smartdeviceconnector.model.rsi.PrintJob.JobResult jobResult) {
            LOGGER.info("[RSIPrintApp]RSIPrintJobCompletedHandler returnCode : " + jobResult);

            switch (jobResult) {
                case COMPLETED:
                    // Success carries no error code.
                    RsiLfPrintJob.this.notify(Status.COMPLETED, null);
                    // The selected storage is reset only on success, so a retry after an error
                    // keeps the user's choice.
                    MyApplication.getInstance().setSelectedStorage(null);
                    break;
                case INVALID_DOC_SIZE:
                    RsiLfPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.INVALID_DOC_SIZE);
                    break;
                case DOC_STOCK_COUNT_OVER:
                    RsiLfPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.DOC_STOCK_COUNT_OVER);
                    break;
                case NOT_CONNECTED_NETWORK:
                    RsiLfPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.NOT_CONNECTED_NETWORK);
                    break;
                default:
                    RsiLfPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.OTHER);
                    break;
            }
            // Spool files are removed after every print result, success or failure.
            cleanTempDirectory();
        }
    };

    /**
     * Clears what is under SPOOL_PATH, where this job writes its JPEG, page images and PDF.
     */
    private void cleanTempDirectory() {
        com.velralio.smartdeviceconnector.model.util.FileUtils.deleteChildren(SPOOL_PATH);
    }
}
