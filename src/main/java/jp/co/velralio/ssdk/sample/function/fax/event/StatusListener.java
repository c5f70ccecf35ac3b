/*
 * Receives StatusEvent instances through its one callback method.
 */
package jp.co.velralio.ssdk.sample.function.fax.event;

/**
 * 状態イベンント受信リスナ。
 *
 */
public interface StatusListener {

	void onStatusEvent(StatusEvent e);
}
