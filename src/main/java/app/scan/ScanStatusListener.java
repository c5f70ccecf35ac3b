package app.scan;

import function.AttributeSet;

/**
 * ScanClient calls onStatus while holding its internal lock, so implementations should not call
 * back into connect or disconnect.
 */
public interface ScanStatusListener {
    /** Called when status is received. */
    void onStatus(AttributeSet status);
}
