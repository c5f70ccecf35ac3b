// Stand-in for the PhotoView library's zoomable image view (the library is not served by a registry).
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image view that keeps a scale between a minimum and a maximum and reports taps on the photo.
 */
public class PhotoView extends ImageView {

    private float minimumScale = 1.0f;
    private float maximumScale = 3.0f;
    private float scale = 1.0f;
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
        setScale(scale);
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
        setScale(scale);
    }

    /** Sets the scale, kept within the minimum and the maximum. */
    public void setScale(float scale) {
        this.scale = Math.max(minimumScale, Math.min(maximumScale, scale));
        setScaleX(this.scale);
        setScaleY(this.scale);
    }

    public float getScale() {
        return scale;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        this.photoTapListener = listener;
        setClickable(listener != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && photoTapListener != null
                && getWidth() > 0 && getHeight() > 0) {
            // Fractions of the view here; the library gives confirmed single taps as fractions of
            // the shown drawable.
            photoTapListener.onPhotoTap(this, event.getX() / getWidth(), event.getY() / getHeight());
            return true;
        }
        return super.onTouchEvent(event) || photoTapListener != null;
    }
}
