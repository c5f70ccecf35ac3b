/*
 * Sends requests to one scan job through the inherited send, at the scanner service's jobs path
 * followed by this job's id. A read or an update of the job's state comes back as a ScanJobStatus,
 * built by the STATUS parser that ScannerService also uses. Image and thumbnail answers are read
 * as binary bodies rather than parsed as JSON.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner;

import java.io.IOException;

import jp.co.velralio.ssdk.sample.wrapper.common.BinaryBody;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.common.RestClient;

/**
 * One scan job on the device: reads its state, asks it to change state, and gives its scanned
 * pages (the pageNo query parameter names the page).
 */
public class ScanJobResource extends RestClient {
    /**
     * Joined to the path as it is, so an id such as 12 gives /rws/service/scanner/jobs/12; nothing
     * here escapes it.
     */
    private final String jobId;

    public ScanJobResource(String jobId) {
        this.jobId = jobId;
    }

    public Response<ScanJobStatus> retrieve(Request<?> request) throws IOException, InvalidResponseException {
        return send("GET", ScannerService.JOBS_PATH + "/" + jobId, request, json(ScannerService.STATUS));
    }

    public Response<ScanJobStatus> update(Request<ScanJobRequest> request) throws IOException, InvalidResponseException {
        return send("PUT", ScannerService.JOBS_PATH + "/" + jobId, request, json(ScannerService.STATUS));
    }

    /**
     * Uses binary() instead of a JSON parser, so the answer's bytes go to the caller without being
     * decoded.
     */
    public Response<BinaryBody> getImage(Request<?> request) throws IOException, InvalidResponseException {
        return send("GET", ScannerService.JOBS_PATH + "/" + jobId + "/image", request, binary());
    }

    public Response<BinaryBody> getThumbnail(Request<?> request) throws IOException, InvalidResponseException {
        return send("GET", ScannerService.JOBS_PATH + "/" + jobId + "/thumbnail", request, binary());
    }
}
