package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.BindingAdapter;

/**
 * 任意イメージのカスタムビュー
 */
public class CustomImageView extends AppCompatImageView {

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public CustomImageView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyleAttr style AttributeSet
     */
    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * イメージ画像コントロール
     *
     * @param view イメージビュー
     * @param imageId イメージID
     */
    @BindingAdapter("imageRes")
    public static void bindImageResource(ImageView view, int imageId) {
        // Both binding adapters handle the same "imageRes" attribute. Data binding chooses between
        // them by the bound value's type: an int resource ID here, a Bitmap below.
        view.setImageResource(imageId);
    }

    /**
     * イメージ画像コントロール
     *
     * @param view イメージビュー
     * @param bitmap ビットマップ
     */
    @BindingAdapter("imageRes")
    public static void bindImageBitmap(AppCompatImageView view, Bitmap bitmap) {
        // Used when "imageRes" is bound to a Bitmap. A null bitmap is passed straight through to
        // setImageBitmap.
        view.setImageBitmap(bitmap);
    }
}
