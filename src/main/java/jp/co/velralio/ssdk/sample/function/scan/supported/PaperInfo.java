/*
 * Builds a view of a scanner's paper information from the wrapper model, with no setters
 * afterwards. The offsets and sizes become ScanOption objects, the formats a list via toList, and
 * the range a ScanRangeLimits. Creation goes only through the static fromWrapper, which maps a
 * null wrapper to null. Each ScanOption field is null when the wrapper returns null for that part,
 * because ScanOption.fromWrapper maps null to null.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import java.util.List;

import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toList;

public final class PaperInfo {
    private final ScanOption xOffset;
    private final ScanOption yOffset;
    private final ScanOption maxSize;
    private final ScanOption minSize;
    private final List<String> formats;
    private final ScanRangeLimits range;

    private PaperInfo(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.PaperInfo wrapper) {
        this.xOffset = ScanOption.fromWrapper(wrapper.getXOffset());
        this.yOffset = ScanOption.fromWrapper(wrapper.getYOffset());
        this.maxSize = ScanOption.fromWrapper(wrapper.getMaxSize());
        this.minSize = ScanOption.fromWrapper(wrapper.getMinSize());
        this.formats = toList(wrapper.getFormats());
        this.range = ScanRangeLimits.fromWrapper(wrapper.getRange());
    }

    /**
     * Package-private, so only classes in this package, such as ScanInfo, can create instances.
     */
    static PaperInfo fromWrapper(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.PaperInfo wrapper) {
        if (wrapper == null) {
            return null;
        }
        return new PaperInfo(wrapper);
    }

    public List<String> getFormats() {
        return formats;
    }

    public ScanOption getMinSize() {
        return minSize;
    }

    public ScanOption getYOffset() {
        return yOffset;
    }

    public ScanRangeLimits getRange() {
        return range;
    }

    public ScanOption getXOffset() {
        return xOffset;
    }

    public ScanOption getMaxSize() {
        return maxSize;
    }
}
