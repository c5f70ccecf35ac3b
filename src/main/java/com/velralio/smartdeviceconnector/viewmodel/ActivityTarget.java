package com.velralio.smartdeviceconnector.viewmodel;

/**
 * The screen that a login shortcut opens, handed on with the shortcut's event.
 */
public class ActivityTarget {

    private final Object target;

    /**
     * @param target the screen's class, or the name of the shortcut
     */
    public ActivityTarget(Object target) {
        // Kept as Object; readers check which kind it is before using it.
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }
}
