package app.events;

/**
 * This event is used for notifying a change of index.
 */
public class IndexEvent {

    // Index
    private int index;

    /**
     * Construct with an index.
     * @param index index
     */
    public IndexEvent(int index) {
        // Stored as given; no bounds check is done here.
        this.index = index;
    }

    /**
     * Get the index number.
     * @return index number
     */
    public int getIndex() {
        return index;
    }
}
