package com.velralio.mobilesdk;

import android.view.SurfaceView;

/**
 * Interface which provides surface view which handles preview rendering
 * and allows to provide custom layout for QrScan activity
 */
interface SurfaceActivity {
    /**
     * Mobile Sdk activities should provide preview surface
     * @return surface view for rendering scan preview
     */
    SurfaceView getSurfaceView();

    /**
     * Layout which provides this surface
     * @return layout id
     */
    int getLayoutId();
}
