package com.velralio.mobilesdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.SurfaceView;

/**
 * Base activity for MobileSdk.
 */
public abstract class BaseSdkActivity extends Activity implements SurfaceActivity {

	private QrScanner controller;

	@Override
	public abstract SurfaceView getSurfaceView();

	/**
	 * Sets qr scanner, which handles QR scanning events
	 * @param qrScanner qr scanner
	 */
	void setController(QrScanner qrScanner) {
		this.controller = qrScanner;
	}

	@Override
	public void onConfigurationChanged(Configuration change) {
		super.onConfigurationChanged(change);

		// setController must be called before this runs. Scanning pauses before setContentView
		// replaces the layout and its surface, then the preview attaches to the new one.
		controller.pauseScan();
		setContentView(getLayoutId());
		controller.attachPreview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.attachPreview();
	}

	@Override
	public abstract int getLayoutId();
}
