/*
 * Pairs a device status, converted to ScanMode through fromInfo, with a level ScanOption.
 * fromWrapper returns null for a null wrapper and otherwise calls the private constructor. Either
 * field is null when the wrapper's matching part is null.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

public final class ScanDevice {
    private final ScanMode status;
    private final ScanOption level;

    private ScanDevice(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Device wrapper) {
        this.status = ScanMode.fromInfo(wrapper.getStatus());
        this.level = ScanOption.fromWrapper(wrapper.getLevel());
    }

    static ScanDevice fromWrapper(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Device wrapper) {
        if (wrapper == null) {
            return null;
        }
        return new ScanDevice(wrapper);
    }

    public ScanMode getStatus() {
        return status;
    }

    public ScanOption getLevel() {
        return level;
    }
}
