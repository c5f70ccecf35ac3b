/*
 * Lists mail attachments with a type icon and name, dimming rows whose file type is unsupported.
 * For supported types, getView stores the attachment's path in the ImageView tag and submits a
 * ThumbnailLoader to a three-thread pool. The loader converts the file to a 128×128 image via
 * ConverterFactory, decodes it, and posts a ThumbnailSetter to the main thread. Both the loader
 * and the setter first compare the path they captured with the view's current tag. This prevents a
 * row recycled for another attachment from receiving a stale thumbnail.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.documentconverter.ConverterFactory;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource;
import com.velralio.smartdeviceconnector.model.mail.MailMessage.MailAttachment;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper.FileType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailAttachmentAdapter extends BaseAdapter {

    private static Logger LOGGER = LoggerFactory.getLogger(MailAttachmentAdapter.class);
    private LayoutInflater inflater;
    private List<MailAttachment> items;
    private static final float enabledAlpha = 1.0F;
    private static final float disabledAlpha = 0.5F;
    private static final int thumbnailWidth = 128;
    private static final int thumbnailHeight = 128;
    /**
     * getSelectedPaths returns this same list object, so callers that change it change the
     * adapter's state.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    private ExecutorService executor;

    public MailAttachmentAdapter(Context context) {
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<MailAttachment>();
        // Caps thumbnail conversion at three at a time; further loads queue until a thread is
        // free.
        executor = Executors.newFixedThreadPool(3);
    }

    public void setItems(List<MailAttachment> items) {
        // The given list is used directly, not copied; notifyDataSetChanged makes the list view
        // rebind its rows.
        this.items = items;
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View v=view;
        if (v==null) {
            v=inflater.inflate(AppResources.LayoutIds.mailAttachmentItem, null);
        }
        MailAttachment item = (MailAttachment) getItem(position);

        ImageView imageView = (ImageView) v.findViewById(AppResources.IdIds.itemIcon);

        String path = item.getPath();

        // Example: a row reused from "a.pdf" to "b.jpg" has tag "a.pdf", so the icon resets, the
        // tag becomes "b.jpg" and a load is queued. A pending "a.pdf" loader then finds the
        // mismatch and does nothing. When the same item is rebound with the same tag, the whole
        // block is skipped, so the thumbnail is neither reset nor reconverted.
        if (!path.equals(imageView.getTag())) {
            FileType type = FileTypeMapper.typeOfPath(item.getPath());
            int iconId = FileTypeMapper.iconIdOf(type);
            imageView.setImageResource(iconId);
            // The tag must be set before loadThumbnail, which reads it back as the token the
            // loader checks.
            imageView.setTag(path);
            if (FileTypeMapper.isSupported(type)) {
                loadThumbnail(item, imageView);
            }
        }

        TextView textView=(TextView) v.findViewById(AppResources.IdIds.itemName);
        textView.setText(item.getName());

        // Alpha is set on every bind because a recycled row may still carry the previous item's
        // dimming.
        v.setAlpha(FileTypeMapper.isSupported(FileTypeMapper.typeOfPath(item.getPath())) ? enabledAlpha : disabledAlpha);

        return v;
    }

    private void loadThumbnail(MailAttachment attachment, ImageView view) {
        // The token is captured now; later calls compare it with view.getTag() to detect
        // recycling.
        String tag = (String)view.getTag();
        executor.submit(new ThumbnailLoader(this, tag, view, attachment));
    }

    class ThumbnailLoader implements Runnable {

        final MailAttachmentAdapter adapter;
        final String tag;
        final ImageView view;
        final MailAttachment attachment;

        ThumbnailLoader(final MailAttachmentAdapter adapter, final String tag, final ImageView view, final MailAttachment attachment) {
            this.adapter = adapter;
            this.tag = tag;
            this.view = view;
            this.attachment = attachment;
        }

        @Override
        public void run() {
            // skip if the view has been recycled for another item
            if (!tag.equals(view.getTag())) return;
            ArrayList<String> filePaths = new ArrayList<String>();
            filePaths.add(attachment.getPath());
            // Conversion runs synchronously on the worker thread, and only the first output path
            // is used. An empty result throws inside the task, where the executor keeps the
            // exception in the unused Future and the row keeps its type icon.
            String outputPath = ConverterFactory.create(new DocumentSource(filePaths), thumbnailWidth, thumbnailHeight).convert().get(0);
            File destPath = new File(outputPath);
            FileInputStream in = null;
            try {
                in = new FileInputStream(destPath);
                Bitmap bmp = BitmapFactory.decodeStream(in);
                // ImageView changes must happen on the UI thread, so the bitmap is handed to a
                // main-looper Handler instead of being set here.
                new Handler(Looper.getMainLooper()).post(new ThumbnailSetter(this, bmp));
            } catch (FileNotFoundException e) {
                // If the converted file is missing, the stack trace is printed and the row keeps
                // its type icon.
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        class ThumbnailSetter implements Runnable {
            final ThumbnailLoader loader;
            final Bitmap bitmap;
            ThumbnailSetter(final ThumbnailLoader loader, final Bitmap bitmap) {
                this.loader = loader;
                this.bitmap = bitmap;
            }
            @Override
            public void run() {
                // The check is repeated because the row can be rebound between the decode and this
                // posted task running.
                if (!loader.tag.equals(loader.view.getTag())) return;
                loader.view.setImageBitmap(bitmap);
            }
        }
    }
}
