/*
 * Sends the scanner service's requests through the inherited send and turns each JSON answer into
 * a typed body with a MapParser. Job creation posts to the jobs path and answers with a
 * ScanJobStatus built by the shared STATUS parser. Capability and status are read with GETs under
 * the base path.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner;

import java.io.IOException;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.common.RestClient;

/**
 * The device's scanner service: creates scan jobs (or checks their settings), and gives what the
 * service supports and its state.
 */
public class ScannerService extends RestClient {
    static final String BASE_PATH = "/rws/service/scanner";
    /**
     * Shared with ScanJobResource, which adds a slash and a job id after it.
     */
    static final String JOBS_PATH = BASE_PATH + "/jobs";

    /**
     * Holds no state, so one instance serves job creation here and the reads and updates of
     * ScanJobResource.
     */
    static final MapParser<ScanJobStatus> STATUS = new MapParser<ScanJobStatus>() {
        @Override
        public ScanJobStatus fromMap(Map<String, Object> map) {
            return new ScanJobStatus(map);
        }
    };

    public Response<ScanJobStatus> createJob(Request<ScanJobRequest> request) throws IOException, InvalidResponseException {
        return send("POST", JOBS_PATH, request, json(STATUS));
    }

    public Response<ScannerCapabilityResponse> getCapability(Request<?> request) throws IOException, InvalidResponseException {
        // A new anonymous parser is made on each call. It only wraps the map, so the capability
        // object is reached later through getCapability.
        return send("GET", BASE_PATH + "/capability", request, json(new MapParser<ScannerCapabilityResponse>() {
            @Override
            public ScannerCapabilityResponse fromMap(Map<String, Object> map) {
                return new ScannerCapabilityResponse(map);
            }
        }));
    }

    public Response<ScannerStatus> getStatus(Request<?> request) throws IOException, InvalidResponseException {
        return send("GET", BASE_PATH + "/status", request, json(new MapParser<ScannerStatus>() {
            @Override
            public ScannerStatus fromMap(Map<String, Object> map) {
                return new ScannerStatus(map);
            }
        }));
    }
}
