/*
 * Converts a scanner page settings model into lists of PageAttribute and SourceAttribute objects
 * and two Boolean flag lists. The attribute lists come from the fromWrappers methods of those
 * types, and the flag lists come from toList. The public constructor dereferences the wrapper
 * immediately, so a null wrapper throws NullPointerException; there is no null-returning factory.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import java.util.List;

import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.PageAttributeTypes.PageAttribute;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.PageAttributeTypes.SourceAttribute;

import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toList;

public final class ScanPageSettings {
    private final List<PageAttribute> pages;
    private final List<Boolean> flagsA;
    private final List<SourceAttribute> sources;
    private final List<Boolean> flagsB;

    public ScanPageSettings(jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.PageSettings wrapper) {
        this.pages = PageAttribute.fromWrappers(wrapper.getPages());
        this.flagsA = toList(wrapper.getFlagsA());
        this.sources = SourceAttribute.fromWrappers(wrapper.getSources());
        this.flagsB = toList(wrapper.getFlagsB());
    }

    public List<Boolean> getFlagsB() {
        return flagsB;
    }

    public List<SourceAttribute> getSources() {
        return sources;
    }

    public List<PageAttribute> getPages() {
        return pages;
    }

    public List<Boolean> getFlagsA() {
        return flagsA;
    }
}
