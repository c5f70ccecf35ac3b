package jp.co.velralio.ssdk.sample.function.scan;

import java.util.HashMap;
import java.util.Map;

import app.scan.ScanClient;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.FileSetting;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.JobMode;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.OriginalOrientation;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.OriginalSide;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.OriginalSize;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.PreviewSetting;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanColor;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanResolution;
import jp.co.velralio.ssdk.sample.function.scan.supported.ScanAttributes;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerCapability;
import scanjob.ScanAttribute;
import scansdk.ScanException;

/**
 * The scanner service: what it supports, by the class of each scan setting.
 */
public class ScanService {

    /**
     * Reads the scanner's capability. A key is present only when the scanner reported the
     * setting; the values are lists of the setting's values, the original sizes as the device's
     * paper size names, and the file setting as {@link ScanAttributes}.
     *
     * @return the map, or null when the capability cannot be read
     * @throws scansdk.ScanResponseException when the device refused the request
     */
    public Map<Class<? extends ScanAttribute>, Object> loadAttributeMap() throws ScanException {
        // A null capability means nothing could be read, which callers see as a null map rather
        // than an empty one.
        ScannerCapability capability = ScanClient.getInstance().getScanCapability();
        if (capability == null) {
            return null;
        }
        // Keys are added only for settings the scanner reported, so an absent key means the
        // setting was not reported.
        Map<Class<? extends ScanAttribute>, Object> map = new HashMap<>();
        if (capability.getScanColorList() != null) {
            map.put(ScanColor.class, ScanColor.fromValues(capability.getScanColorList()));
        }
        if (capability.getScanResolutionList() != null) {
            map.put(ScanResolution.class, ScanResolution.fromValues(capability.getScanResolutionList()));
        }
        if (capability.getOriginalSizeList() != null) {
            // Stored as the device's paper size names as they came, unlike the other lists, which
            // are converted to their setting classes.
            map.put(OriginalSize.class, capability.getOriginalSizeList());
        }
        if (capability.getOriginalSideList() != null) {
            map.put(OriginalSide.class, OriginalSide.fromValues(capability.getOriginalSideList()));
        }
        if (capability.getOriginalOrientationList() != null) {
            map.put(OriginalOrientation.class, OriginalOrientation.fromValues(capability.getOriginalOrientationList()));
        }
        if (capability.getOriginalPreviewList() != null) {
            map.put(PreviewSetting.class, PreviewSetting.fromValues(capability.getOriginalPreviewList()));
        }
        if (capability.getJobModeList() != null) {
            map.put(JobMode.class, JobMode.fromValues(capability.getJobModeList()));
        }
        if (capability.getFileSetting() != null) {
            // The file setting is a nested structure, so it is wrapped whole in ScanAttributes
            // rather than turned into a list.
            map.put(FileSetting.class, new ScanAttributes(capability.getFileSetting()));
        }
        return map;
    }
}
