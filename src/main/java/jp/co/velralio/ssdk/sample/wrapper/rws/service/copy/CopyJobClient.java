/*
 * Addresses one copy job by its id, under CopyService's jobs path. GET reads the job's state and
 * PUT sends a change. Both answers are turned into CopyJobStatus by the same parser.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.copy;

import java.io.IOException;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.common.RestClient;

/**
 * One copy job on the device: reads its state and asks it to change state.
 */
public class CopyJobClient extends RestClient {
    private final String jobId;

    public CopyJobClient(String jobId) {
        this.jobId = jobId;
    }

    /**
     * A single stateless parser is shared by every instance, because it only wraps the decoded
     * map.
     */
    private static final MapParser<CopyJobStatus> STATUS = new MapParser<CopyJobStatus>() {
        @Override
        public CopyJobStatus fromMap(Map<String, Object> map) {
            return new CopyJobStatus(map);
        }
    };

    /**
     * For a jobId of "12", the path is /rws/service/copy/jobs/12. The id is appended exactly as
     * given.
     */
    public Response<CopyJobStatus> getJob(Request<?> request) throws IOException, InvalidResponseException {
        return send("GET", CopyService.JOBS_PATH + "/" + jobId, request, json(STATUS));
    }

    public Response<CopyJobStatus> updateJob(Request<?> request) throws IOException, InvalidResponseException {
        return send("PUT", CopyService.JOBS_PATH + "/" + jobId, request, json(STATUS));
    }
}
