/*
 * Converts a scanner attributes model into lists of color, resolution and format attribute
 * objects, plus a zoom option and two Boolean state lists. The public constructor is the only way
 * in and dereferences the wrapper at once, so a null wrapper throws NullPointerException. Unlike
 * several classes here, it has no fromWrapper that turns a null wrapper into null.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import java.util.List;

import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanAttributeTypes.ColorAttribute;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanAttributeTypes.FormatAttribute;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanAttributeTypes.ResolutionAttribute;

public final class ScanAttributes {
    /**
     * These fields are not final, but only the constructor assigns them and there are no setters.
     */
    private List<ColorAttribute> colorList;
    private List<ResolutionAttribute> resolutionList;
    private List<FormatAttribute> formatList;
    private ScanOption zoom;
    private List<Boolean> presentStates;
    private List<Boolean> enabledStates;

    public ScanAttributes(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.Attributes wrapper) {
        this.colorList = ColorAttribute.fromWrappers(wrapper.getColorList());
        this.resolutionList = ResolutionAttribute.fromWrappers(wrapper.getResolutionList());
        this.formatList = FormatAttribute.fromWrappers(wrapper.getFormatList());
        this.zoom = ScanOption.fromWrapper(wrapper.getZoom());
        // The two state lists keep the very list objects the wrapper returns, without the toList
        // step other classes in this package apply.
        this.presentStates = wrapper.getPresentStates();
        this.enabledStates = wrapper.getEnabledStates();
    }

    public List<ResolutionAttribute> getResolutionList() {
        return resolutionList;
    }

    public List<ColorAttribute> getColorList() {
        return colorList;
    }

    public List<FormatAttribute> getFormatList() {
        return formatList;
    }

    public List<Boolean> getEnabledStates() {
        return enabledStates;
    }

    public ScanOption getZoom() {
        return zoom;
    }

    public List<Boolean> getPresentStates() {
        return presentStates;
    }
}
