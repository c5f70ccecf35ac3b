/*
 * Concrete binding for the device code search result layout that copies values from a
 * DeviceListViewModel into the views and forwards action button clicks to it. Each observable on
 * the view model has a registration slot (0 to 5) and a dirty bit, while bit 0x40 marks a new view
 * model and bit 0x80 a full invalidation. onFieldChange sets the bit for the slot that changed;
 * executeBindings takes the accumulated bits, rereads only the observables whose masks match,
 * re-registers them and writes the results to the views. The constructor ends in invalidateAll, so
 * the first pass writes every view.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.generated.callback.PositionClickListener;
import com.velralio.smartdeviceconnector.view.wiget.PjsDeviceCodeSearchResultActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.PjsSearchResultItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.DeviceListViewModel;

public class PjsDeviceCodeSearchResultExtendedBinding extends PjsDeviceCodeSearchResultBinding implements PositionClickListener.PositionClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // The numbers are slots in the bindings array built by mapBindings; slots 5 to 8 are found
        // by view id, and the constructor reads the other slots by index.
        viewsWithIds.put(AppResources.IdIds.deviceCodeEmptyLayout, 5);
        viewsWithIds.put(AppResources.IdIds.deviceCodeFooterView, 6);
        viewsWithIds.put(AppResources.IdIds.deviceCodeHeaderView, 7);
        viewsWithIds.put(AppResources.IdIds.deviceCodeSearchLayout, 8);
    }


    /**
     * Starts at -1 so every bit is set until the constructor's invalidateAll replaces it with
     * 0x80; bits 0x1 to 0x20 follow slots 0 to 5, 0x40 means a new view model and 0x80 means
     * rebind everything.
     */
    private long dirtyFlags = -1;
    @Nullable
    private final View.OnClickListener clickListener;
    @NonNull
    private final RelativeLayout headerLayout;
    @NonNull
    private final RelativeLayout progressLayout;
    @NonNull
    private final TextView statusText;


    public PjsDeviceCodeSearchResultExtendedBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 9-element array; the private constructor relies on each index
        // holding the view type it casts to.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    private PjsDeviceCodeSearchResultExtendedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 6 as the local field count to match the six registration slots used in
        // executeBindings.
        super(bindingComponent, root, 6
                , (View) bindings[7]
                , (View) bindings[6]
                , (PjsDeviceCodeSearchResultActivityListView) bindings[3]
                , (RelativeLayout) bindings[8]
                , (RelativeLayout) bindings[5]
                , (Button) bindings[4]
        );
        // Tags set during mapping are cleared once each view has been captured.
        this.deviceList.setTag(null);
        this.headerLayout = (RelativeLayout) bindings[0];
        this.headerLayout.setTag(null);
        this.progressLayout = (RelativeLayout) bindings[1];
        this.progressLayout.setTag(null);
        this.statusText = (TextView) bindings[2];
        this.statusText.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new PositionClickListener(this, 1);
        // Must run after every field is assigned, because it schedules the first executeBindings,
        // which reads them.
        invalidateAll();
    }

    private boolean onChangeViewModelStatus(ObservableField<String> selectedCountText, int fieldId) {
        // Only fieldId 0 (a change of the observable's own value) sets the bit; any other id
        // returns false and triggers no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelCount(ObservableInt countVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelItems(ObservableList<PjsSearchResultItemViewModel> items, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelEnabled(ObservableBoolean okButtonEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelLabel(ObservableField<String> titleText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelVisibility(ObservableInt emptyVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit, including one set by a change that arrived while executeBindings
            // was running, counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 2 is the same id notifyPropertyChanged uses in setViewModel; any other id is rejected
        // with false.
        if (2 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.DeviceListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed; that is enough because 0x80 is part of every mask in
            // executeBindings.
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the first argument of each updateRegistration call in
        // executeBindings, so slot 0 is countVisibility and sets bit 0x1.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelVisibility((ObservableInt) object, fieldId);
            case 1:
                return onChangeViewModelEnabled((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelCount((ObservableInt) object, fieldId);
            case 3:
                return onChangeViewModelStatus((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeViewModelItems((ObservableList<PjsSearchResultItemViewModel>) object, fieldId);
            case 5:
                return onChangeViewModelLabel((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that lands during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        String selectedCountTextValue = null;
        int countVisibilityValue = 0;
        ObservableList<PjsSearchResultItemViewModel> itemsValue = null;
        ObservableBoolean okButtonEnabled = null;
        int emptyVisibilityValue = 0;
        ObservableInt countVisibility = null;
        String titleTextValue = null;
        ObservableField<String> selectedCountText = null;
        DeviceListViewModel viewModel = this.viewModel;
        ObservableInt emptyVisibility = null;
        boolean okButtonEnabledValue = false;
        ObservableField<String> titleText = null;

        if ((dirtyFlags & 0xffL) != 0) {
            // 0xc1 is 0x80 (full invalidation), 0x40 (new view model) or 0x1 (slot 0 changed); for
            // example setViewModel alone sets 0x40, which matches all six masks, so every value is
            // reread.
            if ((dirtyFlags & 0xc1L) != 0) {

                // With a null view model the observable stays null, updateRegistration drops any
                // earlier listener in that slot, and the default 0 is applied, which is
                // View.VISIBLE.
                if (viewModel != null) {
                    countVisibility = viewModel.countVisibility;
                }
                updateRegistration(0, countVisibility);


                if (countVisibility != null) {
                    countVisibilityValue = countVisibility.get();
                }
            }

            if ((dirtyFlags & 0xc2L) != 0) {

                if (viewModel != null) {
                    okButtonEnabled = viewModel.okButtonEnabled;
                }
                updateRegistration(1, okButtonEnabled);


                if (okButtonEnabled != null) {
                    okButtonEnabledValue = okButtonEnabled.get();
                }
            }

            if ((dirtyFlags & 0xc4L) != 0) {

                if (viewModel != null) {
                    emptyVisibility = viewModel.emptyVisibility;
                }
                updateRegistration(2, emptyVisibility);


                if (emptyVisibility != null) {
                    emptyVisibilityValue = emptyVisibility.get();
                }
            }

            if ((dirtyFlags & 0xc8L) != 0) {

                if (viewModel != null) {
                    selectedCountText = viewModel.selectedCountText;
                }
                updateRegistration(3, selectedCountText);


                if (selectedCountText != null) {
                    selectedCountTextValue = selectedCountText.get();
                }
            }

            if ((dirtyFlags & 0xd0L) != 0) {

                if (viewModel != null) {
                    itemsValue = viewModel.items;
                }
                // Only the list reference is registered here; its contents are passed to
                // deviceList below rather than read in this method.
                updateRegistration(4, itemsValue);
            }

            if ((dirtyFlags & 0xe0L) != 0) {

                if (viewModel != null) {
                    titleText = viewModel.titleText;
                }
                updateRegistration(5, titleText);


                if (titleText != null) {
                    titleTextValue = titleText.get();
                }
            }

        }

        // The view writes run after all reads so that one pass uses a consistent set of values.
        if ((dirtyFlags & 0xd0L) != 0) {

            this.deviceList.setItems(itemsValue);
        }

        if ((dirtyFlags & 0xc1L) != 0) {

            this.progressLayout.setVisibility(countVisibilityValue);
        }

        if ((dirtyFlags & 0xc8L) != 0) {

            TextViewBindingAdapter.setText(this.statusText, selectedCountTextValue);
        }

        if ((dirtyFlags & 0xc4L) != 0) {

            // statusText receives its text from selectedCountText and its visibility from
            // emptyVisibility under separate masks, so either can update without touching the
            // other.
            this.statusText.setVisibility(emptyVisibilityValue);
        }

        if ((dirtyFlags & 0xc2L) != 0) {

            this.actionButton.setEnabled(okButtonEnabledValue);
        }
        // The listener never changes, so it is attached only on a full invalidation, which the
        // constructor triggers.
        if ((dirtyFlags & 0x80L) != 0) {

            this.actionButton.setOnClickListener(clickListener);
        }

        if ((dirtyFlags & 0xe0L) != 0) {

            TextViewBindingAdapter.setText(this.actionButton, titleTextValue);
        }
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.DeviceListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // The bit is set before notifying and requesting a rebind so that the next
            // executeBindings rereads all observables from the new model.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Reads the field once into a local; position and view are ignored, and a click with no
        // view model does nothing.
        final com.velralio.smartdeviceconnector.viewmodel.DeviceListViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.sendSelection();
        }
    }
}
