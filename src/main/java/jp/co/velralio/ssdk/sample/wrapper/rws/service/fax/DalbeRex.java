/*
 * Sends the fax service's three requests under BASE_PATH. POST to the jobs path with a
 * JobStartRequest body creates a job. GET capability returns a FaxTypesResponse, and GET status
 * returns a FaxSettings. Each call passes send an anonymous MapParser that wraps the whole decoded
 * map. JOBS_PATH is package-visible, so FaxJobResource and FaxJob build per-job paths from it.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.fax;

import java.io.IOException;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.common.RestClient;

/**
 * The device's fax service: creates fax jobs (or checks their settings), and gives what the service
 * supports and its state.
 */
public class DalbeRex extends RestClient {
    static final String BASE_PATH = "/rws/service/fax";
    /**
     * This resolves to "/rws/service/fax/jobs".
     */
    static final String JOBS_PATH = BASE_PATH + "/jobs";

    /**
     * Only execute narrows its request type, to JobStartRequest. The two GET methods accept any
     * Request.
     */
    public Response<JobCreationResponse> execute(Request<JobStartRequest> request)
            throws IOException, InvalidResponseException {
        return send("POST", JOBS_PATH, request, json(new MapParser<JobCreationResponse>() {
            @Override
            public JobCreationResponse fromMap(Map<String, Object> map) {
                return new JobCreationResponse(map);
            }
        }));
    }

    public Response<FaxTypesResponse> requestFaxTypes(Request<?> request) throws IOException, InvalidResponseException {
        // Unlike CopyService.getCapability, this parser does not unwrap a "capability" key. It
        // wraps the whole answer map.
        return send("GET", BASE_PATH + "/capability", request, json(new MapParser<FaxTypesResponse>() {
            @Override
            public FaxTypesResponse fromMap(Map<String, Object> map) {
                return new FaxTypesResponse(map);
            }
        }));
    }

    public Response<FaxSettings> requestFaxSettings(Request<?> request) throws IOException, InvalidResponseException {
        return send("GET", BASE_PATH + "/status", request, json(new MapParser<FaxSettings>() {
            @Override
            public FaxSettings fromMap(Map<String, Object> map) {
                return new FaxSettings(map);
            }
        }));
    }
}
