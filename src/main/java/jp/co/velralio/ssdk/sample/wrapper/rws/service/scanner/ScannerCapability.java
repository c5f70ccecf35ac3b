/*
 * Getter-only view of the capability object in the scanner's answer. Each list getter reads the
 * allowed values under one JSON key. The fileSetting object is handed on to
 * ScannerModels.Attributes.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner;

import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * What the scanner service supports: the values of each setting.
 */
public class ScannerCapability extends JsonMapBody {
    public ScannerCapability(Map<String, Object> values) {
        super(values);
    }

    public List<String> getScanColorList() {
        return getStringListValue("scanColorList");
    }

    /**
     * Read with getListValue rather than the string-list read, so the element type is left to the
     * caller, as with the preview list below.
     */
    public List<Object> getScanResolutionList() {
        return getListValue("scanResolutionList");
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

    public List<Object> getOriginalPreviewList() {
        return getListValue("originalPreviewList");
    }

    public List<String> getJobModeList() {
        return getStringListValue("jobModeList");
    }

    /** The file settings the scanner supports: formats, colour modes and resolutions. */
    public ScannerModels.Attributes getFileSetting() {
        // Null when getMapValue finds no fileSetting object; otherwise a new Attributes view over
        // it is built on each call.
        Map<String, Object> map = getMapValue("fileSetting");
        return (map == null) ? null : new ScannerModels.Attributes(map);
    }
}
