/*
 * Runs a Looper on its own thread and handles the work posted to it as Messages. Each post method
 * runs on the caller's thread, checks or updates the tile's state, and queues a message code for
 * the handler created in run. start blocks until run has built renderHandler, so the post methods
 * can be called as soon as start returns. destroy sends code 100, which quits the looper, and then
 * joins the thread. Freed tiles and render results are passed on to callbackHandler when one is
 * set.
 */
package com.radaee.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.radaee.pdf.Page;

import javax.microedition.khronos.opengles.GL10;

public class RenderThread extends Thread
{
	private Handler renderHandler = null;
	private Handler callbackHandler = null;

	/**
	 * Records a signal that comes before awaitSignal starts waiting, so the handshake works
	 * whichever thread gets there first.
	 */
	private boolean pendingSignal = false;
	private boolean waiting = false;

	private synchronized void signal()
	{
		if (waiting)
			notify();
		else
			pendingSignal = true;
	}

	/**
	 * Any exception thrown by wait ends the wait without a report.
	 */
	private synchronized void awaitSignal()
	{
		try
		{
			if (pendingSignal)
				pendingSignal = false;
			else
			{
				waiting = true;
				wait();
				waiting = false;
			}
		}
		catch (Exception ex)
		{
		}
	}

	protected void postResult(RenderResult result)
	{
		renderHandler.sendMessage(renderHandler.obtainMessage(2, result));
	}

	public void postPageRelease(Page page)
	{
		if (page == null)
			return;
		renderHandler.sendMessage(renderHandler.obtainMessage(5, page));
	}

	/**
	 * Once renderHandler is null, later calls return at once.
	 */
	public synchronized void destroy()
	{
		if (renderHandler == null)
			return;
		try
		{
			renderHandler.sendEmptyMessage(100);
			join();
			renderHandler = null;
		}
		catch (InterruptedException ex)
		{
		}
	}

	/**
	 * A message is queued only when releaseRender changes the tile's state.
	 */
	public void postTileRelease(TextureTile tile)
	{
		if (tile.releaseRender())
			renderHandler.sendMessage(renderHandler.obtainMessage(4, tile));
	}

	/**
	 * A message is queued only when the tile moves from idle to requested, so repeated calls don't
	 * queue duplicates.
	 */
	public void postTileRender(TextureTile tile)
	{
		if (tile.requestRender())
			renderHandler.sendMessage(renderHandler.obtainMessage(3, tile));
	}

	/**
	 * Returns whether a message was queued; a null tile or a false prepareDraw queues nothing.
	 */
	public boolean postTileDraw(GL10 gl, RenderTile tile)
	{
		if (tile == null)
			return false;
		if (tile.prepareDraw(gl))
		{
			renderHandler.sendMessage(renderHandler.obtainMessage(1, tile));
			return true;
		}
		return false;
	}

	public void postTileFree(RenderTile tile)
	{
		if (tile == null)
			return;
		if (tile.markForFree())
			renderHandler.sendMessage(renderHandler.obtainMessage(0, tile));
	}

	public void setCallbackHandler(Handler handler)
	{
		callbackHandler = handler;
	}

	@Override
	public void run()
	{
		Looper.prepare();
		// The message codes are 0 to release a tile and tell the callback, 1 to upload a texture,
		// 2 to forward a result with its page index as arg1, 3 and 4 to render or release a
		// TextureTile, 5 to call page.H(), and 100 to quit.
		renderHandler = new Handler(Looper.myLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg == null)
					return;
				if (msg.what == 0)
				{
					RenderTile tile = (RenderTile) msg.obj;
					tile.release();
					if (callbackHandler != null)
					{
						callbackHandler.sendMessage(callbackHandler.obtainMessage(0, 0, 0, tile));
					}
					msg.obj = null;
					super.handleMessage(msg);
				}
				else if (msg.what == 1)
				{
					RenderTile tile = (RenderTile) msg.obj;
					tile.uploadTexture();
					msg.obj = null;
					super.handleMessage(msg);
				}
				else if (msg.what == 2)
				{
					RenderResult result = (RenderResult) msg.obj;
					int pageno = result.getPageIndex();
					if (callbackHandler != null)
					{
						callbackHandler.sendMessage(callbackHandler.obtainMessage(2, pageno, 0, msg.obj));
					}
					msg.obj = null;
					super.handleMessage(msg);
				}
				else if (msg.what == 3)
				{
					TextureTile tile = (TextureTile) msg.obj;
					tile.render();
				}
				else if (msg.what == 4)
				{
					TextureTile tile = (TextureTile) msg.obj;
					tile.release();
				}
				else if (msg.what == 5)
				{
					Page page = (Page) msg.obj;
					page.H();
				}
				else if (msg.what == 100)
				{
					super.handleMessage(msg);
					getLooper().quit();
				}
			}
		};
		// This runs only after renderHandler is assigned, so start returns with the handler in
		// place.
		signal();
		Looper.loop();
	}

	@Override
	public void start()
	{
		super.start();
		awaitSignal();
	}
}
