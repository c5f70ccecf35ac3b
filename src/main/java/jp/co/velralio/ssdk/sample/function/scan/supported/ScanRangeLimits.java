/*
 * Copies a range the scanner reports as supported (minimum, maximum and step) out of the wrapper
 * model into plain ints. fromWrapper, visible only in this package, returns null when the answer
 * had no range, so callers can tell that case from a real range. Each bound goes through toInt
 * with 0 given as the default.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toInt;

/**
 * A supported range: its minimum, maximum and step.
 */
public final class ScanRangeLimits {
    private final int minValue;
    private final int maxValue;
    private final int stepValue;

    private ScanRangeLimits(jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.RangeLimits wrapper) {
        this.minValue = toInt(wrapper.getMinValue(), 0);
        this.maxValue = toInt(wrapper.getMaxValue(), 0);
        this.stepValue = toInt(wrapper.getStepValue(), 0);
    }

    /** Null when the answer gave no range. */
    static ScanRangeLimits fromWrapper(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.RangeLimits wrapper) {
        return (wrapper == null) ? null : new ScanRangeLimits(wrapper);
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getStepValue() {
        return stepValue;
    }
}
