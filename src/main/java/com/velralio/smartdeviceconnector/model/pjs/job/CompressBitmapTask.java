/*
 * Compresses a Bitmap to full-quality JPEG bytes off the main thread and hands the wrapped result
 * to a ByteArrayEntityCreatedListener, tagged with the caller's start position. The constructor
 * stores all inputs. doInBackground produces the entity, and onPostExecute, which AsyncTask runs
 * on the main thread afterwards, delivers it.
 */
package com.velralio.smartdeviceconnector.model.pjs.job;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.velralio.smartdeviceconnector.model.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ByteArrayEntityを作成するタスククラスです。
 */
class CompressBitmapTask extends AsyncTask<Void, Void, ByteArrayEntity> {

    /**
     * ロガー
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CompressBitmapTask.class);

    /**
     * JPEG画像の品質
     */
    private static final int JPEG_QUALITY = 100;

    /**
     * Bitmap
     */
    private Bitmap bitmap;

    /**
     * 開始位置
     */
    private int startPosition;

    /**
     * リスナー
     */
    private ByteArrayEntityCreatedListener listener;

    /**
     * コンストラクタ
     * @param bitmap bitmap
     * @param startPosition 開始位置
     * @param listener リスナー
     */
    public CompressBitmapTask(Bitmap bitmap, int startPosition, ByteArrayEntityCreatedListener listener) {
        this.bitmap = bitmap;
        this.startPosition = startPosition;
        this.listener = listener;
    }

    /* (非 Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected ByteArrayEntity doInBackground(Void... params) {
        LOGGER.info("create ByteArray : start position : " + startPosition);
        // Both bitmap and listener must be non-null. Otherwise null is returned, onPostExecute
        // makes no callback, and the listener hears nothing.
        if (bitmap != null && listener != null) {
            ByteArrayEntity entity = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG quality setting, so the bytes favour fidelity over
            // size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, baos);
            byte[] bytes = baos.toByteArray();
            entity = new ByteArrayEntity(bytes);
            LOGGER.trace("doInBackground(Void) - end");
            return entity;
        }
        LOGGER.trace("doInBackground(Void) - end");
        return null;
    }

    /* (非 Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(ByteArrayEntity result) {
        // The position logged here is the same start position given to the constructor; it is only
        // passed through and never advanced.
        LOGGER.info("create ByteArray : end position : " + startPosition);
        if (result != null && listener != null) {
            listener.onByteArrayEntityCreated(result, startPosition);
        }
        LOGGER.trace("onPostExecute(ByteArrayEntity) - end");
    }

}
