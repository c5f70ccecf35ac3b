/*
 * Renders the page shown in a WebView into a series of image files sized for an output page.
 * doConvert runs the steps in a fixed order. fitPageToWidth zooms out and changes the right margin
 * so the view's physical width matches the output width. waitForRender and updatePageHeight let
 * the page settle and measure it, captureTiles draws the view one output page at a time, and
 * restoreLayout puts the saved margins back. Each UI step is posted to the main looper while the
 * calling thread waits on a latch, so the conversion must run off the main thread, which
 * startAsync arranges.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import java.io.File;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts web pages with WebView.
 * 
 * <p>
 * Algorithm of conversion:
 * <ul>
 * <li>Shrink web page.</li>
 * <li>Set the right margin of the LayoutParams to fit the output width.</li>
 * <li>Capture and split it into pages.</li>
 * <li>Restore original layout.</li>
 * </ul>
 */
class WebPageConverter extends DocumentConverter {

	private static final Logger logger = LoggerFactory
			.getLogger(WebPageConverter.class);

	/**
	 * Content height in pixels, written on the main thread by updatePageHeight and used by
	 * captureTiles as the height still to capture.
	 */
	private int pageHeight;
	private int densityDpi;
	/**
	 * Copy of the WebView margins taken before fitPageToWidth changes them; restoreLayout puts
	 * them back and does nothing while this is still null.
	 */
	private ViewGroup.MarginLayoutParams originalMargins;
	private float density;

	public WebPageConverter(DocumentSource src, int width, int height,
			List<BitmapDecorator> decorators, List<ImageFilter> imageFilters) {
		super(src, width, height, decorators, imageFilters);
		// Read once here: densityDpi feeds the millimetre conversion in fitPageToWidth and the
		// scale in captureTiles, while density turns content height into pixels.
		DisplayMetrics metrics = data.getWebView().getResources()
				.getDisplayMetrics();
		densityDpi = metrics.densityDpi;
		density = metrics.density;
	}

	@Override
	public ConvertJob startAsync(ConvertCallback listener) {
		ConvertJob task = new WebPageConvertTask(listener, this);
		// The blocking helpers wait on latches for runnables posted to the main looper, so running
		// them on the main thread would never return; the new single-thread executor keeps them
		// off it.
		Future<?> future = Executors.newSingleThreadExecutor().submit(task);
		task.setFuture(future);
		return task;
	}

	/**
	 * Converts the web page into page images.
	 */
	@Override
	ArrayList<String> doConvert(CompressFormat format) {
		// fitPageToWidth rewrites maxWidth and maxHeight, so it must finish before the height is
		// measured and tiles are drawn.
		fitPageToWidth();
		waitForRender();
		updatePageHeight();
		ArrayList<String> paths = null;
		try {
			// An OutOfMemoryError from the large tile bitmap yields null instead of a partial
			// list, and the layout is still restored.
			paths = captureAll(format);
		} catch (OutOfMemoryError e) {
			logger.error("convert", e);
			paths = null;
		}
		// restoreLayout only posts its work, so this returns before the margins are actually back.
		restoreLayout();
		return paths;
	}

	private void waitForRender() {
		// Blocks until the page answers a scrollWidth query, then waits one more second; an
		// interrupt only cuts the sleep short.
		measureScrollWidth();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void waitForScrollWidthScript() {
		final com.velralio.smartdeviceconnector.model.webPage.ScrollWidthMonitor monitor = com.velralio.smartdeviceconnector.model.webPage.ScrollWidthMonitor
				.getInstance();
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				data.getWebView().loadUrl(
						"javascript:var width = document.body.scrollWidth;"
								+ monitor.getClassName()
								+ ".onScrollWidth(width);");
			}
		});
		while (true) {
			if (monitor.consumeScrollWidth()) {
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@TargetApi(19)
	private void measureScrollWidth() {
		// The latch is counted down only in the evaluateJavascript callback and await has no
		// timeout, so the caller stays blocked until the page replies.
		final CountDownLatch latch = new CountDownLatch(1);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				data.getWebView().evaluateJavascript(
						"javascript:" + "document.body.scrollWidth;",
						new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
								logger.info("scrollWidth : " + value);
								latch.countDown();
							}
						});
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void updatePageHeight() {
		final CountDownLatch latch = new CountDownLatch(1);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// getContentHeight is scaled by density into pixels, for example 2000 at density
				// 2.0 gives 4000.
				pageHeight = (int) (data.getWebView().getContentHeight() * density);
				latch.countDown();
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void fitPageToWidth() {
		final CountDownLatch latch = new CountDownLatch(1);
		Handler handler = new Handler(Looper.getMainLooper());
		// This method will be executed on UI main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Calls zoomOut until it returns false, meaning minimum zoom, then scrolls to the
				// top so capture starts at the page origin.
				for (boolean result = true; result;) {
					result = data.getWebView().zoomOut();
				}
				data.getWebView().setScrollY(0);

				// limit is the output width in millimetres and displayWidth the view width in
				// millimetres. For example, maxWidth 2480 at resolution 300 gives 209, and a
				// 1080-pixel view at 480 dpi gives 57. The ratio is then about 3.667, so newWidth
				// is 3960.
				int limit = (int) (25.4 * maxWidth / resolution);
				int zoomedWidth = data.getWebView().getWidth();

				int displayWidth = (int) (25.4 * zoomedWidth / densityDpi);
				float ratio = (float) limit / displayWidth;
				int newWidth = (int) (zoomedWidth * ratio);

				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) data
						.getWebView().getLayoutParams();
				// The copy must be taken before setMargins, because lp is the live object and is
				// modified in place.
				originalMargins = new ViewGroup.MarginLayoutParams(lp);
				// The right margin becomes zoomedWidth minus newWidth, -2880 in the example; the
				// other margins are kept.
				lp.setMargins(lp.leftMargin, lp.topMargin, zoomedWidth
						- newWidth, lp.bottomMargin);
				data.getWebView().setLayoutParams(lp);

				// Height is scaled by the same factor as width to keep the output aspect ratio:
				// 3508 × 3960 / 2480 gives 5601. From here on both fields are in view pixels.
				maxHeight = (int) (maxHeight * ((float) newWidth / maxWidth));
				maxWidth = newWidth;

				latch.countDown();
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void restoreLayout() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Still null when fitPageToWidth never ran, for example after an early cancel.
				if (originalMargins == null) {
					return;
				}
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) data
						.getWebView().getLayoutParams();
				lp.setMargins(originalMargins.leftMargin,
						originalMargins.topMargin, originalMargins.rightMargin,
						originalMargins.bottomMargin);
				data.getWebView().setLayoutParams(lp);
			}
		});
	}

	/**
	 * True when every pixel equals the first one, so a fully transparent or single-colour tile
	 * counts as blank; this copies the whole tile into an array of width × height ints.
	 */
	private boolean isBlank(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int area = width * height;
		int[] buf = new int[area];
		bitmap.getPixels(buf, 0, width, 0, 0, width, height);

		// compare to first pixel.
		boolean result;
		int firstPixel = buf[0];
		for (int i = 0; i < area; i++) {
			if (buf[i] != firstPixel) {
				return false;
			}
		}
		result = true;
		return result;
	}

	private ArrayList<String> captureAll(CompressFormat format) {
		return captureTiles(format, true);
	}

	private ArrayList<String> captureTiles(CompressFormat format,
			boolean checkHeight) throws OutOfMemoryError {
		// p is the output-to-screen density ratio capped at 1, so tiles are scaled down but never
		// up. For example, 300 over 480 dpi gives 0.625, turning a 3960 × 5601 tile into 2475 ×
		// 3500.
		float p = (float) resolution / densityDpi;
		if (p > 1) {
			p = 1;
		}
		Bitmap bitmap = Bitmap.createBitmap((int) (maxWidth * p),
				(int) (maxHeight * p), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Because the canvas is scaled, translating by maxHeight later moves one full tile in view
		// pixels.
		canvas.scale(p, p);

		// capture tile by canvas size.
		int h = pageHeight;
		// area keeps the starting height so each pass can detect a page that grew or shrank while
		// tiles were being saved.
		int area = h;
		ArrayList<String> paths = new ArrayList<String>();
		while (true) {
			if (checkHeight) {
				updatePageHeight();
				// On a change the saved files are deleted and capture restarts with checkHeight
				// false, so it restarts at most once.
				if (area != pageHeight) {
					logger.info("captureBitmapAndSaveFile() : web page height changed. retry.");
					// clear files.
					for (String path : paths) {
						FileUtils.deleteRecursively(path);
					}
					// retry once.
					return captureTiles(format, false);
				}
			}
			bitmap.eraseColor(Color.TRANSPARENT);
			data.getWebView().draw(canvas);
			// Tiles are saved while the remaining height h is positive, even if blank. After that
			// the loop stops at the first blank tile. With pageHeight 12000 and maxHeight 5601, h
			// runs 12000, 6399, 798, -4803, so three tiles are saved if the fourth is blank.
			if (h <= 0 && isBlank(bitmap)) {
				break;
			}
			File uri = saveBitmap(bitmap, format);
			paths.add(uri.getPath());
			canvas.translate(0, -maxHeight);
			h -= maxHeight;
		}
		return paths;
	}
	private static class WebPageConvertTask extends ConvertJob implements
			Runnable {

		private WebPageConverter converter2;

		WebPageConvertTask(ConvertCallback listener, WebPageConverter converter) {
			super(listener, converter);
			converter2 = converter;
		}

		/**
		 * Cancelling also posts restoreLayout, so the WebView gets its margins back when
		 * conversion does not reach its own restore step.
		 */
		@Override
		public void cancel() {
			super.cancel();
			converter2.restoreLayout();
		}
	}
}
