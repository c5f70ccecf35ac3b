/*
 * Holds one slice of a page, rendered into a DIB on the render thread and drawn as a GL texture on
 * the GL thread. state starts at 0; requestRender moves it to 1, render moves it to 2,
 * releaseRender moves 1 to -1, and release resets it to 0. render gives up whenever state is
 * negative. Access to bitmap is locked on the tile in release and in draw.
 */
package com.radaee.view;

import com.radaee.pdf.DIB;
import com.radaee.pdf.Page;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TextureTile
{
	/**
	 * In 16.16 fixed point, 65536 is 1.0, so these coordinates span the whole texture.
	 */
	private static IntBuffer texCoords = toIntBuffer(new int[]
	{ 0, 0, 65536, 0, 0, 65536, 65536, 65536 });

	/**
	 * Each tile has its own buffer, and draw overwrites it on every call.
	 */
	private IntBuffer vertexBuffer = toIntBuffer(new int[]
	{ 0, 0, 65536, 0, 0, 65536, 65536, 65536 });

	private Page page;
	private int state;
	private DIB bitmap;
	private int left;
	private int top;
	private int width;
	private int height;
	private int textureId = 0;

	protected static ByteBuffer toDirectBuffer(byte[] src)
	{
		if (src == null)
		{
			return null;
		}
		ByteBuffer dst = ByteBuffer.allocateDirect(src.length);
		dst.put(src);
		((Buffer) dst).position(0);
		return dst;
	}

	/**
	 * GL pointer arrays need direct buffers in native byte order, and the position is reset so
	 * that GL reads from the start.
	 */
	protected static IntBuffer toIntBuffer(int[] src)
	{
		if (src == null)
		{
			return null;
		}
		ByteBuffer bb = ByteBuffer.allocateDirect(src.length * 4);
		bb.order(ByteOrder.nativeOrder());
		IntBuffer ib = bb.asIntBuffer();
		ib.put(src);
		((Buffer) ib).position(0);
		return ib;
	}

	public TextureTile(Page page, int top, int left, int width, int height)
	{
		this.page = page;
		this.left = top;
		this.top = left;
		this.width = width;
		this.height = height;
		state = 0;
	}

	public void release()
	{
		synchronized (this)
		{
		if (bitmap != null)
		{
			DIB old = bitmap;
			bitmap = null;
			old.f();
		}
		state = 0;
		}
	}

	public void deleteTexture(GL10 gl)
	{
		if (textureId != 0)
		{
			gl.glDeleteTextures(1, new int[]
			{ textureId }, 0);
		}
		textureId = 0;
	}

	/**
	 * The texture is built from bitmap.g() under the lock the first time a bitmap exists. Until
	 * then, and in the frame in which it is built, blankTexture is drawn.
	 */
	public void draw(GL10 gl, int blankTexture, int _left, int _top)
	{
		int tex = textureId;
		if (tex == 0)
		{
			synchronized (this)
			{
				if (bitmap != null)
				{
					textureId = bitmap.g();
				}
			}
		}
		// a texture created in this call is used from the next frame on
		if (tex <= 0)
		{
			tex = blankTexture;
		}
		int x = left - _left;
		int r = x + width;
		int b = top;
		vertexBuffer.position(0);
		vertexBuffer.put(0);
		// Shifting left by 16 turns pixel values into the 16.16 fixed-point units of GL_FIXED.
		vertexBuffer.put(x << 16);
		vertexBuffer.put(b << 16);
		vertexBuffer.put(x << 16);
		vertexBuffer.put(0);
		vertexBuffer.put(r << 16);
		vertexBuffer.put(b << 16);
		vertexBuffer.put(r << 16);
		vertexBuffer.position(0);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoords);
		gl.glVertexPointer(2, GL10.GL_FIXED, 0, vertexBuffer);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// Unbinding after the draw leaves no texture bound for the next draw call.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}

	public boolean overlapsX(int left, int right)
	{
		if (left >= this.left + width || left + right <= this.left)
			return false;
		return true;
	}

	/**
	 * If release or releaseRender makes state negative while page.b0 is running, the new DIB goes
	 * to f() and is not stored.
	 */
	public boolean render()
	{
		if (state < 0)
			return false;
		DIB tmp = new DIB();
		tmp.a(top, width);
		tmp.b(-1, 0, 0, top, width, 0);
		page.b0(tmp, height >> 1, (height >> 1) - left);
		if (state < 0)
		{
			tmp.f();
			return false;
		}
		bitmap = tmp;
		state = 2;
		return true;
	}

	/**
	 * Acts only on state 1; it calls page.o0, and the state of -1 makes a pending render give up.
	 */
	public boolean releaseRender()
	{
		if (state == 1)
		{
			page.o0();
			state = -1;
			return true;
		}
		return false;
	}

	public boolean requestRender()
	{
		if (state == 0)
		{
			state = 1;
			return true;
		}
		return false;
	}
}
