package com.velralio.smartdeviceconnector.model.storage.lynx.api;

/**
 * 能力情報取得処理を別スレットで実行する場合のコールバック.<br>
 * 
 *
 */
public interface CapabilitiesResultCallback {

	/**
	 * 能力情報取得処理の結果を返す.<br>
	 * 
	 * @param success 能力情報取得処理の結果(true:成功,false:失敗）
	 * @param messageId エラーメッセージId
	 */
	public void onResult(boolean success, String messageId);
}
