/*
 * Addresses one fax job by its id, under DalbeRex.JOBS_PATH. retrieve GETs the job's state and
 * update PUTs a change. Both answers are wrapped as FaxJobStatus by one shared parser.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.fax;

import java.io.IOException;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.common.RestClient;

/**
 * One fax job on the device: reads its state and asks it to change state.
 */
public class FaxJobResource extends RestClient {
    private final String jobId;

    public FaxJobResource(String jobId) {
        this.jobId = jobId;
    }

    /**
     * This parser is static and stateless, so every instance reuses it. It only wraps the decoded
     * map.
     */
    private static final MapParser<FaxJobStatus> STATUS = new MapParser<FaxJobStatus>() {
        @Override
        public FaxJobStatus fromMap(Map<String, Object> map) {
            return new FaxJobStatus(map);
        }
    };

    public Response<FaxJobStatus> retrieve(Request<?> request) throws IOException, InvalidResponseException {
        // For a jobId of "7", the path is /rws/service/fax/jobs/7. update uses the same path with
        // PUT.
        return send("GET", DalbeRex.JOBS_PATH + "/" + jobId, request, json(STATUS));
    }

    public Response<FaxJobStatus> update(Request<?> request) throws IOException, InvalidResponseException {
        return send("PUT", DalbeRex.JOBS_PATH + "/" + jobId, request, json(STATUS));
    }
}
