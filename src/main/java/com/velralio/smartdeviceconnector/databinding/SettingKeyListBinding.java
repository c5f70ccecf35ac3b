/*
 * Binds a PrintViewModel to a settings-list layout and keeps the views in step with the model. The
 * constructor maps the inflated view tree into a 21-slot array, passes most views to
 * SettingKeyBinding, keeps three for itself and schedules a full rebind. Eight observable model
 * fields are registered under local field ids 0–7, and a change to one sets a single bit in
 * dirtyFlags through onFieldChange; setViewModel sets bit 0x100 and invalidateAll sets bit 0x200.
 * executeBindings takes and clears those bits and refreshes only the views whose masks they hit,
 * and clicks on four views and on list items call back into the model.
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
import com.velralio.smartdeviceconnector.viewmodel.PrintViewModel;

public class SettingKeyListBinding extends SettingKeyBinding implements PositionClickListener.PositionClickHandler {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // Views with ids but without bindings, mapped to their index in the bindings array
    static {
        // These slots, 12 to 20, come after slots 0–11 used by views with bindings, giving the 21
        // slots requested from mapBindings.
        sViewsWithIds.put(R.id.divider, 12);
        sViewsWithIds.put(R.id.header_layout, 13);
        sViewsWithIds.put(R.id.button_layout, 14);
        sViewsWithIds.put(R.id.title_layout, 15);
        sViewsWithIds.put(R.id.item_layout, 16);
        sViewsWithIds.put(R.id.footer_layout, 17);
        sViewsWithIds.put(R.id.background_image, 18);
        sViewsWithIds.put(R.id.info_layout, 19);
        sViewsWithIds.put(R.id.setting_layout, 20);
    }

    /**
     * The four click listeners are built once in the constructor but attached to views only on a
     * pass where bit 0x200 is set.
     */
    @Nullable
    private final View.OnClickListener firstClickListener;
    @Nullable
    private final View.OnClickListener secondClickListener;
    @Nullable
    private final View.OnClickListener thirdClickListener;
    @Nullable
    private final View.OnClickListener fourthClickListener;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final ImageView iconView;
    @NonNull
    private final TextView labelText2;
    /**
     * Created on first use in executeBindings and then reused, with only its model reference
     * replaced.
     */
    private SettingKeyListBinding.ItemClickListener itemClickListener;
    /**
     * Bits 0x1–0x80 mark the eight observable fields (local ids 0–7), 0x100 a new view model and
     * 0x200 a full invalidate; guarded by synchronized(this) because change callbacks and the
     * rebind may run on different threads.
     */
    private long dirtyFlags;
    
    public SettingKeyListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the total number of view slots, bound and unbound, that mapBindings fills from the
        // root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private SettingKeyListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable local fields, matching the eight cases in
        // onFieldChange.
        super(bindingComponent, root, 8, (ImageView) bindings[18], (RelativeLayout) bindings[14], (RelativeLayout) bindings[17], (ImageView) bindings[5], (CustomImageView) bindings[7], (SettingKeyListView) bindings[8], (RelativeLayout) bindings[13], (RelativeLayout) bindings[1], (CustomImageView) bindings[2], (TextView) bindings[3], (RelativeLayout) bindings[16], (RelativeLayout) bindings[19], (View) bindings[12], (RelativeLayout) bindings[9], (TextView) bindings[6], (RelativeLayout) bindings[20], (RelativeLayout) bindings[15], (RelativeLayout) bindings[4]);
        // invalidateAll at the end of the constructor overwrites this with 512, so the first pass
        // runs with only bit 0x200 set.
        this.dirtyFlags = -1L;
        // Clears the tags mapBindings used to locate each bound view.
        this.arrowIcon.setTag(null);
        this.thumbnailView.setTag(null);
        this.settingKeyList.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (ImageView) bindings[10];
        this.iconView.setTag(null);
        this.labelText2 = (TextView) bindings[11];
        this.labelText2.setTag(null);
        this.actionLayout.setTag(null);
        this.badgeView.setTag(null);
        this.labelText.setTag(null);
        this.valueLayout.setTag(null);
        this.valueText.setTag(null);
        this.extraLayout3.setTag(null);
        // Links this binding to the root view so a later lookup on that view returns it.
        this.setRootTag(root);
        // The numbers 1–4 match the sourceId cases of onItemClick: actionLayout (1) calls
        // onMfpClick, arrowIcon (2) onGuideButtonClick, thumbnailView (3) startPrintJob and
        // iconView (4) onStop.
        this.thirdClickListener = new PositionClickListener(this, 4);
        this.firstClickListener = new PositionClickListener(this, 2);
        this.secondClickListener = new PositionClickListener(this, 3);
        this.fourthClickListener = new PositionClickListener(this, 1);
        this.invalidateAll();
    }

    /**
     * Marks bit 0x4 (the visibility field, local id 2); only fieldId 0, a change of the whole
     * value, counts, and any other id returns false so no rebind is asked for.
     */
    private boolean onChangeModelPosition(ObservableInt ChangeComponent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 4L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0L) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Marks bit 0x2, the enabled field that drives thumbnailView.setEnabled.
     */
    private boolean onChangeModelFlag(ObservableBoolean ChangeComponent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks bit 0x1, the iconResId field shown in thumbnailView.
     */
    private boolean onChangeModelCount(ObservableInt ChangeComponent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks bit 0x20, the titleText field shown in valueText.
     */
    private boolean onChangeModelTitle(ObservableField<String> ChangeComponent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x20L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks bit 0x8, the items list handed to settingKeyList.
     */
    private boolean onChangeModelItems(ObservableList<OptionItemViewModel> ChangeComponent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x8L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks bit 0x10, the buttonTextId field shown as the badgeView image.
     */
    private boolean onChangeModelLevel(ObservableInt ChangeComponent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x10L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks bit 0x40, the descriptionText field shown in labelText.
     */
    private boolean onChangeModelSubtitle(ObservableField<String> ChangeComponent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x40L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks bit 0x80, the infoText field shown in labelText2.
     */
    private boolean onChangeModelFooter(ObservableField<String> ChangeComponent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x80L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            this.setViewModel((PrintViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeModelCount((ObservableInt) observable, fieldId);
            case 1:
                return this.onChangeModelFlag((ObservableBoolean) observable, fieldId);
            case 2:
                return this.onChangeModelPosition((ObservableInt) observable, fieldId);
            case 3:
                return this.onChangeModelItems((ObservableList) observable, fieldId);
            case 4:
                return this.onChangeModelLevel((ObservableInt) observable, fieldId);
            case 5:
                return this.onChangeModelTitle((ObservableField) observable, fieldId);
            case 6:
                return this.onChangeModelSubtitle((ObservableField) observable, fieldId);
            case 7:
                return this.onChangeModelFooter((ObservableField) observable, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long flag;
        ObservableInt buttonTextId;
        ObservableInt iconResId;
        ObservableBoolean enabledFlag;
        ObservableInt position;
        ObservableField<String> title1;
        ObservableField<String> subtitle;
        ObservableField<String> footer;
        int iconRes = 0;
        int badgeRes = 0;
        ObservableList<OptionItemViewModel> items = null;
        SettingKeyListBinding.ItemClickListener itemClick = null;
        String footerText = null;
        String footerText1 = null;
        boolean enabled = false;
        String right = null;
        int valueVisibility = 0;
        // Takes a snapshot of the bits and clears them under the lock, so a change arriving during
        // this pass sets fresh bits for the next pass.
        synchronized(this) {
            flag = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        PrintViewModel viewModel = this.mViewModel;
        // 0x3ff covers all ten bits, so the model is read only when something is dirty.
        if ((0x3ffL & flag) != 0L) {
            // Every read mask combines its own bit with 0x300, so a new view model or a full
            // invalidate re-reads all eight fields; e.g. a titleText change sets only 0x20, which
            // hits only the 0x320 block.
            if ((flag & 0x301L) != 0L) {
                if (viewModel != null) {
                    iconResId = viewModel.iconResId;
                } else {
                    iconResId = null;
                }

                // Ties local id 0 to this observable so its changes reach onFieldChange; a null
                // model passes null and drops the old observable, and iconRes then stays 0.
                updateRegistration(0, iconResId);
                if (iconResId != null) {
                    iconRes = iconResId.get();
                }
            }

            if ((flag & 0x302L) != 0L) {
                if (viewModel != null) {
                    enabledFlag = viewModel.enabled;
                } else {
                    enabledFlag = null;
                }

                updateRegistration(1, enabledFlag);
                if (enabledFlag != null) {
                    enabled = enabledFlag.get();
                }
            }

            if ((flag & 0x304L) != 0L) {
                if (viewModel != null) {
                    position = viewModel.visibility;
                } else {
                    position = null;
                }

                updateRegistration(2, position);
                if (position != null) {
                    valueVisibility = position.get();
                }
            }

            // With a null model itemClick stays null, so the list loses its item listener.
            if ((flag & 0x300L) != 0L) {
                if (viewModel != null) {
                    if (this.itemClickListener == null) {
                        this.itemClickListener = new SettingKeyListBinding.ItemClickListener();
                    }

                    itemClick = this.itemClickListener.attachViewModel(viewModel);
                }
            }

            if ((flag & 0x308L) != 0L) {
                if (viewModel != null) {
                    items = viewModel.items;
                }

                // items stays null without a model and settingKeyList.setItems then receives null.
                updateRegistration(3, items);
            }

            if ((flag & 0x310L) != 0L) {
                if (viewModel != null) {
                    buttonTextId = viewModel.buttonTextId;
                } else {
                    buttonTextId = null;
                }

                updateRegistration(4, buttonTextId);
                if (buttonTextId != null) {
                    badgeRes = buttonTextId.get();
                }
            }

            if ((flag & 0x320L) != 0L) {
                if (viewModel != null) {
                    title1 = viewModel.titleText;
                } else {
                    title1 = null;
                }

                updateRegistration(5, title1);
                if (title1 != null) {
                    footerText = title1.get();
                }
            }

            if ((flag & 0x340L) != 0L) {
                if (viewModel != null) {
                    subtitle = viewModel.descriptionText;
                } else {
                    subtitle = null;
                }

                updateRegistration(6, subtitle);
                if (subtitle != null) {
                    footerText1 = subtitle.get();
                }
            }

            if ((flag & 0x380L) != 0L) {
                if (viewModel != null) {
                    footer = viewModel.infoText;
                } else {
                    footer = null;
                }

                updateRegistration(7, footer);
                if (footer != null) {
                    right = footer.get();
                }
            }
        }

        // Only a full invalidate (0x200) attaches the click listeners; setViewModel alone (0x100)
        // does not, as they read mViewModel at click time.
        if ((flag & 0x200L) != 0L) {
            this.arrowIcon.setOnClickListener(firstClickListener);
            this.thumbnailView.setOnClickListener(secondClickListener);
            this.iconView.setOnClickListener(thirdClickListener);
            this.actionLayout.setOnClickListener(fourthClickListener);
        }

        // 770 is 0x302: the enabled bit plus the model and invalidate bits; the masks below follow
        // the same pattern for 0x301, 0x300, 0x308, 0x380, 0x310 and 0x340.
        if (0 != (flag & 770L)) {
            this.thumbnailView.setEnabled(enabled);
        }

        if ((flag & 769L) != 0L) {
            CustomImageView.bindImageResource(this.thumbnailView, iconRes);
        }

        if ((flag & 768L) != 0L) {
            this.settingKeyList.setOnItemClickListener(itemClick);
        }

        if ((flag & 776L) != 0L) {
            this.settingKeyList.setItems(items);
        }

        if (0 != (flag & 896L)) {
            // right holds infoText, so labelText2 shows the infoText value.
            TextViewBindingAdapter.setText(this.labelText2, right);
        }

        if ((flag & 784L) != 0L) {
            CustomImageView.bindImageResource(this.badgeView, badgeRes);
        }

        if ((flag & 832L) != 0L) {
            TextViewBindingAdapter.setText(this.labelText, footerText1);
        }

        if ((flag & 0x304L) != 0L) {
            this.valueLayout.setVisibility(valueVisibility);
        }

        // footerText holds titleText and is written to valueText; e.g. titleText set to "A4" sets
        // bit 0x20 and this line alone changes on the next pass.
        if ((flag & 0x320L) != 0L) {
            TextViewBindingAdapter.setText(this.valueText, footerText);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        PrintViewModel viewModel;
        switch (sourceId) {
            case 1:
                viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onMfpClick();
                }
                break;
            case 2:
                viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onGuideButtonClick();
                }
                break;
            case 3:
                viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.startPrintJob();
                }
                break;
            case 4:
                viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onStop();
                }
        }

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 512L;
        }

        this.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable PrintViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            this.dirtyFlags |= 256L;
        }

        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Passes list item clicks to the model's showItemInputDialog; one instance per binding is
     * reused across model changes.
     */
    public static class ItemClickListener implements AdapterView.OnItemClickListener {
        private PrintViewModel viewModel;

        public SettingKeyListBinding.ItemClickListener attachViewModel(PrintViewModel value) {
            this.viewModel = value;
            // Returns null for a null model so the list gets no listener instead of one with no
            // target.
            return value == null ? null : this;

        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Forwards every argument unchanged; the adapter position identifies the item.
            this.viewModel.showItemInputDialog(parent, view, position, id);
        }

    }

}
