/*
 * Abstract binding for the mail-account-type selection layout: it holds the layout's list view and
 * a bindable view model, leaving setViewModel to a concrete subclass. The static inflate and bind
 * factories all go through ViewDataBinding with R.layout.activity_mail_account_type_selection,
 * either inflating that layout or attaching to an existing view. Overloads without a component
 * argument pass DataBindingUtil's default component.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.MailAccountTypeSelectionActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.MailAccountTypeSelectionViewModel;

public abstract class MailAccountTypeSelectionBinding extends ViewDataBinding {
    @NonNull
    public final MailAccountTypeSelectionActivityListView mListView;

    @Bindable
    protected MailAccountTypeSelectionViewModel mViewModel;

    /**
     * Subclasses supply the list view already pulled from the mapped layout along with their count
     * of observable local fields.
     */
    protected MailAccountTypeSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MailAccountTypeSelectionActivityListView listView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mListView = listView;
    }

    public abstract void setViewModel(@Nullable MailAccountTypeSelectionViewModel viewModel);

    @Nullable
    public MailAccountTypeSelectionViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static MailAccountTypeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MailAccountTypeSelectionBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable Object component) {
        // A null parent with attachToRoot false inflates the layout detached, with no parent
        // layout parameters.
        return ViewDataBinding.<MailAccountTypeSelectionBinding>inflateInternal(inflater
            , R.layout.activity_mail_account_type_selection, null, false, component);
    }

    @NonNull
    public static MailAccountTypeSelectionBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MailAccountTypeSelectionBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root supplies layout parameters and, when attachToRoot is true, becomes the parent of
        // the inflated view.
        return ViewDataBinding.<MailAccountTypeSelectionBinding>inflateInternal(inflater
            , R.layout.activity_mail_account_type_selection, root, attachToRoot, component);
    }

    public static MailAccountTypeSelectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MailAccountTypeSelectionBinding bind(@NonNull View view
        , @Nullable Object component) {
        // Binds to an already inflated view, matched against the selection layout id; the cast
        // assumes the binding returned is of this type.
        return (MailAccountTypeSelectionBinding)bind(component, view, R.layout.activity_mail_account_type_selection);
    }
}
