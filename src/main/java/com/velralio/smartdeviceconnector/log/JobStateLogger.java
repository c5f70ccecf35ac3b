/*
 * Writes a copy, fax or scan job's current state and its reasons to a caller-supplied SLF4J logger
 * at info level, as two separate lines. All three static methods follow the same two steps: first
 * a state line, then a reasons line built by joining each reason's toString. A null state is
 * logged as "null" and ends the method, so the reasons line is skipped in that case. The class
 * keeps only constant labels and cannot be instantiated.
 */
package com.velralio.smartdeviceconnector.log;

import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyJobState;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyJobStatusReason;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyStatusReasonSet;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobState;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobStateReason;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobStateReasons;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobState;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobStateReason;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobStateReasons;

import org.slf4j.Logger;

/**
 * {@link com.velralio.smartdeviceconnector.log.JobStateLogger}<br>
 * ジョブステートのログを記録するクラス
 */
public final class JobStateLogger {

	/**
	 * コピージョブステートを表す文字列
	 */
	private static final String copyJobStateLabel = "CopyJobState : ";

	/**
	 * コピージョブステートリーズンを表す文字列
	 */
	private static final String copyJobStateReasonsLabel = "CopyJobStateReasons : ";

	/**
	 * スキャンジョブステートを表す文字列
	 */
	private static final String scanJobStateLabel = "ScanJobState : ";

	/**
	 * スキャンジョブステートリーズンを表す文字列
	 */
	private static final String scanJobStateReasonsLabel = "ScanJobStateReasons : ";

	/**
	 * FAXジョブステートを表す文字列
	 */
	private static final String faxJobStateLabel = "FaxJobState : ";

	/**
	 * FAXジョブステートリーズンを表す文字列
	 */
	private static final String faxJobStateReasonsLabel = "FaxJobStateReasons : ";

	/**
	 * プライベートコンストラクタ
	 */
	private JobStateLogger() {
	}

	/**
	 * コピージョブステートとコピージョブステートリーズンのログを記録する
	 * 
	 * @param logger
	 *            ロガー
	 * @param copyJobState
	 *            ジョブステート
	 * @param copyStatusReasons
	 *            ジョブステートリーズン
	 */
	public static void logCopyJobState(Logger logger, CopyJobState copyJobState,
			CopyStatusReasonSet copyStatusReasons) {
		{
			String message = copyJobStateLabel;
			// A null state logs "CopyJobState : null" and returns at once, so the reasons line is
			// not written even when reasons were passed.
			if (copyJobState == null) {
				message += "null";
				logger.info(message);
				return;
			} else {
				message += copyJobState.toString();
				logger.info(message);
			}
		}
		{
			// The reasons line is built only after the state line has been logged, so the two
			// lines always appear in state-then-reasons order.
			String message = copyJobStateReasonsLabel;
			if (copyStatusReasons == null) {
				message += "null";
				logger.info(message);
				return;
			} else {
				// Every reason is followed by ", ", including the last. Two reasons A and B give
				// "CopyJobStateReasons : A, B, ", and an empty set gives just the label.
				for (CopyJobStatusReason state : copyStatusReasons) {
					message += state.toString() + ", ";
				}
				// The whole reason list is written as one info line, not one line per reason.
				logger.info(message);
			}
		}
	}

	/**
	 * FAXジョブステートとFAXジョブステートリーズンのログを記録する
	 * 
	 * @param logger
	 *            ロガー
	 * @param faxJobState
	 *            ジョブステート
	 * @param faxJobStateReasons
	 *            ジョブステートリーズン
	 */
	public static void logFaxJobState(Logger logger, FaxJobState faxJobState, FaxJobStateReasons faxJobStateReasons) {
		{
			String message = faxJobStateLabel;
			// Same null handling as the copy variant: a null fax state logs "FaxJobState : null"
			// and skips the reasons.
			if (faxJobState == null) {
				message += "null";
				logger.info(message);
				return;
			} else {
				message += faxJobState.toString();
				logger.info(message);
			}
		}
		{
			String message = faxJobStateReasonsLabel;
			if (faxJobStateReasons == null) {
				message += "null";
				logger.info(message);
				return;
			} else {
				// Fax reasons are joined the same way, with ", " after each one, including the
				// last.
				for (FaxJobStateReason state : faxJobStateReasons) {
					message += state.toString() + ", ";
				}
				logger.info(message);
			}
		}
	}

	/**
	 * スキャンジョブステートとスキャンジョブステートリーズンのログを記録する
	 * 
	 * @param logger
	 *            ロガー
	 * @param scanJobState
	 *            ジョブステート
	 * @param scanJobStateReasons
	 *            ジョブステートリーズン
	 */
	public static void logScanJobState(Logger logger, ScanJobState scanJobState, ScanJobStateReasons scanJobStateReasons) {
		{
			String message = scanJobStateLabel;
			// A null scan state logs "ScanJobState : null" and returns before the reasons are
			// looked at.
			if (scanJobState == null) {
				message += "null";
				logger.info(message);
				return;
			} else {
				message += scanJobState.toString();
				logger.info(message);
			}
		}
		{
			String message = scanJobStateReasonsLabel;
			if (scanJobStateReasons == null) {
				message += "null";
				logger.info(message);
				return;
			} else {
				// Scan reasons use the same joining, so the line ends with ", " whenever at least
				// one reason is present.
				for (ScanJobStateReason state : scanJobStateReasons) {
					message += state.toString() + ", ";
				}
				logger.info(message);
			}
		}
	}
}
