/*
 * Holds the copy job whose status changed together with the status attribute set for that change,
 * and hands both back through getters. The constructor stores both references as given, with no
 * null check and no copy.
 */
package jp.co.velralio.ssdk.sample.function.copy.event;

import copyjob.CopyAttributeSet;

import jp.co.velralio.ssdk.sample.function.copy.CopyJob;

/**
 * コピージョブイベント.
 * 
 * コピージョブのステータス変更時に通知されるイベントのデータオブジェクトです。
 */
public final class CopyJobEvent {

	private CopyJob copyJob;	

	private CopyAttributeSet settings;

	/**
	 * コンストラクタ
	 * 
	 * @param copyJob コピージョブ
	 * @param settings コピージョブイベントが持つステータス情報
	 */
	public CopyJobEvent(final CopyJob copyJob, final CopyAttributeSet settings) {
		this.copyJob = copyJob;
		this.settings = settings;
	}

	/**
	 * ステータスの変化があったコピージョブを取得します。
	 * 
	 * @return ステータスの変化があったコピージョブ
	 */
	public final CopyJob getCopyJob() {
		return this.copyJob;
	}
	
	/**
	 * コピージョブイベントが持つステータス情報を取得します。
	 * 
	 * @return コピージョブイベントが持つステータス情報
	 */
	public final CopyAttributeSet getSettings() {
		return this.settings;
	}

}
