/*
 * Holds a minimum and a maximum ScanOption taken from a scanner range model. Only fromWrapper
 * creates instances, returning null for a null wrapper, and ScanSetup builds its range this way.
 * Either bound is null when the wrapper returns null for it.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

public final class ScanRange {
    private final ScanOption minimum;
    private final ScanOption maximum;

    private ScanRange(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Range wrapper) {
        this.minimum = ScanOption.fromWrapper(wrapper.getMinimum());
        this.maximum = ScanOption.fromWrapper(wrapper.getMaximum());
    }

    static ScanRange fromWrapper(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Range wrapper) {
        if (wrapper == null) {
            return null;
        }
        return new ScanRange(wrapper);
    }

    public ScanOption getMinimum() {
        return minimum;
    }

    public ScanOption getMaximum() {
        return maximum;
    }
}
