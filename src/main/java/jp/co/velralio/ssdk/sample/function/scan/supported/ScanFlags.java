/*
 * Holds three Boolean lists taken from a scanner flags model, each passed through toList. The
 * public constructor calls the wrapper's getters directly, so it needs a non-null wrapper and
 * throws NullPointerException otherwise.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import java.util.List;

import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toList;

public final class ScanFlags {
    private final List<Boolean> first;
    private final List<Boolean> second;
    private final List<Boolean> third;

    public ScanFlags(jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Flags wrapper) {
        this.first = toList(wrapper.getFirst());
        this.second = toList(wrapper.getSecond());
        this.third = toList(wrapper.getThird());
    }

    public List<Boolean> getSecond() {
        return second;
    }

    public List<Boolean> getFirst() {
        return first;
    }

    public List<Boolean> getThird() {
        return third;
    }
}
