package validation;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;

import java.util.Locale;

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
        if (modelName == null) {
            return false;
        }
        String name = modelName.toLowerCase(Locale.ROOT);
        for (String keyword : MyApplication.getInstance().getResources().getStringArray(AppResources.ArrayIds.DDST_KEYWORDS)) {
            if (!keyword.isEmpty() && name.contains(keyword.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the model cannot scan to mail: a scan-library model has no preview to send from. */
    public static boolean isRestrictedModel(String modelName) {
        return isValid(modelName);
    }
}
