/*
 * Declares the abstract binding for one row of the adapter_mfp_list_item layout. It holds fifteen
 * public view references that are fixed at construction, a bindable JobMethodItemViewModel, and
 * static factories that create or look up the concrete binding. The inflate methods all end in
 * ViewDataBinding.inflateInternal with R.layout.adapter_mfp_list_item, and the bind methods end in
 * ViewDataBinding.bind. Both use DataBindingUtil's default component unless a component is passed
 * in. The concrete subclass returned by those calls implements setViewModel and pushes model
 * values into the views declared here.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.JobMethodItemViewModel;

/**
 * Base binding for the list_item2 layout; a concrete subclass implements setViewModel and fills
 * the view fields from the inflated layout.
 */
public abstract class AdapterMfpListItemBinding extends ViewDataBinding {

    /**
     * Holds the current row model. The subclass's setViewModel writes it and its executeBindings
     * reads it, so it decides what every view shows on the next pass.
     */
    @Bindable
    protected JobMethodItemViewModel viewModel;
    @NonNull
    public final TextView titleText;
    /**
     * Typed as CustomImageView, not a plain ImageView, so the subclass can set its picture from an
     * int resource id through CustomImageView.bindImageResource.
     */
    @NonNull
    public final CustomImageView thumbnailView;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView editIcon;
    @NonNull
    public final ImageView deleteIcon;
    @NonNull
    public final ImageView shareIcon;
    @NonNull
    public final ImageView moreIcon;
    @NonNull
    public final ImageView lockIcon;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final TextView subtitleText;
    /**
     * The row body. In the subclass it receives the row click, the long click and the enabled
     * flag, which makes it the one view whose enabled state follows the model.
     */
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final TextView label;
    @NonNull
    public final RadioButton selectRadio;
    @NonNull
    public final ImageView arrowIcon;
    /**
     * No model value is ever written to this view. The subclass takes it from the id-mapped slot
     * 14 and only keeps the reference.
     */
    @NonNull
    public final RelativeLayout footerLayout;

    /**
     * Every view field is final and set once here, so the views are fixed for the binding's
     * lifetime; only the view model can change.
     */
    protected AdapterMfpListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText,
                              CustomImageView thumbnailView, ImageView leftIcon, ImageView editIcon, ImageView deleteIcon, ImageView shareIcon, ImageView moreIcon, ImageView lockIcon, ImageView statusIcon, TextView subtitleText, RelativeLayout contentLayout, TextView label, RadioButton selectRadio, 
                              ImageView arrowIcon, RelativeLayout footerLayout) {
        // The int argument tells the base class how many observable slots to track for change
        // callbacks. The subclass passes 16, one per observable it registers.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.thumbnailView = thumbnailView;
        this.leftIcon = leftIcon;
        this.editIcon = editIcon;
        this.deleteIcon = deleteIcon;
        this.shareIcon = shareIcon;
        this.moreIcon = moreIcon;
        this.lockIcon = lockIcon;
        this.statusIcon = statusIcon;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.label = label;
        this.selectRadio = selectRadio;
        this.arrowIcon = arrowIcon;
        this.footerLayout = footerLayout;
    }

    /**
     * Subclasses store the model in the bindable viewModel field and schedule a rebind; null is
     * accepted.
     */
    public abstract void setViewModel(@Nullable JobMethodItemViewModel viewModel);

    @Nullable
    public JobMethodItemViewModel getViewModel() {
        // Returns null until a view model has been set.
        return viewModel;
    }

    /**
     * Shortcut for inflateLayoutDefault using whatever component DataBindingUtil currently holds
     * as default, so a globally set binding component still applies.
     */
    @NonNull
    public static AdapterMfpListItemBinding inflateLayout(@NonNull LayoutInflater inflater) {
        return inflateLayoutDefault(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With a non-null root, LayoutInflater gives the new view layout parameters from that parent.
     * With attachToRoot true it also adds the view to root at once, so the caller must not add it
     * again.
     */
    @NonNull
    public static AdapterMfpListItemBinding inflateLayoutInto(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateLayoutWith(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Takes an explicit binding component, which is handed unchanged to inflateInternal.
     * inflateLayoutInto routes here with the default component.
     */
    @Deprecated
    @NonNull
    public static AdapterMfpListItemBinding inflateLayoutWith(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only while R.layout.adapter_mfp_list_item maps to a AdapterMfpListItemBinding subclass.
        return (AdapterMfpListItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.adapter_mfp_list_item, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static AdapterMfpListItemBinding inflateLayoutDefault(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root and false attach give a detached view without parent layout parameters.
        return (AdapterMfpListItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.adapter_mfp_list_item, null, false, component);
    }

    /**
     * The view must come from the list_item2 layout, or the binding lookup will not yield this
     * type.
     */
    public static AdapterMfpListItemBinding bindView(@NonNull View view) {
        return bindViewTo(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Both bind methods end here. The layout id passed with the component is what selects the
     * binding class that the cast expects.
     */
    @Deprecated
    public static AdapterMfpListItemBinding bindViewTo(@NonNull View view, @Nullable Object component) {
        return (AdapterMfpListItemBinding) ViewDataBinding.bind(component, view, R.layout.adapter_mfp_list_item);
    }
}
