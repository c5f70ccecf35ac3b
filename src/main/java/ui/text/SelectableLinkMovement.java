/*
 * Makes taps outside the text's laid-out area clear the selection and fall back to plain touch
 * scrolling instead of link handling. Only down and up events below the VANILLA_ICE_CREAM API
 * level are checked this way; all other events go to the superclass.
 */
package ui.text;

import android.os.Build;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

public class SelectableLinkMovement extends LinkMovementMethod {

    private static SelectableLinkMovement instance = null;

    private SelectableLinkMovement() { }

    /**
     * Returns one shared instance, created on the first call.
     */
    public static SelectableLinkMovement getInstance() {
        if (instance == null)
            instance = new SelectableLinkMovement();

        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {

            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Moves the touch point from view coordinates into layout coordinates; for
                // example, y 100 with top padding 20 and scroll 30 gives 110.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();

                // Points above or below the text skip link handling.
                if (y < 0 ||
                      y > layout.getHeight()) {
                      Selection.removeSelection(buffer);
                      return Touch.onTouchEvent(widget, buffer, event);
                }

                int line = layout.getLineForVertical(y);

                // Points left or right of the text on the hit line take the same path, so a tap on
                // blank margin never opens a link.
                if (x < layout.getLineLeft(line) ||
                      x > layout.getLineRight(line)) {
                      Selection.removeSelection(buffer);
                      return Touch.onTouchEvent(widget, buffer, event);
                }
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
