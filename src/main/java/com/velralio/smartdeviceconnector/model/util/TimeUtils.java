package com.velralio.smartdeviceconnector.model.util;

/**
 * 時間に関する便利なメソッドを提供する。
 *
 */
public class TimeUtils {

	/**
	 * タイムアウトになっているかチェックする。
	 * <ul>
	 * 	<li>タイムアウト時間が未開始状態（0未満）の場合はタイムアウトではない</li>
	 *  <li>開始時間が未開始状態（0未満）の場合はタイムアウトではない</li>
	 * </ul>
	 *
	 * @param timeout タイムアウト時間（ミリ秒）、または未開始状態を示す0未満の値
	 * @param startTime タイムアウト時間を開始した時間（ミリ秒）、あるいは未開始状態を示す0未満の値
	 * @return タイムアウトに達していたらtrue
	 */
	public static boolean isTimeoutExpired(long timeout, long startTime) {
		long currentTime = System.currentTimeMillis();

		// A negative timeout or startTime means not started and is never expired. Example: timeout
		// 5000, start 1000, now 6000 gives 5000 >= 5000, so it has expired.
		return timeout >= 0 && startTime >= 0 && currentTime - startTime >= timeout;
	}

}
