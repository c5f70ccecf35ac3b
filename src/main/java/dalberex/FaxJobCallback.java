package dalberex;

import job.JobStatus;

/**
 * EventBus holds one callback at a time; later attaches keep the first.
 */
public interface FaxJobCallback {

	/**
	 * 指定されたジョブイベントの結果を通知します。
	 * @param event イベント
	 */
	public void onEvent(JobStatus event);
}
