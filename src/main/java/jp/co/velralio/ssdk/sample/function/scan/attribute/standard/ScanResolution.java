/*
 * Maps the dpi values a device reports onto five fixed resolutions and back, with each constant
 * pairing its dpi with an app-side attribute value. fromValues turns a reported list into
 * constants. getValues hands the app value on for discovery, and applyTo writes the dpi into a
 * scan settings request.
 */
package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanResolutionAttribute;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanSettingsRequest;
import scanjob.ScanRequestAttribute;

/**
 * The resolution a scan job reads the original at, in dpi.
 */
public enum ScanResolution implements ScanRequestAttribute, AttributeValues<ScanResolutionAttribute> {
    DPI_100(100, ScanResolutionAttribute.DPI_100),
    DPI_200(200, ScanResolutionAttribute.DPI_200),
    DPI_300(300, ScanResolutionAttribute.DPI_300),
    DPI_400(400, ScanResolutionAttribute.DPI_400),
    DPI_600(600, ScanResolutionAttribute.DPI_600);

    private final int dpi;
    private final ScanResolutionAttribute appValue;

    ScanResolution(int dpi, ScanResolutionAttribute appValue) {
        this.dpi = dpi;
        this.appValue = appValue;
    }

    /** The resolutions of the device's dpi values, in their order; unknown values are left out. */
    public static List<ScanResolution> fromValues(List<?> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        List<ScanResolution> result = new ArrayList<>();
        for (Object v : values) {
            for (ScanResolution r : values()) {
                // The device value is compared as text after a trailing ".0" is cut, so 300, "300"
                // and 300.0 all match DPI_300, while 300.5 matches none and is dropped; a value
                // that appears twice yields its constant twice.
                if (String.valueOf(r.dpi).equals(String.valueOf(v).replaceAll("\\.0$", ""))) {
                    result.add(r);
                }
            }
        }
        return result;
    }

    @Override
    public ScanResolutionAttribute[] getValues() {
        // Each call returns a new one-element array holding only this constant's app value.
        return new ScanResolutionAttribute[] {appValue};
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
