/*
 * Wraps the parsed answer to the fax capability request and gives its capability object as a
 * FaxTypes, or null when getMapValue finds no such object.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.fax;

import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * Answer to the fax capability request.
 */
public class FaxTypesResponse extends JsonMapBody {
    public FaxTypesResponse(Map<String, Object> values) {
        super(values);
    }

    public FaxTypes getFaxTypes() {
        Map<String, Object> map = getMapValue("capability");
        return (map == null) ? null : new FaxTypes(map);
    }
}
