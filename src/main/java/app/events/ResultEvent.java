package app.events;

/**
 * This event is used for notifying a change of result.
 */
public class ResultEvent {

    // Result
    private int result;

    /**
     * Construct with a result.
     * @param result result
     */
    public ResultEvent(int result) {
        // Meaning of the value is left to the sender and receiver.
        this.result = result;
    }

    /**
     * Get the result number.
     * @return result number
     */
    public int getResult() {
        return result;
    }
}
