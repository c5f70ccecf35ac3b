/*
 * Binds one row of a device list to a DeviceItemViewModel through one dirty flag rather than a
 * per-field mask. Setting the view model, calling invalidateAll, or a whole-value change on any of
 * the nine registered observables marks the row dirty and asks for a rebind. executeBindings then
 * re-registers every observable and rewrites every view. Clicks come back through onItemClick:
 * source id 1 toggles selection and source id 2 asks for device info. With no view model, the
 * texts are empty, the detail and info icon are gone, the box is unchecked and the row panel stays
 * enabled.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.generated.callback.PositionClickListener;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.DeviceItemViewModel;

/**
 * Binds one row of the projector addition list (adapter_pjs_addition_list_item) to a
 * DeviceItemViewModel: name, address and detail, the device icon, the selection check, and the
 * row and info clicks. A change of any watched field rebinds the whole row.
 */
public class AdapterPjsAdditionListItemBindingImpl extends CheckableItemBinding
        implements PositionClickListener.PositionClickHandler {

    /**
     * No included layouts, so mapBindings only walks this layout's own views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Index 9, the right panel, is the only slot found by resource id; slots 0 to 8 come from
        // tags in the layout, which the constructor clears afterwards.
        sViewsWithIds.put(AppResources.IdIds.pjs_addition_item_right, 9);
    }

    @NonNull
    private final RelativeLayout rootLayout;
    private final View.OnClickListener rowClickListener;
    private final View.OnClickListener infoClickListener;
    /**
     * Starts true so that the first pass binds everything; every read and write of this flag is
     * under synchronized(this).
     */
    private boolean dirty = true;

    public AdapterPjsAdditionListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 view slots are mapped, indexes 0 to 9, with index 0 the root and index 9 the right
        // panel.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private AdapterPjsAdditionListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // slots: 1 row panel, 2 device icon, 3 name, 4 address, 5 detail, 6 status, 7 info icon,
        // 8 check box, 9 right panel (by id)
        super(bindingComponent, root, 9
                , (android.widget.TextView) bindings[3]
                , (CustomImageView) bindings[2]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (RelativeLayout) bindings[1]
                , (android.widget.CheckBox) bindings[8]
                , (RelativeLayout) bindings[9]);
        // bindings[0] is the root; the base class gets slots 1 to 9 and a count of 9 local fields,
        // matching registrations 0 to 8 in executeBindings.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.leftPanel.setTag(null);
        this.itemImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.detailText.setTag(null);
        this.statusText.setTag(null);
        this.iconImage.setTag(null);
        this.selectCheckBox.setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 are the values onItemClick switches on.
        rowClickListener = new PositionClickListener(this, 1);
        infoClickListener = new PositionClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (1 == variableId) {
            setViewModel((DeviceItemViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable DeviceItemViewModel viewModel) {
        // Assigned before the flag is raised, so the rebind this method requests reads the new
        // model; notifyPropertyChanged(1) uses the same id that setVariable accepts.
        this.viewModel = viewModel;
        synchronized (this) {
            dirty = true;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is not consulted, so a change to any of the nine observables rebinds the
        // whole row.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the views are read, so a change that arrives during this pass raises
            // the flag again and schedules another pass.
            dirty = false;
        }
        DeviceItemViewModel vm = this.viewModel;
        // Registered on every pass; registering null when the view model is absent detaches the
        // listeners from the previous model's observables.
        updateRegistration(0, vm != null ? vm.title : null);
        updateRegistration(1, vm != null ? vm.ipAddressText : null);
        updateRegistration(2, vm != null ? vm.detail : null);
        updateRegistration(3, vm != null ? vm.detailVisibility : null);
        updateRegistration(4, vm != null ? vm.iconRes : null);
        updateRegistration(5, vm != null ? vm.iconVisibility : null);
        updateRegistration(6, vm != null ? vm.selectedBinding : null);
        updateRegistration(7, vm != null ? vm.backgroundColor : null);
        updateRegistration(8, vm != null ? vm.menuEnabled : null);

        // When vm is non-null, each observable is read directly, so all nine must be non-null on
        // any model given to this binding.
        TextViewBindingAdapter.setText(this.titleText, vm != null ? vm.title.get() : null);
        TextViewBindingAdapter.setText(this.subtitleText, vm != null ? vm.ipAddressText.get() : null);
        TextViewBindingAdapter.setText(this.detailText, vm != null ? vm.detail.get() : null);
        this.detailText.setVisibility(vm != null ? vm.detailVisibility.get() : View.GONE);
        CustomImageView.bindImageResource(this.itemImage, vm != null ? vm.iconRes.get() : 0);
        this.iconImage.setVisibility(vm != null ? vm.iconVisibility.get() : View.GONE);
        CompoundButtonBindingAdapter.setChecked(this.selectCheckBox, vm != null && vm.selectedBinding.get());
        this.leftPanel.setBackgroundColor(vm != null ? vm.backgroundColor.get() : 0);
        // Unlike the other defaults, which blank or hide, a missing view model leaves the row
        // panel enabled.
        this.leftPanel.setEnabled(vm == null || vm.menuEnabled.get());
        // The same final listener objects are set on every pass, so repeating this does not change
        // behaviour.
        this.leftPanel.setOnClickListener(rowClickListener);
        this.iconImage.setOnClickListener(infoClickListener);
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Copied to a local so that the null check and the call act on the same model even if
        // setViewModel runs in between.
        DeviceItemViewModel vm = this.viewModel;
        if (vm == null) {
            return;
        }
        if (sourceId == 1) {
            vm.toggleSelected();
        } else if (sourceId == 2) {
            vm.showDeviceInfo();
        }
    }
}
