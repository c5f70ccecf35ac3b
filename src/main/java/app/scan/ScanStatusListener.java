package app.scan;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSet;

/**
 * ScanClient calls onStatus while holding its internal lock, so implementations should not call
 * back into connect or disconnect.
 */
public interface ScanStatusListener {
    /** Called when status is received. */
    void onStatus(AttributeSet status);
}
