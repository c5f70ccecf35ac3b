/*
 * Gates Firebase Analytics collection on stored consent settings. init gets the FirebaseAnalytics
 * instance once and switches collection off. syncCollection and syncAgreement later switch it on
 * or off from the settings, and logEvent forwards events. The static analytics field is set only
 * by init, so init must have run with a non-null context before any other method is called.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import settings.FlurrySetting;

public class FlurryConsent {
    private static final SettingInterface settings = SettingFactory.createSetting(SettingType.FLURRY_SETTING, null);


    public static void setCollectionEnabled(boolean enabled) {

        analytics.setAnalyticsCollectionEnabled(enabled);
    }

    private static FirebaseAnalytics analytics;




    // Consent counts only once the first boot is over and the user has agreed.
    public static boolean isAgreed() {
        if ((boolean)settings.getValue(FlurrySetting.FIRST_BOOT.getKey())) {
            return false;
        }
        return (boolean)settings.getValue(FlurrySetting.AGREE.getKey());
    }

    public static void logEvent(String eventName,
                                @Nullable Bundle params) {
        analytics.logEvent(eventName, params);
    }

    // Collection stays off until the consent state has been applied.
    public static void init(Context context) {

        if (context  == null)
            return;
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
        setCollectionEnabled(false);
    }

    public static void syncCollection(Context context) {
        if (context  == null)
            return;
        // Goes through isAgreed, so collection stays off during first boot even if AGREE is
        // already true. The context is only checked for null.
        setCollectionEnabled(isAgreed());
    }

    public static void syncAgreement(){
        // Reads AGREE directly and skips the first-boot check that syncCollection applies.
        setCollectionEnabled((boolean) settings.getValue(FlurrySetting.AGREE.getKey()));
    }
}
