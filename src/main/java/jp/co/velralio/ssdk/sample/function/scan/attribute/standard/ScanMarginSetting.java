package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanSettingsRequest;
import scanjob.ScanRequestAttribute;

/**
 * The margin a scan job leaves unread at the edges of the original, as the device counts it.
 */
public final class ScanMarginSetting implements ScanRequestAttribute {
    private final int margin;

    public ScanMarginSetting(int margin) {
        this.margin = margin;
    }

    @Override
    public void applyTo(ScanSettingsRequest request) {
        // Written under the same key getName gives. The margin goes out as given, with no range
        // check here.
        request.set("scanMargin", margin);
    }

    @Override
    public Object getValue() {
        // Boxed to an Integer.
        return margin;
    }

    @Override
    public Class<?> getCategory() {
        return ScanMarginSetting.class;
    }

    @Override
    public String getName() {
        return "scanMargin";
    }
}
