/*
 * Connects the scan_setting_item layout to a PjsRegistrationItemViewModel and holds fourteen of
 * its views as final fields. The layout id comes from AppResources.LayoutIds instead of R.layout.
 * Static inflate and bind overloads create the binding: those without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, which call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that id and cast the result.
 * setViewModel is abstract, so a concrete subclass applies the view model to these views, and
 * getViewModel reads the protected field it shares with that subclass.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.PjsRegistrationItemViewModel;

/**
 * Data binding for the scan setting item layout.<br>
 * @see ViewDataBinding
 */
public abstract class ScanSettingItemBinding extends androidx.databinding.ViewDataBinding {

	// region fields

    // =========================================================================
    // Bindable fields
    // =========================================================================
    @androidx.databinding.Bindable
    protected PjsRegistrationItemViewModel viewModel;

    // =========================================================================
    // View fields
    // =========================================================================
    @androidx.annotation.NonNull
    public final android.widget.RelativeLayout containerLayout;
    @androidx.annotation.NonNull
    public final android.widget.TextView titleText;
    /**
     * Typed as the app's own CustomImageView, not android.widget.ImageView like the other image
     * fields, so code using it depends on that class.
     */
    @androidx.annotation.NonNull
    public final CustomImageView thumbnailImage;
    @androidx.annotation.NonNull
    public final android.widget.ImageView primaryIcon;
    @androidx.annotation.NonNull
    public final android.widget.ImageView secondaryIcon;
    @androidx.annotation.NonNull
    public final android.widget.ImageView statusIcon;
    @androidx.annotation.NonNull
    public final android.widget.ImageView actionIcon;
    @androidx.annotation.NonNull
    public final android.widget.ImageView editIcon;
    @androidx.annotation.NonNull
    public final android.widget.ImageView deleteIcon;
    @androidx.annotation.NonNull
    public final android.widget.ImageView moreIcon;
    @androidx.annotation.NonNull
    public final android.widget.TextView subtitleText;
    @androidx.annotation.NonNull
    public final android.widget.TextView detailText;
    /**
     * The only checkable view in the item; its checked state is not read or written here.
     */
    @androidx.annotation.NonNull
    public final android.widget.CheckBox selectCheckBox;
    /**
     * One of two RelativeLayout fields, alongside containerLayout; the constructor stores each
     * from its own argument, so the two must not be swapped.
     */
    @androidx.annotation.NonNull
    public final android.widget.RelativeLayout itemLayout;

	// endregion fields

    // =========================================================================
    // Methods - constructor
    // =========================================================================
    // region constructor

    protected ScanSettingItemBinding(Object bindingComponent, View root, int localFieldCount
                , android.widget.RelativeLayout containerLayout
                , android.widget.TextView titleText
                , CustomImageView thumbnailImage
                , android.widget.ImageView primaryIcon
                , android.widget.ImageView secondaryIcon
                , android.widget.ImageView statusIcon
                , android.widget.ImageView actionIcon
                , android.widget.ImageView editIcon
                , android.widget.ImageView deleteIcon
                , android.widget.ImageView moreIcon
                , android.widget.TextView subtitleText
                , android.widget.TextView detailText
                , android.widget.CheckBox selectCheckBox
                , android.widget.RelativeLayout itemLayout
        ) {
        // ViewDataBinding gets the component, root view and local field count first;
        // localFieldCount is only passed on by this class.
        super(bindingComponent, root, localFieldCount);
        // Each of the fourteen arguments is stored in the field of the same name, in declaration
        // order, so a new view needs a field, a constructor parameter and an assignment together.
        this.containerLayout = containerLayout;
        this.titleText = titleText;
        this.thumbnailImage = thumbnailImage;
        this.primaryIcon = primaryIcon;
        this.secondaryIcon = secondaryIcon;
        this.statusIcon = statusIcon;
        this.actionIcon = actionIcon;
        this.editIcon = editIcon;
        this.deleteIcon = deleteIcon;
        this.moreIcon = moreIcon;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.selectCheckBox = selectCheckBox;
        // After this assignment every final view field is set, and none can be replaced later.
        this.itemLayout = itemLayout;
    }

	// endregion constructor

    // =========================================================================
    // Methods - public
    // =========================================================================
    // region public

    public abstract void setViewModel(@androidx.annotation.Nullable PjsRegistrationItemViewModel viewModel);

    /**
     * Returns the protected viewModel field, null until a subclass stores a value; setViewModel
     * accepts null, so null is a normal result.
     */
    @androidx.annotation.Nullable
    public PjsRegistrationItemViewModel getViewModel() {
        return viewModel;
    }


	// endregion public

    // =========================================================================
    // Methods - Static
    // =========================================================================
    // region Static methods

    @androidx.annotation.NonNull
    public static ScanSettingItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Same as the four-argument inflate with a null root, attachToRoot false and the default
        // component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ScanSettingItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object bindingComponent) {
        // Inflates detached with no parent, so when this item is built for a parent container the
        // caller should prefer the overload that takes root to keep the parent's layout
        // parameters. The cast relies on the id being scan_setting_item.
        return (ScanSettingItemBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.scan_setting_item, null, false, bindingComponent);
    }

    @androidx.annotation.NonNull
    public static ScanSettingItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // Passes root and attachToRoot through untouched and adds only the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ScanSettingItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
        // Following LayoutInflater rules, attachToRoot true attaches the item to root immediately,
        // while false uses root only for layout parameters and leaves attaching to the caller.
        return (ScanSettingItemBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.scan_setting_item, root, attachToRoot, bindingComponent);
    }

    public static ScanSettingItemBinding bind(@androidx.annotation.NonNull View view) {
        // Binds a view that already exists, using the default component, without inflating
        // anything.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ScanSettingItemBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object bindingComponent) {
        // The view must come from the scan_setting_item layout; otherwise the bind result is not a
        // ScanSettingItemBinding and the cast can fail.
        return (ScanSettingItemBinding) ViewDataBinding.bind(bindingComponent, view, com.velralio.smartdeviceconnector.AppResources.LayoutIds.scan_setting_item);
    }

	// endregion Static methods
}
