package app.events;

/**
 * This event is used for notifying a change of pages.
 */
public class PageEvent {

    // Page number
    private int page;

    /**
     * Construct with a page number.
     * @param page page number
     */
    public PageEvent(int page) {
        // The number is stored as given with no range check.
        this.page = page;
    }

    /**
     * Get the page number.
     * @return page number
     */
    public int getPage() {
        return page;
    }
}
