/*
 * Converts a scanner option set model into three ScanOption values, an auto-detect flag and two
 * Boolean lists. The public constructor reads the wrapper directly, so it needs a non-null
 * wrapper. Each ScanOption is null when the wrapper's matching value is null.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import java.util.List;

import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toBoolean;
import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toList;

public final class ScanOptionSet {
    private final ScanOption primary;
    private final ScanOption secondary;
    private final boolean autoDetect;
    private final ScanOption tertiary;
    private final List<Boolean> enabledFlags;
    private final List<Boolean> flags;

    public ScanOptionSet(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.OptionSet wrapper) {
        this.primary = ScanOption.fromWrapper(wrapper.getPrimary());
        this.secondary = ScanOption.fromWrapper(wrapper.getSecondary());
        this.tertiary = ScanOption.fromWrapper(wrapper.getTertiary());
        // autoDetect is a primitive boolean, so the wrapper value goes through toBoolean with
        // false as the other argument, and isAutoDetect can never return null.
        this.autoDetect = toBoolean(wrapper.isAutoDetect(), false);
        this.enabledFlags = toList(wrapper.getEnabledFlags());
        this.flags = toList(wrapper.getFlags());
    }

    public ScanOption getSecondary() {
        return secondary;
    }

    public ScanOption getTertiary() {
        return tertiary;
    }

    public List<Boolean> getFlags() {
        return flags;
    }

    public List<Boolean> getEnabledFlags() {
        return enabledFlags;
    }

    public ScanOption getPrimary() {
        return primary;
    }

    public boolean isAutoDetect() {
        return autoDetect;
    }
}
