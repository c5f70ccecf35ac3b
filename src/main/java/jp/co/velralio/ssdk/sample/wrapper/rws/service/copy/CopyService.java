/*
 * Sends the copy service's three requests. POST to the jobs path creates a job, and its answer is
 * wrapped as CopyJobResponseBody. GET capability and GET status are the other two. Each call
 * passes send an anonymous MapParser that turns the decoded map into the result type. JOBS_PATH is
 * package-visible, so CopyJobClient builds per-job paths from it.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.copy;

import java.io.IOException;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.common.RestClient;

/**
 * The device's copy service: creates copy jobs (or checks their settings).
 */
public class CopyService extends RestClient {
    static final String JOBS_PATH = "/rws/service/copy/jobs";

    public Response<CopyJobResponseBody> postJob(Request<?> request) throws IOException, InvalidResponseException {
        return send("POST", JOBS_PATH, request, json(new MapParser<CopyJobResponseBody>() {
            @Override
            public CopyJobResponseBody fromMap(Map<String, Object> map) {
                return new CopyJobResponseBody(map);
            }
        }));
    }

    /** What the copy service supports. */
    public Response<CopyCapability> getCapability(Request<?> request) throws IOException, InvalidResponseException {
        return send("GET", "/rws/service/copy/capability", request, json(new MapParser<CopyCapability>() {
            @Override
            public CopyCapability fromMap(Map<String, Object> map) {
                // The capability answer nests its data under a "capability" key. If that key is
                // missing or does not hold a JSON object, the parser returns null instead of
                // failing, so the parsed result can be null.
                Object capability = map.get("capability");
                return (capability instanceof Map) ? new CopyCapability(castMap(capability)) : null;
            }
        }));
    }

    /** The copy service's state. */
    public Response<CopyServiceStatus> getStatus(Request<?> request) throws IOException, InvalidResponseException {
        return send("GET", "/rws/service/copy/status", request, json(new MapParser<CopyServiceStatus>() {
            @Override
            public CopyServiceStatus fromMap(Map<String, Object> map) {
                return new CopyServiceStatus(map);
            }
        }));
    }

    /**
     * instanceof Map cannot prove the generic key and value types. This cast assumes string keys,
     * and the caller checks only that the value is a Map.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }
}
