/*
 * Binds one setting row layout to a SettingItemViewModel, keeping 14 observable view-model
 * properties in step with the row's text views, images, enabled states, a visibility and a
 * SettingKeyListView. Each observable has a local id from 0 to 13. A change to one sets its own
 * bit in mDirtyFlags, and the next executeBindings pass snapshots and clears those bits, then
 * rereads and reapplies only the properties whose masks match. Two more bits drive a full refresh:
 * 0x4000 is set when a new view model is assigned and 0x8000 by invalidateAll. View clicks pass
 * through PositionClickListener instances into onItemClick2, and list item clicks through
 * ItemClickListener, both reaching whichever view model is bound at that moment.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.generated.callback.PositionClickListener;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView;
import com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SettingItemViewModel;

/**
 * Data binding implementation of {@link AbstractListBinding} bound to a {@link SettingItemViewModel}.
 */
public class SettingItemBinding extends AbstractListBinding implements PositionClickListener.PositionClickHandler {

    /**
     * No included layouts, so mapBindings has no nested bindings to build.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slots in the bindings array for views that are found by id but take no
     * binding expressions. They fill slots 17 to 26, while slots 0 to 16 hold the root and the
     * bound views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers must stay in step with the casts of bindings[17] to bindings[26] in the
        // private constructor, because mapBindings places each view at the slot given here.
        sViewsWithIds.put(R.id.layout4, 17);
        sViewsWithIds.put(R.id.layout2, 18);
        sViewsWithIds.put(R.id.layout7, 19);
        sViewsWithIds.put(R.id.layout3, 20);
        sViewsWithIds.put(R.id.image_view1, 21);
        sViewsWithIds.put(R.id.layout6, 22);
        sViewsWithIds.put(R.id.layout0, 23);
        sViewsWithIds.put(R.id.image_view2, 24);
        sViewsWithIds.put(R.id.layout1, 25);
        sViewsWithIds.put(R.id.layout9, 26);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    private final ImageView iconView;

    @NonNull
    private final TextView titleView;

    /**
     * Created on the first pass that has a non-null view model, then kept and rebound on later
     * passes instead of being rebuilt.
     */
    private ItemClickListener mItemClickListener;

    // listeners
    @Nullable
    private final View.OnClickListener clickHandler4;

    @Nullable
    private final View.OnClickListener clickHandler3;

    @Nullable
    private final View.OnClickListener clickHandler5;

    @Nullable
    private final View.OnClickListener clickHandler1;

    @Nullable
    private final View.OnClickListener clickHandler2;

    /**
     * Bit layout: 0x1 to 0x2000 are the 14 observables in local-id order, 0x4000 means a new view
     * model and 0x8000 means invalidate everything. Guarded by synchronized(this) wherever it is
     * read or written.
     */
    private long mDirtyFlags = -1L;

    /**
     * Walks the inflated view tree once and collects 27 views into an array, indexed by binding
     * slot or by the sViewsWithIds table.
     */
    public SettingItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    /**
     * The 14 passed to super is the count of observable local ids, matching the cases 0 to 13 in
     * onFieldChange.
     */
    private SettingItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 14, (TextView) bindings[11],
                (TextView) bindings[9],
                (View) bindings[7],
                (RelativeLayout) bindings[23],
                (TextView) bindings[10],
                (TextView) bindings[12],
                (CustomImageView) bindings[8],
                (RelativeLayout) bindings[25],
                (ImageView) bindings[21],
                (ImageView) bindings[24],
                (RelativeLayout) bindings[18],
                (ImageView) bindings[4],
                (RelativeLayout) bindings[20],
                (ImageView) bindings[6],
                (SettingKeyListView) bindings[13],
                (RelativeLayout) bindings[17],
                (RelativeLayout) bindings[1],
                (CustomImageView) bindings[2],
                (TextView) bindings[3],
                (RelativeLayout) bindings[22],
                (RelativeLayout) bindings[19],
                (RelativeLayout) bindings[14],
                (TextView) bindings[5],
                (RelativeLayout) bindings[26]
        );
        // Clears the tag each bound view carries from the layout once mapBindings has located it.
        this.mTextView0.setTag(null);
        this.mTextView1.setTag(null);
        this.mView0.setTag(null);
        this.mTextView2.setTag(null);
        this.mTextView3.setTag(null);
        this.mImageView0.setTag(null);
        this.mImageView3.setTag(null);
        this.mImageView4.setTag(null);
        this.mSettingKeyListView.setTag(null);
        // The root, icon and title views stay in this class, at slots 0, 15 and 16, rather than
        // going to the superclass.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (ImageView) bindings[15];
        this.iconView.setTag(null);
        this.titleView = (TextView) bindings[16];
        this.titleView.setTag(null);
        this.mLayout5.setTag(null);
        this.mImageView5.setTag(null);
        this.mTextView4.setTag(null);
        this.mLayout8.setTag(null);
        this.mTextView5.setTag(null);
        // Stores this binding on the root view so the binding can be looked up from the view
        // later.
        setRootTag(root);
        // Each listener carries a source id, and onItemClick2 switches on it: 1 is mLayout5, 2
        // mImageView3, 3 mImageView4, 4 mView0 and 5 iconView, as wired when the 0x8000 bit is
        // set.
        clickHandler4 = new PositionClickListener(this, 4);
        clickHandler3 = new PositionClickListener(this, 3);
        clickHandler5 = new PositionClickListener(this, 5);
        clickHandler1 = new PositionClickListener(this, 1);
        clickHandler2 = new PositionClickListener(this, 2);
        // Sets only the 0x8000 bit, which every mask in executeBindings includes, so the first
        // pass writes every view and attaches the click listeners.
        invalidateAll();
    }

    /**
     * Local id 12 is textView5Text. Only fieldId 0, the id these observables report when their
     * value is set, marks bit 0x1000. Any other id returns false and triggers no rebind.
     */
    private boolean onChangeField12(ObservableField<String> Field12, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 6 is the items list, bit 0x40. On the next pass the same list is handed to setItems
     * again.
     */
    private boolean onChangeField6(ObservableList<OptionItemViewModel> ObservableList, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 11 is imageView5Res, bit 0x800.
     */
    private boolean onChangeField11(ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 8 is textView4Text, bit 0x100.
     */
    private boolean onChangeField8(ObservableField<String> Field8, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 5 is textView3Text, bit 0x20.
     */
    private boolean onChangeField5(ObservableField<String> Field5, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 13 is titleText, bit 0x2000, which the 0xe000 mask picks up for titleView.
     */
    private boolean onChangeField13(ObservableField<String> Field13, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 4 is layout8Visibility, bit 0x10.
     */
    private boolean onChangeField4(ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 7 is viewEnabled, bit 0x80.
     */
    private boolean onChangeField7(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 0 is itemRes, bit 0x1.
     */
    private boolean onChangeField0(ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 2 is textView1Text, bit 0x4. Local ids do not follow the view-name numbering,
     * because 1 and 2 are swapped against the text view numbers.
     */
    private boolean onChangeField2(ObservableField<String> Field2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 1 is textView2Text, bit 0x2.
     */
    private boolean onChangeField1(ObservableField<String> Field1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 9 is textView0Text, bit 0x200.
     */
    private boolean onChangeField9(ObservableField<String> Field9, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 3 is imageView4Enabled, bit 0x8.
     */
    private boolean onChangeField3(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 10 is imageView4Res, bit 0x400.
     */
    private boolean onChangeField10(ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * True whenever any bit is set, including right after construction, because invalidateAll
     * leaves 0x8000.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 2 is handled, as the view model. Any other id returns false so the caller
     * knows this layout does not use it.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((SettingItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * A null view model is accepted. The next pass then unregisters every observable and writes
     * defaults: null text, 0 resources and visibility, disabled views and a null item listener.
     */
    @Override
    public void setViewModel(@Nullable SettingItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4000L;
        }
        // Reports the change to the view-model variable to observers of this binding, using the
        // same id 2 that setVariable handles.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * The view model is read at click time, not when the listener was made, so clicks follow the
     * most recently assigned model. With no model, or a source id outside 1 to 5, the click does
     * nothing.
     */
    @Override
    public final void onItemClick2(int sourceId, View callbackArg2) {
        switch (sourceId) {
            case 1: {
                SettingItemViewModel m = mViewModel;
                if (m != null) {
                    m.onLayout5Click();
                }
            } return;
            case 2: {
                SettingItemViewModel m = mViewModel;
                if (m != null) {
                    m.onImageView3Click();
                }
            } return;
            case 3: {
                SettingItemViewModel m = mViewModel;
                if (m != null) {
                    m.onImageView4Click();
                }
            } return;
            case 4: {
                SettingItemViewModel m = mViewModel;
                if (m != null) {
                    m.onViewClick();
                }
            } return;
            case 5: {
                SettingItemViewModel m = mViewModel;
                if (m != null) {
                    m.onIconClick();
                }
            } return;
        }
    }

    /**
     * Callable at any time to force a full redraw on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing drops any pending field bits, which is harmless because
            // 0x8000 is in every mask and so covers them.
            mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }

    /**
     * Called when a registered observable changes. The local id picks the handler and bit, and a
     * true result means the change needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeField0((ObservableInt) object, fieldId);
            case 1 :
                return onChangeField1((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeField2((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeField3((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeField4((ObservableInt) object, fieldId);
            case 5 :
                return onChangeField5((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeField6((ObservableList<OptionItemViewModel>) object, fieldId);
            case 7 :
                return onChangeField7((ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeField8((ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeField9((ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeField10((ObservableInt) object, fieldId);
            case 11 :
                return onChangeField11((ObservableInt) object, fieldId);
            case 12 :
                return onChangeField12((ObservableField<String>) object, fieldId);
            case 13 :
                return onChangeField13((ObservableField<String>) object, fieldId);
        }
        // An unknown local id is ignored and causes no rebind.
        return false;
    }

    /**
     * Runs in two phases: first read every property whose mask matches, registering listeners as
     * it goes, then write to the views. Example: setting textView0Text flags only 0x200, so only
     * the 0xc200 blocks run and only mTextView0 gets new text, while 0x200 & 0xc004 is 0 and skips
     * mTextView1.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change arriving during this pass sets fresh bits
        // and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableInt viewModelItemRes = null;
        int viewModelItemResGet = 0;
        ObservableField<String> viewModelTextView2Text = null;
        String viewModelTextView2TextGet = null;
        ObservableField<String> viewModelTextView1Text = null;
        String viewModelTextView1TextGet = null;
        ObservableBoolean viewModelImageView4Enabled = null;
        boolean viewModelImageView4EnabledGet = false;
        ObservableInt viewModelLayout8Visibility = null;
        int viewModelLayout8VisibilityGet = 0;
        ItemClickListener viewModelItemClickListener = null;
        ObservableField<String> viewModelTextView3Text = null;
        String viewModelTextView3TextGet = null;
        ObservableList<OptionItemViewModel> viewModelItems = null;
        ObservableBoolean viewModelViewEnabled = null;
        boolean viewModelViewEnabledGet = false;
        ObservableField<String> viewModelTextView4Text = null;
        String viewModelTextView4TextGet = null;
        ObservableField<String> viewModelTextView0Text = null;
        String viewModelTextView0TextGet = null;
        ObservableInt viewModelImageView4Res = null;
        int viewModelImageView4ResGet = 0;
        ObservableInt viewModelImageView5Res = null;
        int viewModelImageView5ResGet = 0;
        ObservableField<String> viewModelTextView5Text = null;
        String viewModelTextView5TextGet = null;
        ObservableField<String> viewModelTitleText = null;
        String viewModelTitleTextGet = null;

        // Read once into a local so the whole pass uses one consistent model even if setViewModel
        // runs meanwhile.
        SettingItemViewModel viewmodel = mViewModel;

        // 0xffff covers all 16 bits, so the read phase is skipped only when nothing is dirty.
        if ((dirtyFlags & 0xffffL) != 0) {


            // Each mask is 0xc000 plus one field bit, so a property is reread on a full
            // invalidate, on a new view model, or when that property changed.
            if ((dirtyFlags & 0xc001L) != 0) {

                    if (viewmodel != null) {
                        // read viewModel.itemRes
                        viewModelItemRes = viewmodel.itemRes;
                    }
                    // Moves the listener for local id 0 to the current observable. With a null
                    // observable the old one is released, so the binding stops reacting to the
                    // previous view model's fields.
                    updateRegistration(0, viewModelItemRes);


                    // Leaves the default of 0 when there is no observable, and that 0 is passed to
                    // setImageRes.
                    if (viewModelItemRes != null) {
                        // read viewModel.itemRes.get()
                        viewModelItemResGet = viewModelItemRes.get();
                    }
            }
            if ((dirtyFlags & 0xc002L) != 0) {

                    if (viewmodel != null) {
                        // read viewModel.textView2Text
                        viewModelTextView2Text = viewmodel.textView2Text;
                    }
                    updateRegistration(1, viewModelTextView2Text);


                    if (viewModelTextView2Text != null) {
                        // read viewModel.textView2Text.get()
                        viewModelTextView2TextGet = viewModelTextView2Text.get();
                    }
            }
            if ((dirtyFlags & 0xc004L) != 0) {

                    if (viewmodel != null) {
                        // read viewModel.textView1Text
                        viewModelTextView1Text = viewmodel.textView1Text;
                    }
                    updateRegistration(2, viewModelTextView1Text);


                    if (viewModelTextView1Text != null) {
                        // read viewModel.textView1Text.get()
                        viewModelTextView1TextGet = viewModelTextView1Text.get();
                    }
            }
            if ((dirtyFlags & 0xc008L) != 0) {

                    if (viewmodel != null) {
                        // read viewModel.imageView4Enabled
                        viewModelImageView4Enabled = viewmodel.imageView4Enabled;
                    }
                    updateRegistration(3, viewModelImageView4Enabled);


                    if (viewModelImageView4Enabled != null) {
                        // read viewModel.imageView4Enabled.get()
                        viewModelImageView4EnabledGet = viewModelImageView4Enabled.get();
                    }
            }
            if ((dirtyFlags & 0xc010L) != 0) {

                    if (viewmodel != null) {
                        // read viewModel.layout8Visibility
                        viewModelLayout8Visibility = viewmodel.layout8Visibility;
                    }
                    updateRegistration(4, viewModelLayout8Visibility);


                    if (viewModelLayout8Visibility != null) {
                        // read viewModel.layout8Visibility.get()
                        viewModelLayout8VisibilityGet = viewModelLayout8Visibility.get();
                    }
            }
            // Only a new model or a full invalidate rebuilds the item listener. With a null model
            // the local stays null, so the list view receives a null listener below.
            if (((dirtyFlags & 0xc000L) != 0) && viewmodel != null) {

                // read viewModel::onItemClick

                    ItemClickListener settingKeyListViewItemClickListenerClick
                            = mItemClickListener == null ? (mItemClickListener = new ItemClickListener()) : mItemClickListener;
                    // Returns the same shared instance, now pointing at this model, or null if the
                    // model is null.
                    viewModelItemClickListener = settingKeyListViewItemClickListenerClick.bindViewModel(viewmodel);
            }
            if ((dirtyFlags & 0xc020L) != 0) {

                    if (viewmodel != null) {
                        // read viewModel.textView3Text
                        viewModelTextView3Text = viewmodel.textView3Text;
                    }
                    updateRegistration(5, viewModelTextView3Text);


                    if (viewModelTextView3Text != null) {
                        // read viewModel.textView3Text.get()
                        viewModelTextView3TextGet = viewModelTextView3Text.get();
                    }
            }
            // The list is only registered, never unwrapped, because the list object itself is
            // passed to the view. Any list change fires local id 6.
            if ((dirtyFlags & 0xc040L) != 0) {

                    if (viewmodel != null) {
                        // read viewModel.items
                        viewModelItems = viewmodel.items;
                    }
                    updateRegistration(6, viewModelItems);
            }
            if ((dirtyFlags & 0xc080L) != 0) {

                    if (viewmodel != null) {
                        // read viewModel.viewEnabled
                        viewModelViewEnabled = viewmodel.viewEnabled;
                    }
                    updateRegistration(7, viewModelViewEnabled);


                    if (viewModelViewEnabled != null) {
                        // read viewModel.viewEnabled.get()
                        viewModelViewEnabledGet = viewModelViewEnabled.get();
                    }
            }
            if ((dirtyFlags & 0xc100L) != 0) {

                    if (viewmodel != null) {
                        // read viewModel.textView4Text
                        viewModelTextView4Text = viewmodel.textView4Text;
                    }
                    updateRegistration(8, viewModelTextView4Text);


                    if (viewModelTextView4Text != null) {
                        // read viewModel.textView4Text.get()
                        viewModelTextView4TextGet = viewModelTextView4Text.get();
                    }
            }
            if ((dirtyFlags & 0xc200L) != 0) {

                    if (viewmodel != null) {
                        // read viewModel.textView0Text
                        viewModelTextView0Text = viewmodel.textView0Text;
                    }
                    updateRegistration(9, viewModelTextView0Text);


                    if (viewModelTextView0Text != null) {
                        // read viewModel.textView0Text.get()
                        viewModelTextView0TextGet = viewModelTextView0Text.get();
                    }
            }
            if ((dirtyFlags & 0xc400L) != 0) {

                    if (viewmodel != null) {
                        // read viewModel.imageView4Res
                        viewModelImageView4Res = viewmodel.imageView4Res;
                    }
                    updateRegistration(10, viewModelImageView4Res);


                    if (viewModelImageView4Res != null) {
                        // read viewModel.imageView4Res.get()
                        viewModelImageView4ResGet = viewModelImageView4Res.get();
                    }
            }
            if ((dirtyFlags & 0xc800L) != 0) {

                    if (viewmodel != null) {
                        // read viewModel.imageView5Res
                        viewModelImageView5Res = viewmodel.imageView5Res;
                    }
                    updateRegistration(11, viewModelImageView5Res);


                    if (viewModelImageView5Res != null) {
                        // read viewModel.imageView5Res.get()
                        viewModelImageView5ResGet = viewModelImageView5Res.get();
                    }
            }
            // 0xd000 combines 0x8000 and 0x4000 with textView5Text's bit 0x1000.
            if ((dirtyFlags & 0xd000L) != 0) {

                    if (viewmodel != null) {
                        // read viewModel.textView5Text
                        viewModelTextView5Text = viewmodel.textView5Text;
                    }
                    updateRegistration(12, viewModelTextView5Text);


                    if (viewModelTextView5Text != null) {
                        // read viewModel.textView5Text.get()
                        viewModelTextView5TextGet = viewModelTextView5Text.get();
                    }
            }
            // 0xe000 combines 0x8000 and 0x4000 with titleText's bit 0x2000.
            if ((dirtyFlags & 0xe000L) != 0) {

                    if (viewmodel != null) {
                        // read viewModel.titleText
                        viewModelTitleText = viewmodel.titleText;
                    }
                    updateRegistration(13, viewModelTitleText);


                    if (viewModelTitleText != null) {
                        // read viewModel.titleText.get()
                        viewModelTitleTextGet = viewModelTitleText.get();
                    }
            }
        }
        // Write phase: each view is touched only when its read block ran, so values computed above
        // are never stale defaults, except where the model or observable is null.
        if ((dirtyFlags & 0xc200L) != 0) {

            TextViewBindingAdapter.setText(this.mTextView0, viewModelTextView0TextGet);
        }
        if ((dirtyFlags & 0xc004L) != 0) {

            TextViewBindingAdapter.setText(this.mTextView1, viewModelTextView1TextGet);
        }
        if ((dirtyFlags & 0xc080L) != 0) {

            this.mView0.setEnabled(viewModelViewEnabledGet);
        }
        // Click listeners are fixed objects, so they are attached only on a full invalidate, not
        // on every new view model.
        if ((dirtyFlags & 0x8000L) != 0) {

            this.mView0.setOnClickListener(clickHandler4);
            this.mImageView3.setOnClickListener(clickHandler2);
            this.mImageView4.setOnClickListener(clickHandler3);
            this.iconView.setOnClickListener(clickHandler5);
            this.mLayout5.setOnClickListener(clickHandler1);
        }
        if ((dirtyFlags & 0xc002L) != 0) {

            TextViewBindingAdapter.setText(this.mTextView2, viewModelTextView2TextGet);
        }
        if ((dirtyFlags & 0xc020L) != 0) {

            TextViewBindingAdapter.setText(this.mTextView3, viewModelTextView3TextGet);
        }
        if ((dirtyFlags & 0xc001L) != 0) {

            CustomImageView.setImageRes(this.mImageView0, viewModelItemResGet);
        }
        if ((dirtyFlags & 0xc008L) != 0) {

            this.mImageView4.setEnabled(viewModelImageView4EnabledGet);
        }
        if ((dirtyFlags & 0xc400L) != 0) {

            CustomImageView.setImageRes(this.mImageView4, viewModelImageView4ResGet);
        }
        // Set on a new model or full invalidate, mirroring the condition under which the listener
        // was rebuilt at 503.
        if ((dirtyFlags & 0xc000L) != 0) {

            this.mSettingKeyListView.setOnItemClickListener(viewModelItemClickListener);
        }
        // Receives null when the model or its items field is null.
        if ((dirtyFlags & 0xc040L) != 0) {

            this.mSettingKeyListView.setItems(viewModelItems);
        }
        if ((dirtyFlags & 0xe000L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, viewModelTitleTextGet);
        }
        if ((dirtyFlags & 0xc800L) != 0) {

            CustomImageView.setImageRes(this.mImageView5, viewModelImageView5ResGet);
        }
        if ((dirtyFlags & 0xc100L) != 0) {

            TextViewBindingAdapter.setText(this.mTextView4, viewModelTextView4TextGet);
        }
        if ((dirtyFlags & 0xc010L) != 0) {

            this.mLayout8.setVisibility(viewModelLayout8VisibilityGet);
        }
        // Same 0xd000 mask as the read block, so text and read stay paired.
        if ((dirtyFlags & 0xd000L) != 0) {

            TextViewBindingAdapter.setText(this.mTextView5, viewModelTextView5TextGet);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The view model that list clicks are forwarded to. It is replaced each time bindViewModel
         * runs.
         */
        private SettingItemViewModel value;
        /**
         * Returning null for a null model makes the list view lose its listener rather than keep
         * one pointing at nothing.
         */
        public ItemClickListener bindViewModel(SettingItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3){
            // Passes the adapter view, clicked row view, position and id unchanged to the bound
            // view model's onItemClick.
            this.value.onItemClick(arg0, arg1, arg2, arg3);
        }
    }

}
