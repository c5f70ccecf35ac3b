/*
 * Checks a single print or copy setting value typed by the user and stores it if it passes. The
 * constructor copies the item's current value from the SettingInterface into bindValueText, except
 * for the job password, which starts blank. setCurrentValue runs the check that matches the item:
 * copies, start page, end page or job password. On failure it publishes an
 * OCCURED_ERROR_INPUT_VALUE event with a message and leaves the value unsaved; on success it
 * writes the text under the item's key. The error events go through the aggregator given by
 * setEventAggregator, so that call must come before validation.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.item.CopyOptionItem;
import com.velralio.smartdeviceconnector.viewmodel.item.OptionGroup;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintSetting;

import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.StringObservable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingInputViewModel {

	/** ロガー */
	private static final Logger LOG = LoggerFactory.getLogger(SettingInputViewModel.class);
	/** ユースケースとViewをつなぐインタフェース */
	private EventAggregator eventAggregator;
	
	/** 設定値、表示項目OptionGroupのView表示・Model保存を行う設定項目 */
	private OptionGroup item;
	/** 変更対象の設定情報全体を保持するSettingInterface */
	private SettingInterface settings;
	
	/** 表示 Observable */
	//アイテムエントリ表示名
	public StringObservable bindLimitationText = new StringObservable();
	// 値入力
	public StringObservable bindValueText = new StringObservable();
	

	/**
	 * 設定項目と現在の設定値をセットする
	 * @param settings 設定情報
	 * @param selectedItem 設定値、表示項目OptionGroup
	 * @param limitName 制限名
	 */
	public SettingInputViewModel(SettingInterface settings, OptionGroup selectedItem, String limitName) {
		
			// If either argument is null, item and settings stay null and nothing is bound.
			if ( (settings != null) &&  (selectedItem != null) ) {
			
					/** 設定項目を保持 */
					this.item = selectedItem;

					/** 設定情報を保持 */
					this.settings = settings;

					/** 現在の設定値を取得 */
					String value = (String)settings.getValue(item.getKeyName());
					// The stored password is never shown; the field always starts empty.
					if (PrintSetting.JOBPASSWORD.equals(this.item)) {
						// ジョブパスワードは空欄で表示する
						this.bindValueText.set("");
					} else {
						// A missing stored value yields null, which is bound as is.
						this.bindValueText.set(value);
					}
	
					// The limit name is only shown. No check reads it.
					this.bindLimitationText.set(limitName);
			}
	}

	/**
	 * コピー部数が範囲外か否か
	 * @return true:正しい false:誤り
	 */
	private boolean isCorrectCopies() {
		LOG.trace("isCorrectCopies() - start");
	  try {
					// Integer.parseInt throws NumberFormatException for null, empty or non-numeric
					// text, so all three reach the catch.
					int value = Integer.parseInt(this.bindValueText.get());
					// Inclusive range 1 to 99. A non-number is handled like an out-of-range value.
					if (1 <= value && value <= 99) {
						LOG.trace("isCorrectCopies() - end");
						return true;
					}
	      } catch (NumberFormatException e) {
					LOG.warn("isCorrectCopies()", e);
			}
			// 範囲外の数値の場合、入力値の提示を促す
			publishInputNumberError(1, 99);

			LOG.trace("isCorrectCopies() - end");
	  return false;
	}
	
	 /**
	  * ジョブパスワードが正しいか否か
	  * @return true:正しい false:誤り
	  */
	 private boolean isCorrectJobPassword() {
				LOG.trace("isCorrectJobPassword() - start");
				try {
								// A null input throws here. It is caught and treated as invalid.
								int keta = this.bindValueText.get().length();
								// Valid lengths are 4 to 8 characters inclusive; the content is
								// not checked.
								if (4 <= keta && keta <= 8) {
									LOG.trace("isCorrectJobPassword() - end");
									return true;
								}
				} catch (NullPointerException e) {
							LOG.warn("isCorrectJobPassword()", e);
				}
				// 範囲外の場合、パスワードをクリアしてエラーを通知する
				this.settings.setValue(ViewModelKeys.PrintJobSetting.JOBPASSWORD.getKey(), "");
				// The message is a fixed string with no range, unlike the numeric errors.
				publishInputPasswordError();
				LOG.trace("isCorrectJobPassword() - end");
	  return false;
	 }

	 /**
	  * 終了ページ数が範囲外か否か
	  * @return true:正しい false:誤り
	  */
	private boolean isCorrectPageEnd() {
		LOG.trace("isCorrectPageEnd() - start");
		// If parsing fails before these are read, the error shows the range 1 to 1.
		int start = 1, end = 1;
		try {
				int value = Integer.parseInt(this.bindValueText.get());
				// The start page and page count are read as strings from settings. If the page
				// count fails to parse after the start has been read, the error shows the start
				// and 1, for example 3 to 1.
				start = Integer.parseInt((String)this.settings.getValue(ViewModelKeys.PrintJobSetting.PAGESTART.getKey()));
				end = Integer.parseInt((String)this.settings.getValue(ViewModelKeys.PrintJobSetting.PAGENUM.getKey()));
				// End must lie between the start page and the page count. With start 3 and 10
				// pages, valid ends are 3 to 10.
				if (start <= value && value <= end) {
					LOG.trace("isCorrectPageEnd() - end");
					return true;
				}
		} catch (NumberFormatException e) {
			LOG.warn("isCorrectPageEnd()", e);
		}
		// 範囲外の数値の場合、入力値の提示を促す
		publishInputNumberError(start, end);

		LOG.trace("isCorrectPageEnd() - end");
		return false;
	}
	
	/**
	 * 開始ページ数が範囲外か否か
	 * @return true:正しい false:誤り
	 */
	private boolean isCorrectPageStart() {
		LOG.trace("isCorrectPageStart() - start");
		// start stays fixed at 1, so the valid range is 1 to the current end page.
		int start = 1, end = 1;
		try {
				int value = Integer.parseInt(this.bindValueText.get());
				// The upper bound is the stored end page. If it cannot be parsed, the error shows
				// 1 to 1.
				end = Integer.parseInt((String)this.settings.getValue(ViewModelKeys.PrintJobSetting.PAGEEND.getKey()));
				if (start <= value && value <= end) {
					LOG.trace("isCorrectPageStart() - end");
					return true;
				}
		} catch (NumberFormatException e) {
				LOG.warn("isCorrectPageStart()", e);
		}
		// 範囲外の数値の場合、入力値の提示を促す
		publishInputNumberError(start, end);

		LOG.trace("isCorrectPageStart() - end");
		return false;
	}
	
	/**
	 * 範囲を表示するエラーメッセージを表示する。
	 * @param min 最小値
	 * @param max 最大値
	 */
	private void publishInputNumberError(int min, int max) {
		LOG.trace("publishInputNumberError(int, int) - start");
				
				Bundle bundle = new Bundle();
				// The message is formatted with both bounds, for example 1 and 99 for copies.
				String errorText = TextUtil.getFormattedString(AppResources.StringIds.error_input_range, min, max);
				bundle.putString(Keys.BundleKey.ERROR_STRING.name(), errorText);
				// The text is sent ready to show, under ERROR_STRING, not as a resource ID.
				eventAggregator.publish(Keys.EventName.OCCURED_ERROR_INPUT_VALUE.name(), null, bundle);
		
		LOG.trace("publishInputNumberError(int, int) - end");
	}
	
	/**
	 * パスワード入力エラーのメッセージを表示する。
	 */
	private void publishInputPasswordError() {
		LOG.trace("publishInputPasswordError() - start");
		Bundle bundle = new Bundle();
		Context context = MyApplication.getAppContext();
		String errorText = context.getString(AppResources.StringIds.error_job_password);
		bundle.putString(Keys.BundleKey.ERROR_STRING.name(), errorText);
		eventAggregator.publish(Keys.EventName.OCCURED_ERROR_INPUT_VALUE.name(), null, bundle);
		LOG.trace("publishInputPasswordError() - end");
	}
	
	/**
	* <p>
	* 入力値を検証し、正しければ設定値をSettingInterfaceへ保持させる
	* </p>
	*/
	public void setCurrentValue() {
	  // Both copy items share the 1 to 99 check, whether the item comes from copy or print
	  // options.
	  LOG.trace("setCurrentValue() - start");

	  // Each check publishes its own error and leaves the settings untouched on failure.
	  if ((CopyOptionItem.COPIES.equals(item) || PrintSetting.COPIES.equals(item))
	    && !isCorrectCopies()) {
	   LOG.trace("setCurrentValue() - end");
	   return;
	  }
	  
	  // Each page check compares against the other stored page setting. With the end page set to
	  // 5, entering 7 as the start fails, and the stored end is not changed.
	  if (PrintSetting.PAGESTART.equals(item) && !isCorrectPageStart()) {
	  	LOG.trace("setCurrentValue() - end");
	  	return;
	  }
	  if (PrintSetting.PAGEEND.equals(item) && !isCorrectPageEnd()) {
	  	LOG.trace("setCurrentValue() - end");
	  	return;
	  }
		
		if (PrintSetting.JOBPASSWORD.equals(item) && !isCorrectJobPassword()) {
			LOG.trace("setCurrentValue() - end");
			return;
		}
	
		// Reached only when the item's check passes; items with no check are stored as typed.
		this.settings.setValue(this.item.getKeyName(), this.bindValueText.get());

		LOG.trace("setCurrentValue() - end");
	 }

	/**
	 * Set EventAggregator<br>
	 * @param eventAggregator EventAggregator(not null)
	 */
	public void setEventAggregator(EventAggregator eventAggregator) {
		// Must be set before setCurrentValue can publish an error, because it is not passed to the
		// constructor.
		this.eventAggregator = eventAggregator;
	} 
}
