/*
 * Posts one PDF to a given URL. When the first path is a PDF it is sent as is; when it is a JPEG
 * or PNG, all the given images are first converted into a single temporary PDF. createRequestBody
 * picks and opens the file and records its path, and configureConnection names that file in the
 * headers. handleResponse sets the error from the reply and deletes the temporary PDF if one was
 * made.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import android.text.format.DateFormat;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource;
import com.velralio.smartdeviceconnector.model.documentconverter.ImageConverter;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper.FileFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

class PdfUploadTask extends HttpRequestTask {

    /**
     * Each timeout is 10000, handed to the base task as the connect and read timeouts.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 10000;

    private static final int MAX_WIDTH = 2384;
    private static final int MAX_HEIGHT = 3370;

    /**
     * Set by createRequestBody. configureConnection reads it, so the body must be created before
     * the connection is configured.
     */
    private String pdfPath = null;
    private ArrayList<String> imagePaths;
    /**
     * Only set for a PDF made from images, so handleResponse never deletes a PDF the caller
     * supplied.
     */
    private String tempPdfPath = null;

    public PdfUploadTask(URL url, ArrayList<String> filePaths, DelegatingCallback callback) {
        super(CONNECT_TIMEOUT, READ_TIMEOUT, url, "POST", callback);
        this.imagePaths = filePaths;
    }

    @Override
    protected InputStream createRequestBody() {
        // Only the first path decides the format, and an empty list throws
        // IndexOutOfBoundsException here. Any format other than PDF, JPEG or PNG leaves pdfPath
        // null and yields no body.
        FileFormat imageFormat = ImageFileHelper.getFileFormatFromPath2(imagePaths.get(0));
        if (imageFormat == FileFormat.PDF) {
            pdfPath = imagePaths.get(0);
        } else if (imageFormat == FileFormat.JPEG || imageFormat == FileFormat.PNG) {
            DocumentSource documentSource =
                    new DocumentSource(imagePaths);
            ImageConverter imageConverter =
                    new ImageConverter(documentSource, MAX_WIDTH, MAX_HEIGHT);
            imageConverter.setOutputDir(AppConstants.getCacheDirPath() + "/iwb");
            File file = new File(imagePaths.get(0));

            String format = "yyyyMMddkkmmss";
            String now = (String) DateFormat.format(format, Calendar.getInstance());
            // The PDF is written beside the first image and named with the current time as a
            // 14-digit stamp. If writePdf fails, pdfPath stays null and there is no body.
            String filePath = file.getParent() + "/" + now + ".pdf";
            if (imageConverter.writePdf(filePath)) {
                pdfPath = filePath;
                tempPdfPath = filePath;
            }
        }

        if (pdfPath == null) {
            return null;
        }
        FileInputStream fis = null;
        File file = new File(pdfPath);
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            /* do nothing */
        }
        // A file that cannot be opened gives a null body, the same as an unsupported format.
        return fis;

    }

    @Override
    protected URL buildUrl(String checkCode) {
        return null;
    }

    @Override
    protected void handleResponse(HttpResponse response) {
        setErrorFromResponse(response);
        if (tempPdfPath != null) {
            File tempFile = new File(tempPdfPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {
        connection.setRequestProperty("Content-Type", "application/pdf");
        String encodedFileName = null;
        try {
            encodedFileName = URLEncoder.encode(new File(pdfPath).getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            /* do nothing */
        }
        // The file name is URL-encoded as UTF-8, so my file.pdf is sent as my+file.pdf.
        connection.setRequestProperty("Content-Disposition", "attachment; filename=\""
                + encodedFileName + "\"");

    }

}
