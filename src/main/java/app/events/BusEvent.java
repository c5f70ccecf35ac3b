package app.events;

/**
 * A choice made on the app's bus: the id of the menu or dialog it was made in (its title's string
 * id, 0 if it has none) and the chosen position.
 */
public class BusEvent {

    // Id of the menu or dialog
    private final int itemId;

    // Chosen position
    private final int position;

    public BusEvent(int itemId, int position) {
        this.itemId = itemId;
        this.position = position;
    }

    public int getItemId() {
        return itemId;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns the same field as getPosition(); both names always agree.
     */
    public int getIndex() {
        return position;
    }
}
