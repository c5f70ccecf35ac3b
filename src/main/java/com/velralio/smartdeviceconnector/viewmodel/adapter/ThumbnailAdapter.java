/*
 * Backs a grid of image thumbnails built from a list of file paths and tracks which positions are
 * selected. getView tags each ImageView with its position and asks PreviewImageLoader for a
 * thumbnail only when that tag changes; all loads share an LruCache weighed in kilobytes. Four
 * hidden padding cells follow the real entries. select toggles positions, and getSelectedPathList
 * maps them back to paths in the order they were selected. Every cell's height comes from
 * updateLayoutParams, so it must run again when the screen width changes.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources.DimenIds;
import com.velralio.smartdeviceconnector.AppResources.LayoutIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.AppResources.IdIds;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader.PreviewMode;
import com.velralio.smartdeviceconnector.model.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import printer.TransitionSource;

/**
 * The Class ThumbnailAdapter.
 */
public class ThumbnailAdapter extends BaseAdapter {
    private static Logger LOG = LoggerFactory.getLogger(ThumbnailAdapter.class);

    /**
     * Example: 10 paths give a count of 14, and positions 10 to 13 render as invisible cells that
     * accessibility services skip.
     */
    private static final int ADDITIONAL_ITEM_COUNT = 4;

    private ArrayList<String> pathList;
    /**
     * Kept in the order of selection, which getSelectedPathList preserves.
     */
    private List<Integer> selectedPositions;
    private LayoutInflater inflater = null;

    private LruCache<Integer, Bitmap> thumbnailCache;
    private FrameLayout.LayoutParams layoutParams;

    /**
     * Instantiates a new thumbnail adapter.
     * 
     * @param pathList
     *            the path list
     */
    public ThumbnailAdapter(ArrayList<String> pathList) {
        this.selectedPositions = new ArrayList<Integer>();
        // Entries are weighed in kilobytes, so CACHE_SIZE is a budget in kilobytes. For example, a
        // 512×512 ARGB_8888 bitmap is 1,048,576 bytes and counts as 1024.
        this.thumbnailCache = new LruCache<Integer, Bitmap>(AppConstants.CACHE_SIZE) {
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                LOG.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - start");

                int byteCount = bitmap.getByteCount() / 1024;

                LOG.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - end");
                return byteCount;
            }
        };

        Context context = MyApplication.getAppContext();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pathList = pathList;

        this.updateLayoutParams();
        this.pathList.size();
    }

    /**
     * Clear cache.
     * 
     * @precondition None
     * @postcondition None
     */
    public void clearCache() {
        LOG.trace("evictAll() - start");

        if (this.thumbnailCache != null) {
            synchronized (this.thumbnailCache) {
                this.thumbnailCache.evictAll();
            }
        }

        LOG.trace("evictAll() - end");
    }

    /**
     * Each stored position is looked up in pathList, so the result lists paths in the order the
     * user selected them.
     */
    public ArrayList<String> getSelectedPathList() {
        LOG.trace("getSelectedPathList() - start");

        ArrayList<String> selectedPathList = new ArrayList<String>();
        for (Integer position : this.selectedPositions) {
            selectedPathList.add(this.pathList.get(position));
        }

        LOG.trace("getSelectedPathList() - end");
        return selectedPathList;
    }

    /**
     * Toggles the selection of the item at the given position.
     * 
     * @param position
     *            the position
     * @param transitionSrc
     *            the transition src
     * @precondition None
     * @postcondition None
     */
    public void select(int position, TransitionSource transitionSrc) {
        LOG.trace("select(int) - start");

        // Positions at or past the end of pathList are padding cells, so selecting them does
        // nothing.
        if (position >= this.pathList.size()) {
            LOG.trace("select(int) - end");
            return;
        }

        // Boxing to Integer makes remove(Object) remove the matching value rather than the element
        // at that index.
        Integer object = Integer.valueOf(position);
        if (this.selectedPositions.contains(object)) {
            this.selectedPositions.remove(object);
        } else {
            if (transitionSrc != null) {

                // Only a single item may be selected for this source
                switch (transitionSrc) {
                case RSI_LF_PRINT:
                    // The deselect branch above runs first, so the single selected item can still
                    // be cleared and another one chosen.
                    if (this.selectedPositions.size() > 0) {
                        return;
                    }
                    break;
                default:
                    break;
                }
            }

            this.selectedPositions.add(object);
        }

        LOG.trace("select(int) - end");
    }

    /**
     * Recomputes the thumbnail cell size from the screen width.
     * 
     * @precondition None
     * @postcondition None
     */
    public void updateLayoutParams() {
        LOG.trace("updateLayoutParams() - start");

        Context context = MyApplication.getAppContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: with widthPixels 1080 and a spacing of 8 px, the height is (1080 − 8×3) / 4 =
        // 264 px, which fits four cells and three gaps across the width; the width matches the
        // parent.
        this.layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (metrics.widthPixels - context.getResources().getDimensionPixelSize(DimenIds.THUMBNAIL_SPACING) * 3)
                        / 4);

        LOG.trace("updateLayoutParams() - end");
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        LOG.trace("getCount() - start");

        LOG.trace("getCount() - end");
        return pathList.size() + ADDITIONAL_ITEM_COUNT;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        LOG.trace("getItem(int) - start");

        LOG.trace("getItem(int) - end");
        // Returns null for every position; paths are read from pathList by position instead.
        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        LOG.trace("getItemId(int) - start");

        LOG.trace("getItemId(int) - end");
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LOG.trace("getView(int, View, ViewGroup) - start");

        View itemView = convertView;
        if (convertView == null) {
            itemView = this.inflater.inflate(LayoutIds.THUMBNAIL_ITEM, null);
        }

        ImageView thumbnail = ((ImageView) itemView.findViewById(IdIds.THUMBNAIL_IMAGE));
        thumbnail.setLayoutParams(layoutParams);
        Object oldTag = thumbnail.getTag();
        // The tag now holds this position, and the comparison with oldTag below decides whether a
        // reload is needed.
        thumbnail.setTag(Integer.valueOf(position));
        Object tag = thumbnail.getTag();

        ImageView checkMark = ((ImageView) itemView.findViewById(IdIds.CHECK_MARK));
        ImageView selectMask = ((ImageView) itemView.findViewById(IdIds.SELECT_MASK));

        // Padding cells beyond the file list are hidden
        if (position >= this.pathList.size()) {
            thumbnail.setVisibility(View.INVISIBLE);
            checkMark.setVisibility(View.INVISIBLE);
            selectMask.setVisibility(View.INVISIBLE);
            itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            LOG.trace("getView(int, View, ViewGroup) - end");
            return (View) itemView;
        } else {
            thumbnail.setVisibility(View.VISIBLE);
            itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }

        // Only when this view last showed a different position is the old bitmap cleared and a new
        // load enqueued with the shared cache; rebinding the same position keeps the current
        // image.
        if (!tag.equals(oldTag)) {
            thumbnail.setImageBitmap(null);
            PreviewImageLoader.enqueue(thumbnail, this.pathList.get(position), 0, position, PreviewMode.THUMBNAIL, MyApplication.getAppContext(),
                    this.thumbnailCache, 0, 0);
        }

        String text = new File(this.pathList.get(position)).getName();
        // Selected cells show the check mark and mask, and their accessibility text wraps the file
        // name in the selected-item wording.
        if (this.selectedPositions.contains(Integer.valueOf(position))) {
            checkMark.setVisibility(View.VISIBLE);
            selectMask.setVisibility(View.VISIBLE);
            text = TextUtil.getFormattedString(StringIds.SELECTED_ITEM_DESCRIPTION, text);
        } else {
            checkMark.setVisibility(View.INVISIBLE);
            selectMask.setVisibility(View.INVISIBLE);
        }

        // アクセシビリティ機能
        ((View) itemView).setContentDescription(text);

        LOG.trace("getView(int, View, ViewGroup) - end");
        return (View) itemView;
    }
}
