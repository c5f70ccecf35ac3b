/*
 * Sizes a ListView's height from its rows. onMeasure first lets ListView measure normally to get
 * the width. It then picks the height by the mode of the height spec, calling measureContentHeight
 * to build and measure every row whenever the parent does not fix the height exactly.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 項目の高さの合計に合わせて高さを決める ListView。
 */
public class WrapHeightListView extends ListView {

    public WrapHeightListView(Context context) {
        super(context);
    }

    public WrapHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gets each row from the adapter with no recycled view, measures it with the list's own specs
     * and sums the heights. It returns 0 when there is no adapter or no rows. Every row is created
     * anew on each measure pass, so the cost grows with the row count.
     */
    private int measureContentHeight(int widthMeasureSpec, int heightMeasureSpec) {
        Adapter listAdapter = this.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int h = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, this);
            if (listItem instanceof ViewGroup) {
                // Only ViewGroup rows get fresh WRAP_CONTENT list layout params before measuring.
                // A plain View row is measured with whatever params the adapter gave it.
                listItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }

            listItem.measure(widthMeasureSpec, heightMeasureSpec);
            h+= listItem.getMeasuredHeight();
        }

        // One divider height is added per row. For example, three 40px rows with a 2px divider
        // give 120 + 6 = 126.
        h += (getDividerHeight() * count);
        return h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ListView's own measure must run first, so that getMeasuredWidth, and getMeasuredHeight
        // in the EXACTLY case, hold the values reused below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int maxHeight = 0;
        switch(MeasureSpec.getMode(heightMeasureSpec)) {
        case MeasureSpec.AT_MOST:
            maxHeight = measureContentHeight(widthMeasureSpec, heightMeasureSpec);

            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Under AT_MOST the content height is capped by the spec size. With content of 126 and
            // a limit of 100, the view measures 100.
            if(maxHeight>parentHeight) {
                maxHeight = parentHeight;
            }
            break;
        case MeasureSpec.EXACTLY:
            maxHeight = getMeasuredHeight();
            break;
        // UNSPECIFIED takes the full summed content height with no cap.
        case MeasureSpec.UNSPECIFIED:
            maxHeight = measureContentHeight(widthMeasureSpec, heightMeasureSpec);
            break;
        }

        setMeasuredDimension(getMeasuredWidth(), maxHeight);
    }

}
