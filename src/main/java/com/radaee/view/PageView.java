/*
 * Lays out one page in view coordinates, either fitted to a viewport or placed at a given offset
 * and scale, and keeps a set of RenderTile objects covering that area. layoutFit or layoutScaled
 * must run first, because createTiles, the coordinate mappers and getMatrix all read the geometry
 * they set. After markDirty, the next drawFrame or drawFrameClipped moves the current tiles into
 * oldTiles through recycleOldTiles and builds a fresh set. The old tiles are stretched over the
 * page until every new tile near the clip window has rendered, and then clearOldTiles drops them.
 * All tile work is handed to a RenderThread through postTileFree and postTileDraw.
 */
package com.radaee.view;

import android.graphics.Bitmap;

import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

import javax.microedition.khronos.opengles.GL10;

public class PageView implements TileHost.TileSource
{
	/**
	 * Shared by all instances and set by renderBitmap on first use to tileSize*tileSize*4, it caps
	 * the pixel count w*h of the bitmap renderBitmap creates; for example, tileSize 256 gives
	 * 262144.
	 */
	private static int maxTileBytes = 0;

	private final Document document;
	private final int pageIndex;

	private int scaledWidth;
	private int scaledHeight;
	private float scale;

	private int offsetX;
	private int offsetY;
	private int endX;
	private int endY;

	/**
	 * Current tiles, stored row by row; createTiles fills the array and recycleOldTiles sets it to
	 * null.
	 */
	private RenderTile[] tiles;
	/**
	 * Previous tiles, drawn stretched while the current ones render; slots line up by index with
	 * tiles.
	 */
	private RenderTile[] oldTiles;

	/**
	 * Set by markDirty and cleared by the first draw call that follows, which rebuilds the tiles.
	 */
	private boolean dirty;
	/**
	 * True after layoutFit and false after layoutScaled; it selects the centred formulas in
	 * getMatrix, toPageX and toPageY.
	 */
	private boolean fitToView;

	public PageView(Document doc, int pageIdx) {
		document = doc;
		pageIndex = pageIdx;
		tiles = null;
		oldTiles = null;
		dirty = false;
	}

	/**
	 * Takes the smaller of the two axis ratios so that the whole page fits in vw x vh. For
	 * example, vw=1000, vh=800 with values 500 and 800 from H and F gives sx=2, sy=1, scale=1 and
	 * a 500x800 page, which toViewX and toViewY then centre.
	 */
	protected final void layoutFit(int vw, int vh) {
		offsetX = 0;
		offsetY = 0;
		endX = vw;
		endY = vh;

		float pw = document.H(pageIndex);
		float ph = document.F(pageIndex);
		float sx = vw / pw;
		float sy = vh / ph;
		scale = (sy > sx) ? sx : sy;
		fitToView = true;
		scaledWidth = (int)(pw * scale);
		scaledHeight = (int)(ph * scale);
	}

	/**
	 * Puts the page's top-left corner at (x, y); for example, s=2 with 300 from H gives
	 * scaledWidth 600, and with x=10 that gives endX=610.
	 */
	protected final void layoutScaled(int x, int y, float s) {
		offsetX = x;
		offsetY = y;
		scaledWidth = (int)(document.H(pageIndex) * s);
		scaledHeight = (int)(document.F(pageIndex) * s);
		endX = offsetX + scaledWidth;
		endY = offsetY + scaledHeight;
		scale = s;
		fitToView = false;
	}

	/**
	 * Needs tiles to be built already, because it reads tiles[0] without a null check.
	 */
	public final void recycleFirstTile(GL10 gl, RenderThread rt) {
		rt.postTileFree(tiles[0]);
	}

	protected void markDirty() {
		dirty = true;
	}

	/**
	 * Scales the page rectangle and flips it vertically into tile space; with scaledHeight 800,
	 * scale 2 and y1=100, top becomes 600. Tiles that intersect it are moved into oldTiles and
	 * replaced by new RenderTiles with the same geometry. Slots that don't intersect get a fresh
	 * old tile only if their old slot is empty. Needs tiles to be non-null.
	 */
	protected void cacheVisibleTiles(float x0, float y0, float x1, float y1) {
		int left = (int)(x0 * scale);
		int top = scaledHeight - (int)(y1 * scale);
		int right = (int)(x1 * scale);
		int bottom = scaledHeight - (int)(y0 * scale);

		RenderTile last;
		if (oldTiles != null) {
			// old tiles only stay usable while they still cover the current page size
			last = oldTiles[oldTiles.length - 1];
			if (last.getRight() != scaledWidth || last.getBottom() != scaledHeight)
				return;
		}
		if (oldTiles == null)
			oldTiles = new RenderTile[tiles.length];
		for (int i = 0; i < tiles.length; i++) {
			last = tiles[i];
			if (last.intersects(left, top, right, bottom)) {
				// A slot whose old tile is still queued keeps both its entries as they are.
				if (oldTiles[i] == null || !oldTiles[i].isQueued()) {
					oldTiles[i] = last;
					tiles[i] = new RenderTile(document, pageIndex, scale, last.getLeft(), last.getTop(), last.getWidth(), last.getHeight(), scaledHeight);
				}
			}
			else if (oldTiles[i] == null) {
				oldTiles[i] = new RenderTile(document, pageIndex, scale, last.getLeft(), last.getTop(), last.getWidth(), last.getHeight(), scaledHeight);
			}
		}
	}

	/**
	 * Turns the w x h window into page-local coordinates and pads it by one tile on each side. For
	 * example, offsetX=100, vw=0, w=1000 and tileSize 256 give the range -356 to 1156. Tiles in
	 * that band that are neither rendered nor queued are marked and released directly on the
	 * calling thread.
	 */
	public final void requestTiles(int vw, int vh, int w, int h) {
		if (tiles == null)
			createTiles();
		int x0 = offsetX - vw;
		int y0 = offsetY - vh;
		RenderTile vt = null;
		if (tiles == null)
			return;
		int pad = RenderTile.tileSize;
		int left = -x0 - pad;
		int top = -y0 - pad;
		int right = w - x0 + pad;
		int bottom = h - y0 + pad;
		for (int i = 0; i < tiles.length; i++) {
			vt = tiles[i];
			if (vt.intersects(left, top, right, bottom) && !vt.isRendered() && !vt.isQueued()) {
				vt.markForFree();
				vt.release();
			}
		}
	}

	/**
	 * If old tiles already exist, the current ones are posted through postTileDraw and dropped, so
	 * the older set stays as the fallback. Otherwise the current tiles become the old set. Either
	 * way tiles ends up null, so createTiles has to follow, as it does in both draw methods.
	 */
	protected final void recycleOldTiles(GL10 gl, RenderThread rt) {
		if (oldTiles != null) {
			if (tiles != null) {
				int i = 0;
				while (true) {
					if (i >= tiles.length)
						break;
					rt.postTileDraw(gl, tiles[i]);
					i++;
				}
				tiles = null;
			}
		}
		else {
			oldTiles = tiles;
			tiles = null;
		}
	}

	/**
	 * Returns true when there are no tiles, or when no non-null tile reports isBusy.
	 */
	public boolean isReady() {
		if (tiles == null)
			return true;
		for (RenderTile vt : tiles) {
			if (vt != null && vt.isBusy())
				return false;
		}
		return true;
	}

	/**
	 * Passing -scale flips the Y axis. In fit mode the translation is the centred page origin, x =
	 * (endX+offsetX-scaledWidth)>>1 and y = that midpoint plus half the height; for example, endX
	 * 1000, offsetX 0 and scaledWidth 500 give x=250.
	 */
	@Override
	public final Matrix getMatrix(float vw, float vh) {
		Matrix mat;
		if (fitToView)
			mat = new Matrix(scale, -scale, (endX + offsetX - scaledWidth) >> 1, (endY + offsetY + scaledHeight) >> 1);
		else
			mat = new Matrix(scale, -scale, offsetX - vw, endY - vh);
		mat.b();
		return mat;
	}

	@Override
	public final float toPageSize(float size) {
		return size / scale;
	}

	/**
	 * In fit mode toPageX goes through viewToPageX on vx, and toPageY goes through viewToPageY
	 * on vx.
	 */
	@Override
	public final float toPageX(float vx, float vy) {
		if (fitToView)
			return viewToPageX((int)vx);
		return (vx + vy - offsetX) / scale;
	}

	@Override
	public final float toPageY(float vx, float vy) {
		if (fitToView)
			return viewToPageY((int)vx);
		return (endY - vx - vy) / scale;
	}

	@Override
	public final float toViewSize(float size) {
		return size * scale;
	}

	/**
	 * Measures from the top of the scaled page: with scale 2 and scaledHeight 800, y=100 gives
	 * 600, and y=0 gives scaledHeight.
	 */
	@Override
	public final float toFlippedY(float y) {
		return scaledHeight - y * scale;
	}

	/**
	 * The bottom edge sits at the vertical midpoint plus half the scaled height. For example,
	 * offsetY 0, endY 800 and scaledHeight 600 give 700, and y=100 at scale 2 then maps to 500.
	 */
	@Override
	public final int toViewY(float y) {
		return ((endY + offsetY + scaledHeight) >> 1) - (int)(y * scale);
	}

	/**
	 * The left edge sits at the horizontal midpoint minus half the scaled width, which is the same
	 * x origin getMatrix uses in fit mode.
	 */
	@Override
	public final int toViewX(float x) {
		return ((endX + offsetX - scaledWidth) >> 1) + (int)(x * scale);
	}

	/** Map a view Y coordinate to this page's local Y coordinate (inverse of {@link #toViewY}). */
	protected final float viewToPageY(int y) {
		return (((endY + offsetY + scaledHeight) >> 1) - y) / scale;
	}

	/** Map a view X coordinate to this page's local X coordinate (inverse of {@link #toViewX}). */
	protected final float viewToPageX(int x) {
		return (x - ((endX + offsetX - scaledWidth) >> 1)) / scale;
	}

	@Override
	public final int getPageIndex() {
		return pageIndex;
	}

	protected final int getEndX() {
		return endX;
	}

	protected final int getEndY() {
		return endY;
	}

	protected final int getOffsetX() {
		return offsetX;
	}

	protected final int getOffsetY() {
		return offsetY;
	}

	public final float getScale() {
		return scale;
	}

	/**
	 * Equals scaledWidth after layoutScaled, but equals the viewport width after layoutFit.
	 */
	protected final int getVisibleWidth() {
		return endX - offsetX;
	}

	protected final int getVisibleHeight() {
		return endY - offsetY;
	}

	/**
	 * Takes the bitmap height from pg.l0 and clamps it so that w*h stays within maxTileBytes. For
	 * example, the limit 262144 with w=1000 cuts the height to 262. Returns null when w*h is not
	 * positive. Otherwise the bitmap is filled with opaque white before pg.m0 draws into it, and
	 * pg.H() is called before the bitmap is returned.
	 */
	public Bitmap renderBitmap(int w, float s, boolean useSystemDpi) {
		if (maxTileBytes <= 0)
			maxTileBytes = RenderTile.tileSize * RenderTile.tileSize * 4;
		Page pg = document.C(pageIndex);
		int rawH = (int)pg.l0(w, s, useSystemDpi);
		int h = rawH;
		if (w * h > maxTileBytes)
			h = maxTileBytes / w;
		if (w * h <= 0)
			return null;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xFFFFFFFF);
		pg.m0(bmp, 0.0f, 0.0f);
		pg.H();
		return bmp;
	}

	/**
	 * Passes tileSize as the strip tile height and y as the strip's padding.
	 */
	public TileStrip newStrip(int w, float s, int y) {
		return new TileStrip(document, pageIndex, s, w, RenderTile.tileSize, y);
	}

	protected final void createTiles() {
		boolean singleTile = false;
		int visibleW = endX - offsetX;
		int visibleH = endY - offsetY;
		// a grid is only used when the page is at least two tiles wide or high
		if (RenderTile.tileSize > 0 && (visibleW >= RenderTile.tileSize << 1 || visibleH >= RenderTile.tileSize << 1))
			singleTile = false;
		else
			singleTile = true;
		// Fit mode always uses one tile, whatever the size; a tileSize of zero or less also leads
		// to one tile.
		if (fitToView)
			singleTile = true;
		if (!singleTile) {
			// The counts round up, so the last column and the last row take the remainder; for
			// example, visibleW 600 with tileSize 256 gives 3 columns of width 256, 256 and 88.
			// The running sums in xStart and width hold each tile's top and left.
			int cols = (visibleW + RenderTile.tileSize - 1) / RenderTile.tileSize;
			int rows = (visibleH + RenderTile.tileSize - 1) / RenderTile.tileSize;
			int xStart = 0;
			tiles = new RenderTile[rows * cols];
			for (int i = 0; i < rows; i++) {
				int tileY = (i < rows - 1) ? RenderTile.tileSize : (visibleH - xStart);
				int width = 0;
				for (int j = 0; j < cols; j++) {
					int xEnd = (j < cols - 1) ? RenderTile.tileSize : (visibleW - width);
					tiles[i * cols + j] = new RenderTile(document, pageIndex, scale, width, xStart, xEnd, tileY, visibleH);
					width += xEnd;
				}
				xStart += tileY;
			}
		}
		else {
			tiles = new RenderTile[1];
			// One tile covers the whole area from offset to end.
			tiles[0] = new RenderTile(document, pageIndex, scale, 0, 0, endX - offsetX, endY - offsetY, visibleH);
		}
	}

	public final void drawFrame(GL10 gl, RenderThread rt, int texture, int clipX, int clipY, int clipW, int clipH) {
		if (dirty) {
			dirty = false;
			recycleOldTiles(gl, rt);
			createTiles();
		}
		// Moves the page rectangle into clip-local coordinates and clamps it to the clip window;
		// an empty result skips the background quad.
		int localX0 = offsetX - clipX;
		int localY0 = offsetY - clipY;
		int localX1 = endX - clipX;
		int localY1 = endY - clipY;
		if (localX0 < 0) localX0 = 0;
		if (localY0 < 0) localY0 = 0;
		if (localX1 > clipW) localX1 = clipW;
		if (localY1 > clipH) localY1 = clipH;
		if (localX1 > localX0 && localY1 > localY0) {
			// 16.16 fixed-point coordinates
			int fx0 = localX0 << 16;
			int fy0 = localY0 << 16;
			int fx1 = localX1 << 16;
			int fy1 = localY1 << 16;
			RenderTile.drawQuad(gl, texture, fx0, fy0, fx1, fy0, fx0, fy1, fx1, fy1, 1.0f, 1.0f, 1.0f);
		}

		int drawX = offsetX - clipX;
		int drawY = offsetY - clipY;
		if (oldTiles != null) {
			// stretch the old tiles over the current page area
			RenderTile lastOld = oldTiles[oldTiles.length - 1];
			int oldW = lastOld.getRight();
			int oldH = lastOld.getBottom();
			int contentW = endX - offsetX;
			int contentH = endY - offsetY;
			for (RenderTile vt : oldTiles) {
				// Scales each old tile from the old extent to the current one; for example, an old
				// width of 500 and a content width of 1000 move a tile whose left is 250 to 500.
				int left = drawX + vt.getLeft() * contentW / oldW;
				int top = drawY + vt.getTop() * contentH / oldH;
				int right = drawX + vt.getRight() * contentW / oldW;
				int bottom = drawY + vt.getBottom() * contentH / oldH;
				// Skips stretched tiles that lie entirely outside the clip window.
				if (right <= 0 || left >= clipW || bottom <= 0 || top >= clipH)
					continue;
				if (vt.isRendered())
					vt.draw(gl, -1, left, top, right, bottom);
			}
		}

		RenderTile vt;
		int pad = RenderTile.tileSize;
		// The clip window, in page coordinates, padded by one tile on each side.
		int left = -drawX - pad;
		int top = -drawY - pad;
		int right = clipW - drawX + pad;
		int bottom = clipH - drawY + pad;
		boolean hasTiles = true;
		if (tiles == null)
			return;
		for (int i = 0; i < tiles.length; i++) {
			vt = tiles[i];
			if (vt.intersects(left, top, right, bottom)) {
				if (!vt.isRendered()) {
					rt.postTileFree(vt);
					// When old tiles exist, the stretched old image shows through instead of the
					// blank texture.
					if (oldTiles == null)
						vt.draw(gl, texture, drawX + vt.getLeft(), drawY + vt.getTop(), drawX + vt.getRight(), drawY + vt.getBottom());
					// One unrendered tile in the band is enough to keep the old tiles for the next
					// frame.
					hasTiles = false;
				}
				else {
					vt.draw(gl, texture, drawX + vt.getLeft(), drawY + vt.getTop(), drawX + vt.getRight(), drawY + vt.getBottom());
				}
			}
			else {
				// Tiles outside the band are handed to postTileDraw.
				rt.postTileDraw(gl, vt);
			}
		}
		if (hasTiles) {
			clearOldTiles(gl, rt);
		}
	}

	/**
	 * Works like drawFrame except for the tile bands. The outer band widens the clip window by
	 * clipW plus one tile horizontally and by one tile vertically, and the inner band is the bare
	 * clip window. Tiles in the outer band but not the inner one are passed to postTileFree. Tiles
	 * outside the outer band go to postTileDraw.
	 */
	public final void drawFrameClipped(GL10 gl, RenderThread rt, int texture, int clipX, int clipY, int clipW, int clipH) {
		if (dirty) {
			dirty = false;
			recycleOldTiles(gl, rt);
			createTiles();
		}
		int localX0 = offsetX - clipX;
		int localY0 = offsetY - clipY;
		int localX1 = endX - clipX;
		int localY1 = endY - clipY;
		if (localX0 < 0) localX0 = 0;
		if (localY0 < 0) localY0 = 0;
		if (localX1 > clipW) localX1 = clipW;
		if (localY1 > clipH) localY1 = clipH;
		if (localX1 > localX0 && localY1 > localY0) {
			// 16.16 fixed-point coordinates
			int fx0 = localX0 << 16;
			int fy0 = localY0 << 16;
			int fx1 = localX1 << 16;
			int fy1 = localY1 << 16;
			RenderTile.drawQuad(gl, texture, fx0, fy0, fx1, fy0, fx0, fy1, fx1, fy1, 1.0f, 1.0f, 1.0f);
		}

		int drawX = offsetX - clipX;
		int drawY = offsetY - clipY;
		if (oldTiles != null) {
			// stretch the old tiles over the current page area
			RenderTile lastOld = oldTiles[oldTiles.length - 1];
			int oldW = lastOld.getRight();
			int oldH = lastOld.getBottom();
			int contentW = endX - offsetX;
			int contentH = endY - offsetY;
			for (RenderTile vt : oldTiles) {
				int left = drawX + vt.getLeft() * contentW / oldW;
				int top = drawY + vt.getTop() * contentH / oldH;
				int right = drawX + vt.getRight() * contentW / oldW;
				int bottom = drawY + vt.getBottom() * contentH / oldH;
				if (right <= 0 || left >= clipW || bottom <= 0 || top >= clipH)
					continue;
				if (vt.isRendered())
					vt.draw(gl, -1, left, top, right, bottom);
			}
		}

		RenderTile vt;
		// These four values give the clip window in page coordinates; they serve as the inner
		// band.
		int left = -drawX;
		int top = -drawY;
		int scaledW = clipW - drawX;
		int scaledH = clipH - drawY;
		int pad = RenderTile.tileSize;
		// The outer band's corners are right, bottom, rightEnd and bottomEnd.
		int right = left - clipW - pad;
		int bottom = top - pad;
		int rightEnd = clipW + scaledW + pad;
		int bottomEnd = scaledH + pad;
		boolean hasTiles = true;
		if (tiles == null)
			return;
		for (int i = 0; i < tiles.length; i++) {
			vt = tiles[i];
			if (vt.intersects(right, bottom, rightEnd, bottomEnd)) {
				if (vt.intersects(left, top, scaledW, scaledH)) {
					if (!vt.isRendered()) {
						rt.postTileFree(vt);
						if (oldTiles == null)
							vt.draw(gl, texture, drawX + vt.getLeft(), drawY + vt.getTop(), drawX + vt.getRight(), drawY + vt.getBottom());
						hasTiles = false;
					}
					else {
						vt.draw(gl, texture, drawX + vt.getLeft(), drawY + vt.getTop(), drawX + vt.getRight(), drawY + vt.getBottom());
					}
				}
				else {
					rt.postTileFree(vt);
				}
			}
			else {
				rt.postTileDraw(gl, vt);
			}
		}
		if (hasTiles) {
			clearOldTiles(gl, rt);
		}
	}

	/**
	 * Needs tiles to be built; tile 0 is sent through postTileFree when it isn't rendered, and is
	 * drawn in either case.
	 */
	public final void drawFirstTile(GL10 gl, RenderThread rt, int texture, int offset, int clipX, int clipW, int clipH) {
		if (!tiles[0].isRendered())
			rt.postTileFree(tiles[0]);
		tiles[0].drawRegion(gl, texture, clipX, clipW, clipH, offset);
	}

	/**
	 * Each tile that postTileDraw accepts is swapped for a new RenderTile built from it.
	 */
	public final void refreshTiles(GL10 gl, RenderThread rt) {
		if (tiles == null)
			return;
		for (int i = 0; i < tiles.length; i++) {
			RenderTile vt = tiles[i];
			if (rt.postTileDraw(gl, vt)) {
				tiles[i] = new RenderTile(vt, document);
			}
		}
	}

	/**
	 * Posts every old tile through postTileDraw and then drops the array, so the next frame draws
	 * only the current tiles.
	 */
	public final void clearOldTiles(GL10 gl, RenderThread rt) {
		if (oldTiles == null)
			return;
		for (RenderTile vt : oldTiles) {
			rt.postTileDraw(gl, vt);
		}
		oldTiles = null;
	}
}
