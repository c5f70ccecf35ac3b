/*
 * Shows one page at a time and turns pages with a finger-driven curl drawn through OpenGL. Touch
 * callbacks record the finger position and a flip direction (1 for the upper half, 2 for the lower
 * half, 0 for none). On release, startFlip runs a timer task that moves that position toward an
 * edge and may request the next page. Every page request goes through pendingPage, and onDrawFrame
 * on the GL thread commits it to currentPage, releases tiles outside the new neighbourhood and
 * draws. The timer thread and the GL thread both read and write touchX, touchY, flipDirection and
 * pendingPage.
 */
package com.radaee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

public class CurlPageView extends PageViewBase {
	public CurlPageView(Context context) {
		super(context);
	}

	// Tracks if finger is still on screen  
	private boolean touchActive = false;
	// Last x,y position of finger  
	private int touchX, touchY;
	// Current page  
	private int currentPage;
	// Page we're animating toward (use extra caution when cross threads)
	private int pendingPage = -1;
	// Current page curl direction  
	private int flipDirection = 0;
	// Timer to schedule finger animation  
	private Timer animTimer;
	// shadow texture (updated only on GL thread)
	private int shadow_tex = 0;
	@Override
	public boolean isCurlEnabled() {
		return false;
	}
	/**
	 * Clamps the request into 0..pageCount-1 and drops a request for the page already shown; with
	 * 10 pages, a request for 12 becomes 9.
	 */
	private void setPendingPage(int page) {
		if(page < 0) page = 0;
		if(page >= pageCount) page = pageCount - 1;
		if(currentPage == page) return;
		pendingPage = page;
	}
	@Override
	public int getPageAt(int x, int y) {
		// Every point maps to the single visible page; -1 means the view has no size yet.
		if(viewWidth <= 0 || viewHeight<= 0) return -1;
		return currentPage;
	}
	@Override
	public int getPageSpan(int left, int top) {
		return 1;
	}
	@Override
	public HitPoint hitTest(int x, int y) {
		int page = getPageAt(x, y);
		if(page < 0 || page >= pageCount) return null;
		PageView pv = pages[page];
		HitPoint hp = new HitPoint();
		hp.pageIndex = page;
		hp.pageX = pv.viewToPageX(x);
		hp.pageY = pv.viewToPageY(y);
		return hp;
	}
	@Override
	public void gotoPage(int dest) {
		if(pages == null) return;
		if(dest < 0 || dest >= pages.length) return;
		setPendingPage(dest);
	}
	@Override
	public void scrollToPage(int page) {
		if(pages == null) return;
		if(page < 0 || page >= pages.length) return;
		setPendingPage(page);
	}
	@Override
	public void setPageFromHit(int dx, int dy, HitPoint hp) {
		if(hp == null) return;
		setPendingPage(hp.pageIndex);
	}
	@Override
	public void onSurfaceDestroyed(GL10 gl) {
		super.onSurfaceDestroyed(gl);
		// Resetting the id to 0 makes the next onDrawFrame build the shadow texture again in the
		// new context.
		if(shadow_tex != 0){
			int []vs = {shadow_tex};
			gl.glDeleteTextures(1, vs, 0);
			shadow_tex = 0;
		}
	}
	@Override
	public void onTouchDown(int x, int y) {
		// The half chosen here decides whether the release animates toward the top or the bottom
		// edge.
		if(y < viewHeight >> 1)
			flipDirection = 1;
		else
			flipDirection = 2;
		int halfWidth = viewWidth >> 1;
		// A touch in the left half turns back by requesting the previous page at once; on page 0
		// the curl is switched off instead.
		if(x < halfWidth) {
			if(currentPage == 0) {
				flipDirection = 0;
			} else
				setPendingPage(currentPage - 1);
		}
		touchX = x;
		touchY = y;
		touchActive = true;
	}
	@Override
	public void onTouchMove(int x, int y) {
		if(touchActive) {
			touchX = x;
			touchY = y;
		}
	}
	@Override
	public boolean onTouchUp(int dx, int dy, float vx, float vy, float dvx, float dvy) {
		// The offsets and velocities are ignored, and every release animates from the last
		// recorded position.
		startFlip();
		return true;
	}
	@Override
	public void updateScale(float dscale, boolean apply) {
		// The fit scale is the smaller of the width and height ratios: a 1080x1920 view and a
		// 600x800 page give 1.8 and 2.4, so 1.8. Each page then gets the same fitted layout and
		// new tiles.
		if(viewWidth <= 0 || viewHeight<= 0 || apply) return;
	    float[] sz = document.getPageSize();
	    scale = viewWidth / sz[0];
		float sy = viewHeight / sz[1];
	    if(scale > sy) 
	    	scale = sy;
	    minScale = scale;
	    baseWidth = viewWidth;
	    baseHeight = viewHeight;
	    for(int i = 0; i < pageCount; i++) {
	    	PageView pv = pages[i];
	    	pv.layoutFit(viewWidth, viewHeight);
	    	pv.createTiles();
	    }
	}
	/**
	 * Start simple curl: animates the released finger position toward the nearest edge.
	 */
	@Override
	public void startFlip() {
        if (touchActive) {
            touchActive = false;
            // Cancelling first keeps a single timer moving the position.
            if(animTimer != null) animTimer.cancel();
        	int stepX = 0;
        	int stepY = 0;
            // The step is the distance to the nearer vertical edge and the chosen horizontal edge,
            // shifted right by 4, so about 16 ticks; with touchX 700 in a 1080-wide view, stepX is
            // 380>>4 = 23.
            if (touchX < (viewWidth >> 1)) {
            	stepX = 0 - touchX;
            } else {
            	stepX = viewWidth - touchX;
            }
            if (flipDirection == 1) {
                stepY = 0 - touchY;
            } else {
                stepY = viewHeight - touchY;
            }
            stepX >>= 4;
            stepY >>= 4;
            // A small positive distance shifts to 0, so a step of ±1 is forced to make sure an
            // edge is reached and the timer stops.
            if (stepX == 0) {
                if (touchX < (viewWidth >> 1)) {
                    stepX = -1;
                } else {
                    stepX = 1;
                }
            }
            if (stepY == 0) {
                if (flipDirection == 1) {
                    stepY = -1;
                } else {
                    stepY = 1;
                }
            }
            animTimer = new Timer();
            final int stepX_ = stepX;
            final int stepY_ = stepY;
            animTimer.schedule(new TimerTask() {
            	@Override
            	public void run() {
            		touchX += stepX_;
            		touchY += stepY_;
            		boolean finished = false;
            		// The left edge completes a forward turn. The right edge keeps the page. The
            		// top or bottom edge turns forward only if the finger is in the left half. Any
            		// edge ends the curl.
            		if (stepX_ < 0 && touchX <= 0) {
            			touchX = 0;
            			setPendingPage(currentPage + 1);
            			flipDirection = 0;
            			finished = true;
            		} else if (stepX_ > 0 && touchX >= viewWidth) {
            			touchX = viewWidth;
            			flipDirection = 0;
            			finished = true;
            		} else if (stepY_ < 0 && touchY <= 0) {
            			touchY = 0;
            			if(touchX < (viewWidth >> 1))
            				setPendingPage(currentPage + 1);
            			flipDirection = 0;
            			finished = true;
            		} else if (stepY_ > 0 && touchY >= viewHeight) {
            			touchY = viewHeight;
            			if(touchX < (viewWidth >> 1))
            				setPendingPage(currentPage + 1);
            			flipDirection = 0;
            			finished = true;
            		}
            		if(finished) {
                        // The field is cleared before cancel, so a later startFlip finds no timer
                        // to cancel.
                        Timer tobeCanceled = animTimer;
                        animTimer = null;
                        tobeCanceled.cancel();
            		}
            		// The listener is called on every tick, not only when the page changes.
            		if(pageChangeListener != null)
            			pageChangeListener.onPageChanged();
            	}
            }, 20, 20);
        }
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if(viewWidth <= 0 || viewHeight<= 0) return;
		// The shadow is a 64x512 half-transparent grey bitmap. Rows 256..511 are overwritten with
		// grey whose alpha and colour channels fall from 96 to 0; index (y<<6)+x is y*64+x for the
		// 64-pixel width.
		if(shadow_tex == 0) {//init shadow texture
			int shadow_w = 64;
			int shadow_h = 512;
			Bitmap bmp = Bitmap.createBitmap(shadow_w, shadow_h, Bitmap.Config.ARGB_8888);
			bmp.eraseColor(0x80808080);
			int colors[] = new int[shadow_w * shadow_h * 2];
			for(int y = 0; y < shadow_h / 2; y++) 
				for(int x = 0; x < shadow_w; x++) {
					int alpha = 96 * (255 - y) / 255;
					colors[(y<<6) + x] = (alpha<<24)|(alpha<<16)|(alpha<<8)|alpha;
				}
			bmp.setPixels(colors, 0, shadow_w, 0, shadow_h / 2, shadow_w, shadow_h / 2);
			// Storing the generated id makes later frames skip this setup. The bitmap is recycled
			// after the upload.
			int []vs = {0};
			gl.glGenTextures(1, vs, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, vs[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, (float)GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, (float)GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			shadow_tex = vs[0];
			bmp.recycle();
		}
		/* Release tiles of pages around the current one, then draw the curl */
		int i_start;
		int i_end;
		i_start = currentPage - 1;
		i_end = currentPage + 1;
		// Pages near the old current page but not near the pending one get refreshTiles; going
		// from 5 to 8 refreshes 4, 5 and 6, while going from 5 to 6 refreshes only 4.
		if(pendingPage >= 0) {//animation
			int kept_start = pendingPage - 1;
			int kept_end = pendingPage + 1;
			for(int i = i_start; i <= i_end; i++) {
				if(i < 0 || i >= pageCount) 
					continue;
				if(i >= kept_start && i <= kept_end)
					continue;
				pages[i].refreshTiles(gl, tileCache);
			}
			i_start = kept_start;
			i_end = kept_end;
			currentPage = pendingPage;
			//pending page update, then pending page release.
			if(pageChangeListener != null)
				pendingPage = -1;
		}
		// Inside the kept range, only pages before the current one recycle their first tile; with
		// current page 6, that is page 5.
		for(int i = i_start; i <= i_end; i++) {
			if(i < 0 || i >= pageCount) continue;
			if(i >= i_start && i < currentPage) 
				pages[i].recycleFirstTile(gl, tileCache);
		}
		// With no curl active, or on the last page, the current page is drawn flat. Otherwise the
		// next page is drawn first so it lies underneath, and the current page is curled on top at
		// the touch point.
		if(flipDirection <= 0 || currentPage >= pageCount - 1) 
			pages[currentPage].drawFirstTile(gl, tileCache, pageTexture, shadow_tex, 0, touchX, touchY);
		else {
			pages[currentPage + 1].drawFirstTile(gl, tileCache, pageTexture, shadow_tex, 0, touchX, touchY);
			pages[currentPage].drawFirstTile(gl, tileCache, pageTexture, shadow_tex, flipDirection, touchX, touchY);
		}
	}
	@Override
	public void onGlContextLost(GL10 gl) {
		super.onGlContextLost(gl);
		// As on surface loss, the shadow texture is deleted and the id reset so it is rebuilt on
		// the next frame.
		if(shadow_tex != 0){
			int []vs = {shadow_tex};
			gl.glDeleteTextures(1, vs, 0);
			shadow_tex = 0;
		}
	}
}
