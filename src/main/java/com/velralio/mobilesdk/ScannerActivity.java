/*
 * Activity base that keeps its QrScanner's preview bound to the current SurfaceView across resume
 * and rotation; the scanner must already be set through the QrScanner constructor before onResume
 * or a configuration change runs.
 */
package com.velralio.mobilesdk;

import android.content.res.Configuration;
import android.view.SurfaceView;

/**
 * QRコードスキャン機能を提供するActivityです。
 */
public abstract class ScannerActivity extends androidx.fragment.app.FragmentActivity implements SurfaceActivity {

    /**
     * QRコードをスキャンする処理を実装するクラスです。
     */
    private QrScanner scanner;

    /**
     * スキャナを設定します。 QrScanner#QrScanner(ScannerActivity)で呼び出されます。
     * 
     * @param scanner スキャナ。
     */
    void setScanner(final QrScanner scanner) {
        this.scanner = scanner;
    }

    /**
     * 画面向きが変わったときに呼び出されます。
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // 回転時に、プレビュー画面を差し替える。
        this.scanner.pauseScan();
        // pauseScan releases the camera from the old surface before the layout is replaced, and
        // attachPreview then binds it to the new layout's SurfaceView.
        this.setContentView(this.getLayoutId());
        this.scanner.attachPreview();
    }

    /**
     * 本Activityが起動、復帰したときに呼び出されます。
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.scanner.attachPreview();
    }

    /**
     * QRコードのプレビューを表示するためのSurfaceViewを返します。
     * {@inheritDoc}
     */
    @Override
    public abstract SurfaceView getSurfaceView();

    /**
     * 本Activityのレイアウトリソースidを返します。
     * {@inheritDoc}
     */
    @Override
    public abstract int getLayoutId();
}
