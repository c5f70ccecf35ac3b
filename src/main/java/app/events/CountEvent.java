package app.events;

/**
 * This event is used for notifying a change of count.
 */
public class CountEvent {

    // Count
    private int count;

    /**
     * Construct with a count.
     * @param count count
     */
    public CountEvent(int count) {
        // Stored as given; no range check, so a negative count is possible.
        this.count = count;
    }

    /**
     * Get the count.
     * @return count
     */
    public int getCount() {
        return count;
    }
}
