/*
 * Converts a scanner color model into three ScanOption values and a list of names. fromWrapper is
 * the only way to build one and returns null for a null wrapper; ScanInfo calls it for its color
 * part.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import java.util.List;

import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toList;

public final class ScanColor {
    private final ScanOption first;
    private final ScanOption second;
    private final ScanOption third;
    private final List<String> names;

    private ScanColor(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Color wrapper) {
        // Each of the three options is null when the wrapper returns null for it, since
        // ScanOption.fromWrapper maps null to null.
        this.first = ScanOption.fromWrapper(wrapper.getFirst());
        this.second = ScanOption.fromWrapper(wrapper.getSecond());
        this.third = ScanOption.fromWrapper(wrapper.getThird());
        this.names = toList(wrapper.getNames());
    }

    static ScanColor fromWrapper(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Color wrapper) {
        if (wrapper == null) {
            return null;
        }
        return new ScanColor(wrapper);
    }

    public List<String> getNames() {
        return names;
    }

    public ScanOption getThird() {
        return third;
    }

    public ScanOption getFirst() {
        return first;
    }

    public ScanOption getSecond() {
        return second;
    }
}
