/*
 * Read-only view of the copy service's capability map. Each list getter returns the strings stored
 * under its key. The two range getters wrap a nested map as a ServiceContext, which gives a value
 * list or a min, max, step and default. A range getter returns null when getMapValue finds no map,
 * so callers must check before reading limits.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.copy;

import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;
import jp.co.velralio.ssdk.sample.wrapper.common.ServiceContext;

/**
 * What the copy service supports: the values of each setting, and the ranges of copies and of the
 * job-stopped timeout.
 */
public class CopyCapability extends JsonMapBody {
    public CopyCapability(Map<String, Object> values) {
        super(values);
    }

    public List<String> getPrintColorList() {
        return getStringListValue("printColorList");
    }

    public List<String> getOriginalSideList() {
        return getStringListValue("originalSideList");
    }

    public List<String> getOriginalOrientationList() {
        return getStringListValue("originalOrientationList");
    }

    public List<String> getCombineList() {
        return getStringListValue("combineList");
    }

    public List<String> getPrintSideList() {
        return getStringListValue("printSideList");
    }

    public List<String> getMagnificationList() {
        return getStringListValue("magnificationList");
    }

    public List<String> getOriginalSizeList() {
        return getStringListValue("originalSizeList");
    }

    public List<String> getPaperTrayList() {
        return getStringListValue("paperTrayList");
    }

    /**
     * The null check keeps a missing copiesRange from becoming an empty ServiceContext. Callers
     * therefore get null, not a wrapper over nothing.
     */
    public ServiceContext getCopiesRange() {
        Map<String, Object> map = getMapValue("copiesRange");
        return (map == null) ? null : new ServiceContext(map);
    }

    /**
     * Same pattern as getCopiesRange, for the jobStoppedTimeoutPeriodRange key.
     */
    public ServiceContext getJobStoppedTimeoutPeriodRange() {
        Map<String, Object> map = getMapValue("jobStoppedTimeoutPeriodRange");
        return (map == null) ? null : new ServiceContext(map);
    }
}
