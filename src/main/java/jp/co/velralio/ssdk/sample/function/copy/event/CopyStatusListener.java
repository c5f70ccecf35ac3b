package jp.co.velralio.ssdk.sample.function.copy.event;

/**
 * コピーステータスリスナーIF
 */
public interface CopyStatusListener {
	/**
	 * 開始を通知し、コピーステータスイベントを受け取ります。
	 * @param event コピーステータスイベント
	 */
	void onStarted(CopyStatusEvent event);

	/**
	 * 完了を通知し、コピーステータスイベントを受け取ります。
	 * @param event コピーステータスイベント
	 */
	void onCompleted(CopyStatusEvent event);

	/**
	 * キャンセルを通知し、コピーステータスイベントを受け取ります。
	 * @param event コピーステータスイベント
	 */
	void onCanceled(CopyStatusEvent event);

	/**
	 * 失敗を通知し、コピーステータスイベントを受け取ります。
	 * @param event コピーステータスイベント
	 */
	void onFailed(CopyStatusEvent event);

	/**
	 * 一時停止を通知し、コピーステータスイベントを受け取ります。
	 * @param event コピーステータスイベント
	 */
	void onPaused(CopyStatusEvent event);

	/**
	 * 再開を通知し、コピーステータスイベントを受け取ります。
	 * @param event コピーステータスイベント
	 */
	void onResumed(CopyStatusEvent event);
}
