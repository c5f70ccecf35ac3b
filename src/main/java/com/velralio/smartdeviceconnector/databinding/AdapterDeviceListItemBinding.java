/*
 * Declares the typed holder for one list row: fourteen view references fixed at construction, a
 * bindable DeviceJobItemViewModel slot, and static factories that build a binding from an existing
 * view or by inflating the row layout. Every factory ends in ViewDataBinding.bind or
 * inflateInternal with the same layout id and casts the result to this type, so the data binding
 * library picks the concrete subclass from that id. Overloads without a component argument fetch
 * DataBindingUtil.getDefaultComponent and forward to the overloads that take one. The model is
 * written only through the abstract setViewModel and read back through getViewModel.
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

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel;

/**
 * 一覧アイテムのデータバインディングデータホルダー
 */
public abstract class AdapterDeviceListItemBinding extends ViewDataBinding {

    /**
     * タイトル
     */
    @NonNull
    public final TextView titleText;

    /**
     * アイコン１
     */
    @NonNull
    public final ImageView firstIcon;

    /**
     * アイコン２
     */
    @NonNull
    public final ImageView secondIcon;

    /**
     * アイコン３
     */
    @NonNull
    public final ImageView thirdIcon;

    /**
     * アイコン４
     */
    @NonNull
    public final ImageView fourthIcon;

    /**
     * アイコン５
     */
    @NonNull
    public final ImageView fifthIcon;

    /**
     * アイコン６
     */
    @NonNull
    public final ImageView sixthIcon;

    /**
     * アイコン７
     */
    @NonNull
    public final ImageView seventhIcon;

    /**
     * アイコン８
     */
    @NonNull
    public final ImageView eighthIcon;

    /**
     * サブタイトル
     */
    @NonNull
    public final TextView subtitleText;

    /**
     * 詳細
     */
    @NonNull
    public final TextView detailText;

    /**
     * 選択用ラジオボタン
     */
    @NonNull
    public final RadioButton selectionButton;

    /**
     * ステータスアイコン
     */
    @NonNull
    public final ImageView statusIcon;

    /**
     * コンテナレイアウト
     */
    @NonNull
    public final RelativeLayout containerLayout;

    /** レイアウトごとのモデルデータ */
    @Bindable
    protected DeviceJobItemViewModel viewModel;

    /**
     * Subclasses pass the views in this exact order. The three-icon-type parameters are all
     * ImageView, so swapping two of them still compiles but binds the wrong icon.
     */
    protected AdapterDeviceListItemBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon,
                         ImageView fifthIcon, ImageView sixthIcon, ImageView seventhIcon, ImageView eighthIcon, TextView subtitleText, TextView detailText, RadioButton selectionButton, ImageView statusIcon, RelativeLayout containerLayout) {
        // The parent is set up first, and each view reference is then stored once and never
        // reassigned.
        super(bindingComponent, root, localFieldCount);
        // All fourteen fields are final and public. Callers read them without a getter, and none
        // can be pointed at a different view later, so a row that needs other views needs a new
        // binding instance.
        this.titleText = titleText;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
        this.seventhIcon = seventhIcon;
        this.eighthIcon = eighthIcon;
        // subtitleText and detailText are TextViews, as is titleText, so like the icons they are
        // told apart only by argument position.
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        // selectionButton is the only RadioButton and containerLayout the only RelativeLayout, so
        // putting either of them in another argument's place would not compile.
        this.selectionButton = selectionButton;
        this.statusIcon = statusIcon;
        this.containerLayout = containerLayout;
    }

    /**
     * Implemented by the concrete subclass. Null is accepted, so callers may clear the bound
     * model.
     */
    public abstract void setViewModel(@Nullable DeviceJobItemViewModel viewModel);

    /**
     * Returns the protected field that the concrete setViewModel assigns. That setter also calls
     * notifyPropertyChanged, so observers of this binding learn when the value returned here
     * changes.
     */
    @Nullable
    public DeviceJobItemViewModel getViewModel() {
        // Returns null until a model has been set, or after it was cleared.
        return viewModel;
    }

    /**
     * デフォルトのバインディングコンポーネントでビューにバインドする.
     * @param root ルートビュー.
     */
    public static AdapterDeviceListItemBinding bind(@NonNull View root) {
        // Delegates to the two-argument overload using the default component, so both paths share
        // the same layout id.
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    /**
     * 指定のバインディングコンポーネントでビューにバインドする.
     * @param root ルートビュー.
     */
    @Deprecated
    public static AdapterDeviceListItemBinding bind(@NonNull View root, @Nullable Object bindingComponent) {
        // Every bind and inflate entry point here is tied to
        // AppResources.LayoutIds.listItemLayout. Changing that id changes them all together.
        return (AdapterDeviceListItemBinding) ViewDataBinding.bind(bindingComponent, root, AppResources.LayoutIds.listItemLayout);
    }

    /**
     * デフォルトのバインディングコンポーネントでレイアウトをインフレートする.
     * @param inflater LayoutInflater.
     */
    @NonNull
    public static AdapterDeviceListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Ends in the four-argument inflateInternal call with a null parent and attachToRoot
        // false. The row comes back detached from any ViewGroup, so no parent's layout params are
        // applied to it.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * デフォルトのバインディングコンポーネントでレイアウトをインフレートする.
     * @param inflater LayoutInflater.
     */
    @NonNull
    public static AdapterDeviceListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Callers that pass a parent should pass false here when an adapter attaches the row
        // itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * 指定のバインディングコンポーネントでレイアウトをインフレートする.
     * @param inflater LayoutInflater.
     */
    @Deprecated
    @NonNull
    public static AdapterDeviceListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The result is cast to this type, so the layout id must be the one this binding was
        // generated for.
        return (AdapterDeviceListItemBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.listItemLayout, root, attachToRoot, bindingComponent);
    }

    /**
     * 指定のバインディングコンポーネントでレイアウトをインフレートする.
     * @param inflater LayoutInflater.
     */
    @Deprecated
    @NonNull
    public static AdapterDeviceListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the returned view is detached and
        // must be added by the caller.
        return (AdapterDeviceListItemBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.listItemLayout, null, false, bindingComponent);
    }

}
