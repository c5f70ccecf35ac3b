/*
 * Base Activity for a QR-scanning screen: subclasses supply the layout id and the camera
 * SurfaceView, and a QrScanner set through setPresenter drives the preview. setPresenter must be
 * called before onResume or any configuration change, because both call the presenter directly.
 */
package com.velralio.mobilesdk;

import android.content.res.Configuration;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * QRコード読取画面用の抽象Activityクラスです。<br>
 */
public abstract class PreviewActivity extends AppCompatActivity implements
        SurfaceActivity {

    /**
     * QRコード読取処理
     */
    private QrScanner presenter;

    /**
     * コンストラクタ
     */
    public PreviewActivity() {
    }

    /**
     * Sets the presenter
     * @param presenter the presenter {@link com.velralio.mobilesdk.QrScanner}
     */
    void setPresenter(QrScanner presenter) {
        this.presenter = presenter;
    }

    @Override
    public abstract int getLayoutId();

    @Override
    public abstract SurfaceView getSurfaceView();

    /**
     * ライフサイクルメソッド(この画面の画面構成が変更された時)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Scanning pauses before setContentView replaces the views, including the SurfaceView.
        // attachPreview then binds the preview to the new surface.
        presenter.pauseScan();
        setContentView(getLayoutId());
        presenter.attachPreview();
    }

    /**
     * ライフサイクルメソッド(この画面が表示に入った時)
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.attachPreview();
    }

}
