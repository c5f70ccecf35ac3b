package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanSettingsRequest;
import scanjob.ScanRequestAttribute;

/**
 * The resolution a scan job reads the original at, in dpi.
 */
public enum ScanResolution implements ScanRequestAttribute {
    DPI_100(100),
    DPI_200(200),
    DPI_300(300),
    DPI_400(400),
    DPI_600(600);

    private final int dpi;

    ScanResolution(int dpi) {
        this.dpi = dpi;
    }

    @Override
    public void applyTo(ScanSettingsRequest request) {
        request.setScanResolution(dpi);
    }

    @Override
    public Object getValue() {
        return dpi;
    }

    @Override
    public Class<?> getCategory() {
        return ScanResolution.class;
    }

    @Override
    public String getName() {
        return "scanResolution";
    }
}
