package jp.co.velralio.ssdk.sample.wrapper.rws.service.fax;

import java.io.IOException;

import jp.co.velralio.ssdk.sample.wrapper.common.BinaryBody;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.common.RestClient;

/**
 * The scanned pages of a fax job: gives a page's thumbnail image.
 */
public class FaxJob extends RestClient {
    private final String jobId;

    /**
     * A null id makes the path contain "/jobs/null/thumbnail".
     */
    public FaxJob(String jobId) {
        this.jobId = jobId;
    }

    /** The thumbnail of the page named by the pageNo query parameter. */
    public Response<BinaryBody> execute(Request<?> request) throws IOException, InvalidResponseException {
        // The body is kept as raw bytes together with the answer's content type.
        return send("GET", DalbeRex.JOBS_PATH + "/" + jobId + "/thumbnail", request, binary());
    }
}
