package jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner;

import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * What the scanner service supports: the values of each setting.
 */
public class ScannerCapability extends JsonMapBody {
    public ScannerCapability(Map<String, Object> values) {
        super(values);
    }
}
