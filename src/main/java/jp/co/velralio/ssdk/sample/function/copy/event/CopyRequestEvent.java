package jp.co.velralio.ssdk.sample.function.copy.event;

import copyjob.CopyRequest;

/**
 * コピーリクエストイベント.
 * 
 * コピーリクエストが来た時のイベントのデータオブジェクトです。
 */
public final class CopyRequestEvent {

    /** コピーリクエスト */
	CopyRequest request;

	/**
	 * コンストラクタ
	 * 
	 * @param request コピーリクエスト
	 */
	public CopyRequestEvent(final CopyRequest request) {
		// Stored by reference, so getRequest returns this same object, or null if null was passed.
		this.request = request;
    }
    
	/**
	 * コピーリクエストを取得します。
	 * 
	 * @return コピーリクエスト
	 */
	public final CopyRequest getRequest() {
		return this.request;
    }
}
