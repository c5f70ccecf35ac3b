/*
 * Converts a scanner document model into a size ScanOption and a list of type strings. Only
 * fromWrapper creates instances, returning null for a null wrapper. The size is null whenever the
 * wrapper's size is null, and ScanInfo builds its document part this way.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import java.util.List;

import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toList;

public final class ScanDocument {
    private final ScanOption size;
    private final List<String> types;

    private ScanDocument(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Document wrapper) {
        this.size = ScanOption.fromWrapper(wrapper.getSize());
        this.types = toList(wrapper.getTypes());
    }

    static ScanDocument fromWrapper(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Document wrapper) {
        if (wrapper == null) {
            return null;
        }
        return new ScanDocument(wrapper);
    }

    public ScanOption getSize() {
        return size;
    }

    public List<String> getTypes() {
        return types;
    }
}
