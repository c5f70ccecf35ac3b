package jp.co.velralio.ssdk.sample.function.copy.event;

/**
 * コピーリクエストのイベントのリスナーIFです。
 * コピーリクエストが来た際のイベントのリスナーは、
 * このIFを実装する必要があります。 <br>
 */
public interface CopyRequestListener {

	/**
	 * コピーリクエストのイベントをリスナーが受け取ります。
	 * 
     * @param event コピーリクエストイベント
	 */
	public void onCopyRequest(CopyRequestEvent event);
}
