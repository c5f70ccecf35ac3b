/*
 * Builds the web page screen around WebPageViewModel, which loads the page into the WebView and
 * publishes events that this activity turns into an error dialog, a user and password prompt, or
 * the start of a setting screen. A device-button or next-button click records the page as the
 * app's document source and opens the matching setting screen for a result. When that screen
 * returns RESULT_OK this one passes RESULT_OK on and closes; on any result the view model's
 * temporary file is deleted. Resume and pause are forwarded to the view model.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.mobilesdk.DeviceSearch.DeviceType;
import com.velralio.smartdeviceconnector.AppResources.LayoutIds;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.WebPageViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a web page shared into the app (its URL as the shared text) and hands it on to the
 * print, projection or whiteboard setting screen.
 */
public class WebPageActivity extends BaseActivity {

    /**
     * onActivityResult does not check this code, since the setting screen is the only one started
     * for a result here.
     */
    private static final int REQUEST_CODE_SETTING = 1;

    private WebPageViewModel viewModel;

    /**
     * Reads an int string resource id under ERROR_STRING_ID, not under the dialog's MESSAGE key.
     */
    private final EventSubscriber alertSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String name, Object source, Bundle e) {
            DialogHelper.showErrorDialog(getSupportFragmentManager(), e.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    private final EventSubscriber authSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String name, Object source, Bundle e) {
            // Prompts for the page's user name and password, titled and labelled from the web_auth
            // strings.
            DialogHelper.showInputAuthDialog(getSupportFragmentManager(), R.string.web_auth_title,
                    getString(R.string.web_auth_user), null, null,
                    getString(R.string.web_auth_password), null, null, true, true, false);
        }
    };

    /** Records the page as the document source and opens the setting screen of the device or print function chosen. */
    private final EventSubscriber buttonSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String name, Object source, Bundle e) {
            ((MyApplication) getApplication()).setAppSession((DocumentSource) source);
            // Device type names and print function names share one map because the two subscribed
            // events are looked up by different kinds of key; MFP and PRINT both lead to the print
            // setting screen.
            Map<String, Class<?>> screens = new HashMap<String, Class<?>>() {
                {
                    put(DeviceType.MFP.name(), MfpPrintSettingActivity.class);
                    put(DeviceType.PJS.name(), PjsProjectionSettingActivity.class);
                    put(DeviceType.IWB.name(), IwbSendSettingActivity.class);
                    put(StorageListActivity.PrintFunction.PRINT.name(), MfpPrintSettingActivity.class);
                    put(StorageListActivity.PrintFunction.PJS.name(), PjsProjectionSettingActivity.class);
                    put(StorageListActivity.PrintFunction.IWB.name(), IwbSendSettingActivity.class);
                    put(StorageListActivity.PrintFunction.LF_PRINT_TENANT_FREE.name(), RSITenantUserFreePrintSettingActivity.class);
                }
            };
            // A next-button click uses the name of the app's selected storage value; a
            // device-button click uses the DEVICE_TYPE string in the event bundle. Example: a
            // device button with DEVICE_TYPE PJS opens PjsProjectionSettingActivity, and the next
            // button with PRINT selected opens MfpPrintSettingActivity.
            String key = EventName.ON_CLICK_NEXT_BUTTON.name().equals(name)
                    ? MyApplication.getInstance().getSelectedStorage().name() : e.getString(ExtraKey.DEVICE_TYPE.name());
            Intent i = new Intent(getApplicationContext(), screens.get(key));
            // IS_DC_DATA is added to the event's own bundle, which is then passed whole as the
            // setting screen's extras.
            e.putBoolean(ExtraKey.IS_DC_DATA.name(), true);
            i.putExtras(e);
            // Started for a result so that onActivityResult can delete the temporary file and
            // close this screen.
            startActivityForResult(i, REQUEST_CODE_SETTING);
        }
    };

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the whole page, not only its shown part, is drawn when it is handed on
        WebView.enableSlowWholeDocumentDraw();
        viewModel = new WebPageViewModel(this);

        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.SHOW_ALERT.name(), alertSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_INPUT_AUTH_INFO.name(), authSubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_DEVICE_BUTTON.name(), buttonSubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_NEXT_BUTTON.name(), buttonSubscriber);
        viewModel.setEventAggregator(eventAggregator);

        View v = Binder.inflateView(this, LayoutIds.webPage, null, false);
        setContentView(Binder.bindView(this, v, viewModel));
        // the next button takes the page to the print function chosen in the app, if the view model named one
        if (TextUtils.isEmpty(viewModel.bindNextButtonText.get())) {
            findViewById(R.id.web_next_button).setVisibility(View.GONE);
        }

        // initWebPage needs the bound WebView, so it runs after setContentView; the network check
        // runs once the page is set up.
        viewModel.initWebPage((WebView) findViewById(R.id.web_view));
        viewModel.checkNetwork();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, cancelled or not, so the view model's temporary file is removed
        // either way.
        viewModel.deleteTempFile();
        // Only success closes this screen and passes RESULT_OK to its caller; otherwise the page
        // stays open for another choice.
        if (resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }
}
