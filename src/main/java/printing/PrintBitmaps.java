/*
 * Builds bitmaps for printing at a fixed 200 DPI and converts paper sizes to pixels as size * DPI
 * / 25.4. createPrintBitmap draws a resource caption above the source image, scaled to a 39 mm
 * square, on a page-sized white canvas. resizePrintBitmap decodes a file and places it unscaled on
 * a page-sized white canvas. createQrCodeBitmap renders a QR code whose text is a resource prefix,
 * '?', and Base64 of the encoded device info. The two page methods return null for null arguments,
 * and the QR method returns null when encoding yields nothing or the writer fails.
 */
package printing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.DeviceInfoCodec;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;

import java.util.Hashtable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 印刷用画像加工クラス。
 */
public class PrintBitmaps {
	private static final Logger logger = LoggerFactory.getLogger(PrintBitmaps.class);

	private static final int DPI = 200;
	private static final double MM_PER_INCH = 25.4;
	private static final int IMAGE_SIZE_MM = 39;
	private static final int MAX_FONT_SIZE = 100;

	// ================================================================================
	// Private constant fields
	// ================================================================================
	private static final String sizeText = MyApplication.getAppContext().getString(AppResources.StringIds.sizeText);
	/**
	 * qrPrefix and sizeText are read from resources once, at class initialization, so the
	 * application context must be available before this class is first used.
	 */
	private static final String qrPrefix = MyApplication.getAppContext().getString(AppResources.StringIds.qrPrefix);
	/**
	 * Character set passed to the QR encoder; the Base64 part of the text is plain ASCII, which
	 * ISO-8859-1 stores one byte per character.
	 */
	private static final String CHARSET = "ISO-8859-1";

	// ================================================================================
	// Constructors
	// ================================================================================
	private PrintBitmaps() {
	}

	// ================================================================================
	// Public Methods
	// ================================================================================

	/**
	 * PrintBitmap作成処理。
	 *
	 * @param src 元画像
	 * @param size サイズ情報
	 * @return 加工後Bitmap
	 */
	public static Bitmap createPrintBitmap(Bitmap src, PrintPaperSizeAttribute size) {
		logger.trace("createPrintBitmap(Bitmap, PrintPaperSizeAttribute) - start");
		// A null source or size returns null before any bitmap is allocated.
		if(src == null || size == null) {
			logger.trace("createPrintBitmap(Bitmap, PrintPaperSizeAttribute) - end");
			return null;
		}

		// 画像一辺のピクセル数
		double imageSizePx = IMAGE_SIZE_MM * DPI / MM_PER_INCH;
		// IMAGE_SIZE_MM * DPI is the integer 7800; divided by 25.4 it gives about 307.09, which
		// truncates to a 307-pixel square.
		int imageWidth = (int) imageSizePx;
		int imageHeight = (int) imageSizePx;
		// Passing false turns off filtering, so scaling samples the nearest pixels; the source is
		// stretched to a square whatever its aspect ratio.
		Bitmap srcBmp = Bitmap.createScaledBitmap(src, imageWidth, imageHeight, false);
		// Same conversion for the page: for example, a width of 210 gives 210 * 200 / 25.4 ≈
		// 1653.5, truncated to 1653 when the bitmap is created.
		double widthPx = size.getWidth() * DPI / MM_PER_INCH;
		double heightPx = size.getHeight() * DPI / MM_PER_INCH;

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		// 画像幅に収まる最大の文字サイズを割り出す
		for(int textSize = 1; textSize < MAX_FONT_SIZE; textSize++) {
			// Tries size textSize + 1 and, once that is wider than the image, settles on textSize.
			// If every size fits, the loop ends at 100; if size 2 already overflows, it falls back
			// to 1.
			paint.setTextSize(textSize + 1);
			if(imageSizePx < paint.measureText(sizeText)) {
				paint.setTextSize(textSize);
				break;
			}
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();

		// テキストの縦の中心文字描画位置を取得
		float textHeight = paint.descent() - paint.ascent();
		// Because ascent is negative, this equals -ascent, which puts the top of the text at y =
		// 0. For example, ascent -20 and descent 5 give 12.5 - (-7.5) = 20.
		float textCenterOffset = textHeight / 2 - (metrics.descent + metrics.ascent) / 2;


		// The canvas has the full page size, and anything drawn past its edges is clipped.
		Bitmap dst = Bitmap.createBitmap((int) widthPx, (int) heightPx, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dst);
		// Fills with white first, because a new ARGB_8888 bitmap starts fully transparent.
		canvas.drawColor(Color.WHITE);
		canvas.drawText(sizeText, 0, textCenterOffset, paint);
		// The image starts at y = textHeight, directly below the caption band.
		canvas.drawBitmap(srcBmp, 0, textHeight, null);

		logger.trace("createPrintBitmap(Bitmap, PrintPaperSizeAttribute) - end");
		return dst;
	}

	/**
	 * 画像ファイルから加工後Bitmap作成処理。
	 *
	 * @param filePath 画像ファイルパス
	 * @param size サイズ情報
	 * @return 加工後Bitmap
	 */
	public static Bitmap resizePrintBitmap(String filePath, PrintPaperSizeAttribute size) {
		logger.trace("resizePrintBitmap(String, PrintPaperSizeAttribute) - start");
		if(filePath == null || size == null) {
			logger.trace("resizePrintBitmap(String, PrintPaperSizeAttribute) - end");
			return null;
		}
		// decodeFile returns null for an unreadable file, which yields null here.
		Bitmap bmp = BitmapFactory.decodeFile(filePath);
		if(bmp == null) {
			logger.trace("resizePrintBitmap(String, PrintPaperSizeAttribute) - end");
			return null;
		}

		double widthPx = size.getWidth() * DPI / MM_PER_INCH;
		double heightPx = size.getHeight() * DPI / MM_PER_INCH;

		// An exact match, after truncating the page size to whole pixels, returns the decoded
		// bitmap itself without copying it.
		if(bmp.getWidth() == (int) widthPx && bmp.getHeight() == (int) heightPx) {
			logger.trace("resizePrintBitmap(String, PrintPaperSizeAttribute) - end");
			return bmp;
		} else {
			Bitmap dst = Bitmap.createBitmap((int) widthPx, (int) heightPx, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(dst);
			canvas.drawColor(Color.WHITE);
			// Drawn unscaled at the top-left, so a smaller image leaves white space on the right
			// and bottom, and a larger one is cropped.
			canvas.drawBitmap(bmp, 0, 0, null);
			logger.trace("resizePrintBitmap(String, PrintPaperSizeAttribute) - end");
			return dst;
		}
	}

	/**
	 * The result takes the BitMatrix size, which can differ from the requested width and height.
	 */
	public static Bitmap createQrCodeBitmap(DeviceSearch device, int width, int height) {
		try {
			// 文字列クエリ作成
			byte[] bytes = DeviceInfoCodec.encodeDeviceInfoCompact(device);
			if (bytes == null) {
				return null;
			}
			// URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out line
			// breaks, so the text can sit in a query string as it is.
			String query = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);

			// QRコードに必要な情報を取得
			QRCodeWriter writer = new QRCodeWriter();
			Map<EncodeHintType, Object> hints = new Hashtable<>();
			hints.put(EncodeHintType.CHARACTER_SET, CHARSET);
			// Level L is the lowest QR error correction, which leaves the most room for data.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

			// QRコードの構成データを取得
			BitMatrix bitMatrix = writer.encode(qrPrefix + '?' + query, BarcodeFormat.QR_CODE, width, height, hints);

			// QRコードBitmap画像作成
			int matrixWidth = bitMatrix.getWidth();
			int matrixHeight = bitMatrix.getHeight();
			int[] pixels = new int[matrixWidth * matrixHeight];
			for (int row = 0; row < matrixHeight; row++) {
				// Pixels are stored row by row: in a 3-wide matrix, column 2 of row 1 lands at
				// index 1 * 3 + 2 = 5. bitMatrix.get takes the column first.
				int offset = row * matrixWidth;
				for (int col = 0; col < matrixWidth; col++) {
					pixels[offset + col] = bitMatrix.get(col, row) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
			// The stride equals matrixWidth because the rows are packed with no padding.
			bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);

			return bitmap;
		} catch (WriterException e) {
			// Only WriterException is caught here; any other exception from encoding propagates to
			// the caller.
			logger.error("createQrcodeBitmap", e);
			return null;
		}
	}
}
