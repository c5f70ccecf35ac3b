package app.events;

/**
 * This event is used for notifying a change of internal state.
 */
public class StateEvent {

    // Internal state
    private int state;

    /**
     * Construct with an internal state.
     * @param state internal state
     */
    public StateEvent(int state) {
        // Stored as given; valid states are set by whoever posts the event.
        this.state = state;
    }

    /**
     * Get the state number.
     * @return state number
     */
    public int getState() {
        return state;
    }
}
