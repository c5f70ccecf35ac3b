package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;

import app.event.ExtraKey;
import gueei.binding.labs.EventSubscriber;

/**
 * The base of the job setting screens (print, fax, projection, whiteboard sending): the device the
 * job goes to, its guidance, reading a device by QR code, and the options menu. The screens come
 * from several versions and override the hooks under different names; each name is kept here and
 * leads to the same behaviour.
 */
public abstract class BaseSettingActivity extends BaseActivity {

    /** The job kinds a setting screen supports. */
    public enum SupportType {
        MFP_PRINT,
        MFP_SCAN,
        MFP_COPY,
        MFP_FAX,
        UNSUPPORTED,
    }

    /** Request code of the QR code reading screen. */
    protected static final int REQUEST_QRCODE_READ = 21;

    /** Enables and disables the options menu's items once the menu is built. */
    protected MenuHelper menuHelper;

    /** Opens the guidance: the type in the event's bundle, else the screen's own. */
    protected final EventSubscriber guideTriggerSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // A null bundle, or one without a guidance type, falls back to this screen's
            // getGuidanceType.
            GuidanceActivity.GuidanceType type = data == null ? null
                    : (GuidanceActivity.GuidanceType) data.getSerializable(GuidanceActivity.EXTRA_GUIDANCE_TYPE);
            Intent intent = new Intent(BaseSettingActivity.this, GuidanceActivity.class);
            intent.putExtra(GuidanceActivity.EXTRA_GUIDANCE_TYPE, type != null ? type : getGuidanceType());
            startActivity(intent);
        }
    };
    /**
     * The same subscriber under another name, so a screen that subscribes either name opens the
     * same guidance.
     */
    protected final EventSubscriber onGuideTriggerClicked = guideTriggerSubscriber;

    /** Reads the device by its QR code. */
    protected final EventSubscriber qrCodeReadSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // The reading screen's result comes back to onActivityResult under
            // REQUEST_QRCODE_READ.
            startActivityForResult(new Intent(BaseSettingActivity.this, QRcodeReadActivity.class), REQUEST_QRCODE_READ);
        }
    };
    protected final EventSubscriber onQrCodeReadRequested = qrCodeReadSubscriber;

    /** Reads the device by Bluetooth LE. */
    protected final EventSubscriber bleReadSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            startActivity(new Intent(BaseSettingActivity.this, BleReadConnectionDataActivity.class));
        }
    };

    /** The program the screen was opened with is deleted: the screen closes. */
    protected final EventSubscriber deletedProgramSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            finish();
        }
    };

    /** Tells that the device needs a newer version of the app (the message in the bundle). */
    protected final EventSubscriber versionUpSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // The bundle must carry the message's string resource id under ERROR_STRING_ID.
            showErrorMessage(data.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };
    protected final EventSubscriber onVersionUpNeeded = versionUpSubscriber;
    /**
     * All three names hold one subscriber, so the message shown does not depend on which name a
     * screen subscribed.
     */
    protected final EventSubscriber needVersionUpSubscriber = versionUpSubscriber;

    /** The guidance of this screen. */
    protected abstract GuidanceActivity.GuidanceType getGuidanceType();

    /** The kind of device the job goes to. */
    protected abstract DeviceSearch.DeviceType getDeviceType();

    /**
     * The three job-kind hooks form a chain: getActivityType asks getFeatureRequirement, which
     * asks getSupportType. Overriding one changes the hooks further along, and isPrintSetting and
     * isScanSetting see it unless a later hook is overridden too.
     */
    protected SupportType getSupportType() {
        return SupportType.UNSUPPORTED;
    }

    protected SupportType getFeatureRequirement() {
        return getSupportType();
    }

    protected SupportType getActivityType() {
        return getFeatureRequirement();
    }

    protected boolean isPrintSetting() {
        return getActivityType() == SupportType.MFP_PRINT;
    }

    protected boolean isScanSetting() {
        return getActivityType() == SupportType.MFP_SCAN;
    }

    protected boolean isPreviewEnabled() {
        return false;
    }

    /**
     * Readability follows getReadableType, which here asks getNfcReadMode, so overriding either
     * decides it.
     */
    protected boolean isDeviceReadable() {
        return getReadableType() == ReadableType.READABLE;
    }

    protected boolean canReadDevice() {
        return isDeviceReadable();
    }

    protected boolean isGuidanceSkipped() {
        return false;
    }

    protected boolean isProgressDialogShown() {
        return false;
    }

    protected boolean isNavigationDrawerEnabled() {
        return false;
    }

    protected boolean isSearchEnabled() {
        return true;
    }

    protected boolean validateInput() {
        return true;
    }

    /**
     * This calls super.isHomeEnabled, not isHomeEnabled. The override below leads back here, so
     * calling it would recurse without end.
     */
    protected boolean isHomeButtonShown() {
        return super.isHomeEnabled();
    }

    protected boolean isHomeButtonEnabled() {
        return isHomeButtonShown();
    }

    @Override
    protected boolean isHomeEnabled() {
        return isHomeButtonEnabled();
    }

    protected boolean isTitleShown() {
        // This calls super.isTitleVisible, not isTitleVisible, for the same reason: the override
        // below leads back here.
        return super.isTitleVisible();
    }

    @Override
    protected boolean isTitleVisible() {
        return isTitleShown();
    }

    protected ReadableType getNfcReadMode() {
        // This calls super.getReadableType, since getReadableType below calls this method.
        return super.getReadableType();
    }

    @Override
    protected ReadableType getReadableType() {
        return getNfcReadMode();
    }

    /** The screen's item for a position of its list or gallery (the screens name it differently). */
    public Object createItemViewModel(int id, String data) {
        // The default for every name in the chain: no item. Arguments pass on by position, so the
        // String is an id in one name and a layout or dynamic name in another.
        return null;
    }

    public Object createItem(int viewTypeKey, String dynamicName) {
        return createItemViewModel(viewTypeKey, dynamicName);
    }

    public Object createItemView(int position, String layoutId) {
        return createItem(position, layoutId);
    }

    public Object createPage(int position, String id) {
        return createItemView(position, id);
    }

    /** Starts the job once the device is connected; the screens that project override it. */
    protected void startProjecting(int resultCode, Intent data) {
    }

    /** The device the job goes to: the one chosen or connected last. */
    protected DeviceSearch getConnectionResult() {
        return getCurrentDevice();
    }

    /** Forgets the chosen device. */
    protected void clearSelectedDevice() {
        MyApplication.getInstance().setSessionHandle(null);
    }

    /** Deletes the images converted for the job. */
    protected void clearConvertedImages() {
        com.velralio.smartdeviceconnector.model.util.FileUtils.deleteChildren(
                com.velralio.smartdeviceconnector.AppConstants.getCacheDirPath() + "/ConvertedImage");
    }

    protected void showErrorMessage(int messageId) {
        DialogHelper.showErrorDialog(getSupportFragmentManager(), messageId);
    }

    /** A connection to the device failed. */
    protected void onConnectionFailed() {
        showErrorMessage(R.string.error_connection_failed);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menuHelper stays null until the options menu has been created, so it can be used only
        // after this point.
        boolean result = super.onCreateOptionsMenu(menu);
        menuHelper = new MenuHelper(menu);
        return result;
    }

    /** Enables and disables items of a built options menu by id. */
    protected static class MenuHelper {

        private final Menu menu;

        MenuHelper(Menu menu) {
            this.menu = menu;
        }

        public void setEnabled(int itemId, boolean enabled) {
            // An id that is not in the menu is ignored.
            MenuItem item = menu.findItem(itemId);
            if (item != null) {
                item.setEnabled(enabled);
            }
        }
    }
}
