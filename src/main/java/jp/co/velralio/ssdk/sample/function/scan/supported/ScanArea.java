/*
 * Wraps a scanner area model as three ScanOption values, x, y and size, each converted by
 * ScanOption.fromWrapper and so null when the wrapper's part is null. Instances come only from
 * fromWrapper, which returns null for a null wrapper; ScanInfo uses it for its size area.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

public final class ScanArea {
    private final ScanOption x;
    private final ScanOption y;
    private final ScanOption size;

    private ScanArea(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Area wrapper) {
        this.x = ScanOption.fromWrapper(wrapper.getX());
        this.y = ScanOption.fromWrapper(wrapper.getY());
        this.size = ScanOption.fromWrapper(wrapper.getSize());
    }

    static ScanArea fromWrapper(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Area wrapper) {
        if (wrapper == null) {
            return null;
        }
        return new ScanArea(wrapper);
    }

    public ScanOption getSize() {
        return size;
    }

    public ScanOption getX() {
        return x;
    }

    public ScanOption getY() {
        return y;
    }
}
