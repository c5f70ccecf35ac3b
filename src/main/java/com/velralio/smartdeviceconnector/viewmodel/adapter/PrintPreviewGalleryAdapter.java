/*
 * Lays out a print preview as a Gallery of paper-shaped ImageViews, one for each PreviewInfo
 * entry. Each view's size comes from getPageSize, which reads the paper size and orientation from
 * the print settings. For PDF pages it replaces the orientation with the page's own shape, then
 * scales the paper into the given page width and height through BitmapUtil. The adapter puts no
 * image in the view; it posts the view and its position on the event bus.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import app.events.BusProvider;
import app.events.ViewPositionEvent;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.imagefile.BitmapUtil;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfo;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperOrientationAttribute;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.PrintJobSetting;

/**
 * 印刷プレビュー画面の用紙プレビュー用Adapter。
 */
public class PrintPreviewGalleryAdapter extends BaseAdapter {

    // //////////////////////////////////////////////////////////////////////
    // 定数
    // //////////////////////////////////////////////////////////////////////
    /** ロガー */
    private static Logger logger = LoggerFactory.getLogger(PrintPreviewGalleryAdapter.class);
    /** 表示する画像情報のリスト */
    final ArrayList<PreviewInfo> images;
    /** 用紙幅 */
    final int pageWidth;
    /** 用紙高さ */
    final int pageHeight;

    // //////////////////////////////////////////////////////////////////////
    // コンストラクタ
    // //////////////////////////////////////////////////////////////////////

    /**
     * コンストラクタ。
     *
     * @param images
     *            表示する画像情報のリスト
     */
    public PrintPreviewGalleryAdapter(ArrayList<PreviewInfo> images, int pageWidth, int pageHeight) {
        // The list is kept by reference. It is read for the count and, per position, for the file
        // path and page index.
        this.images = images;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    // //////////////////////////////////////////////////////////////////////
    // メソッド
    // //////////////////////////////////////////////////////////////////////
    /**
     * position用のサイズを取得する。
     *
     * @param position ポジション
     * @return 用紙のサイズ
     */
    BitmapUtil.ScaledSize getPageSize(int position) {
        // The settings are looked up again on every call rather than kept in a field.
        SettingInterface printSet = SettingFactory.createSetting(SettingType.PRINT, null);

        // The stored orientation must be an Integer; a missing value would fail when unboxed to
        // int.
        final int orientation = (Integer) printSet.getValue(PrintJobSetting.ORIENTATION.getKey());
        String filePath = images.get(position).path;
        int previewOrientation = orientation;
        // Only PDF files replace the setting. Example: a page reported as 842 by 595 has x greater
        // than y, so it is previewed as LEF. A page of 595 by 842, or a square page, gives SEF.
        if(ImageFileHelper.getFileFormatFromPath2(filePath) == ImageFileHelper.FileFormat.PDF){
            // PDFの場合はファイルがタテヨコかどうかを確認
            final PointF pdfPointF = ImageFileHelper.getPdfPointF(filePath, images.get(position).pageIndex,
                                                                  MyApplication.getAppContext());
            if (pdfPointF.x > pdfPointF.y) {
                previewOrientation = (Integer) PrintPaperOrientationAttribute.LEF.getValue();
            } else {
                previewOrientation = (Integer) PrintPaperOrientationAttribute.SEF.getValue();
            }
        }

        final int paperSizeSettingValue = (Integer) printSet.getValue(PrintJobSetting.PAPERSIZE.getKey());
        // pageWidth and pageHeight bound the scaled size. previewOrientation is the stored setting
        // for non-PDF files and the page's own shape for PDF files.
        final BitmapUtil.ScaledSize paperSize = BitmapUtil.getPaperSize(paperSizeSettingValue, pageWidth, pageHeight, previewOrientation);
        return paperSize;
    }


    @Override
    public int getCount() {
        return images.size();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = null;
        View view = null;
        // A recycled convertView is taken to be one of the ImageViews made here.
        if (convertView == null) {
            imageView = new ImageView(MyApplication.getAppContext());
            view = imageView;
        } else {
            view = convertView;
            imageView = (ImageView) view;
        }

        final BitmapUtil.ScaledSize paperSize = getPageSize(position);
        // The int casts truncate to whole pixels, so 412.8 becomes 412. The params are set on
        // every call, so a recycled view takes the size of its new page.
        imageView.setLayoutParams(new Gallery.LayoutParams((int) paperSize.getWidth(), (int) paperSize.getHeight()));

        imageView.setBackgroundResource(AppResources.DrawableIds.paper_background);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setTag(position);

        BusProvider.getBus().post(new ViewPositionEvent(position, imageView));
        return view;
    }
}
