package events;

/**
 * Posted when a page of a preview is tapped; carries the page's position.
 */
public class PreviewClickEvent {

    private final int position;

    /**
     * The page position is stored as given, without any range check.
     */
    public PreviewClickEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
