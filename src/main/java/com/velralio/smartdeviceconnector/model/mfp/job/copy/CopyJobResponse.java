package com.velralio.smartdeviceconnector.model.mfp.job.copy;

import java.util.Map;

public class CopyJobResponse {
	/**
	 * Defaults to false, so a response that never had a result set counts as a failure.
	 */
	private boolean success = false;
	private Map<String, String> details = null;
	/**
	 * Stays 0 unless setDetailsAndCode is called.
	 */
	private int resultCode;

	/**
	 * 結果コードを取得します。
	 * 
	 * @return resultCode 結果コード
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * エラーの詳細情報を取得します。
	 * 
	 * @return Map<String, String> エラーコードに対応する詳細情報マップ。
	 */
	public Map<String, String> getDetails() {
		return details;
	}

	/**
	 * 取得可否を取得します。
	 * 
	 * @return true取得できた場合、false取得不可の場合。
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * エラーの詳細情報を設定します。
	 * 
	 * @param details
	 *            Map<String, String> 結果詳細
	 */
	public void setDetails(Map<String, String> details) {
		this.details = details;
	}

	/**
	 * エラーの詳細情報と結果コードを設定します。
	 * 
	 * @param details
	 *            Map<String, String> 結果詳細
	 * @param resultCode
	 *            結果コード
	 */
	public void setDetailsAndCode(Map<String, String> details, int resultCode) {
		this.details = details;
		this.resultCode = resultCode;
	}

	/**
	 * 取得可否を設定します。
	 * 
	 * @param success
	 *            取得可否
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}

}
