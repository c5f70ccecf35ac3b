/*
 * Combines a device, a range and a count from a scanner setup model. Device and range come from
 * package-private factories that return null for null input, so their getters can return null. The
 * count is a primitive int obtained through toInt with 0.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toInt;

public final class ScanSetup {
    private final ScanDevice device;
    private final ScanRange range;
    private final int count;

    public ScanSetup(jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Setup wrapper) {
        this.device = ScanDevice.fromWrapper(wrapper.getDevice());
        this.range = ScanRange.fromWrapper(wrapper.getRange());
        this.count = toInt(wrapper.getCount(), 0);
    }

    public ScanDevice getDevice() {
        return device;
    }

    public int getCount() {
        return count;
    }

    public ScanRange getRange() {
        return range;
    }
}
