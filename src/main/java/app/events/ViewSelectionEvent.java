package app.events;

import android.view.View;

/**
 * This event is used for notifying a view selection position.
 */
public class ViewSelectionEvent {

    // View selection position
    private int selection;

    // View
    private View view;

    /**
     * Construct with a view selection position and a view.
     * @param selection view selection position
     * @param view view
     */
    public ViewSelectionEvent(int selection, View view) {
        // Both values are kept as given; the view is held by reference and may be null.
        this.selection = selection;
        this.view = view;
    }

    /**
     * Get the view selection position.
     * @return view selection position
     */
    public int getSelection() {
        return selection;
    }

    /**
     * Get the view.
     * @return view
     */
    public View getView() {
        return view;
    }
}
