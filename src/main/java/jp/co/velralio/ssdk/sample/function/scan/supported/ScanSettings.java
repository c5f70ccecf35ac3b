/*
 * Converts a scanner settings wrapper into labels, capabilities, options and area. Labels go
 * through toList, and each other section goes to its own type's fromWrapper factory. All four
 * fields are final and set only in a constructor, so a ScanSettings never changes which objects it
 * refers to, and the getters return those stored references.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import java.util.List;

import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toList;

/**
 * Settings view built from a wrapper; capabilities, options and area may each be null when the
 * wrapper lacks that section.
 */
public final class ScanSettings {
    private final List<String> labels;
    private final ScanCapabilities capabilities;
    private final ScanInfo options;
    private final AreaLimits area;

    /**
     * The wrapper itself must be non-null; only its nested sections are null-tolerant.
     */
    public ScanSettings(jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Settings wrapper) {
        labels = toList(wrapper.getLabels());
        capabilities = ScanCapabilities.fromWrapper(wrapper.getCapabilities());
        options = ScanInfo.fromWrapper(wrapper.getOptions());
        area = AreaLimits.fromWrapper(wrapper.getArea());
    }

    public ScanCapabilities getCapabilities() {
        return capabilities;
    }

    public ScanInfo getOptions() {
        return options;
    }

    public AreaLimits getArea() {
        return area;
    }

    public List<String> getLabels() {
        return labels;
    }

    /**
     * Same as the main constructor except the area comes from a separate legacy limits object and
     * the wrapper's own area is ignored.
     */
    @Deprecated
    public ScanSettings(jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Settings wrapper, jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.LegacyAreaLimits areaLimits) {
        // Repeats the first three conversions of the main constructor line for line, so any change
        // to how labels, capabilities or options are read must be made in both constructors.
        labels = toList(wrapper.getLabels());
        capabilities = ScanCapabilities.fromWrapper(wrapper.getCapabilities());
        options = ScanInfo.fromWrapper(wrapper.getOptions());
        area = AreaLimits.fromWrapper(areaLimits);
    }
}
