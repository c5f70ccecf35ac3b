package client;

import copyjob.CopyAttributeSet;

/**
 * Receives the copy service's attributes when they change.
 */
public interface AttributeChangeListener {
    /**
     * In CopyServiceConnector the set carries only the device state.
     */
    void onAttributesChanged(CopyAttributeSet attributes);
}
