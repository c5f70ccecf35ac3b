package validation;

import com.velralio.smartdeviceconnector.model.mfp.job.print.PdlSelector;

/**
 * Checks of a device's model name against the model families the app knows: the DDST models
 * (ddst_keywords, matched as PdlSelector matches them) have no scan web service and are scanned
 * through the scan library.
 */
public final class ValidationUtil {

    private ValidationUtil() {
    }

    /** Whether the model is one the scan library serves (its name holds a DDST keyword). */
    public static boolean isValid(String modelName) {
        // The matching rules live in PdlSelector, and changing them changes both checks here.
        return PdlSelector.containsKnownModelName(modelName);
    }

    /** Whether the model cannot scan to mail: a scan-library model has no preview to send from. */
    public static boolean isRestrictedModel(String modelName) {
        // This is exactly isValid, so every scan-library model is restricted.
        return isValid(modelName);
    }
}
