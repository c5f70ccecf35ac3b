/*
 * Runs a passcode entry screen: each digit key appends to an input buffer, redraws the title and
 * eight indicator dots, and then checks the buffer once it reaches the configured digit count. The
 * check drives a small step machine. A new-passcode entry moves to RECONFIRM, an old-passcode
 * entry is verified against the stored passcode and then moves to new entry, RECONFIRM saves the
 * passcode, and CHECK and RELEASE verify the entry and finish. Results leave only as events on the
 * event aggregator, either an error or a finish-activity request, so setEventAggregator must be
 * called before an entry can complete. All stored values are read and written through one PASSCODE
 * setting object.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import app.event.BundleKey;
import app.event.EventName;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.LinkedHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.PasscodeSettingKey;

/**
 * <p>
 * パスコード入力画面用ビューモデル
 */
public class PasscodeInputViewModel {

    /**
     * ロガー
     */
    private static final Logger log = LoggerFactory.getLogger(PasscodeInputViewModel.class);

    /**
     * Maps each step to the title string shown by updateView. All seven enum constants have an
     * entry, so the lookup in updateView finds a title for any step reached through fromName or
     * through the transitions.
     */
    private static final LinkedHashMap<PasscodeInputStep, Integer> stepTitleIds;

    static {
        stepTitleIds = new LinkedHashMap<PasscodeInputStep, Integer>() {
            {
                // Both new-passcode steps share one title, and both old-passcode steps share
                // another.
                put(PasscodeInputStep.INPUT_NEW_SETTING, StringIds.passcode_input_new_title);
                put(PasscodeInputStep.INPUT_NEW_SETTING_FOR_LYNX, StringIds.passcode_input_new_title);
                put(PasscodeInputStep.INPUT_OLD_SETTING, StringIds.passcode_input_old_title);
                put(PasscodeInputStep.INPUT_OLD_SETTING_FOR_LYNX_CHANGE_DIGIT, StringIds.passcode_input_old_title);
                put(PasscodeInputStep.RECONFIRM, StringIds.passcode_reconfirm_title);
                // CHECK and RELEASE share the same title.
                put(PasscodeInputStep.CHECK, StringIds.passcode_check_title);
                put(PasscodeInputStep.RELEASE, StringIds.passcode_check_title);
            }
        };
    }

    /**
     * タイトル文言
     */
    public StringObservable bindTitleText = new StringObservable();

    /**
     * 入力数バインドリソース1
     */
    public IntegerObservable bindSource1 = new IntegerObservable();

    /**
     * 入力数バインドリソース2
     */
    public IntegerObservable bindSource2 = new IntegerObservable();

    /**
     * 入力数バインドリソース3
     */
    public IntegerObservable bindSource3 = new IntegerObservable();

    /**
     * 入力数バインドリソース4
     */
    public IntegerObservable bindSource4 = new IntegerObservable();

    /**
     * 入力数バインドリソース5
     */
    public IntegerObservable bindSource5 = new IntegerObservable();

    /**
     * 入力数バインドリソース6
     */
    public IntegerObservable bindSource6 = new IntegerObservable();

    /**
     * 入力数バインドリソース7
     */
    public IntegerObservable bindSource7 = new IntegerObservable();

    /**
     * 入力数バインドリソース8
     */
    public IntegerObservable bindSource8 = new IntegerObservable();

    /**
     * Visibility of the fifth to eighth dots, set by updateViewVisibility from passcodeDigit; the
     * first four dots have no visibility binding here.
     */
    public IntegerObservable bindVisibility5 = new IntegerObservable();

    public IntegerObservable bindVisibility6 = new IntegerObservable();

    public IntegerObservable bindVisibility7 = new IntegerObservable();

    public IntegerObservable bindVisibility8 = new IntegerObservable();

    /**
     * Each digit command appends its digit, redraws, then checks. The redraw comes first so the
     * full entry is drawn before checkInputPasscode may clear the buffer and redraw again.
     */
    public Command bindOnClick1 = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            log.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            inputPasscode += "1";
            updateView();
            checkInputPasscode();

            log.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    public Command bindOnClick2 = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            log.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            inputPasscode += "2";
            updateView();
            checkInputPasscode();

            log.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    public Command bindOnClick3 = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            log.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            inputPasscode += "3";
            updateView();
            checkInputPasscode();

            log.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    public Command bindOnClick4 = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            log.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            inputPasscode += "4";
            updateView();
            checkInputPasscode();

            log.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    public Command bindOnClick5 = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            log.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            inputPasscode += "5";
            updateView();
            checkInputPasscode();

            log.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    public Command bindOnClick6 = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            log.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            inputPasscode += "6";
            updateView();
            checkInputPasscode();

            log.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    public Command bindOnClick7 = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            log.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            inputPasscode += "7";
            updateView();
            checkInputPasscode();

            log.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    public Command bindOnClick8 = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            log.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            inputPasscode += "8";
            updateView();
            checkInputPasscode();

            log.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    public Command bindOnClick9 = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            log.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            inputPasscode += "9";
            updateView();
            checkInputPasscode();

            log.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    public Command bindOnClick0 = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            log.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            inputPasscode += "0";
            updateView();
            checkInputPasscode();

            log.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    /**
     * On an empty buffer nothing happens. Otherwise the last digit is dropped, the dots are
     * redrawn, and the shorter buffer is checked again.
     */
    public Command bindOnClickBack = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            log.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            if (inputPasscode.length() > 0) {
                inputPasscode = inputPasscode.substring(0, inputPasscode.length() - 1);
                updateView();
                checkInputPasscode();
            }
            log.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    /**
     * PASSCODE設定.
     */
    private SettingInterface passcodeSetting = SettingFactory.createSetting(SettingType.PASSCODE, null);

    /**
     * Digits typed in the current step; cleared on every step change and on every mismatch.
     */
    private String inputPasscode = "";

    /**
     * Entry captured by a new-passcode step and compared against in RECONFIRM.
     */
    private String firstPasscode = "";

    /**
     * Current step: set from the intent extras at construction, then advanced by
     * checkInputPasscode.
     */
    private PasscodeInputViewModel.PasscodeInputStep inputStep;

    /**
     * Length that completes an entry. It is read from DIGIT at construction, switched to
     * LYNX_DIGIT after a successful change-digit verification, and written back to DIGIT in
     * publishFinishActivity.
     */
    private int passcodeDigit;

    /**
     * Receiver of error and finish events; null until setEventAggregator is called, and both
     * publish methods use it directly.
     */
    private EventAggregator eventAggregator;

    /**
     * ViewModelを作成します。
     *
     * @param extras Intentオブジェクトに含まれるビュー切り替え元から渡されるオブジェクトData
     */
    public PasscodeInputViewModel(Bundle extras) {

        // A missing or unrecognised step name falls back to INPUT_NEW_SETTING through fromName.
        inputStep = PasscodeInputStep.fromName(extras
                .getString(BundleKey.PASSCODE_INPUT_TYPE.name()));
        // The stored DIGIT value is unboxed here. It sizes both the completion check and the
        // number of visible dots.
        passcodeDigit = (Integer) passcodeSetting
                .getValue(PasscodeSettingKey.DIGIT.getKey());

        // Draws the title and dots for the starting step before any key is pressed.
        updateView();
    }

    /**
     * {@link EventAggregator}を設定します。
     *
     * @param eventAggregator {@link EventAggregator}
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * Steps the screen moves through; checkInputPasscode holds the transitions between them.
     */
    public enum PasscodeInputStep {

        /**
         * 新パスコード入力
         */
        INPUT_NEW_SETTING,

        /**
         * 旧パスコード入力
         */
        INPUT_OLD_SETTING,

        /**
         * 再入力
         */
        RECONFIRM,

        /**
         * チェック
         */
        CHECK,

        /**
         * パスコード解除
         */
        RELEASE,

        /**
         * LYNX用 新パスコード入力
         */
        INPUT_NEW_SETTING_FOR_LYNX,

        /**
         * 桁数変更時 旧パスコード入力
         */
        INPUT_OLD_SETTING_FOR_LYNX_CHANGE_DIGIT;

        /**
         * 文字列から
         *
         * @param name 名前
         * @return {@link PasscodeInputStep} 値。存在しない場合は INPUT_NEW_SETTING
         */
        public static PasscodeInputStep fromName(String name) {
            log.trace("nameOf(String) - start"); //$NON-NLS-1$
            // Matches by exact constant name: "RECONFIRM" returns RECONFIRM, while "reconfirm" or
            // null falls through to the default.
            for (PasscodeInputStep value : values()) {
                if (value.name().equals(name)) {
                    log.trace("nameOf(String) - end"); //$NON-NLS-1$
                    return value;
                }
            }
            log.trace("nameOf(String) - end"); //$NON-NLS-1$
            return PasscodeInputStep.INPUT_NEW_SETTING;
        }
    }

    /**
     * 入力済みPasscodeをチェックする
     */
    private void checkInputPasscode() {

        log.trace("checkInputPasscode() - start"); //$NON-NLS-1$

        // Entries shorter than the digit count are not checked; with passcodeDigit 4 and "123"
        // typed, this returns.
        if (inputPasscode.length() < passcodeDigit) {
            log.trace("checkInputPasscode() - end"); //$NON-NLS-1$
            return;
        }

        // The stored passcode is read on each completed entry. Only the old-passcode, RELEASE and
        // CHECK steps compare against it; new entry and RECONFIRM compare against firstPasscode.
        String settingPasscode = (String) passcodeSetting
                .getValue(PasscodeSettingKey.PASSCODE.getKey());
        switch (inputStep) {

            case INPUT_NEW_SETTING:
            case INPUT_NEW_SETTING_FOR_LYNX:
                // Nothing is saved yet: the entry is kept for comparison and the user types it
                // again under RECONFIRM.
                firstPasscode = inputPasscode;
                inputPasscode = "";
                inputStep = PasscodeInputStep.RECONFIRM;
                updateView();
                break;

            case INPUT_OLD_SETTING:
            case INPUT_OLD_SETTING_FOR_LYNX_CHANGE_DIGIT:

                // On a mismatch the buffer is cleared but the step stays the same, so the user
                // retries the old passcode.
                if (!inputPasscode.equals(settingPasscode)) {
                    publishError(StringIds.passcode_mismatch_error);
                    inputPasscode = "";
                    updateView();
                    break;
                }

                // After a successful change-digit verification, the completion length switches to
                // LYNX_DIGIT. The next new entry and its dot visibility then use the new length.
                if (inputStep == PasscodeInputStep.INPUT_OLD_SETTING_FOR_LYNX_CHANGE_DIGIT) {
                    passcodeDigit = (Integer) passcodeSetting
                            .getValue(PasscodeSettingKey.LYNX_DIGIT.getKey());
                }
                inputPasscode = "";
                // Both old-passcode steps continue to new entry, then RECONFIRM, before anything
                // is stored.
                inputStep = PasscodeInputStep.INPUT_NEW_SETTING;

                updateView();
                break;

            case RELEASE:

                if (!inputPasscode.equals(settingPasscode)) {
                    publishError(StringIds.passcode_mismatch_error);
                    inputPasscode = "";
                    updateView();
                }
                // 一致した場合、パスコード解除.
                else {
                    // reset is called before publishFinishActivity, so the DIGIT and flag writes
                    // in publishFinishActivity land after the reset.
                    passcodeSetting.reset();
                    publishFinishActivity();
                }

                break;

            case CHECK:

                if (!inputPasscode.equals(settingPasscode)) {
                    publishError(StringIds.passcode_mismatch_error);
                    inputPasscode = "";
                    updateView();
                }
                // 一致した場合、パスコード入力不要にして終了.
                else {
                    // publishFinishActivity writes this same flag as false again.
                    passcodeSetting.setValue(PasscodeSettingKey.IS_NEED_PASSCODE.getKey(), false);
                    publishFinishActivity();
                }
                break;

            case RECONFIRM:

                // A reconfirm mismatch restarts from new entry. For example, 1234 followed by 1243
                // gives an error and INPUT_NEW_SETTING; firstPasscode is replaced on the next
                // completed entry.
                if (!inputPasscode.equals(firstPasscode)) {
                    publishError(StringIds.passcode_mismatch_error);
                    inputPasscode = "";
                    inputStep = PasscodeInputStep.INPUT_NEW_SETTING;

                    updateView();
                    break;
                }

                // PASSCODE設定.
                passcodeSetting.setValue(PasscodeSettingKey.IS_EFECTIVE_PASSCODE.getKey(), true);
                // Stores the reconfirmed entry, which equals firstPasscode at this point, after
                // marking the passcode effective.
                passcodeSetting.setValue(PasscodeSettingKey.PASSCODE.getKey(), inputPasscode);

                publishFinishActivity();
                break;

            // Every enum constant has a case above, so this branch does nothing.
            default:
                break;
        }

        log.trace("checkInputPasscode() - end"); //$NON-NLS-1$
    }

    /**
     * エラーメッセージを送信する
     *
     * @param errorStringId エラーメッセージに使うリソースID
     */
    private void publishError(int errorStringId) {
        log.trace("publishError(int) - start"); //$NON-NLS-1$

        // The error string id travels in a bundle under ERROR_STRING_ID for subscribers of the
        // error event.
        Bundle args = new Bundle();
        args.putInt(BundleKey.ERROR_STRING_ID.name(), errorStringId);

        eventAggregator.publish(EventName.OCCURED_ERROR_INPUT_VALUE.name(), null, args);

        log.trace("publishError(int) - end"); //$NON-NLS-1$
    }

    /**
     * ActivityFinishする
     */
    private void publishFinishActivity() {

        // Every successful path ends here. It persists passcodeDigit (LYNX_DIGIT after a digit
        // change), clears the LYNX confirmation and IS_NEED_PASSCODE flags, then requests that the
        // activity close.
        log.trace("publishFinishActivity() - start"); //$NON-NLS-1$

        // 桁数設定.
        passcodeSetting.setValue(PasscodeSettingKey.DIGIT.getKey(), passcodeDigit);

        // LYNX設定解除.
        passcodeSetting.setValue(PasscodeSettingKey.LYNX_IS_NEED_CONFILM_PREVIOUS_SETTING.getKey(), false);
        passcodeSetting.setValue(PasscodeSettingKey.IS_NEED_PASSCODE.getKey(), false);

        eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);

        log.trace("publishFinishActivity() - end"); //$NON-NLS-1$
    }

    /**
     * Copies the eight values to bindSource1 through bindSource8 in order. Despite the parameter
     * names, the values are drawable resource ids, not View visibility constants.
     */
    private void setInputedView(int digit_1_visibility, int digit_2_visibility,
                                int digit_3_visibility, int digit_4_visibility, int digit_5_visibility,
                                int digit_6_visibility, int digit_7_visibility, int digit_8_visibility) {
        log.trace("setInputedView(int, int, int, int, int, int, int, int) - start"); //$NON-NLS-1$

        bindSource1.set(digit_1_visibility);
        bindSource2.set(digit_2_visibility);
        bindSource3.set(digit_3_visibility);
        bindSource4.set(digit_4_visibility);
        bindSource5.set(digit_5_visibility);
        bindSource6.set(digit_6_visibility);
        bindSource7.set(digit_7_visibility);
        bindSource8.set(digit_8_visibility);

        log.trace("setInputedView(int, int, int, int, int, int, int, int) - end"); //$NON-NLS-1$
    }

    private void updateView() {
        log.trace("updateView() - start"); //$NON-NLS-1$

        // Dot visibility depends only on passcodeDigit, so it is reset on every redraw.
        updateViewVisibility();

        Context context = MyApplication.getAppContext();
        // The title follows the current step through stepTitleIds, using the application context.
        bindTitleText.set(context.getString(stepTitleIds.get(inputStep)));

        int digit_1_visibility = DrawableIds.passcode_digit_empty;
        int digit_2_visibility = DrawableIds.passcode_digit_empty;
        int digit_3_visibility = DrawableIds.passcode_digit_empty;
        int digit_4_visibility = DrawableIds.passcode_digit_empty;
        int digit_5_visibility = DrawableIds.passcode_digit_empty;
        int digit_6_visibility = DrawableIds.passcode_digit_empty;
        int digit_7_visibility = DrawableIds.passcode_digit_empty;
        int digit_8_visibility = DrawableIds.passcode_digit_empty;

        // Dots fill as a prefix. A length of 3 fills dots 1–3 and leaves 4–8 empty; any length of
        // 8 or more fills all eight.
        int inputPasscodeLength = inputPasscode.length();

        if (inputPasscodeLength >= 1) {
            digit_1_visibility = DrawableIds.passcode_digit_filled;
        }

        if (inputPasscodeLength >= 2) {
            digit_2_visibility = DrawableIds.passcode_digit_filled;
        }

        if (inputPasscodeLength >= 3) {
            digit_3_visibility = DrawableIds.passcode_digit_filled;
        }

        if (inputPasscodeLength >= 4) {
            digit_4_visibility = DrawableIds.passcode_digit_filled;
        }

        if (inputPasscodeLength >= 5) {
            digit_5_visibility = DrawableIds.passcode_digit_filled;
        }

        if (inputPasscodeLength >= 6) {
            digit_6_visibility = DrawableIds.passcode_digit_filled;
        }

        if (inputPasscodeLength >= 7) {
            digit_7_visibility = DrawableIds.passcode_digit_filled;
        }

        if (inputPasscodeLength >= 8) {
            digit_8_visibility = DrawableIds.passcode_digit_filled;
        }

        setInputedView(digit_1_visibility, digit_2_visibility, digit_3_visibility, digit_4_visibility,
                digit_5_visibility, digit_6_visibility, digit_7_visibility, digit_8_visibility);

        log.trace("updateView() - end"); //$NON-NLS-1$
    }

    private void updateViewVisibility() {
        log.trace("updateViewVisibility() - start"); //$NON-NLS-1$

        // Dots 5–8 start hidden and are shown cumulatively. With passcodeDigit 6, dots 5 and 6 are
        // shown and 7 and 8 stay GONE; with 4 or fewer, all four are hidden.
        bindVisibility5.set(View.GONE);
        bindVisibility6.set(View.GONE);
        bindVisibility7.set(View.GONE);
        bindVisibility8.set(View.GONE);

        if (passcodeDigit >= 5) {
            bindVisibility5.set(View.VISIBLE);
        }
        if (passcodeDigit >= 6) {
            bindVisibility6.set(View.VISIBLE);
        }
        if (passcodeDigit >= 7) {
            bindVisibility7.set(View.VISIBLE);
        }
        if (passcodeDigit >= 8) {
            bindVisibility8.set(View.VISIBLE);
        }
        log.trace("updateViewVisibility() - end"); //$NON-NLS-1$
    }
}
