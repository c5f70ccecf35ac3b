package jp.co.velralio.ssdk.sample.function.copy.impl.job;

import copyjob.CopyAttributeSet;

/**
 * コピージョブコントローラからの通知を受けるリスナー。
 */
public interface CopyJobCallback {

	/**
	 * ジョブIDを取得します。
	 * 
	 * ジョブIDが取得ができない場合はnullを返します。
	 * @return ジョブID
	 */
	public String getJobId();

	/**
	 * ジョブIDを設定します。
	 * @param jobId ジョブID
	 */
	public void setJobId(String jobId);

	/**
	 * ジョブの状態を通知します。
	 * @param settings ジョブステータスのインスタンス
	 */
	public void notifyJobStatus(CopyAttributeSet settings);
}
