/*
 * Holds the bound text for a single-value input dialog: the value being edited, plus an optional
 * limitation note and an optional attention note. getValueText is how callers read the result, for
 * example when MfpDetailViewModel takes a new login password from it.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.text.TextUtils;
import android.view.View;

import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueInputViewModel {
    private static final Logger logger = LoggerFactory.getLogger(ValueInputViewModel.class);

    public StringObservable bindLimitationText = new StringObservable();
    public IntegerObservable bindLimitationVisibility = new IntegerObservable();

    public StringObservable bindValueText = new StringObservable();

    public StringObservable bindAttentionText = new StringObservable();
    public IntegerObservable bindAttentionVisibility = new IntegerObservable();

    public ValueInputViewModel(String limitation, String initialValue, String attention) {
        bindValueText.set(initialValue);

        bindLimitationText.set(limitation);
        bindAttentionText.set(attention);

        // A null or empty note collapses its row to GONE instead of leaving a blank line.
        int limitationVisibility = TextUtils.isEmpty(limitation) ? View.GONE : View.VISIBLE;
        bindLimitationVisibility.set(Integer.valueOf(limitationVisibility));

        int attentionVisibility = TextUtils.isEmpty(attention) ? View.GONE : View.VISIBLE;
        bindAttentionVisibility.set(Integer.valueOf(attentionVisibility));
    }

    public String getValueText() {
        // Turns a null binding value into an empty string, so callers never receive null.
        return TextUtils.isEmpty(bindValueText.get()) ? "" : bindValueText.get();
    }
}
