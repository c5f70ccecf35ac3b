package jp.co.velralio.ssdk.sample.function.copy.event;

/**
 * コピージョブのステータス変更イベントのリスナーIFです。
 * コピージョブのステータス情報が変更された際に通知されるイベントのリスナーは、
 * このIFを実装する必要があります。 <br>
 */
public interface CopyJobEventListener {

	/**
	 * コピージョブのステータス変更イベントの通知を受けます。
	 * 
	 * @param event ジョブステータス変更イベント
	 */
	public void onCopyJobEvent(CopyJobEvent event);
}
