/*
 * Binds a HeaderViewModel to a row that has a RelativeLayout root, an icon view and two text
 * views. Setters and observable-field callbacks only set bits in dirtyFlags under the object's
 * lock and request a rebind. executeBindings later takes and clears those bits, reads only the
 * fields whose bits are set, re-registers listeners on those observables and writes the values to
 * the views. The title, subtitle and icon resource each own one bit, 0x8 marks a new view model
 * and 0x10 a full rebind.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.HeaderViewModel;

/**
 * アイコン画像と2つのテキストを表示するビュー実装です。
 * 
 */
public class AdapterLocalFolderListItemBindingImpl extends AdapterLocalFolderListItemBinding  {

    /**
     * Null because the layout includes no other layouts, so mapBindings has no included bindings
     * to build.
     */
    @Nullable
    // includedレイアウトの実装対象：なし
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Null, so mapBindings fills the four slots from tagged views alone.
     */
    @Nullable
    // Viewリストの生成：なし
    private static final SparseIntArray sViewsWithIds = null;
    
    // View要素
    private long dirtyFlags = -1L;
    /**
     * The root view, kept so the constructor can clear its tag. No other shown code reads it.
     */
    @NonNull
    private final RelativeLayout mboundView0;

	/**
	 * コンストラクタ。
	 * 
	 * @param bindingComponent bindingコンポーネント
	 * @param root root
	 */
    public AdapterLocalFolderListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 view slots: the root at 0, the icon at 1 and the two texts at 2 and 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    /**
     * コンストラクタ。
     *
     * @param bindingComponent bindingコンポーネント
     * @param root root
     * @param bindings bindings
     */
    private AdapterLocalFolderListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 local fields map to the registrations below: 0 title, 1 subtitle, 2 icon resource id.
        super(bindingComponent, root, 3
                , (CustomImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]);
        
        // Tags are cleared after mapBindings has read them, so these views are no longer taken as
        // unbound binding targets.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.imageIcon.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        
        // Links the root view back to this binding so the binding can be found from the view.
        setRootTag(root);
        // Sets the full-rebind bit so that the first pass fills all three views, even before a
        // view model is set.
        invalidateAll();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial 0x10, means the views are out of date.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is handled. The cast throws ClassCastException if the value is not a
        // HeaderViewModel, and null passes through.
        if (1 == variableId) {
            setViewModel((HeaderViewModel) variable);

        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable HeaderViewModel viewModel) {
        // The field is written before the bit is set, so the pass this schedules already sees the
        // new view model.
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x8 is the view model bit; each read mask below contains it together with the
            // invalidate bit 0x10.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, which drops pending field bits. 0x10 appears in every
                // mask, so it covers them all.
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the base class the change needs a rebind. An unknown slot returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleField((ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeNameField((ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeCountField((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleField(ObservableField<java.lang.String> TitleField, int fieldId) {
        // Only fieldId 0, a change of the whole observable, sets the title bit 0x1. Other ids are
        // ignored.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNameField(ObservableField<java.lang.String> NameField, int fieldId) {
        // Sets 0x2, the subtitle bit, which mask 0x1a tests.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCountField(ObservableInt CountField, int fieldId) {
        // Sets 0x4, the icon bit, which mask 0x1c tests.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. A change that arrives during this pass
        // sets a fresh bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These are the defaults when the view model or a field is null: null text and icon id 0.
        ObservableField<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTitleGet = null;
        int viewModelIconResId = 0;
        ObservableInt viewModelIconResIdField = null;
        ObservableField<java.lang.String> viewModelSubtitle = null;
        java.lang.String viewModelSubtitleGet = null;
        com.velralio.smartdeviceconnector.viewmodel.HeaderViewModel viewModel = mViewModel;


        // 0x1f is the union of the three field bits, the view model bit 0x8 and the invalidate bit
        // 0x10.
        if ((dirtyFlags & 0x1fL) != 0) {

                // Example: a title-only change sets 0x1, and 0x1 & 0x19 is nonzero while 0x1 &
                // 0x1a and 0x1 & 0x1c are zero, so only the title is read and set.
                if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    // Registers slot 0 on the current title observable, or on null. Registering
                    // null drops the listener held on a previous view model's observable.
                    updateRegistration(0, viewModelTitle);

                    // A null title or null view model leaves null, which is passed on to setText.
                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
                }

                if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitle = viewModel.subtitle;
                    }
                    updateRegistration(1, viewModelSubtitle);

                    if (viewModelSubtitle != null) {
                        // read viewModel.subtitle.get()
                        viewModelSubtitleGet = viewModelSubtitle.get();
                    }
                }

                if ((dirtyFlags & 0x1cL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.iconResId
                        viewModelIconResIdField = viewModel.iconResId;
                    }
                    // Slot 2 sends icon changes back through onChangeCountField, which sets 0x4.
                    updateRegistration(2, viewModelIconResIdField);

                    // Without a field, viewModelIconResId stays 0, and 0 is what bindImageResource
                    // receives.
                    if (viewModelIconResIdField != null) {
                        // read viewModel.iconResId.get()
                        viewModelIconResId = viewModelIconResIdField.get();
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x1cL) != 0) {

            // Each write uses the same mask as its read, so a view is only written with a value
            // read in this pass.
            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.imageIcon, viewModelIconResId);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, viewModelSubtitleGet);
        }
    }
}
