package com.velralio.smartdeviceconnector.model.storage.lynx.api;

/**
 * ログアウト処理を別スレットで実行する場合のコールバック.<br>
 *
 */
public interface LogoutResultCallback {

	/**
	 * ログアウト処理の結果を返す.<br>
	 * 
	 * @param success ログアウト処理の結果(true:成功,false:失敗）
	 * @param messageId エラーメッセージId
	 */
	public void onResult(boolean success, String messageId);
}
