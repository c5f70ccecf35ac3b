/*
 * Wraps the parsed answer to the scanner capability request. getCapability turns its capability
 * object into a ScannerCapability, or gives null when getMapValue finds none.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner;

import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * Answer to the scanner capability request.
 */
public class ScannerCapabilityResponse extends JsonMapBody {
    public ScannerCapabilityResponse(Map<String, Object> values) {
        super(values);
    }

    public ScannerCapability getCapability() {
        Map<String, Object> map = getMapValue("capability");
        return (map == null) ? null : new ScannerCapability(map);
    }
}
