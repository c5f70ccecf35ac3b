/*
 * Connects one list row's views to a ConnectionItemViewModel through a single dirty-bit mask.
 * Observable change callbacks and setViewModel set bits under the object lock and ask for a
 * rebind. executeBindings later snapshots and clears the mask, reads only the observables whose
 * bits are set, and re-registers each one by slot so its later changes come back through
 * onFieldChange. It then writes the values into the views. The click listeners built in the
 * constructor call back into onItemClick and onItemLongClick with a fixed id, and those methods
 * act on whatever view model is current at click time.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.generated.callback.PositionClickListener;
import com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel;

/**
 * Binds one connection item row to a ConnectionItemViewModel; each of eight observable fields owns
 * one dirty bit (0x1 to 0x80), 0x100 marks a new view model and 0x200 marks the first full bind.
 */
public class AdapterIwbListItemBindingImpl extends ItemSelectBinding implements PositionClickListener.PositionClickHandler, PositionLongClickListener.PositionLongClickHandler {

    /**
     * Lets mapBindings in the public constructor place views that have an id but no expression at
     * a fixed index in the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Null because the layout includes no other binding layouts, so mapBindings has nothing nested
     * to bind.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Index 7 is the only view with an id but no binding expression; it is still passed to the
        // superclass so it gets a field.
        sViewsWithIds.put(R.id.rootLayout, 7);
    }

    /**
     * Starts with all bits set so nothing counts as clean before invalidateAll sets the real initial mask.
     */
    private long mDirtyFlags = -1;


    /**
     * Carries id 4 and is installed on iconImage, so onItemClick routes it to showDeviceInfo.
     */
    private final View.OnClickListener mCallback1;

    /**
     * Carries id 2 and is installed on contentLayout; onItemLongClick ignores the id and the
     * position.
     */
    private final View.OnLongClickListener mLongCallback2;

    /**
     * Carries id 3 and is installed on selectRadio, so onItemClick routes it to toggleSelected.
     */
    private final View.OnClickListener mCallback3;

    /**
     * Carries id 1 and is installed on contentLayout, so onItemClick routes it to toggleSelected,
     * the same as the radio button.
     */
    private final View.OnClickListener mCallback4;

    public AdapterIwbListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 is the number of views mapped here, indices 0 to 7, matching the casts in the
        // private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * Each array slot is cast to the view type the superclass expects, for example bindings[0]
     * becomes contentLayout and bindings[7] the rootLayout view; a slot that does not match its
     * cast fails here with a ClassCastException.
     */
    private AdapterIwbListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 8
            , (TextView) bindings[6]
            , (CustomImageView) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[5]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[4]
            , (RadioButton) bindings[1]
            , (RelativeLayout) bindings[7]
            );
        // Clearing the tags removes the binding markers left in the layout, so these views are not
        // looked up again.
        this.textLabel.setTag(null);
        this.thumbnailImage.setTag(null);
        this.iconImage.setTag(null);
        this.subtitleText.setTag(null);
        this.contentLayout.setTag(null);
        this.detailText.setTag(null);
        this.selectRadio.setTag(null);
        // Storing this binding on the root lets a later bind call on the same view find it instead
        // of building a second one.
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 4);
        mLongCallback2 = new PositionLongClickListener(this, 2);
        mCallback3 = new PositionClickListener(this, 3);
        mCallback4 = new PositionClickListener(this, 1);
        // Runs last, after the listeners exist, so the first scheduled pass can install them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x200 is the one bit that installs the click listeners, and every other mask checked
            // in executeBindings() includes it, so the first pass reads every field.
            mDirtyFlags = 0x200L;
        }
        // requestRebind only schedules executeBindings; the views change on that later pass, not
        // inside this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 is the viewModel variable, the same id setViewModel passes to
        // notifyPropertyChanged; any other id returns false so the caller knows this layout has no
        // such variable.
        if (1 == variableId) {
            setViewModel((ConnectionItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings, and slot n sets
        // bit 1 << n; a true result tells the base class that the binding is dirty and needs a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelVisibility((ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelText((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeViewModelImage((ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewModelCount((ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelChecked((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelSubtitle((ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeViewModelIconVisibility((ObservableInt) object, fieldId);
        }
        // An unknown slot leaves the mask as it was and causes no rebind.
        return false;
    }
    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        // fieldId 0 means the whole observable changed; any other field id is ignored and returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 belongs to slot 1, which executeBindings fills with checkVisibility, so it leads to
     * iconImage's visibility being rewritten.
     */
    private boolean onChangeViewModelVisibility(ObservableInt ViewModelVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 belongs to slot 2, which holds hostText, and leads to subtitleText's text being
     * rewritten.
     */
    private boolean onChangeViewModelText(ObservableField<String> ViewModelText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 belongs to slot 3, which holds imageSource, and leads to thumbnailImage's resource
     * being rebound.
     */
    private boolean onChangeViewModelImage(ObservableInt ViewModelImage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 belongs to slot 4, which holds hostVisibility, and leads to subtitleText's
     * visibility being rewritten.
     */
    private boolean onChangeViewModelCount(ObservableInt ViewModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x20 belongs to slot 5, which holds checked, and leads to selectRadio's checked state
     * being rewritten.
     */
    private boolean onChangeViewModelChecked(ObservableBoolean ViewModelChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x40 belongs to slot 6, which holds subLabelText, and leads to textLabel's text being
     * rewritten.
     */
    private boolean onChangeViewModelSubtitle(ObservableField<String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIconVisibility(ObservableInt ViewModelIconVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change that arrives during the
            // rebind sets new bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults reach the views whenever the view model or one of its observables is
        // null: null text, 0 for each visibility and for the image resource, and false for
        // checked.
        String labelTextValue = null;
        int checkVisibilityValue = 0;
        int imageSourceValue = 0;
        String subLabelTextValue = null;
        int subLabelVisibilityValue = 0;
        int hostVisibilityValue = 0;
        ObservableField<String> viewModelLabelText = null;
        String hostTextValue = null;
        boolean checkedValue = false;
        // The view model is read into a local once, so the whole pass uses one object; if
        // setViewModel runs meanwhile, its 0x100 bit brings another pass.
        ConnectionItemViewModel viewModel = mViewModel;
        ObservableInt viewModelCheckVisibility = null;
        ObservableField<String> viewModelSubLabelText = null;
        ObservableInt viewModelImageSource = null;
        ObservableInt viewModelSubLabelVisibility = null;
        ObservableField<String> viewModelHostText = null;
        ObservableInt viewModelHostVisibility = null;
        ObservableBoolean viewModelChecked = null;

        // 0x3ff covers all ten bits; with no bit set, nothing is read or written.
        if ((dirtyFlags & 0x3ffL) != 0) {

            // Each mask is the field's own bit plus 0x300, so a new view model or the first bind
            // rereads every field.
            if ((dirtyFlags & 0x301L) != 0) {

                    // read viewModel.labelText.get()
                    if (viewModel != null) {
                        viewModelLabelText = viewModel.labelText;
                    }
                    // Registration is redone even when the field is null, so the old observable is
                    // dropped and stops marking this binding dirty.
                    updateRegistration(0, viewModelLabelText);
                    if (viewModelLabelText != null) {
                        labelTextValue = viewModelLabelText.get();
                    }
            }
            // Example: right after setViewModel the mask is 0x100, and 0x100 & 0x302 is nonzero,
            // so this block runs; if only checked changed, the mask is 0x20 and this block is
            // skipped.
            if ((dirtyFlags & 0x302L) != 0) {

                    // read viewModel.checkVisibility.get()
                    if (viewModel != null) {
                        viewModelCheckVisibility = viewModel.checkVisibility;
                    }
                    updateRegistration(1, viewModelCheckVisibility);
                    if (viewModelCheckVisibility != null) {
                        checkVisibilityValue = viewModelCheckVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    // read viewModel.hostText.get()
                    if (viewModel != null) {
                        viewModelHostText = viewModel.hostText;
                    }
                    updateRegistration(2, viewModelHostText);
                    if (viewModelHostText != null) {
                        hostTextValue = viewModelHostText.get();
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    // read viewModel.imageSource.get()
                    if (viewModel != null) {
                        viewModelImageSource = viewModel.imageSource;
                    }
                    updateRegistration(3, viewModelImageSource);
                    if (viewModelImageSource != null) {
                        imageSourceValue = viewModelImageSource.get();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                    // read viewModel.hostVisibility.get()
                    if (viewModel != null) {
                        viewModelHostVisibility = viewModel.hostVisibility;
                    }
                    updateRegistration(4, viewModelHostVisibility);
                    if (viewModelHostVisibility != null) {
                        hostVisibilityValue = viewModelHostVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x320L) != 0) {

                    // read viewModel.checked.get()
                    if (viewModel != null) {
                        viewModelChecked = viewModel.checked;
                    }
                    updateRegistration(5, viewModelChecked);
                    if (viewModelChecked != null) {
                        checkedValue = viewModelChecked.get();
                    }
            }
            if ((dirtyFlags & 0x340L) != 0) {

                    // read viewModel.subLabelText.get()
                    if (viewModel != null) {
                        viewModelSubLabelText = viewModel.subLabelText;
                    }
                    updateRegistration(6, viewModelSubLabelText);
                    if (viewModelSubLabelText != null) {
                        subLabelTextValue = viewModelSubLabelText.get();
                    }
            }
            if ((dirtyFlags & 0x380L) != 0) {

                    // read viewModel.subLabelVisibility.get()
                    if (viewModel != null) {
                        viewModelSubLabelVisibility = viewModel.subLabelVisibility;
                    }
                    // Slot 7 reads subLabelVisibility even though onFieldChange passes it to the handler
                    // named for icon visibility; both use bit 0x80, so the two stay consistent.
                    updateRegistration(7, viewModelSubLabelVisibility);
                    if (viewModelSubLabelVisibility != null) {
                        subLabelVisibilityValue = viewModelSubLabelVisibility.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x340L) != 0) {

            // The view field named subLabelVisibility receives the sub label text here and its
            // visibility below.
            TextViewBindingAdapter.setText(this.textLabel, subLabelTextValue);
        }
        // Bit 0x80 alone rewrites textLabel's visibility without touching its text.
        if ((dirtyFlags & 0x380L) != 0) {

            this.textLabel.setVisibility(subLabelVisibilityValue);
        }
        // Runs only when imageSource or the view model changed, so an unchanged image is not bound
        // again on other updates.
        if ((dirtyFlags & 0x308L) != 0) {

            CustomImageView.bindImageResource(this.thumbnailImage, imageSourceValue);
        }
        // Listeners are set only on the first bind; they read mViewModel when clicked, so a later
        // view model needs no new listeners.
        if ((dirtyFlags & 0x200L) != 0) {

            // The icon's click shows device info through id 4, while the row below gets both a
            // click with id 1 and a long click with id 2.
            this.iconImage.setOnClickListener(mCallback1);
            this.contentLayout.setOnClickListener(mCallback4);
            this.contentLayout.setOnLongClickListener(mLongCallback2);
            this.selectRadio.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            // iconImage's visibility follows checkVisibility and falls back to 0 when the view
            // model is null.
            this.iconImage.setVisibility(checkVisibilityValue);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            // subtitleText shows hostText, and hostVisibility below controls whether it is seen.
            TextViewBindingAdapter.setText(this.subtitleText, hostTextValue);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            this.subtitleText.setVisibility(hostVisibilityValue);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // detailText shows labelText; the bit for slot 0 and the new-model bit are what bring
            // this update.
            TextViewBindingAdapter.setText(this.detailText, labelTextValue);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            // The radio button follows viewModel.checked and is unchecked when the view model is
            // null.
            CompoundButtonBindingAdapter.setChecked(this.selectRadio, checkedValue);
        }
    }

    @Override
    public final boolean onItemLongClick(int position, View callbackArg) {
        // localize variables for thread safety
        boolean viewModelJavaLangObjectNull = false;
        // The check and the call below use this one reference, so setViewModel running in between
        // cannot put a null into the call.
        ConnectionItemViewModel viewModel = mViewModel;
        boolean viewModelOnItemClickResult = false;

        // A null view model makes the long click return false, which tells the view the click was
        // not handled.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            // The long click calls the view model's onItemClick and returns its result as the
            // handled flag.
            viewModelOnItemClickResult = viewModel.onItemClick();
        }
        return viewModelOnItemClickResult;
    }

    @Override
    public final void onItemClick(int position, View callbackArg) {
        // localize variables for thread safety
        boolean viewModelJavaLangObjectNull = false;
        ConnectionItemViewModel viewModel = mViewModel;

        // Positions 1 and 3 run the same action; any other position does nothing.
        switch(position) {
            // Id 1 comes from the row's click listener and id 3 from the radio button's click
            // listener.
            case 1: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.toggleSelected();
                }
                break;
            }
            case 3: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.toggleSelected();
                }
                break;
            }
            // Id 4 comes only from the icon's click listener.
            case 4: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.showDeviceInfo();
                }
                break;
            }
        }
    }

    @Override
    public void setViewModel(@Nullable ConnectionItemViewModel ViewModel) {
        // The field is assigned before the flag is set, so a rebind triggered by the flag reads
        // the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Setting 0x100 forces every field to be read again from the new view model, which may
            // be null and leaves each value at its default.
            mDirtyFlags |= 0x100L;
        }
        // Tells property listeners of this binding that viewModel, id 1, has changed.
        notifyPropertyChanged(1);
        // Schedules the rebind and does not run it here, so several setters in a row lead to one
        // pass.
        super.requestRebind();
    }
}
