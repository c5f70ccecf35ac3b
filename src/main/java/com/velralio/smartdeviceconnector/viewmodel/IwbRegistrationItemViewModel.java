/*
 * Backs one row of the device selection list for a job method. The constructor picks the row icon
 * from the job method, or from the device type for DEVICE. It also sets the serial and BLE
 * visibility and fills the host, nickname and model texts. toggleSelected flips the selection and
 * reports it to the JobEventListener with the method and device id. showDeviceInfo publishes a
 * request that carries the host and id. appendName and setNames adjust the texts after
 * construction.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.JobEventListener;

import app.event.BundleKey;
import app.event.EventName;

import gueei.binding.labs.EventAggregator;

import java.util.HashMap;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ジョブ実行方法端末選択画面 端末リストビューのアイテムのビューモデル
 *
 */
public class IwbRegistrationItemViewModel {

	private static final Logger LOG = LoggerFactory.getLogger(IwbRegistrationItemViewModel.class);

	/**
	 * デバイスタイプからイメージへのマップ
	 */
	private static final HashMap<NavigationMenuItem, Integer> TYPE_TITLE_RES_IDS = new HashMap<NavigationMenuItem, Integer>() {
		{
			put(NavigationMenuItem.MFP_PRINTER, R.drawable.icon_mfp_printer);
			put(NavigationMenuItem.PJS, R.drawable.icon_pjs);
			put(NavigationMenuItem.IWB, R.drawable.icon_iwb);
		}
	};

	private NavigationMenuItem itemType;
	private JobEventListener listener;
	private JobMethodAttribute jobMethod;
	private EventAggregator eventAggregator;

	/**
	 * Passed unchanged to the listener on toggle and in the device-info request.
	 */
	private long deviceId;
	private String ipHost = null;
	/**
	 * The plain selected flag that checked mirrors. setSelected and toggleSelected always update
	 * both together.
	 */
	private boolean selected = false;


	/**
	 * チェック状態
	 */
	public ObservableBoolean checked = new ObservableBoolean();
	/**
	 * デバイス種別のイメージID
	 */
	public ObservableInt titleResId = new ObservableInt();
	/**
	 * デバイス名
	 */
	public ObservableField<String> nameText = new ObservableField<String>();
	/**
	 * カウンター情報
	 */
	public ObservableInt counter = new ObservableInt();
	/**
	 * ニックネーム
	 */
	public ObservableField<String> nameLabel = new ObservableField<String>();
	/**
	 * 機種名テキスト
	 */
	public ObservableField<String> detailText = new ObservableField<String>();
	/**
	 * 機種名のビジビリティ
	 */
	public ObservableInt detailVisibility = new ObservableInt();
	/**
	 * SNテキストのビジビリティ
	 */
	public ObservableInt serialVisibility = new ObservableInt();
	/**
	 * BLEテキストのビジビリティ
	 */
	public ObservableInt bleVisibility = new ObservableInt(View.GONE);
	/**
	 * i ボタンのビジビリティ
	 */
	public ObservableInt infoVisibility = new ObservableInt(View.GONE);
	/**
	 * 外部 ボタンのビジビリティ
	 */
	public ObservableInt linkVisibility = new ObservableInt(View.GONE);
	/**
	 * 「＞」ボタンのビジビリティ
	 */
	public ObservableInt editVisibility = new ObservableInt(View.GONE);
	/**
	 * ？ボタンのビジビリティ
	 */
	public ObservableInt buttonVisibility  = new ObservableInt(View.GONE);;
	/**
	 * ステータス画像のビジビリティ
	 */
	public ObservableInt statusVisibility = new ObservableInt(View.GONE);
	/**
	 * BLEステータスボタン画像のビジビリティ
	 */
	public ObservableInt moreVisibility = new ObservableInt(View.GONE);


	/**
	 * コンストラクタ<br>
	 *
	 * @param itemType 種別
	 * @param listener リスナー
	 * @param jobMethod ジョブ実行方法
	 * @param eventAggregator イベントアグリゲータ
	 * @param deviceId ID
	 * @param selected 選択中
	 * @param ipHost IPアドレス
	 * @param nameLabel Android内の表示名
	 * @param detailText プリンタ機種名
	 */
	public IwbRegistrationItemViewModel (@Nonnull NavigationMenuItem itemType, @Nonnull JobEventListener listener, @Nonnull JobMethodAttribute jobMethod,
			@Nonnull EventAggregator eventAggregator,  long deviceId, boolean selected, @Nonnull String ipHost, String nameLabel, String detailText) {

		// Routes through setSelected so the checked binding starts in step with the selected flag.
		this.setSelected(selected);
		// The switch below reads this.itemType, so it has to be assigned before the switch runs.
		this.itemType = itemType;
		this.listener = listener;
		this.jobMethod = jobMethod;
		this.ipHost = ipHost;
		this.eventAggregator = eventAggregator;
		this.deviceId = deviceId;

		// Only DEVICE shows the serial as VISIBLE. BLE keeps its space with INVISIBLE, and the
		// other methods remove it with GONE.
		switch (jobMethod) {
			case NFC :
				titleResId.set(R.drawable.icon_job_method_nfc);
				serialVisibility.set(View.GONE);
				break;
			case QR :
				titleResId.set(R.drawable.icon_job_method_qr);
				serialVisibility.set(View.GONE);
				break;
			case BLE :
				titleResId.set(R.drawable.icon_job_method_ble);
				serialVisibility.set(View.INVISIBLE);
				bleVisibility.set(View.VISIBLE);
				break;
			case INPUT_DEVICE_CODE :
				titleResId.set(R.drawable.icon_job_method_device_code);
				serialVisibility.set(View.GONE);
				break;
			case DEVICE :
				// get returns null for an item type not in the map, and unboxing that null into
				// set throws.
				titleResId.set(TYPE_TITLE_RES_IDS.get(this.itemType));
				serialVisibility.set(View.VISIBLE);
				break;
			default :
				break;
		}

		this.nameLabel.set(nameLabel);  // nickname
		this.detailText.set(detailText);  // model name
		// The counter always starts at 0, and nothing in this class changes it afterwards.
		this.counter.set(0);
		// The row's main text starts as the IP host. appendName may later add a name in
		// parentheses.
		this.nameText.set(this.ipHost);

		// The model name row is hidden when the text is null or empty.
		if (TextUtils.isEmpty(detailText)) {
			this.detailVisibility.set(View.GONE);
		} else {
			this.detailVisibility.set(View.VISIBLE);
			this.detailText.set(detailText);
		}
	}

	/**
	 * IDを取得する
	 *
	 * @return IDを返す
	 */
	public long getDeviceId() {
		return deviceId;
	}

	/**
	 * ジョブ実行方法を取得する<br>
	 *
	 * @return ジョブ実行方法
	 */
	public JobMethodAttribute getJobMethod() {
		return jobMethod;
	}

	/**
	 * アイテムが選択状態かを判定する<br>
	 *
	 * @return 選択状態の場合はtrue, その他はfalse
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * 選択状態を切り替える<br>
	 * 切り替え後の状態をリスナーに通知する
	 *
	 */
	public void toggleSelected() {
		// The listener receives the state after the toggle, read back from checked.
		this.selected = !this.selected;
		this.checked.set(this.selected);
		// The listener gets the method and device id together with the new state, so it can add or
		// remove this exact device.
		listener.onJobMethodChanged(jobMethod, deviceId, this.checked.get());
	}

	/**
	 * 端末情報の表示を要求する<br>
	 */
	public void showDeviceInfo() {
		Bundle arg = new Bundle();
		// The info request carries both host and id, and the receiver of REQUEST_SHOW_DEVICE_INFO
		// reads them from this bundle.
		arg.putString(BundleKey.IP_HOST.name(), ipHost);
		arg.putLong(BundleKey.DEVICE_ID.name(), deviceId);
		eventAggregator.publish(EventName.REQUEST_SHOW_DEVICE_INFO.name(), null, arg);
	}

	/**
	 * 選択状態を設定する<br>
	 *
	 * @param selected 選択状態の場合はtrue, その他はfalse
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		// Unlike toggleSelected, this does not notify the listener, so it suits the initial state
		// and updates made in code.
		this.checked.set(this.selected);
	}

	/**
	 * ジョブ実行方法のイメージのリソースID を設定する
	 */
	public void setTitleResId(int titleResId) {
		this.titleResId.set(titleResId);
	}

	/**
	 * セットされたデバイス名の後ろにデバイス名を付与する
	 * @param name 追加するデバイス名
	 */
	public void appendName(String name) {
		// An empty or null name leaves the text unchanged. Otherwise each call appends again: with
		// "host" already set, appendName("Board") gives "host (Board)", and a second call adds
		// another pair of brackets.
		if (TextUtils.isEmpty(name)) {
			return;
		}
		String name2 = this.nameText.get();
		this.nameText.set(name2 + " " + "(" + name + ")");
	}

	/**
	 * 登録端末の場合のSN又はニックネームと名前の設定
	 * @param nameTitle 登録端末のニックネーム又はSN
	 * @param nameText 名前
	 */
	public void setNames(String nameTitle, String nameText) {
		// Only the texts change here. detailVisibility keeps the value the constructor set, so a
		// detail text set here stays hidden if the row started without one.
		this.nameLabel.set(nameTitle);
		this.detailText.set(nameText);
	}
}
