/*
 * Lays several image files onto each output page in a grid chosen by PageLayout and writes every
 * composed page to the external cache as a JPEG, returning the new paths. filterStrings is the
 * entry point: it returns the list untouched when there is nothing to do. Otherwise renderPages
 * computes cell origins once with computePositions and addPointsInRange, then draws one page's
 * worth of images per output bitmap with drawImageAt, the margin framing the whole page and the
 * offset insetting each cell.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class for converting a list of image file paths into the list of page layouted images
 */
class PageLayoutConverter implements StringListFilter {

	/**
	 * List of known page layouts
	 */
	public static enum PageLayout {
		NONE(1, 1, true, true, true),
		_2_IN_1_HORIZONTAL_LEFT(2, 1, true, true, true),
		_2_IN_1_HORIZONTAL_RIGHT(2, 1, true, false, true),
		_2_IN_1_VERTICAL_TOP(1, 2, false, true, true),
		_4_IN_1_HORIZONTAL_LEFT_TOP(2, 2, true, true, true),
		_4_IN_1_HORIZONTAL_RIGHT_TOP(2, 2, true, false, true),
		_4_IN_1_VERTICAL_LEFT_TOP(2, 2, false, true, true),
		_4_IN_1_VERTICAL_RIGHT_TOP(2, 2, false, false, true);

		private final int columns;
		private final int rows;
		private final boolean leftToRight; // true fills rows first, false fills columns first
		private final boolean topToBottom; // true places columns from left to right, false from right to left
		private final boolean flipped; // true places rows from top to bottom, false from bottom to top

		private PageLayout(int columns, int rows, boolean leftToRight, boolean topToBottom, boolean flipped) {
			this.columns = columns;
			this.rows = rows;
			this.leftToRight = leftToRight;
			this.topToBottom = topToBottom;
			this.flipped = flipped;
		}

		int getColumns() {
			return columns;
		}

		/**
		 *
		 * @return page count of layout
		 */
		public int getPageCount() {
			return rows * columns;
		}

		int getRows() {
			return rows;
		}

		/**
		 * Returns leftToRight: true means row-major placement, filling each row's columns before
		 * moving to the next row.
		 */
		boolean isHorizontal() {
			return leftToRight;
		}

		/**
		 * Returns topToBottom, which computePositions uses for column order: true left to right,
		 * false right to left.
		 */
		boolean isReversed() {
			return topToBottom;
		}

		/**
		 * @return whether rows are placed from top to bottom
		 */
		public boolean isCentered() {
			return flipped;
		}
	}

	private final PageLayout layout;
	private Context context;
	private final float margin;
	private final float offset;

	/**
	 * PageLayoutConverter constructor
	 * @param context application context
	 * @param layout requested page layout
	 * @param offset offset around single image
	 * @param margin margin for whole output page
     */
	public PageLayoutConverter(Context context, PageLayout layout, float offset, float margin) {
		this.context = context;
		this.layout = layout;
		// NONE gets no cell inset, so a single image uses the whole area inside the margin.
		this.offset = (layout == PageLayout.NONE) ? 0 : offset;
		this.margin = margin;
	}

	/**
	 * Builds points along the rectangle side
	 * @param positions list to append new points
	 * @param width width of whole image
	 * @param height height of whole image
	 * @param currentX index for current level (the one perpendicular to original direction)
	 * @param currentY start index (in original direction) for current level
	 * @param rangeEnd end index (in original direction) for current level
     */
	private void addPointsInRange(List<Point> positions, int width, int height, int currentX, int currentY, int rangeEnd) {
		// Walks upward when start < end, otherwise from start - 1 down to end, so a reversed range
		// is passed as (count, 0). The origin is index * width / columns along x and index *
		// height / rows along y, and isHorizontal picks which index feeds x; e.g. 1000 wide, 2
		// columns, range (2, 0) gives x = 500 then x = 0.
		if(currentY < rangeEnd) {
			for(;currentY < rangeEnd; ++currentY) {
				positions.add(new Point((width * (layout.isHorizontal()?currentY:currentX)) / layout.getColumns(), (height * (layout.isHorizontal()?currentX:currentY)) / layout.getRows()));
			}
		}
		else {
			for(--currentY;currentY >= rangeEnd; --currentY) {
				positions.add(new Point((width * (layout.isHorizontal()?currentY:currentX)) / layout.getColumns(), (height * (layout.isHorizontal()?currentX:currentY)) / layout.getRows()));
			}
		}
	}

	/**
	 * renders pages given by their file names in real filesystem
	 * @param paths filenames list
	 * @param width output pages width
	 * @param height output pages height
     * @return list of layouted pages filenames stored in external cache directory
     * @throws OutOfMemoryError if not enough memory to render all pages
     */
	private ArrayList<String> renderPages(ArrayList<String> paths, int width, int height) {
		ArrayList<String> resultPages = new ArrayList<>();
		// Margins come off both sides and are truncated to int. Each image area is the cell minus
		// offset on both sides, e.g. width 1000, margin 20, 2 columns and offset 10 give 960, then
		// 480 per cell and 460 for the image.
		int marginlessWidth = (int) (width - margin * 2);
		int marginlessHeight = (int) (height - margin * 2);
		float tWidth = (((float)marginlessWidth) / layout.getColumns()) - offset * 2;
		float tHeight = (((float)marginlessHeight) / layout.getRows()) - offset * 2;

		// Positions depend only on layout and size, so they are computed once and reused for every
		// output page.
		List<Point> positions = computePositions(marginlessWidth, marginlessHeight);
		Iterator<String> it = paths.iterator();
		// Each pass starts a fresh white page and takes up to getPageCount paths from the shared
		// iterator. When the list runs out, the remaining cells stay white, e.g. 5 paths in a
		// 4-in-1 layout give 2 pages, the second holding one image.
		while(it.hasNext()) {
			Bitmap.Config config = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = Bitmap.createBitmap(marginlessWidth, marginlessHeight, config);
			Canvas canvas = new Canvas(bitmap);
			Paint background = new Paint();
			background.setColor(Color.WHITE);
			background.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, marginlessWidth, marginlessHeight, background);
			for (Point pos : positions) {
				if(it.hasNext()) {
					drawImageAt(canvas, it.next(), pos, tWidth, tHeight);
				}
				else
					break;
			}
			// With a positive margin, the composed area is copied onto a full-size white bitmap
			// shifted by margin on both axes; otherwise the marginless bitmap itself is saved.
			if(margin > 0) {
				Bitmap bitmapWithMargin = Bitmap.createBitmap(width, height, config);
				canvas = new Canvas(bitmapWithMargin);
				canvas.drawRect(0, 0, width, height, background);
				Matrix transformMatrix = new Matrix();
				transformMatrix.postTranslate(margin, margin);
				canvas.drawBitmap(bitmap, transformMatrix, new Paint());
				resultPages.add(FileSaver.saveBitmap(bitmapWithMargin, Bitmap.CompressFormat.JPEG, FileUtils.getExternalCachePath(context)).getPath());
			}
			else {
				resultPages.add(FileSaver.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, FileUtils.getExternalCachePath(context)).getPath());
			}
		}
		return resultPages;
	}

	/**
	 * Compute image placement according to requested PageLayout
	 * @param width width of whole page
	 * @param height height of whole page
     * @return list of all positions where images will be put
     */
	private List<Point> computePositions(int width, int height) {
		List<Point> result = new ArrayList<>();

		int singlePageCount = layout.getRows();
		int startPageCount = 0;
		int pageCountForOnePageCount = layout.getColumns();
		int startCountForPageCount = 0;

		// The outer loop runs over rows and the inner over columns. A false isCentered flips the
		// outer range to (rows, 0), a false isReversed flips the inner range to (columns, 0), and
		// a vertical layout swaps the ranges so columns become outer. E.g.
		// _4_IN_1_VERTICAL_RIGHT_TOP on 1000x800 yields (500,0), (500,400), (0,0), (0,400).
		if(!layout.isCentered()) {
			startPageCount = singlePageCount;
			singlePageCount = 0;
		}
		if(!layout.isReversed()) {
			startCountForPageCount = pageCountForOnePageCount;
			pageCountForOnePageCount = 0;
		}
		//Columns and rows are reversed if layout is vertical
		if(!layout.isHorizontal()) {
			int tmp1 = singlePageCount;
			singlePageCount = pageCountForOnePageCount;
			pageCountForOnePageCount = tmp1;
			int tmp2 = startPageCount;
			startPageCount = startCountForPageCount;
			startCountForPageCount = tmp2;
		}
		if(startPageCount < singlePageCount) {
			for(;startPageCount < singlePageCount; ++startPageCount) {
				addPointsInRange(result, width, height, startPageCount, startCountForPageCount, pageCountForOnePageCount);
			}
		}
		else {
			for(--startPageCount; startPageCount >= singlePageCount; --startPageCount) {
				addPointsInRange(result, width, height, startPageCount, startCountForPageCount, pageCountForOnePageCount);
			}
		}
		return result;
	}

	/**
	 * Draw image by its filename at requested position
	 * @param canvas draw place
	 * @param url image location in file system
	 * @param pos position of top-left corner on canvas
	 * @param pageWidth width of available area (without margins on canvas area)
	 * @param pageHeight height of available area (without margins on canvas area)
     */
	private void drawImageAt(Canvas canvas, String url, Point pos, float pageWidth, float pageHeight) {
		Bitmap newPage = BitmapFactory.decodeFile(url);

		final float bitmapWidth = newPage.getWidth();
		final float bitmapHeight = newPage.getHeight();
		final float scaleWidth = pageWidth/bitmapWidth;
		final float scaleHeight = pageHeight/bitmapHeight;
		// The smaller factor makes the whole image fit its cell with aspect ratio kept; it is then
		// centred in the cell and moved in by offset. E.g. 1000x2000 in a 460x740 cell scales by
		// 0.37 to 370x740 and shifts 45 + 10 right.
		final float scale = Math.min(scaleWidth, scaleHeight);
		Matrix transformMatrix = new Matrix();
		transformMatrix.postScale(scale, scale);
		float translateX =  pos.x + (pageWidth - bitmapWidth * scale) / 2 + offset;
		float translateY = pos.y + (pageHeight - bitmapHeight * scale) / 2 + offset;
		transformMatrix.postTranslate(translateX, translateY);

		canvas.drawBitmap(newPage, transformMatrix, new Paint());
	}

	@Override
	public ArrayList<String> filterStrings(ArrayList<String> pages, int width, int height) {
		ArrayList<String> result = new ArrayList<>();
		// NONE without margin needs no rendering, so the caller's own list object comes back
		// unchanged.
		if (layout == PageLayout.NONE && margin == 0) {
			return pages;
		}
		try {
			result = renderPages(pages, width, height);
		}
		catch(OutOfMemoryError err) {
			// The empty list created above is returned, so pages already written to the cache
			// before the failure are not reported.
			Logger.warnWithThrowable("convert", "catch OutOfMemoryError", err);
		}
		return result;
	}
}
