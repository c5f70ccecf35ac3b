/*
 * Keeps one process-wide list of Activity objects that callers add and remove, and answers queries
 * by each activity's exact runtime class. Deserialization goes through readResolve, which hands
 * back the same static instance, so a second registry never appears. removeAllClass finishes every
 * listed activity but leaves the entries in the list, while removeClass both finishes and removes
 * a single match.
 */
package com.velralio.smartdeviceconnector.model.util;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 生成されたActivityを保持・管理する。
 */

public class ActivityStack implements Serializable {

	//serializable version ID
	private static final long serialVersionUID = 171684590159545514L;

	private static final Logger logger = LoggerFactory
			.getLogger(ActivityStack.class);

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static ActivityStack instance = new ActivityStack();

	/**
	 * Keeps registration order, and addActivity does no duplicate check, so the same activity can
	 * be listed twice.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * シングルトンインスタンスを取得する。
	 *
	 * @return シングルトンインスタンス
	 */
	public static ActivityStack getInstance() {
		logger.trace("getInstance() - start");

		logger.trace("getInstance() - end");
		return instance;
	}

	/**
	 * シングルトンインスタンスを取得する。
	 *
	 * @return シングルトンインスタンス
	 */
	private Object readResolve() {
		logger.trace("readResolve() - start");

		logger.trace("readResolve() - end");
		// Replaces the deserialized object with the static instance, so any list contents read
		// from the stream are discarded.
		return instance;
	}

	/**
	 * Activityを追加する。
	 *
	 * @param activity
	 *            追加するActivity
	 */
	public void addActivity(Activity activity) {
		logger.trace("addActivity(Activity) - start");

		activities.add(activity);

		logger.trace("addActivity(Activity) - end");
	}

	/**
	 * Activityリストを取得する。
	 *
	 * @return 現在のActivityリスト
	 */
	public List<Activity> getActivityList() {
		logger.trace("getActivityList() - start");

		logger.trace("getActivityList() - end");
		// Returns the backing list itself rather than a copy, so a caller that changes it changes
		// the registry.
		return activities;
	}

	/**
	 * 指定クラスの数を取得する。
	 *
	 * @param klass
	 *            Class
	 * @return 指定されたクラスの数
	 */
	public int getClassNum(Class<?> klass) {
		logger.trace("getClassNum(Class) - start");

		int num = 0;
		// Matches with getClass().equals, so subclasses of klass are not counted; for [A, B, A]
		// and klass A the result is 2.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().equals(klass)) {
				num += 1;
			}
		}

		logger.trace("getClassNum(Class) - end");
		return num;
	}

	/**
	 * 指定クラスが存在するか判定する。
	 *
	 * @param klass
	 *            Class
	 * @return 存在する場合TRUE
	 */
	public Boolean isClassExist(Class<?> klass) {
		logger.trace("isClassExist(Class) - start");

		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().equals(klass)) {
				logger.trace("isClassExist(Class) - end");
				return true;
			}
		}

		logger.trace("isClassExist(Class) - end");
		return false;
	}

	/**
	 * Activityを削除する。
	 *
	 * @param activity
	 *            削除するActivity
	 */
	public void removeActivity(Activity activity) {
		logger.trace("removeActivity(Activity) - start");

		activities.remove(activity);

		logger.trace("removeActivity(Activity) - end");
	}

	/**
	 * すべてのActivityを終了する。
	 */
	public void removeAllClass() {
		logger.trace("removeAllClass() - start");

		// Walks from the newest entry to the oldest and only calls finish; this loop removes no
		// entries from the list.
		for (int i = activities.size() - 1; i >= 0; i--) {
			activities.get(i).finish();
		}

		logger.trace("removeAllClass() - end");
	}

	/**
	 * 指定したクラスを持つActivityを終了して削除する。
	 *
	 * @param klass
	 *            削除するクラス
	 */
	public void removeClass(Class<?> klass) {
		logger.trace("removeClass(Class) - start");

		// Scans from the end and breaks after the first match, so only the most recently added
		// activity of that class is finished and removed; for [A, B, A] and klass A the list
		// becomes [A, B].
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().equals(klass)) {
				activities.get(i).finish();
				activities.remove(activities.get(i));
				break;
			}
		}

		logger.trace("removeClass(Class) - end");
	}
}
