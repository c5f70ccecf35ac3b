/*
 * Splits a page into a row of TextureTiles. The constructor opens the Page, and it is given up
 * later through releaseTiles, which goes through the RenderThread, or through recycle, which works
 * directly on the caller's thread. drawTiles requests rendering for tiles that pass overlapsX and
 * draws them, and posts a release for the others.
 */
package com.radaee.view;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;

import javax.microedition.khronos.opengles.GL10;

public class TileStrip
{
	private Page page;
	private TextureTile[] tiles;
	private int startX;
	private int endX;
	private int margin;
	private int tileHeight;

	public TileStrip(Document doc, int pageno, float scale, int w, int h, int pad)
	{
		page = doc.C(pageno);
		int tmpW = (int) page.l0(w, scale, true);
		margin = pad;
		startX = w + pad;
		endX = tmpW + pad;
		tileHeight = h;
		// Rounds up, then drops one tile when the remainder is more than half a tile, so the last
		// tile takes in the extra. For example, endX 700 with h 256 gives 3, then 2, and a last
		// width of 444. endX 600 keeps 3 tiles, and the last one is 88 wide.
		int count = (endX + h - 1) / h;
		if (count > 1 && endX % h > (h >> 1))
			count--;
		tiles = new TextureTile[count];
		int top = 0;
		for (int i = 0; i < count - 1; i++)
		{
			tiles[i] = new TextureTile(page, top, startX, tileHeight, margin);
			top += tileHeight;
		}
		tiles[count - 1] = new TextureTile(page, top, startX, endX - top, margin);
	}

	public int getEndX()
	{
		return endX;
	}

	public int getStartX()
	{
		return startX;
	}

	/**
	 * Deletes the GL textures on the calling thread, then posts the tile releases, and posts the
	 * page release last so that it is handled after them.
	 */
	public void releaseTiles(GL10 gl, RenderThread rt)
	{
		for (int i = 0; i < tiles.length; i++)
		{
			tiles[i].deleteTexture(gl);
			rt.postTileRelease(tiles[i]);
			tiles[i] = null;
		}
		tiles = null;
		Page pg = page;
		page = null;
		rt.postPageRelease(pg);
	}

	/**
	 * Frees the tiles and the page on the calling thread, without deleting the GL textures.
	 */
	public void recycle()
	{
		for (int i = 0; i < tiles.length; i++)
		{
			tiles[i].release();
			tiles[i] = null;
		}
		tiles = null;
		if (page != null)
		{
			page.H();
			page = null;
		}
	}

	public void drawTiles(GL10 gl, RenderThread rt, int texture, int x, int y)
	{
		if (tiles == null)
			return;
		for (int i = 0; i < tiles.length; i++)
		{
			TextureTile vt = tiles[i];
			if (vt.overlapsX(x, y))
			{
				rt.postTileRender(vt);
				vt.draw(gl, texture, x, y);
			}
			else
			{
				rt.postTileRelease(vt);
			}
		}
	}
}
