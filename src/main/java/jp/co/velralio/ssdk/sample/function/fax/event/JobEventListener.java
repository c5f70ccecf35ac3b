/*
 * Single-method callback through which JobEvent instances are delivered.
 */
package jp.co.velralio.ssdk.sample.function.fax.event;

public interface JobEventListener {
	void onJobEvent(JobEvent e);
}
