/*
 * Converts a scanner details model into two ScanOption values, lists of DetailOption and
 * DetailEntry objects, and four Boolean flag lists. The public constructor reads every wrapper
 * getter directly, so it needs a non-null wrapper. Unlike most classes here, there is no
 * fromWrapper that turns a null wrapper into null. The primary and secondary options become null
 * when the wrapper's matching value is null.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import java.util.List;

import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanDetailTypes.DetailEntry;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanDetailTypes.DetailOption;

import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toList;

public final class ScanDetails {
    private final List<Boolean> flagsA;
    private final ScanOption primary;
    private final List<DetailOption> options;
    private final List<Boolean> flagsB;
    private final ScanOption secondary;
    private final List<DetailEntry> entries;
    private final List<Boolean> flagsC;
    private final List<Boolean> flagsD;

    public ScanDetails(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Details wrapper) {
        // Boolean lists pass through toList, while the option and entry lists are handed to the
        // fromWrappers methods of DetailOption and DetailEntry.
        this.flagsA = toList(wrapper.getFlagsA());
        this.primary = ScanOption.fromWrapper(wrapper.getPrimary());
        this.options = DetailOption.fromWrappers(wrapper.getOptions());
        this.flagsB = toList(wrapper.getFlagsB());
        this.secondary = ScanOption.fromWrapper(wrapper.getSecondary());
        this.entries = DetailEntry.fromWrappers(wrapper.getEntries());
        this.flagsC = toList(wrapper.getFlagsC());
        this.flagsD = toList(wrapper.getFlagsD());
    }

    public List<Boolean> getFlagsD() {
        return flagsD;
    }

    public List<Boolean> getFlagsC() {
        return flagsC;
    }

    public List<DetailEntry> getEntries() {
        return entries;
    }

    public List<Boolean> getFlagsB() {
        return flagsB;
    }

    public ScanOption getSecondary() {
        return secondary;
    }

    public List<DetailOption> getOptions() {
        return options;
    }

    public ScanOption getPrimary() {
        return primary;
    }

    public List<Boolean> getFlagsA() {
        return flagsA;
    }
}
