package app.events;

/**
 * This event is used for notifying a change of index.
 */
public class IndexEvent extends BusEvent {

    // Index
    private int index;

    /**
     * Construct with an index.
     * @param index index
     */
    public IndexEvent(int index) {
        this(0, index);
    }

    /**
     * Construct with the id of the dialog or menu the index was chosen in, and the index.
     * @param itemId id of the dialog or menu (its title's string id)
     * @param index index
     */
    public IndexEvent(int itemId, int index) {
        super(itemId, index);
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
