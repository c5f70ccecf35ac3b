/*
 * Backs one row of a help list, chosen by a ResourceItem. The constructor sets the title from the
 * item's label resource, then fills only the part that row needs: the app's version name for the
 * version row, or the stored analytics-consent flag for the consent row. Only the consent row is
 * made visible. toggleAgree flips that flag, saves it and applies it to analytics collection.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.viewmodel.item.HelpMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.FlurrySetting;
import analytics.FlurryConsent;

public class AboutItemViewModel {
    private static final Logger logger = LoggerFactory.getLogger(IwbSettingItemViewModel.class);

    private ResourceItem item;

    public ObservableField<String> titleText = new ObservableField<>();
    public ObservableField<String> versionText = new ObservableField<>();
    public ObservableBoolean flurryAgreed = new ObservableBoolean();
    public ObservableInt visibility = new ObservableInt(View.GONE);

    private SettingInterface settings;

    public AboutItemViewModel(ResourceItem item) {
        // The setting store is created before the null check, so toggleAgree still has a store to
        // write to when no item was given.
        this.settings = SettingFactory.createSetting(SettingType.FLURRY_SETTING, null);

        // A null item leaves every observable at its default: empty title, visibility GONE, and
        // getItem returns null.
        if (item == null) {
            return;
        }
        this.item = item;

        Context context = MyApplication.getAppContext();
        titleText.set(context.getString(item.getLabelResId()));

        if (item == HelpMenuItem.VERSION) {
            versionText.set(getVersionName());
        } else if (item == HelpMenuItem.FLURRY) {
            // The cast unboxes the stored value, so it must be a non-null Boolean or the
            // constructor throws.
            boolean agree = (Boolean) settings.getValue(FlurrySetting.AGREE.getKey());
            flurryAgreed.set(agree);

            visibility.set(View.VISIBLE);
        }
    }

    private static String getVersionName() {
        Context context = MyApplication.getAppContext();
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // Stays empty when the package lookup fails, so the row then shows an empty version.
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logger.warn("getVersionName()", e);
            e.printStackTrace();
        }
        return versionName;
    }

    public ResourceItem getItem() {
        return item;
    }

    /**
     * Reads the current state from the observable, not the store. The observable is updated first
     * so the bound view changes, and then the value is saved and applied.
     */
    public void toggleAgree() {
        boolean agree = !flurryAgreed.get();
        flurryAgreed.set(agree);
        settings.setValue(FlurrySetting.AGREE.getKey(), agree);
        FlurryConsent.setCollectionEnabled(agree);
    }
}
