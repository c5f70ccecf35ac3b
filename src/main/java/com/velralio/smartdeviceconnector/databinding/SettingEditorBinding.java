/*
 * Binds an IwbSendViewModel to a settings-editor screen. Twelve observable fields of the view
 * model are each registered under a local id; a change to any of them sets a bit in mDirtyFlags
 * and schedules a rebind, and executeBindings copies and clears the bits and pushes only the
 * affected values into views. Click listeners for four views are attached once, in the initial
 * pass, and route through onItemClick by source id to view-model actions. Key-list item clicks go
 * through an ItemClickForwarder, and edits of inputText are written back to the passcode field.
 * The setting list is shown through bindSettingRows, a BaseAdapter built over the view model's
 * list.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView;

public class SettingEditorBinding extends com.velralio.smartdeviceconnector.databinding.SettingKeyLayoutBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry ids but no bound values; mapBindings places them at indices 15 to 23 of the
     * view array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.footerLayout, 15);
        sViewsWithIds.put(R.id.headerLayout, 16);
        sViewsWithIds.put(R.id.headerArrow, 17);
        sViewsWithIds.put(R.id.headerTitleLayout, 18);
        sViewsWithIds.put(R.id.headerLogo, 19);
        sViewsWithIds.put(R.id.headerTitle, 20);
        sViewsWithIds.put(R.id.layoutLeft, 21);
        sViewsWithIds.put(R.id.keyScroll, 22);
        sViewsWithIds.put(R.id.keyLayout, 23);
    }
    /**
     * Created on the first pass that has a view model, then reused with its view model swapped on
     * later passes.
     */
    private ItemClickForwarder itemClickForwarder;
    /**
     * Installed on inputText in the initial pass. Writing passcode sets bit 0x400, so the next
     * pass puts the same text back on inputText; TextViewBindingAdapter.setText leaves the view
     * alone when the text is unchanged, which keeps this round trip from looping.
     */
    private androidx.databinding.InverseBindingListener editTextChangedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to viewModel.passcode
            String inputValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputText);
            com.velralio.smartdeviceconnector.viewmodel.IwbSendViewModel viewModel = SettingEditorBinding.this.viewModel;
            // Without a view model or a passcode field, the typed text is not stored anywhere.
            if (viewModel != null) {
                androidx.databinding.ObservableField<String> viewModelPasscode = viewModel.passcode;
                if (viewModelPasscode != null) {
                    viewModelPasscode.set(inputValue);
                }
            }
        }
    };
    /* flag mapping
        flag 0 (0x1L): viewModel.emptyVisibility
        flag 1 (0x2L): viewModel.actionEnabled
        flag 2 (0x4L): viewModel.hintVisibility
        flag 3 (0x8L): viewModel.optionItems
        flag 4 (0x10L): viewModel.listVisibility
        flag 5 (0x20L): viewModel.name
        flag 6 (0x40L): viewModel.iconRes
        flag 7 (0x80L): viewModel.previewImageRes
        flag 8 (0x100L): viewModel.titleText
        flag 9 (0x200L): viewModel.previewVisibility
        flag 10 (0x400L): viewModel.passcode
        flag 11 (0x800L): viewModel.description
        flag 12 (0x1000L): viewModel
        flag 13 (0x2000L): listeners set once
    flag mapping end*/
    private long mDirtyFlags = -1L;
    /**
     * Views bound here but not exposed by the superclass: root at index 0, inputText at 8,
     * iconImage2 at 10, progressLayout at 11 and titleText3 at 14.
     */
    @NonNull
    private final RelativeLayout topLayout;
    @NonNull
    private final ImageView iconImage2;
    @NonNull
    private final RelativeLayout progressLayout;
    @NonNull
    private final TextView titleText3;
    @NonNull
    private final EditText inputText;
    /**
     * The four click callbacks are built once in the constructor and attached only in the initial
     * pass.
     */
    @Nullable
    private final View.OnClickListener guideClickCallback;
    @Nullable
    private final View.OnClickListener idleClickCallback;
    @Nullable
    private final View.OnClickListener executeJobClickCallback;
    @Nullable
    private final View.OnClickListener mfpClickCallback;

    public SettingEditorBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the size of the view array: tagged views at 0 to 14 and the id-only views at 15 to
        // 23.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private SettingEditorBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the number of observable view-model fields, local ids 0 to 11 in onFieldChange;
        // the casts follow the superclass constructor's parameter order.
        super(bindingComponent, root, 12
            , (ImageView) bindings[17]
            , (RelativeLayout) bindings[19]
            , (RelativeLayout) bindings[16]
            , (CustomImageView) bindings[3]
            , (ImageView) bindings[1]
            , (RelativeLayout) bindings[18]
            , (RelativeLayout) bindings[4]
            , (CustomImageView) bindings[5]
            , (TextView) bindings[6]
            , (RelativeLayout) bindings[15]
            , (RelativeLayout) bindings[7]
            , (RelativeLayout) bindings[21]
            , (Gallery) bindings[22]
            , (SettingKeyListView) bindings[9]
            , (RelativeLayout) bindings[12]
            , (TextView) bindings[2]
            , (ImageView) bindings[13]
            , (RelativeLayout) bindings[23]
            , (RelativeLayout) bindings[20]
            );
        // Clears the tags that mapBindings used to locate each view.
        this.logoImage.setTag(null);
        this.thumbnailImage.setTag(null);
        this.topLayout = (RelativeLayout) bindings[0];
        this.topLayout.setTag(null);
        this.iconImage2 = (ImageView) bindings[10];
        this.iconImage2.setTag(null);
        this.progressLayout = (RelativeLayout) bindings[11];
        this.progressLayout.setTag(null);
        this.titleText3 = (TextView) bindings[14];
        this.titleText3.setTag(null);
        this.inputText = (EditText) bindings[8];
        this.inputText.setTag(null);
        this.bodyLayout.setTag(null);
        this.previewImage.setTag(null);
        this.descriptionText.setTag(null);
        this.leftPanel.setTag(null);
        this.settingKeyList.setTag(null);
        this.keyLayout.setTag(null);
        this.titleText.setTag(null);
        this.arrowImage.setTag(null);
        setRootTag(root);
        // The ids passed here are the source ids switched on in onItemClick: 1 guide, 2 execute
        // job, 3 MFP, 4 idle.
        guideClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        idleClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 4);
        executeJobClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 2);
        mfpClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 3);
        // 0x2000 lies inside every mask in executeBindings, so the first pass reads all twelve
        // fields and installs the listeners and the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only invalidateAll sets 0x2000, so listeners and the text watcher are attached
                // on construction and on explicit invalidation, never on field changes or on
                // setViewModel.
                mDirtyFlags = 0x2000L;
        }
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is viewModel's variable id in this layout; other ids return false so the caller knows
        // the variable is not used here.
        if (2 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.IwbSendViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.IwbSendViewModel ViewModel) {
        // 0x1000 lies in every per-field mask and in 0x3000, so a new view model re-reads all
        // fields, moves every registration, rebuilds the list adapter and swaps the item-click
        // forwarder.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case sets the bit whose index equals its local id. For example, id 5 (the
        // summaryText field) sets 0x20, which is 1 << 5. Unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEmptyVisibility((ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelActionEnabled((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelHintVisibility((ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelOptionItems((androidx.databinding.ObservableList<?>) object, fieldId);
            case 4 :
                return onChangeViewModelListVisibility((ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelName((androidx.databinding.ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeViewModelIconRes((ObservableInt) object, fieldId);
            case 7 :
                return onChangeViewModelPreviewImageRes((ObservableInt) object, fieldId);
            case 8 :
                return onChangeViewModelTitleText((androidx.databinding.ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeViewModelPreviewVisibility((ObservableInt) object, fieldId);
            case 10 :
                return onChangeViewModelPasscode((androidx.databinding.ObservableField<String>) object, fieldId);
            case 11 :
                return onChangeViewModelDescription((androidx.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEmptyVisibility(ObservableInt ViewModelEmptyVisibility, int fieldId) {
        // Like every handler below, only the whole-value change (fieldId 0) sets the bit and asks
        // for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActionEnabled(ObservableBoolean ViewModelActionEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHintVisibility(ObservableInt ViewModelHintVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOptionItems(androidx.databinding.ObservableList<?> ViewModelOptionItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelListVisibility(ObservableInt ViewModelListVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelName(androidx.databinding.ObservableField<String> ViewModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIconRes(ObservableInt ViewModelIconRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPreviewImageRes(ObservableInt ViewModelPreviewImageRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleText(androidx.databinding.ObservableField<String> ViewModelTitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPreviewVisibility(ObservableInt ViewModelPreviewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPasscode(androidx.databinding.ObservableField<String> ViewModelPasscode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDescription(androidx.databinding.ObservableField<String> ViewModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a change during this pass marks fresh
        // bits and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.velralio.smartdeviceconnector.viewmodel.IwbSendViewModel viewModel = this.viewModel;
        ObservableInt viewModelEmptyVisibility = null;
        int viewModelEmptyVisibilityGet = 0;
        ObservableBoolean viewModelActionEnabled = null;
        boolean viewModelActionEnabledGet = false;
        ObservableInt viewModelHintVisibility = null;
        int viewModelHintVisibilityGet = 0;
        ItemClickForwarder viewModelOnItemClickedListener = null;
        androidx.databinding.ObservableList<?> viewModelOptionItems = null;
        ObservableInt viewModelListVisibility = null;
        int viewModelListVisibilityGet = 0;
        androidx.databinding.ObservableField<String> viewModelName = null;
        String viewModelNameGet = null;
        ObservableInt viewModelIconRes = null;
        int viewModelIconResGet = 0;
        ObservableInt viewModelPreviewImageRes = null;
        int viewModelPreviewImageResGet = 0;
        androidx.databinding.ObservableField<String> viewModelTitleText = null;
        String viewModelTitleTextGet = null;
        ObservableInt viewModelPreviewVisibility = null;
        int viewModelPreviewVisibilityGet = 0;
        androidx.databinding.ObservableField<String> viewModelPasscode = null;
        String viewModelPasscodeGet = null;
        androidx.databinding.ObservableField<String> viewModelDescription = null;
        String viewModelDescriptionGet = null;

        // 0x3fff covers all fourteen bits.
        if ((dirtyFlags & 0x3fffL) != 0) {


                // Each block's mask is its field bit plus 0x3000, the view-model and initial bits.
                // Example: a passcode change gives 0x400, which matches only 0x3400, so just the
                // passcode is re-read and only inputText is updated.
                if ((dirtyFlags & 0x3001L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.emptyVisibility
                            viewModelEmptyVisibility = viewModel.emptyVisibility;
                        }
                    // updateRegistration moves the listener for this local id onto the current
                    // field, or drops it when the field is null.
                    updateRegistration(0, viewModelEmptyVisibility);


                    // With no view model the int stays 0, which is View.VISIBLE, so progressLayout
                    // is shown.
                    if (viewModelEmptyVisibility != null) {
                        // read viewModel.emptyVisibility.get()
                        viewModelEmptyVisibilityGet = viewModelEmptyVisibility.get();
                    }
            }
                if ((dirtyFlags & 0x3002L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.actionEnabled
                            viewModelActionEnabled = viewModel.actionEnabled;
                        }
                    updateRegistration(1, viewModelActionEnabled);


                    // A missing field falls back to false, which leaves logoImage disabled.
                    if (viewModelActionEnabled != null) {
                        // read viewModel.actionEnabled.get()
                        viewModelActionEnabledGet = viewModelActionEnabled.get();
                    }
            }
                // Id 2 watches the view model's itemVisibility field, which drives keyLayout's
                // visibility.
                if ((dirtyFlags & 0x3004L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.hintVisibility
                            viewModelHintVisibility = viewModel.itemVisibility;
                        }
                    updateRegistration(2, viewModelHintVisibility);


                    if (viewModelHintVisibility != null) {
                        // read viewModel.hintVisibility.get()
                        viewModelHintVisibilityGet = viewModelHintVisibility.get();
                    }
            }
                // Nothing is registered here because the forwarder is not observable; it is
                // refreshed only when the view-model or initial bit is set. With no view model the
                // listener stays null, and the list's item-click listener is cleared below.
                if ((dirtyFlags & 0x3000L) != 0 && viewModel != null) {
                    // item clicks of the key list are forwarded to viewModel.onItemClicked
                    ItemClickForwarder forwarder = itemClickForwarder;
                    if (forwarder == null) {
                        forwarder = new ItemClickForwarder();
                        itemClickForwarder = forwarder;
                    }
                    viewModelOnItemClickedListener = forwarder.setValue(viewModel);
            }
                // Id 3 watches the settingItems list; its values are not read here because
                // bindSettingRows takes the list itself.
                if ((dirtyFlags & 0x3008L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.optionItems
                            viewModelOptionItems = viewModel.settingItems;
                        }
                    updateRegistration(3, viewModelOptionItems);
            }
                if ((dirtyFlags & 0x3010L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.listVisibility
                            viewModelListVisibility = viewModel.listVisibility;
                        }
                    updateRegistration(4, viewModelListVisibility);


                    if (viewModelListVisibility != null) {
                        // read viewModel.listVisibility.get()
                        viewModelListVisibilityGet = viewModelListVisibility.get();
                    }
            }
                // Id 5 watches summaryText, which is shown in descriptionText.
                if ((dirtyFlags & 0x3020L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.name
                            viewModelName = viewModel.summaryText;
                        }
                    updateRegistration(5, viewModelName);


                    if (viewModelName != null) {
                        // read viewModel.name.get()
                        viewModelNameGet = viewModelName.get();
                    }
            }
                if ((dirtyFlags & 0x3040L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.iconRes
                            viewModelIconRes = viewModel.iconRes;
                        }
                    updateRegistration(6, viewModelIconRes);


                    if (viewModelIconRes != null) {
                        // read viewModel.iconRes.get()
                        viewModelIconResGet = viewModelIconRes.get();
                    }
            }
                // Id 7 watches titleResId, whose value is passed to bindImageResource for
                // previewImage.
                if ((dirtyFlags & 0x3080L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.previewImageRes
                            viewModelPreviewImageRes = viewModel.titleResId;
                        }
                    updateRegistration(7, viewModelPreviewImageRes);


                    if (viewModelPreviewImageRes != null) {
                        // read viewModel.previewImageRes.get()
                        viewModelPreviewImageResGet = viewModelPreviewImageRes.get();
                    }
            }
                if ((dirtyFlags & 0x3100L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.titleText
                            viewModelTitleText = viewModel.titleText;
                        }
                    updateRegistration(8, viewModelTitleText);


                    if (viewModelTitleText != null) {
                        // read viewModel.titleText.get()
                        viewModelTitleTextGet = viewModelTitleText.get();
                    }
            }
                // Id 9 watches settingAreaVisibility, which sets leftPanel's visibility.
                if ((dirtyFlags & 0x3200L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.previewVisibility
                            viewModelPreviewVisibility = viewModel.settingAreaVisibility;
                        }
                    updateRegistration(9, viewModelPreviewVisibility);


                    if (viewModelPreviewVisibility != null) {
                        // read viewModel.previewVisibility.get()
                        viewModelPreviewVisibilityGet = viewModelPreviewVisibility.get();
                    }
            }
                if ((dirtyFlags & 0x3400L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.passcode
                            viewModelPasscode = viewModel.passcode;
                        }
                    updateRegistration(10, viewModelPasscode);


                    if (viewModelPasscode != null) {
                        // read viewModel.passcode.get()
                        viewModelPasscodeGet = viewModelPasscode.get();
                    }
            }
                // Id 11 watches infoText, which is shown in titleText3.
                if ((dirtyFlags & 0x3800L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.description
                            viewModelDescription = viewModel.infoText;
                        }
                    updateRegistration(11, viewModelDescription);


                    if (viewModelDescription != null) {
                        // read viewModel.description.get()
                        viewModelDescriptionGet = viewModelDescription.get();
                    }
            }
        }
        if ((dirtyFlags & 0x3040L) != 0) {
            CustomImageView.bindImageResource(this.logoImage, viewModelIconResGet);
        }
        // In the initial pass, logoImage is wired to executeJob, thumbnailImage to the guide
        // action, bodyLayout to the MFP action and arrowImage to idle, each by way of onItemClick.
        if ((dirtyFlags & 0x2000L) != 0) {
            this.logoImage.setOnClickListener(executeJobClickCallback);
            this.thumbnailImage.setOnClickListener(guideClickCallback);
            // Only the inverse listener is passed, so every text change calls
            // editTextChangedListener to write the text back into passcode.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editTextChangedListener);
            this.bodyLayout.setOnClickListener(mfpClickCallback);
            this.arrowImage.setOnClickListener(idleClickCallback);
        }
        if ((dirtyFlags & 0x3002L) != 0) {
            this.logoImage.setEnabled(viewModelActionEnabledGet);
        }
        if ((dirtyFlags & 0x3010L) != 0) {
            // iconImage2 follows listVisibility.
            this.iconImage2.setVisibility(viewModelListVisibilityGet);
        }
        if ((dirtyFlags & 0x3001L) != 0) {
            this.progressLayout.setVisibility(viewModelEmptyVisibilityGet);
        }
        if ((dirtyFlags & 0x3800L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText3, viewModelDescriptionGet);
        }
        if ((dirtyFlags & 0x3400L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputText, viewModelPasscodeGet);
        }
        if ((dirtyFlags & 0x3080L) != 0) {
            CustomImageView.bindImageResource(this.previewImage, viewModelPreviewImageResGet);
        }
        if ((dirtyFlags & 0x3020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, viewModelNameGet);
        }
        if ((dirtyFlags & 0x3200L) != 0) {
            this.leftPanel.setVisibility(viewModelPreviewVisibilityGet);
        }
        if ((dirtyFlags & 0x3008L) != 0) {
            // When the view model is new, or this is the first pass, the old adapter is dropped
            // because it holds the previous list; bindSettingRows then builds a fresh one. A
            // change within the same list (0x8 alone) keeps the adapter and only notifies it.
            if ((dirtyFlags & 0x3000L) != 0) {
                this.settingKeyList.setAdapter(null);
            }
            bindSettingRows(this.settingKeyList, viewModelOptionItems);
        }
        if ((dirtyFlags & 0x3000L) != 0) {
            this.settingKeyList.setOnItemClickListener(viewModelOnItemClickedListener);
        }
        if ((dirtyFlags & 0x3004L) != 0) {
            this.keyLayout.setVisibility(viewModelHintVisibilityGet);
        }
        if ((dirtyFlags & 0x3100L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitleTextGet);
        }
    }

    /**
     * The view model's setting rows are Android-Binding view models (key and value text): each row
     * is inflated from adapter_iwb_send_setting_item and bound to its row; a change of the list
     * redraws the rows.
     */
    private static void bindSettingRows(final SettingKeyListView list, final java.util.List<?> rows) {
        // A null list leaves the adapter as it is; after a view-model change it was already
        // cleared, so the list shows nothing.
        if (rows == null) {
            return;
        }
        // An adapter left from an earlier pass is reused and told to redraw; this path is taken
        // when only the list's contents changed.
        if (list.getAdapter() != null) {
            ((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            return;
        }
        list.setAdapter(new android.widget.BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }
            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }
            @Override
            public long getItemId(int position) {
                // Positions double as item ids.
                return position;
            }
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // convertView is not reused: each call inflates a new row and binds it to the
                // element at that position.
                View row = gueei.binding.Binder.inflateView(parent.getContext(), R.layout.adapter_iwb_send_setting_item, parent, false);
                return gueei.binding.Binder.bindView(parent.getContext(), row, rows.get(position));
            }
        });
    }

    /**
     * Holds the current view model for key-list item clicks. setValue returns null for a null view
     * model, so the list's listener can be cleared, and returns this instance otherwise.
     */
    public static class ItemClickForwarder implements AdapterView.OnItemClickListener {
        private com.velralio.smartdeviceconnector.viewmodel.IwbSendViewModel viewModel;
        public ItemClickForwarder setValue(com.velralio.smartdeviceconnector.viewmodel.IwbSendViewModel value) {
            this.viewModel = value;
            return value == null ? null : this;
        }
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.viewModel.onItemClicked(parent, view, position, id);
        }
    }

    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        com.velralio.smartdeviceconnector.viewmodel.IwbSendViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        switch(sourceId) {
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onGuideClick();
                }
                break;
            }
            case 4: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onIdle();
                }
                break;
            }
            case 2: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.executeJob();
                }
                break;
            }
            case 3: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onMfpClick();
                }
                break;
            }
        }
    }
}
