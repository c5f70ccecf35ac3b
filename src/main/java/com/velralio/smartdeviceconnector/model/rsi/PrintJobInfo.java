/*
 * Holds the details of one print job: its id, an access token, the document's MIME type, file name
 * and URL, a host address and a list of print settings. Values are set once by the constructor and
 * then only read through getters.
 */
package com.velralio.smartdeviceconnector.model.rsi;

import java.util.List;

public class PrintJobInfo {
    private String jobId;
    private String accessToken;
    private String mimeType;
    private String fileName;
    private String hostAddress;
    private String documentUrl;
    private List<String> printSettings;

    /**
     * The constructor is package-private, so only code in this package can create instances. The
     * settings list is stored as given, so later changes by the caller show through
     * getPrintSettings.
     */
    PrintJobInfo(String jobId, String accessToken, String mimeType, String fileName, String hostAddress, String documentUrl, List<String> printSettings) {
        this.jobId = jobId;
        this.accessToken = accessToken;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.hostAddress = hostAddress;
        this.documentUrl = documentUrl;
        this.printSettings = printSettings;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }


    public List<String> getPrintSettings() {
        return printSettings;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getJobId() {
        return jobId;
    }

}
