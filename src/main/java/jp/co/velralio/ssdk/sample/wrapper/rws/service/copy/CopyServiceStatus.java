package jp.co.velralio.ssdk.sample.wrapper.rws.service.copy;

import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * The state of the copy service (and its attribute events).
 */
public class CopyServiceStatus extends JsonMapBody {
    public CopyServiceStatus(Map<String, Object> values) {
        super(values);
    }

    /**
     * Read from the deviceState key of the status answer or event.
     */
    public String getDeviceState() {
        return getStringValue("deviceState");
    }
}
