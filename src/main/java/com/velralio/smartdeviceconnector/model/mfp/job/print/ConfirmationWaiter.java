/*
 * Waits for a print job to be confirmed while a timer prompts for confirmation. awaitConfirmation
 * schedules a ConfirmTask one timeout ahead and asks the subclass through isConfirmed; if that
 * returns true, it blocks until the job leaves CONFIRMING. The task moves a RESUMED or UNKNOWN job
 * to CONFIRMING, calls the callback and waits, then reschedules itself if the job is back in
 * RESUMED. The timer is cancelled when awaitConfirmation returns, so a waiter serves one wait.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import com.velralio.smartdeviceconnector.model.mfp.job.print.PrintJobBase.JobState;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ジョブの確認応答を待つクラス
 */
abstract class ConfirmationWaiter {
	/**
	 * Delay before the first prompt and between chained prompts is 15000 ms (15 s), unless the
	 * constructor is given a timeout.
	 */
	private final static int DEFAULT_TIMEOUT_MS = 15000;
	private final static int POLL_INTERVAL_MS = 500;
	private final PrintJobBase job;
	private final int timeoutMillis;
	private final Timer timer;

	ConfirmationWaiter(PrintJobBase job) {
		this(job, DEFAULT_TIMEOUT_MS);
	}

	ConfirmationWaiter(PrintJobBase job, final int timeoutMillis) {
		this.job = job;
		this.timeoutMillis = timeoutMillis;
		timer = new Timer();
	}

	private synchronized Timer getTimer() {
		return timer;
	}

	boolean awaitConfirmation(ConfirmCallback callback) {

		// The labelled block sends a null job, an aborted job or a null callback straight to
		// return false, with nothing scheduled.
		early_return:
		{
			if (job == null) {
				break early_return;
			}
			if (job.getState() == JobState.ABORTED) {
				break early_return;
			}
			if (callback == null) {
				break early_return;
			}

			boolean isConfirmed = false;
			try {
				getTimer().schedule(new ConfirmTask(this, callback), this.timeoutMillis);

				isConfirmed = isConfirmed();

				// The loop is entered only when isConfirmed() returned true; it polls every 500 ms
				// and ends once another thread moves the job out of CONFIRMING.
				while (isConfirmed && job.getState() == JobState.CONFIRMING) {
					try {
						Thread.sleep(POLL_INTERVAL_MS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} finally {
				// Cancelling drops any pending prompt but does not stop a task that is already
				// running; after this, schedule on the same timer throws IllegalStateException.
				getTimer().cancel();
			}

			return isConfirmed;
		}

		return false;
	}

	interface ConfirmCallback {
		void onConfirm(PrintJobBase job);
	}

	abstract boolean isConfirmed();

	private static class ConfirmTask extends TimerTask {
		private final ConfirmationWaiter waiter;
		private final ConfirmCallback callback;

		ConfirmTask(ConfirmationWaiter waiter, ConfirmCallback callback) {
			this.waiter = waiter;
			this.callback = callback;
		}

		@Override
		public void run() {
			PrintJobBase job = waiter.job;

			switch (job.getState()) {
			case RESUMED:
			case UNKNOWN:
				job.setState(JobState.CONFIRMING);
				callback.onConfirm(job);
				break;
			default:
				break;
			}

			while (job.getState() == JobState.CONFIRMING) {
				try {
					Thread.sleep(POLL_INTERVAL_MS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			switch (job.getState()) {
			case RESUMED:
				try {
					// Chains the next prompt one timeout later; the catch also absorbs the
					// IllegalStateException thrown once awaitConfirmation has cancelled the timer.
					waiter.getTimer().schedule(new ConfirmTask(waiter, callback), waiter.timeoutMillis);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
}
