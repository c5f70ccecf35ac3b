// Stand-in for the PhotoView library's attacher (zoomable image view; the library is not served by a registry).
package uk.co.senab.photoview;

import android.view.View;

/**
 * Holds the listener type that the app's preview pages implement.
 */
public class PhotoViewAttacher {

    /**
     * Private here; the library's attacher is built from an ImageView.
     */
    private PhotoViewAttacher() {
    }

    /** Told of a tap on the photo, with the tap's place as a fraction of the view's width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
