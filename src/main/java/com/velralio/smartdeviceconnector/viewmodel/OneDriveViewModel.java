/*
 * Backs a OneDrive settings screen with a login/logout button, the signed-in account's email and a
 * cache-period spinner. The constructor gets the OneDrive storage service and registers this
 * object as its listener, so every storage event re-reads the login state. The cache period is an
 * index from 0 to 7, saved to and loaded from the DC_CACHE setting. loadSelectedPosition also
 * refreshes the login state, so calling it fills the whole screen.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageService;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

public class OneDriveViewModel implements StorageService.StorageListener {

    private StorageService storageService;
    private Activity activity;
    /**
     * Created with a null second argument when the view model is built.
     */
    private SettingInterface cacheSetting = SettingFactory.createSetting(SettingType.DC_CACHE, null);

    public IntegerObservable bindSelectedPosition = new IntegerObservable();
    public StringObservable bindAddressText = new StringObservable();
    public StringObservable bindLoginOneDriveButtonText = new StringObservable();
    private EventAggregator eventAggregator;
    /**
     * The spinner lists 0 through 7, eight entries, so a selected position equals its value:
     * position 3 shows "3".
     */
    private static final int MIN_SPINNER_VALUE = 0;
    private static final int MAX_SPINNER_VALUE = 7;

    public OneDriveViewModel(Activity activity, EventAggregator eventAggregator) {
        this.activity = activity;
        this.eventAggregator = eventAggregator;
        this.storageService = StorageService.getService(activity, StorageService.StorageType.ONE_DRIVE);
        // After this, storage events call onStorageEvent and refresh the button text and email.
        this.storageService.setListener(this);
    }

    public Command bindOnClickLoginOneDrive = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            // The action is chosen by comparing the button's current label with the localized
            // login and logout strings; any other label does nothing.
            String loginButtonText = String.valueOf(((Button) view).getText());
            if (loginButtonText.equals(activity.getString(AppResources.StringIds.button_login))) {
                //login to OneDrive
                storageService.login(activity, null);

            } else if (loginButtonText.equals(activity.getString(AppResources.StringIds.button_logout))) {
                //logout from OneDrive
                eventAggregator.publish(Keys.EventName.ON_CLICK_LOGOUT_BUTTON.name(), null, null);
            }
        }
    };

    @Override
    public void onStorageEvent(StorageService.ConnectionState connectionState) {
        // The state argument is ignored; isLoggedIn() is read again instead.
        refreshLoginState();
    }

    private void refreshLoginState() {
        boolean isLoggedIn = this.storageService.isLoggedIn();
        // The button shows the opposite action: logout while logged in, login otherwise.
        bindLoginOneDriveButtonText.set(activity.getString(isLoggedIn ?
                AppResources.StringIds.button_logout : AppResources.StringIds.button_login));

        if (isLoggedIn) {
            // When logged in, login is called again with this callback to fill the email; failure
            // or missing account info leaves the field empty.
            StorageService.CommandListener storageCallback = new StorageService.CommandListener() {
                @Override
                protected void onFailure() {
                    bindAddressText.set("");
                }

                @Override
                protected void onSuccess() {
                    String email = "";
                    StorageService.AccountInfo accountInfo = storageService.getAccountInfo();
                    if (accountInfo != null) {
                        email = accountInfo.getEmailAddress();
                    }
                    bindAddressText.set(email);
                }
            };
            this.storageService.login(activity, storageCallback);

        } else {
            // Logged out, the email field is cleared.
            bindAddressText.set("");
        }
    }

    public void disconnect() {
        this.storageService.disconnect();
    }

    public void saveSelectedPosition() {
        int selectedPosition = bindSelectedPosition.get();
        // The position is saved under CACHE_AVAILABLE_DATE; it equals the number of days shown in
        // the spinner.
        cacheSetting.setValue(ViewModelKeys.CacheSetting.CACHE_AVAILABLE_DATE.getKey(), selectedPosition);
    }

    public void loadSelectedPosition() {
        // The stored value is cast to int, and the login state is refreshed at the same time.
        int selectedPosition = (int) cacheSetting.getValue(ViewModelKeys.CacheSetting.CACHE_AVAILABLE_DATE.getKey());
        bindSelectedPosition.set(selectedPosition);
        refreshLoginState();
    }

    public void initSpinner(Activity activity) {
        // Uses the activity passed in rather than the one held in the field.
        Spinner spinner = (Spinner) activity.findViewById(AppResources.IdIds.cache_period_spinner);
        ArrayAdapter<String> spinAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item);
        for (int i = MIN_SPINNER_VALUE; i <= MAX_SPINNER_VALUE; i++) {
            spinAdapter.add(String.valueOf(i));
        }
        spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinAdapter);
    }
}
