/*
 * Holds a scanner's capability data taken from the wrapper model: media types and color modes as
 * string lists, a resolution ScanOption and a ScanRangeLimits range. The private constructor is
 * reached only through fromWrapper, which returns null for a null wrapper. Resolution is null
 * whenever the wrapper's resolution is null.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import java.util.List;

import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toList;

public final class ScanCapabilities {
    private final List<String> mediaTypes;
    private final ScanOption resolution;
    private final ScanRangeLimits range;
    private final List<String> colorModes;

    private ScanCapabilities(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Capabilities wrapper) {
        this.mediaTypes = toList(wrapper.getMediaTypes());
        this.resolution = ScanOption.fromWrapper(wrapper.getResolution());
        this.range = ScanRangeLimits.fromWrapper(wrapper.getRange());
        this.colorModes = toList(wrapper.getColorModes());
    }

    /**
     * Package-private, so creation stays inside this package.
     */
    static ScanCapabilities fromWrapper(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Capabilities wrapper) {
        if (wrapper == null) {
            return null;
        }
        return new ScanCapabilities(wrapper);
    }

    public List<String> getMediaTypes() {
        return mediaTypes;
    }

    public ScanOption getResolution() {
        return resolution;
    }

    public List<String> getColorModes() {
        return colorModes;
    }

    public ScanRangeLimits getRange() {
        return range;
    }
}
