/*
 * Combines a status ScanMode with top, left and right ScanOption values from a scanner position
 * model. The public constructor needs a non-null wrapper. Each field is null when the wrapper's
 * matching part is null, because fromInfo and fromWrapper both map null to null.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

public final class ScanPosition {
    private final ScanMode status;
    private final ScanOption top;
    private final ScanOption left;
    private final ScanOption right;

    public ScanPosition(jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Position wrapper) {
        this.status = ScanMode.fromInfo(wrapper.getStatus());
        this.top = ScanOption.fromWrapper(wrapper.getTop());
        this.left = ScanOption.fromWrapper(wrapper.getLeft());
        this.right = ScanOption.fromWrapper(wrapper.getRight());
    }

    public ScanOption getLeft() {
        return left;
    }

    public ScanOption getRight() {
        return right;
    }

    public ScanMode getStatus() {
        return status;
    }

    public ScanOption getTop() {
        return top;
    }
}
