/*
 * Marks the centred page of a shortcut ViewPager by swapping images and dimming text on the
 * others. ViewPager calls transformPage for each visible page with its offset from the centre. At
 * offset 0, the image view gets back the drawable id stored in its tag and the text is shown fully
 * opaque. At any other offset, the tag's drawable is looked up in imageResourceMap for its dimmed
 * counterpart and the text alpha drops to 0.3.
 */
package com.velralio.smartdeviceconnector.viewmodel.listener;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velralio.smartdeviceconnector.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbnailPageTransformer implements ViewPager.PageTransformer {

    private static final float DIMMED_ALPHA = 0.3f;
    private static final float FULL_ALPHA = 1f;
    private static final Logger logger = LoggerFactory.getLogger(ThumbnailPageTransformer.class);

    // 通常の画像から非選択時の画像への対応表
    public static final SparseIntArray imageResourceMap = new SparseIntArray() {
        {
            // Keys are the normal drawables stored in image view tags, and values are their dimmed
            // versions. A tag missing from this table makes SparseIntArray.get return 0.
            put(R.drawable.shortcut_icon1, R.drawable.shortcut_icon1_dimmed);
            put(R.drawable.shortcut_icon2, R.drawable.shortcut_icon2_dimmed);
            put(R.drawable.shortcut_icon3, R.drawable.shortcut_icon3_dimmed);
            put(R.drawable.shortcut_icon4, R.drawable.shortcut_icon4_dimmed);
            put(R.drawable.shortcut_icon5, R.drawable.shortcut_icon5_dimmed);
            put(R.drawable.shortcut_icon6, R.drawable.shortcut_icon6_dimmed);
            put(R.drawable.shortcut_icon7, R.drawable.shortcut_icon7_dimmed);
            put(R.drawable.shortcut_icon8, R.drawable.shortcut_icon8_dimmed);
            put(R.drawable.shortcut_icon9, R.drawable.shortcut_icon9_dimmed);
            put(R.drawable.shortcut_icon10, R.drawable.shortcut_icon10_dimmed);
            put(R.drawable.shortcut_icon11, R.drawable.shortcut_icon11_dimmed);
            put(R.drawable.shortcut_icon12, R.drawable.shortcut_icon12_dimmed);
            put(R.drawable.shortcut_icon13, R.drawable.shortcut_icon13_dimmed);
            put(R.drawable.shortcut_icon14, R.drawable.shortcut_icon14_dimmed);
            put(R.drawable.shortcut_icon15, R.drawable.shortcut_icon15_dimmed);
            put(R.drawable.shortcut_icon16, R.drawable.shortcut_icon16_dimmed);
            put(R.drawable.shortcut_icon17, R.drawable.shortcut_icon17_dimmed);
        }
    };

    @Override
    public void transformPage(View view, float position) {
        logger.trace("transformPage(View, float) - start");
        final ImageView imageView = (ImageView) view.findViewById(R.id.pinImageView);
        final TextView textView = (TextView) view.findViewById(R.id.shortcutTextView);

        // Only an exact 0 counts as selected, so while a page is being dragged every visible page,
        // the moving one included, shows its dimmed form.
        if (position == 0) {
            if (imageView != null) {
                // The tag must hold an Integer drawable id set when the page was built, since the
                // normal image is restored from it rather than from the current drawable.
                imageView.setImageResource((Integer) imageView.getTag());
            }

            if (textView != null) {
                textView.setAlpha(FULL_ALPHA);
            }
        } else {
            if (imageView != null) {
                // The tag is read again instead of the current image, so a page already dimmed
                // maps from its original id and does not look up a dimmed id a second time.
                final int id = (Integer) imageView.getTag();
                imageView.setImageResource(imageResourceMap.get(id));
            }

            if (textView != null) {
                // Text is faded through alpha, while images switch to separate dimmed drawables.
                textView.setAlpha(DIMMED_ALPHA);
            }
        }
        logger.trace("transformPage(View, float) - end");
    }
}
