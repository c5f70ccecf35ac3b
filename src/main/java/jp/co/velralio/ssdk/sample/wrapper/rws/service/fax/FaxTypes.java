/*
 * Read view of the fax capability map. Most settings come back as string lists. The boolean
 * settings pass through the booleans helper, which converts each element. manualDensityList is
 * read as a nested object and wrapped as a ServiceContext.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.fax;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;
import jp.co.velralio.ssdk.sample.wrapper.common.ServiceContext;

/**
 * What the fax service supports: the values of each setting.
 */
public class FaxTypes extends JsonMapBody {
    public FaxTypes(Map<String, Object> values) {
        super(values);
    }

    public List<String> getOriginalSizeList() {
        return getStringListValue("originalSizeList");
    }

    public List<String> getOriginalSideList() {
        return getStringListValue("originalSideList");
    }

    public List<String> getOriginalOrientationList() {
        return getStringListValue("originalOrientationList");
    }

    public List<Boolean> getOriginalPreviewList() {
        return booleans("originalPreviewList");
    }

    public List<String> getJobModeList() {
        return getStringListValue("jobModeList");
    }

    public List<Boolean> getAutoDensityList() {
        return booleans("autoDensityList");
    }

    /**
     * The value under this key is read as a map, not a list, and wrapped as a ServiceContext. The
     * result is null when getMapValue finds no map.
     */
    public ServiceContext getManualDensityList() {
        Map<String, Object> map = getMapValue("manualDensityList");
        return (map == null) ? null : new ServiceContext(map);
    }

    public List<Boolean> getFaxHeaderPrintList() {
        return booleans("faxHeaderPrintList");
    }

    public List<String> getOriginalTypeList() {
        return getStringListValue("originalTypeList");
    }

    /**
     * A Boolean element is kept as it is. Any other element goes through String.valueOf and then
     * Boolean.valueOf, which gives true only for "true" in any letter case. For example, [true,
     * "TRUE", "yes", 1, null] becomes [true, true, false, false, false].
     */
    private List<Boolean> booleans(String key) {
        List<Object> list = getListValue(key);
        if (list == null) {
            // When getListValue gives null, this returns null rather than an empty list, so
            // callers must check for null.
            return null;
        }
        List<Boolean> result = new ArrayList<>();
        for (Object o : list) {
            result.add(o instanceof Boolean ? (Boolean) o : Boolean.valueOf(String.valueOf(o)));
        }
        return result;
    }
}
