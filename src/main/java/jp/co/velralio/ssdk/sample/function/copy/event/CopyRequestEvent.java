package jp.co.velralio.ssdk.sample.function.copy.event;

import copyjob.CopyAttributeSet;

/**
 * コピーリクエストイベント.
 * 
 * コピーリクエストが来た時のイベントのデータオブジェクトです。
 */
public final class CopyRequestEvent {

    /** コピーリクエスト */
	CopyAttributeSet request;

	/**
	 * コンストラクタ
	 * 
	 * @param request コピーリクエスト
	 */
	public CopyRequestEvent(final CopyAttributeSet request) {
		// Stored by reference, so getRequest returns this same object, or null if null was passed.
		this.request = request;
    }
    
	/**
	 * コピーリクエストを取得します。
	 * 
	 * @return コピーリクエスト
	 */
	public final CopyAttributeSet getRequest() {
		return this.request;
    }
}
