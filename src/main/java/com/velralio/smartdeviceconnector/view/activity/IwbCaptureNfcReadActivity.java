/*
 * Runs a whiteboard capture through IwbCaptureViewModel and turns the events it publishes into
 * this screen's result. onCreate subscribes four handlers on the activity's EventAggregator, then
 * builds the view model and gives it that same aggregator, so everything it publishes reaches
 * them. A save finished by the whiteboard returns its bundle at once. A save finished as a file is
 * first copied into the folder held in the IWB_CAPTURE settings, and its path list is swapped for
 * the stored entry's path before the same return. Errors show a dialog, and a cancelled job ends
 * with RESULT_CANCELED.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.IwbCaptureViewModel;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import settings.ScanSetting;

/**
 * Captures the whiteboard's board into a file (the whiteboard menu's capture): from the job at
 * IWB_JOB_URL, or else from the whiteboard the app is connected to (read by NFC), with the pass
 * code IWB_PASSCODE_OR_PASSWORD. A capture to be saved is saved into the capture's folder (a file
 * list opens it on the folder it shows: STORAGE_TYPE, FOLDER_ID, FILE_NAME); the captured files come
 * back as the result (FILE_PATH_LIST and the save or send settings); an error is shown and its OK
 * cancels.
 */
public class IwbCaptureNfcReadActivity extends BaseActivity {

    /**
     * Created in onCreate and fed the activity's resume and pause, so it must exist before
     * onResume runs.
     */
    private IwbCaptureViewModel viewModel;

    /**
     * Ends the screen with RESULT_OK and hands on every extra of the event's bundle. A null bundle
     * gives an empty result Intent. savedToFileSubscriber also calls this directly, so both save
     * routes finish the same way.
     */
    private final EventSubscriber savedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            Intent result = new Intent();
            if (data != null) {
                result.putExtras(data);
            }
            setResult(RESULT_OK, result);
            finish();
        }
    };

    /** The captured file goes from the cache into the capture's folder; then the capture returns it. */
    private final EventSubscriber savedToFileSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String eventName, final Object sender, final Bundle data) {
            // These are the same IWB_CAPTURE settings that onCreate writes the folder into when a
            // file list opened the screen.
            SettingInterface settings = SettingFactory.createSetting(SettingType.IWB_CAPTURE, null);
            // Expects the bundle to carry at least one path; only the first path is stored.
            final File captured = new File(data.getStringArrayList(ExtraKey.FILE_PATH_LIST.name()).get(0));
            // The storage backend is chosen by the scheme of the stored STORAGE_TYPE value.
            final StorageService storage = StorageService.getService(IwbCaptureNfcReadActivity.this,
                    StorageService.StorageType.schemeOf((String) settings.getValue(ScanSetting.STORAGE_TYPE.getKey())));
            // The entry is created in FOLDER_ID under the cached file's own name, typed as PDF.
            storage.createEntry((String) settings.getValue(ScanSetting.FOLDER_ID.getKey()), captured.getName(),
                    FileTypeMapper.FileType.PDF, captured, new StorageService.CommandListener() {
                        @Override
                        protected void onSuccess() {
                            // The cached copy is removed only after the store succeeded; on
                            // failure it is kept.
                            captured.delete();
                            // the folder's listing, kept from the check of the file's name, lacks it
                            storage.evictListenCache();
                            // The new one-path list replaces the cache path in the same bundle, so
                            // the result points at the stored copy and not the deleted one.
                            ArrayList<String> saved = new ArrayList<String>();
                            saved.add(getEntry().getPath());
                            data.putStringArrayList(ExtraKey.FILE_PATH_LIST.name(), saved);
                            savedSubscriber.onEventTriggered(eventName, sender, data);
                        }

                        @Override
                        protected void onFailure() {
                            // The screen stays open with no result set, so the user still has to
                            // leave through the error's handling.
                            DialogHelper.showErrorDialog(getSupportFragmentManager(), R.string.error_save_file);
                        }
                    });
        }
    };

    /**
     * The message is the string resource id carried as ERROR_STRING_ID; this handler itself
     * neither finishes nor sets a result.
     */
    private final EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            DialogHelper.showErrorDialog(getSupportFragmentManager(), data.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    private final EventSubscriber canceledSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    /**
     * With back disabled, the screen ends only through the saved or cancelled events.
     */
    @Override
    protected boolean shouldAllowBack() {
        return false;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All handlers are subscribed before the view model exists, so nothing it publishes from
        // start onward is missed.
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.FINISHED_MFP_SAVE.name(), savedToFileSubscriber);
        eventAggregator.subscribe(EventName.FINISHED_IWB_SAVE.name(), savedSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        eventAggregator.subscribe(EventName.CANCELED_JOB.name(), canceledSubscriber);

        Intent intent = getIntent();
        // a file list opens the capture on the folder it shows: the capture is saved there
        if (intent.getStringExtra(ExtraKey.FOLDER_ID.name()) != null) {
            // Values written here are read back by savedToFileSubscriber when a file save
            // finishes.
            SettingInterface settings = SettingFactory.createSetting(SettingType.IWB_CAPTURE, null);
            settings.setValue(ScanSetting.STORAGE_TYPE.getKey(), intent.getStringExtra(ExtraKey.STORAGE_TYPE.name()));
            settings.setValue(ScanSetting.FOLDER_ID.getKey(), intent.getStringExtra(ExtraKey.FOLDER_ID.name()));
            settings.setValue(ScanSetting.FOLDER_NAME.getKey(), intent.getStringExtra(ExtraKey.FILE_NAME.name()));
        }
        String jobUrl = intent.getStringExtra(ExtraKey.IWB_JOB_URL.name());
        URL url = null;
        // A job URL that is missing or fails to parse as a java.net.URL leaves url null, which
        // selects the session-and-passcode constructor below.
        if (jobUrl != null) {
            try {
                url = new URL(jobUrl);
            } catch (MalformedURLException e) {
                url = null;
            }
        }
        viewModel = url != null ? new IwbCaptureViewModel(url)
                : new IwbCaptureViewModel(MyApplication.getInstance().getScanSession(),
                        intent.getStringExtra(ExtraKey.IWB_PASSCODE_OR_PASSWORD.name()));
        // Gives the view model the aggregator the handlers above listen on.
        viewModel.setEventAggregator(eventAggregator);

        View view = Binder.inflateView(this, AppResources.LayoutIds.activity_iwb_projecting, null, false);
        setContentView(Binder.bindView(this, view, viewModel));

        // A recreated activity builds a fresh view model but does not call start, so the capture
        // is not begun twice.
        if (savedInstanceState == null) {
            viewModel.start(this);
        }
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
}
