/*
 * Callback set with one method per job lifecycle change, each given an AttributesEvent holding the
 * attributes.
 */
package jp.co.velralio.ssdk.sample.function.fax.event;

public interface AttributesListener {

    void onStart(AttributesEvent e);

    void onStop(AttributesEvent e);

    void onPause(AttributesEvent e);

	void onResume(AttributesEvent e);

	void onError(AttributesEvent e);

	void onComplete(AttributesEvent e);

}
