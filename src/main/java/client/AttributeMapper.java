/*
 * Converts the copy service's capability object into a map from each setting's attribute class to
 * the supported values, parsed into that setting's own type. Each reported setting is checked for
 * null and then converted with its class's own factory.
 */
package client;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.Combine;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.Copies;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.JobStoppedTimeoutAttribute;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.Magnification;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.OriginalOrientationValue;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.OriginalSideValue;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.OriginalSize;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.PaperTray;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.PaperTrayValue;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.PrintColorMode;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.PrintSide;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyCapability;

/**
 * Turns the copy service's capability into a map from each setting's class to what the service
 * supports for it.
 */
public final class AttributeMapper {
    /**
     * Private, so the class is used only through its static method.
     */
    private AttributeMapper() {
    }

    /**
     * Null for null input. A key is present only when the service reported the setting.
     */
    public static Map<Class<? extends Attribute>, Object> toMap(CopyCapability capability) {
        // A null capability yields null, not an empty map, so callers must tell "no capability"
        // apart from "nothing reported".
        if (capability == null) {
            return null;
        }
        // A new map is built on each call, so callers may change the result without affecting
        // later calls.
        Map<Class<? extends Attribute>, Object> result = new HashMap<>();
        // A key is added only when its getter returns non-null; an empty list still produces a key
        // holding whatever the factory makes of an empty list.
        if (capability.getPrintColorList() != null) {
            result.put(PrintColorMode.class, PrintColorMode.fromValues(capability.getPrintColorList()));
        }
        if (capability.getOriginalSideList() != null) {
            result.put(OriginalSideValue.class, OriginalSideValue.fromValues(capability.getOriginalSideList()));
        }
        if (capability.getOriginalOrientationList() != null) {
            result.put(OriginalOrientationValue.class,
                    OriginalOrientationValue.fromValues(capability.getOriginalOrientationList()));
        }
        if (capability.getCombineList() != null) {
            // Combine and PrintSide are converted with parseList, while the other list settings
            // use fromValues.
            result.put(Combine.class, Combine.parseList(capability.getCombineList()));
        }
        if (capability.getPrintSideList() != null) {
            result.put(PrintSide.class, PrintSide.parseList(capability.getPrintSideList()));
        }
        if (capability.getMagnificationList() != null) {
            result.put(Magnification.class, Magnification.fromValues(capability.getMagnificationList()));
        }
        if (capability.getOriginalSizeList() != null) {
            result.put(OriginalSize.class, OriginalSize.fromValues(capability.getOriginalSizeList()));
        }
        if (capability.getPaperTrayList() != null) {
            // The key is PaperTray.class while the value is built by PaperTrayValue, so lookups
            // for trays must use PaperTray.class.
            result.put(PaperTray.class, PaperTrayValue.fromValues(capability.getPaperTrayList()));
        }
        // Copies and the job stopped timeout come from ranges rather than lists, and each is
        // turned into its own value type.
        if (capability.getCopiesRange() != null) {
            result.put(Copies.class, Copies.fromWrapper(capability.getCopiesRange()));
        }
        if (capability.getJobStoppedTimeoutPeriodRange() != null) {
            result.put(JobStoppedTimeoutAttribute.class,
                    JobStoppedTimeoutAttribute.toSettingValue(capability.getJobStoppedTimeoutPeriodRange()));
        }
        // Holds at most ten entries and may be empty when the service reported none of these
        // settings.
        return result;
    }
}
