package app.events;

import android.view.View;

/**
 * This event is used for notifying a view position.
 */
public class ViewPositionEvent {

    // View position
    private int position;

    // View
    private View view;

    /**
     * Construct with a view position and a view.
     * @param position view position
     * @param view view
     */
    public ViewPositionEvent(int position, View view) {
        // The position and view are kept as given; the view may be null and is held by reference.
        this.position = position;
        this.view = view;
    }

    /**
     * Get the view position.
     * @return view position
     */
    public int getPosition() {
        return position;
    }

    /**
     * Get the view.
     * @return view
     */
    public View getView() {
        return view;
    }
}
