/*
 * Creates a QrScanner from a public ScannerHost by calling the package-private QrScanner
 * constructor.
 */
package com.velralio.mobilesdk;

import android.app.Activity;
import android.view.SurfaceView;

/**
 * スキャナクラスを生成するファクトリクラスです。
 */
public final class ScannerFactory {

    private ScannerFactory() {}

    /**
     * スキャナを生成します。
     *
     * @param scannerHost スキャナを利用するホスト
     */
    public static QrScanner createScanner(ScannerHost scannerHost) {
        return new QrScanner(scannerHost);
    }

    /**
     * Redeclares the host methods that QrScanner relies on, such as getActivity and setCallback,
     * as a public interface for callers.
     */
    public interface ScannerHost extends QrScannerHost {

        @Override
        Activity getActivity();

        @Override
        SurfaceView getSurfaceView();

        @Override
        void setCallback(QrScanner callback);

        @Override
        int getLayoutId();
    }
}
