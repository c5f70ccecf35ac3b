/*
 * Collects a scanner info model into names plus document, size area, paper and color parts, each
 * built by that part's own package-private fromWrapper. Each of those factories maps null to null,
 * so every getter for a nested part can return null and callers must check before use. Creation
 * goes through fromWrapper, which returns null for a null wrapper.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import java.util.List;

import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toList;

public final class ScanInfo {
    /**
     * These fields are not final, though only the constructor assigns them.
     */
    private List<String> names;
    private ScanDocument document;
    private ScanArea sizeArea;
    private PaperInfo paper;
    private ScanColor color;

    private ScanInfo(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Info wrapper) {
        this.names = toList(wrapper.getNames());
        this.document = ScanDocument.fromWrapper(wrapper.getDocument());
        this.sizeArea = ScanArea.fromWrapper(wrapper.getSizeArea());
        this.paper = PaperInfo.fromWrapper(wrapper.getPaper());
        this.color = ScanColor.fromWrapper(wrapper.getColor());
    }

    static ScanInfo fromWrapper(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Info wrapper) {
        if (wrapper == null) {
            return null;
        }
        return new ScanInfo(wrapper);
    }

    public PaperInfo getPaper() {
        return paper;
    }

    public ScanDocument getDocument() {
        return document;
    }

    public ScanColor getColor() {
        return color;
    }

    public ScanArea getSizeArea() {
        return sizeArea;
    }

    public List<String> getNames() {
        return names;
    }
}
