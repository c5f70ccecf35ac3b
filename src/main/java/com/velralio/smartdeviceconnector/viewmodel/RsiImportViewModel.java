/*
 * Restores the app's settings from a backup held by an RSI session. The import command shows the
 * progress layout, which also disables the import button, and asks the session for the app data.
 * Network, missing-data and other non-OK results each hide the progress and publish OCCURED_ERROR
 * with a message bundle. An OK result is decrypted into JSON and applied by JsonSettingApplier,
 * whose completion hides the progress and publishes COMPLETE_RSI_RESTORE. The event aggregator and
 * import button are set after construction through setters and must be in place before the command
 * runs; with no progress layout, the show and hide steps, button toggling included, are skipped.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velralio.encryptutil.EncryptException;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.rsi.BackupCrypto;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession;
import com.velralio.smartdeviceconnector.model.setting.JsonSettingApplier;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.dialog.DialogFactory;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.StringObservable;

import org.json.JSONException;
import org.json.JSONObject;

import app.event.EventName;

public class RsiImportViewModel {

    public Command bindOnClickImport = new Command() {
        @Override
        public void Invoke(View view, Object... objects) {
            // Progress is shown first so the button is disabled while the request is pending.
            showProgress();
            importFromRsi();
        }
    };

    public StringObservable bindGuidance1Text;
    public StringObservable bindGuidance2Text;

    private EventAggregator eventAggregator;
    private RsiSession rsiService;
    private RelativeLayout progressLayout;
    private Button importButton;

    /**
     * Both guidance texts are built once from resources; the button stays null until
     * setImportButton is called.
     */
    public RsiImportViewModel(Context context) {
        importButton = null;
        String guidance1 = TextUtil.getFormattedString(StringIds.rsi_import_guidance,
                context.getString(StringIds.rsi_import_guidance_arg));
        String guidance2 = buildGuidanceText(context);
        this.bindGuidance1Text = new StringObservable();
        bindGuidance1Text.set(guidance1);
        this.bindGuidance2Text = new StringObservable();
        bindGuidance2Text.set(guidance2);
        this.rsiService = new RsiSession(context);
    }

    /**
     * Parses the decrypted text into a JSONObject and applies it; the completion event is
     * published only from the applier's callback.
     */
    private void restoreSettings(String originalJson) {
        JsonSettingApplier.CompletionListener listener = new JsonSettingApplier.CompletionListener() {
            @Override
            public void onComplete() {
                Bundle data = DialogFactory.createMessageBundle(
                        StringIds.rsi_restore_completed);
                hideProgress();
                eventAggregator.publish(EventName.COMPLETE_RSI_RESTORE.name(), null, data);
            }
        };
        JsonSettingApplier applier = new JsonSettingApplier();
        JSONObject origin = JsonUtils.toJsonObject(originalJson);
        applier.apply(origin, listener);
    }

    private void setImportEnabled(boolean enabled) {
        // Called only from the progress helpers after their layout checks, so it needs the button
        // whenever a progress layout is set.
        importButton.setEnabled(enabled);
    }

    private static String buildGuidanceText(Context context) {
        // Three numbered steps on separate lines, with no newline after the last.
        return "1. " + context.getString(StringIds.rsi_import_step_1) + "\n"
         + "2. " + context.getString(StringIds.rsi_import_step_2) + "\n"
         + "3. " + context.getString(StringIds.rsi_import_step_3);
    }

    private void importFromRsi() {
        rsiService.getAppExtension(new RsiSession.DataCallback() {
            @Override
            public void onResult(JSONObject json, RsiSession.SessionResult result) {
                // Results are checked in this order, so each failure gets exactly one message and
                // only RSI_SESSION_OK reaches decryption.
                if (result == RsiSession.SessionResult.RSI_SESSION_ERROR_NETWORK) { // 非接続時
                    Bundle args = DialogFactory.createMessageBundle(StringIds.rsi_error_network);
                    hideProgress();
                    eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, args);
                    return;
                }

                if (result == RsiSession.SessionResult.RSI_SESSION_NO_APP_DATA) { // バックアップデータが無い
                    Bundle args = DialogFactory.createMessageBundle(StringIds.rsi_error_no_backup_data);
                    hideProgress();
                    eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, args);
                    return;
                }

                if (result != RsiSession.SessionResult.RSI_SESSION_OK) { // その他異常時
                    Bundle args = DialogFactory.createMessageBundle(StringIds.error_unexpected);
                    hideProgress();
                    eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, args);
                    return;
                }

                // A decryption or JSON failure hides the progress and reports an unexpected error;
                // no settings are applied.
                try {
                    BackupCrypto crypto = new BackupCrypto();
                    String originalJson = crypto.decryptBackup(json);
                    restoreSettings(originalJson);
                } catch (EncryptException | JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    Bundle args = DialogFactory.createMessageBundle(StringIds.error_unexpected);
                    eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, args);
                }
            }
        });
    }

    private void hideProgress() {
        View view = progressLayout;
        if (view == null) {
            return;
        }

        // Only a visible layout is faded out, and only then is the button re-enabled.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        view.setAnimation(null);
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(250);
        view.startAnimation(anim);
        view.setVisibility(View.INVISIBLE);
        setImportEnabled(true);
    }

    private void showProgress() {
        View view = progressLayout;
        if (view == null) {
            return;
        }

        // A visible layout means an import is already running; otherwise the button is disabled
        // before the fade-in starts.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        setImportEnabled(false);
        view.setAnimation(null);
        Animation anim = new AlphaAnimation(0, 1);
        anim.setDuration(250);
        view.startAnimation(anim);
        view.setVisibility(View.VISIBLE);
    }

    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    public void setProgressLayout(RelativeLayout arg) {
        progressLayout = arg;
    }

    public void setImportButton(Button arg) {
        importButton = arg;
    }
}
