/*
 * Holds typed references to the views of one settings screen and links them to an
 * MfpFaxSettingViewModel through Android data binding. The static inflate and bind methods create
 * an instance by delegating to ViewDataBinding, which finds the views and passes them to a
 * concrete subclass; that subclass fills the fields through the protected constructor. After
 * creation, callers hand a view model to setViewModel, and the subclass decides how that model
 * drives the bound views.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView;
import com.velralio.smartdeviceconnector.viewmodel.MfpFaxSettingViewModel;

public abstract class ActivityMfpFaxSettingBinding extends ViewDataBinding  {

    // variables
    @Bindable
    protected MfpFaxSettingViewModel viewModel;

    // getter, setter
    @Nullable
    public MfpFaxSettingViewModel getViewModel() {
        // Returns the field as it stands: nothing in this class assigns it, so it stays null until
        // a subclass stores a model passed to setViewModel.
        return viewModel;
    }
    /**
     * Abstract, so the concrete subclass decides how a new model, or null, is pushed into the
     * views below.
     */
    public abstract void setViewModel(@Nullable MfpFaxSettingViewModel viewModel);

    // views
    @NonNull
    public final TextView titleText;
    /**
     * Each view field is final and set exactly once in the constructor, and the NonNull marks mean
     * every argument is expected to be a real view found in the inflated layout.
     */
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final View divider;
    @NonNull
    public final RelativeLayout firstRow;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final CustomImageView leftIcon;
    @NonNull
    public final RelativeLayout secondRow;
    @NonNull
    public final ImageView firstArrow;
    @NonNull
    public final ImageView secondArrow;
    @NonNull
    public final RelativeLayout thirdRow;
    @NonNull
    public final CustomImageView thirdIcon;
    @NonNull
    public final ImageView thirdArrow;
    @NonNull
    public final RelativeLayout fourthRow;
    /**
     * Unlike the other fields, this holds the app's own list widget rather than a platform view.
     */
    @NonNull
    public final SettingKeyListView keyList;
    @NonNull
    public final RelativeLayout fifthRow;
    @NonNull
    public final RelativeLayout sixthRow;
    @NonNull
    public final CustomImageView sixthIcon;
    @NonNull
    public final TextView sixthText;
    @NonNull
    public final RelativeLayout seventhRow;
    @NonNull
    public final RelativeLayout eighthRow;
    @NonNull
    public final TextView ninthText;
    @NonNull
    public final RelativeLayout tenthRow;


    // constructor
    protected ActivityMfpFaxSettingBinding(Object bindingComponent, View root, int localFieldCount
        , TextView titleText
        , TextView subtitleText
        , View divider
        , RelativeLayout firstRow
        , TextView valueText
        , TextView summaryText
        , CustomImageView leftIcon
        , RelativeLayout secondRow
        , ImageView firstArrow
        , ImageView secondArrow
        , RelativeLayout thirdRow
        , CustomImageView thirdIcon
        , ImageView thirdArrow
        , RelativeLayout fourthRow
        , SettingKeyListView keyList
        , RelativeLayout fifthRow
        , RelativeLayout sixthRow
        , CustomImageView sixthIcon
        , TextView sixthText
        , RelativeLayout seventhRow
        , RelativeLayout eighthRow
        , TextView ninthText
        , RelativeLayout tenthRow
        ) {
        // Must run first, as Java requires; localFieldCount goes to ViewDataBinding, which uses it
        // to size its tracking of observed fields.
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
        this.firstRow = firstRow;
        this.valueText = valueText;
        this.summaryText = summaryText;
        this.leftIcon = leftIcon;
        this.secondRow = secondRow;
        this.firstArrow = firstArrow;
        this.secondArrow = secondArrow;
        this.thirdRow = thirdRow;
        this.thirdIcon = thirdIcon;
        this.thirdArrow = thirdArrow;
        this.fourthRow = fourthRow;
        this.keyList = keyList;
        this.fifthRow = fifthRow;
        this.sixthRow = sixthRow;
        this.sixthIcon = sixthIcon;
        this.sixthText = sixthText;
        this.seventhRow = seventhRow;
        this.eighthRow = eighthRow;
        this.ninthText = ninthText;
        this.tenthRow = tenthRow;
    }

    // inflate methods with default bindingComponent
    @NonNull
    public static ActivityMfpFaxSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the global default binding component and calls the two-argument overload, which
        // inflates with no parent and no attach.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMfpFaxSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, with the default component supplied for the caller.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMfpFaxSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates the given layout id and returns its binding; the cast fails
        // with ClassCastException if that layout's binding is not this type.
        return (ActivityMfpFaxSettingBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.setting_key_layout, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static ActivityMfpFaxSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, the root view is returned detached and gets
        // no layout params from a parent.
        return (ActivityMfpFaxSettingBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.setting_key_layout, null, false, bindingComponent);
    }


    // bind methods with default bindingComponent
    public static ActivityMfpFaxSettingBinding bind(@NonNull View view) {
        // Wraps a view already inflated elsewhere instead of inflating new views, using the
        // default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMfpFaxSettingBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // ViewDataBinding.bind checks the view against the given layout id and returns the
        // matching binding, cast to this type.
        return (ActivityMfpFaxSettingBinding) ViewDataBinding.bind(bindingComponent, view, AppResources.LayoutIds.setting_key_layout);
    }
}
