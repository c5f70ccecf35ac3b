package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import jp.co.velralio.ssdk.sample.function.attribute.PaperSize;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanSettingsRequest;
import scanjob.ScanRequestAttribute;

/**
 * The size of the original a scan job reads; without a size the device finds it by itself.
 */
public final class FeatureSupport implements ScanRequestAttribute {
    private final PaperSize size;

    public FeatureSupport(PaperSize size) {
        this.size = size;
    }

    @Override
    public void applyTo(ScanSettingsRequest request) {
        // The key is always sent. A null size goes out as AUTO's name, while getValue still gives
        // null.
        request.set("originalSize", (size == null) ? PaperSize.AUTO.toString() : size.toString());
    }

    @Override
    public Object getValue() {
        return size;
    }

    @Override
    public Class<?> getCategory() {
        return FeatureSupport.class;
    }

    @Override
    public String getName() {
        return "originalSize";
    }
}
