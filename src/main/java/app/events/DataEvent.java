/*
 * Holds one bus event whose three fields are final and set once by the constructor; the getters
 * only read them back. getData, getValue and getViewModel all return the same object, so a
 * subscriber may use whichever name fits.
 */
package app.events;

/**
 * An event on the app's bus that hands an object on: its type (a string id such as
 * StringIds.LOGIN_SHORTCUT, 0 for none), a result number and the object (a view model or a target).
 */
public class DataEvent {

    // Event type
    private final int eventType;

    // Result
    private final int result;

    // Object handed on
    private final Object data;

    public DataEvent(int eventType, int result, Object data) {
        this.eventType = eventType;
        this.result = result;
        this.data = data;
    }

    public int getEventType() {
        return eventType;
    }

    public int getResult() {
        return result;
    }

    public Object getData() {
        return data;
    }

    public Object getValue() {
        return data;
    }

    public Object getViewModel() {
        return data;
    }
}
