/*
 * Holds a list of mode strings plus width and height ScanRangeLimits from a scanner ranges model.
 * The public constructor needs a non-null wrapper. Both ranges come from
 * ScanRangeLimits.fromWrapper applied to the wrapper's width and height ranges.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import java.util.List;

import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toList;

public final class ScanRanges {
    private final List<String> modes;
    private final ScanRangeLimits widthRange;
    private final ScanRangeLimits heightRange;

    public ScanRanges(jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Ranges wrapper) {
        modes = toList(wrapper.getModes());
        this.widthRange = ScanRangeLimits.fromWrapper(wrapper.getWidthRange());
        this.heightRange = ScanRangeLimits.fromWrapper(wrapper.getHeightRange());
    }

    public ScanRangeLimits getWidthRange() {
        return widthRange;
    }

    public ScanRangeLimits getHeightRange() {
        return heightRange;
    }

    public List<String> getModes() {
        return modes;
    }
}
