/*
 * Backs the backup screen: the constructor fills two bound guidance strings and creates an
 * RsiSession, and the import command shows a progress layout and then runs the backup. The backup
 * builds a JSON of every settings data type and hands it to the session's putAppData. Each outcome
 * hides the progress and publishes through the EventAggregator: COMPLETE_RSI_BACKUP on success,
 * OCCURED_ERROR with a dialog bundle otherwise. The button, aggregator and layout come from
 * setters after construction; the aggregator must be set before any result arrives, and the button
 * before a set, hidden layout is shown.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession;
import com.velralio.smartdeviceconnector.model.setting.SettingsJsonBuilder;
import com.velralio.smartdeviceconnector.model.util.JsonUtil;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.dialog.DialogFactory;

import app.event.EventName;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.StringObservable;

import java.util.EnumSet;

import org.json.JSONObject;

public class RsiBackupViewModel {
    private Context context = null;
    private EventAggregator eventAggregator = null;
    private Button importButton = null;
    private RsiSession rsiSession = null;
    private RelativeLayout guidanceLayout = null;
    public StringObservable bindGuidance1Text;
    public StringObservable bindGuidance2Text;

    /**
     * Progress is shown before the backup starts; with no layout set, showProgress does nothing
     * and the button stays enabled while the backup runs.
     */
    public Command bindOnClickImport = new Command() {
        @Override
        public void Invoke(View arg0, Object... args) {
            showProgress();
            runRsiBackup();
        }
    };

    public RsiBackupViewModel(Context context) {

        // The app name is passed as the format argument of the first guidance string.
        String guidance1Text = TextUtil.getFormattedString(AppResources.StringIds.STRING_GUIDANCE_1,
                context.getString(AppResources.StringIds.STRING_APP_NAME));
        String guidance2Text = buildGuidanceText(context);

        bindGuidance1Text = new StringObservable();
        bindGuidance1Text.set(guidance1Text);

        bindGuidance2Text = new StringObservable();
        bindGuidance2Text.set(guidance2Text);

        // The context is kept because the result callback looks up strings through it, and one
        // session serves every backup started from this view model.
        rsiSession = new RsiSession(context);
        this.context = context;
    }

    /**
     * Set enable or disable button.
     *
     * @param enabled
     *            Enabled or not.
     */
    private void setButtonEnabled(boolean enabled) {
        importButton.setEnabled(enabled);
    }

    /**
     * Build text of guidance paragraph 2.
     *
     * @param context
     *            Context.
     * @return Text of guidance paragraph 2.
     */
    private static String buildGuidanceText(Context context) {
        // The capacity of 256 is only a starting size; the result reads as "1. step1\n2. step2\n3.
        // step3" with each step from its string resource.
        StringBuilder text = new StringBuilder(256);

        text.append("1. ");
        text.append(context.getString(AppResources.StringIds.STRING_GUIDANCE_STEP_1));

        text.append("\n2. ");
        text.append(context.getString(AppResources.StringIds.STRING_GUIDANCE_STEP_2));

        text.append("\n3. ");
        text.append(context.getString(AppResources.StringIds.STRING_GUIDANCE_STEP_3));

        return text.toString();
    }

    /**
     * Run RSI backup.
     */
    private void runRsiBackup() {
        // EnumSet.allOf selects every DataType, so the backup covers all kinds of settings data.
        new SettingsJsonBuilder().execute(EnumSet.allOf(SettingsJsonBuilder.DataType.class),
                new SettingsJsonBuilder.ResultHandler() {
            @Override
            public void onError(SettingsJsonBuilder.ErrorType type) {
                // A build failure gets the generic error dialog, with the same progress hiding as
                // the session results.
                Bundle bundle = DialogFactory.createBundle(AppResources.StringIds.STRING_ERROR_GENERIC);
                hideProgress();
                eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            }

            @Override
            public void onSuccess(JSONObject json) {

                // The built JSON is reparsed from its text through JsonUtil.parse before it is
                // sent.
                JSONObject rsiJson = JsonUtil.parse(json.toString());

                rsiSession.putAppData(rsiJson, new RsiSession.StatusCallback() {
                    @Override
                    public void onResult(RsiSession.SessionResult result) {
                        // Progress is hidden before any branch, so the layout fades and the button
                        // comes back for every result.
                        hideProgress();

                        // The specific results are tested before the != OK catch-all; moving that
                        // test up would turn them into the generic error.
                        if (result == RsiSession.SessionResult.RSI_SESSION_NO_WRITE_SCOPE) {
                            // No write scope.
                            String code = context.getApplicationContext()
                                    .getString(AppResources.StringIds.STRING_APP_NAME);
                            // The app name fills two placeholders of the no-write-scope message.
                            String str = TextUtil.getFormattedString(
                                    AppResources.StringIds.STRING_ERROR_NO_WRITE_SCOPE, code, code);
                            Bundle bundle = DialogFactory.createBundle(str);
                            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
                        } else if (result == RsiSession.SessionResult.RSI_SESSION_ERROR_NETWORK) {
                            // No network connection.
                            Bundle bundle = DialogFactory.createBundle(AppResources.StringIds.STRING_ERROR_NETWORK);
                            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
                        } else if (result != RsiSession.SessionResult.RSI_SESSION_OK) {
                            // Failure.
                            Bundle bundle = DialogFactory.createBundle(AppResources.StringIds.STRING_ERROR_GENERIC);
                            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
                        } else {
                            // Success.
                            Bundle bundle = DialogFactory.createBundle(AppResources.StringIds.STRING_BACKUP_COMPLETE);
                            eventAggregator.publish(EventName.COMPLETE_RSI_BACKUP.name(), null, bundle);
                        }
                    }
                });
            }
        });
    }

    /**
     * Hide progress.
     */
    private void hideProgress() {

        // Acting only on a visible layout means a second call does nothing, so the fade and button
        // re-enable happen once per shown progress.
        if (guidanceLayout == null) {
            return;
        }
        if (guidanceLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        // Disable animation.
        guidanceLayout.setAnimation(null);

        // Fades from opaque to transparent over 250 ms; INVISIBLE keeps the layout's space in its
        // parent.
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(250);
        guidanceLayout.startAnimation(alphaAnimation);
        guidanceLayout.setVisibility(View.INVISIBLE);

        // This is the only place the button is enabled again.
        setButtonEnabled(true);
    }

    /**
     * Show progress.
     */
    private void showProgress() {

        if (guidanceLayout == null) {
            return;
        }
        // A visible layout means a backup is already under way, so nothing changes.
        if (guidanceLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // The button is disabled before the fade, so it cannot start a second backup while this
        // one runs.
        setButtonEnabled(false);

        // Disable animation.
        guidanceLayout.setAnimation(null);

        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(250);
        guidanceLayout.startAnimation(alphaAnimation);
        guidanceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set button which starts the backup.
     *
     * @param button
     *            Button.
     */
    public void setImportButton(Button button) {
        importButton = button;
    }

    /**
     * Set instance of EventAggregator.
     *
     * @param eventAggregator
     *            EventAggregator instance.
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        // Every result path publishes through this aggregator, so it must be set before the import
        // command is used.
        this.eventAggregator = eventAggregator;
    }

    /**
     * Set guidance layout.
     *
     * @param layout
     *            Layout shown while the backup is running.
     */
    public void setGuidanceLayout(RelativeLayout layout) {
        // The layout's visibility doubles as the running flag that showProgress and hideProgress
        // check.
        guidanceLayout = layout;
    }
}
