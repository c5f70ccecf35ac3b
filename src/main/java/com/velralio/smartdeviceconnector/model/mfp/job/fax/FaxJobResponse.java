package com.velralio.smartdeviceconnector.model.mfp.job.fax;

import java.util.Map;

/**
 * ジョブの実行結果を保持する
 */
public class FaxJobResponse {
	/**
	 * エラーの詳細
	 */
	private Map<String, String> errorDetails = null;
	
	/**
	 * 成功か失敗かの状態フラグ
	 */
	private boolean success = false;

	/**
	 * リザルトコード
	 */
	private int resultCode;

	/**
	 * @return errorDetails
	 */
	public Map<String, String> getErrorDetails() {
		// Only meaningful after setError; otherwise it stays 0.
		return errorDetails;
	}

	/**
	 * @return resultCode
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * @return success
	 */
	public boolean isSuccess() {
		return success;
	}
	
	/**
	 * @param errorDetails セットする errorDetails
	 */
	public void setErrorDetails(Map<String, String> errorDetails) {
		this.errorDetails = errorDetails;
	}

	/**
	 * エラーの設定
	 * @param errorDetails エラーの詳細を示すMap
	 * @param resultCode エラー時のリザルトコード
	 */
	public void setError(Map<String, String> errorDetails, int resultCode) {
		this.errorDetails = errorDetails;
		this.resultCode = resultCode;
	}

	/**
	 * @param success セットする success
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}
}
