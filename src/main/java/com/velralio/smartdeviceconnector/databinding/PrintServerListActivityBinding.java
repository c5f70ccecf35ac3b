/*
 * Connects the activity_print_server_list layout to a PrintServerListViewModel and holds seven of
 * its child views as final fields. Callers get an instance from the static inflate or bind
 * overloads. The overloads without a component argument pass DataBindingUtil.getDefaultComponent()
 * to the deprecated overloads, and those call ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the layout id and cast the result. The constructor is protected and
 * setViewModel is abstract, so a concrete subclass does the actual binding, and getViewModel reads
 * the protected field shared with it.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.PrintServerListActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.PrintServerListViewModel;

/**
 * Data binding for the print server list layout.<br>
 * @see ViewDataBinding
 */
public abstract class PrintServerListActivityBinding extends androidx.databinding.ViewDataBinding {

	// region fields

    // =========================================================================
    // Bindable fields
    // =========================================================================
    @androidx.databinding.Bindable
    protected PrintServerListViewModel viewModel;

    // =========================================================================
    // View fields
    // =========================================================================
    @androidx.annotation.NonNull
    public final android.widget.TextView summaryText;
    @androidx.annotation.NonNull
    public final android.widget.ImageView iconImage;
    /**
     * The only view field typed as the app's own PrintServerListActivityListView rather than a
     * platform widget, so code using it depends on that class's API.
     */
    @androidx.annotation.NonNull
    public final PrintServerListActivityListView printServerList;
    @androidx.annotation.NonNull
    public final android.widget.ImageView statusIcon;
    @androidx.annotation.NonNull
    public final android.widget.TextView hintText;
    @androidx.annotation.NonNull
    public final android.widget.Switch enabledSwitch;
    @androidx.annotation.NonNull
    public final android.widget.RelativeLayout actionLayout;

	// endregion fields

    // =========================================================================
    // Methods - constructor
    // =========================================================================
    // region constructor

    protected PrintServerListActivityBinding(Object bindingComponent, View root, int localFieldCount
                , android.widget.TextView summaryText
                , android.widget.ImageView iconImage
                , PrintServerListActivityListView printServerList
                , android.widget.ImageView statusIcon
                , android.widget.TextView hintText
                , android.widget.Switch enabledSwitch
                , android.widget.RelativeLayout actionLayout
        ) {
        // The base ViewDataBinding receives the component, root view and local field count before
        // any view reference is stored; this class only passes localFieldCount through.
        super(bindingComponent, root, localFieldCount);
        // The fields are final and assigned only here, so the set of views is fixed for the life
        // of the binding, and their @NonNull marks mean callers must pass non-null views.
        this.summaryText = summaryText;
        this.iconImage = iconImage;
        this.printServerList = printServerList;
        this.statusIcon = statusIcon;
        this.hintText = hintText;
        this.enabledSwitch = enabledSwitch;
        this.actionLayout = actionLayout;
    }

	// endregion constructor

    // =========================================================================
    // Methods - public
    // =========================================================================
    // region public

    public abstract void setViewModel(@androidx.annotation.Nullable PrintServerListViewModel viewModel);

    /**
     * Returns the protected viewModel field, which is null until a subclass assigns it;
     * setViewModel accepts null, so callers must handle a null result.
     */
    @androidx.annotation.Nullable
    public PrintServerListViewModel getViewModel() {
        return viewModel;
    }


	// endregion public

    // =========================================================================
    // Methods - Static
    // =========================================================================
    // region Static methods

    @androidx.annotation.NonNull
    public static PrintServerListActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Equivalent to calling the four-argument inflate with a null root, attachToRoot false and
        // the default component, because the two-argument overload fixes those values.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static PrintServerListActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object bindingComponent) {
        // A null root with attachToRoot false inflates the layout detached, so the caller must
        // place the binding's root view into a hierarchy or set it as content. The cast holds only
        // because the layout id is activity_print_server_list.
        return (PrintServerListActivityBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.velralio.smartdeviceconnector.R.layout.activity_print_server_list, null, false, bindingComponent);
    }

    @androidx.annotation.NonNull
    public static PrintServerListActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards root and attachToRoot unchanged, adding only the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static PrintServerListActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
        // Following LayoutInflater rules, attachToRoot true adds the inflated view to root, while
        // false leaves it detached and root only supplies layout parameters.
        return (PrintServerListActivityBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.velralio.smartdeviceconnector.R.layout.activity_print_server_list, root, attachToRoot, bindingComponent);
    }

    public static PrintServerListActivityBinding bind(@androidx.annotation.NonNull View view) {
        // Binds an already inflated view using the default component instead of inflating a new
        // one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PrintServerListActivityBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object bindingComponent) {
        // The view must have been inflated from activity_print_server_list, or the bind result
        // will not be this type and the cast can fail.
        return (PrintServerListActivityBinding) ViewDataBinding.bind(bindingComponent, view, com.velralio.smartdeviceconnector.R.layout.activity_print_server_list);
    }

	// endregion Static methods
}
