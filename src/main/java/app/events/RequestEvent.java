package app.events;

/**
 * This event is used for notifying a change of request.
 */
public class RequestEvent {

    // Request
    private int request;

    /**
     * Construct with a request.
     * @param request request
     */
    public RequestEvent(int request) {
        // Stored as given; what each number means is up to the poster.
        this.request = request;
    }

    /**
     * Get the request number.
     * @return request number
     */
    public int getRequest() {
        return request;
    }
}
