/*
 * Draws a viewfinder made of corner brackets and a shadowed horizontal center line, in one of
 * three looks: gray idle, scanning with animated yellow dots, or flashing red. run is meant for a
 * background thread. Every 250 ms it counts down flashTicks and, while scanning or flashing, calls
 * postInvalidate, and each redraw advances the dot animation. setScanning switches state and
 * resets the animation. getWindowRect reports the on-screen area inside the frame.
 */
package com.valdanix.menu_translate.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class OcrWindow extends View implements Runnable {

	/**
	 * Kept in step with the view's background color by the setBackgroundColor override.
	 */
	private Paint backgroundPaint  = new Paint();
	private Paint idlePaint  = new Paint();
	private Paint scanPaint  = new Paint();
	private Paint yellowDotPaint  = new Paint();
	private Paint grayDotPaint  = new Paint();
	private Paint yellowLinePaint = new Paint();
	private Paint grayLinePaint = new Paint();
	private Paint redFramePaint = new Paint();
	private Paint redLinePaint = new Paint();
	
	/**
	 * scanning and flashing together pick which look draw uses. Flashing takes precedence while
	 * scanning.
	 */
	private boolean scanning = false;
	/**
	 * Animation step, cycling 0, 2, 4, 6, 8, 10. Half of it is the number of dot pairs shown.
	 */
	private int dotOffset = 0;
	private boolean flashing = false;
	/**
	 * Remaining 250 ms ticks before flashing turns itself off in run.
	 */
	private int flashTicks = 0;

	public OcrWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}
	
	public OcrWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}
	
	public OcrWindow(Context context) {
		super(context);
		initPaints(context);
	}
	
	private void initPaints(Context context) {
		backgroundPaint.setStyle(Paint.Style.FILL);
	    setBackgroundColor(Color.WHITE);
	    
		idlePaint.setColor(Color.GRAY);
		idlePaint.setStrokeWidth(5);
		
		yellowDotPaint.setColor(Color.YELLOW);
		yellowDotPaint.setStrokeWidth(3);
		grayDotPaint.setColor(Color.GRAY);
		grayDotPaint.setStrokeWidth(3);
		
		scanPaint.setColor(Color.GRAY);
		scanPaint.setStrokeWidth(5);
		yellowLinePaint.setColor(Color.YELLOW);
		yellowLinePaint.setStrokeWidth(2);
		grayLinePaint.setColor(Color.GRAY);
		grayLinePaint.setStrokeWidth(2);
		
		redFramePaint.setColor(Color.RED);
		redFramePaint.setStrokeWidth(5);
		redLinePaint.setColor(Color.RED);
		redLinePaint.setStrokeWidth(2);
	}

	private void drawDots(Canvas canvas) {
		final int px = getWidth() / 2;
		final int py = getHeight() / 2 + 10;
		// Each pair sits symmetrically around the center, 20 px apart. dotOffset 6 gives 3 pairs
		// at px±10, px±30 and px±50. The gray dots, shifted by 1 px, are drawn first as shadows.
		for (int i=1; i<=dotOffset/2; ++i) {
			canvas.drawCircle(px + i*20 - 10 + 1, py + 1, 2, grayDotPaint);
			canvas.drawCircle(px - i*20 + 10 + 1, py + 1, 2, grayDotPaint);
			canvas.drawCircle(px + i*20 - 10, py, 2, yellowDotPaint);
			canvas.drawCircle(px - i*20 + 10, py, 2, yellowDotPaint);
		}
		// The step advances on each draw, so the animation runs at the redraw rate and wraps after
		// 6 frames.
		dotOffset += 2;
		if (dotOffset >= 12)
			dotOffset = 0;
	}
	
	private void drawSegment(Canvas canvas, int x1, int y1, int x2, int y2, Paint paint) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}
	
	// Draws corner brackets of the given length in each corner of the view
	public void drawFrame(Canvas canvas, int len, Paint paint) {
		final int right = getWidth();
		final int bottom = getHeight();
		// Insets the lines so their stroke stays inside the view. A width of 5 gives 5/2+1 = 3.5,
		// truncated to 3.
		final int offset = (int) (paint.getStrokeWidth() / 2 + 1);
		drawSegment(canvas, offset, offset-1, len, offset-1, paint);
		drawSegment(canvas, offset, offset, offset, len, paint);
		drawSegment(canvas, right - len, offset-1, right, offset-1, paint);
		drawSegment(canvas, right - offset, 0, right - offset, len, paint);
		drawSegment(canvas, right - len, bottom - offset, right, bottom - offset, paint);
		drawSegment(canvas, right - offset, bottom - len, right - offset, bottom, paint);
		drawSegment(canvas, 0, bottom - offset, len, bottom - offset, paint);
		drawSegment(canvas, offset, bottom - len, offset, bottom, paint);
	}
	
	public void drawCenterLine(Canvas canvas, Paint paint, int offset) {
		final int py = getHeight() / 2 + offset;
		drawSegment(canvas, 15, py, getWidth() - 15, py, paint);
	}
	
	@Override
	public void draw(Canvas canvas) {
	    super.draw(canvas);
	    if (scanning) {
	    	if (flashing) {
	    		drawFrame(canvas, 500, redFramePaint);
	    		// The gray line one pixel lower is drawn first, so it shows as a shadow beneath
	    		// the colored line.
	    		drawCenterLine(canvas, grayLinePaint, 1);
	    		drawCenterLine(canvas, redLinePaint, 0);
	    	} else {
	    		drawFrame(canvas, 500, scanPaint);
	    		drawCenterLine(canvas, grayLinePaint, 1);
	    		drawCenterLine(canvas, yellowLinePaint, 0);
	    		drawDots(canvas);
	    	}
	    } else {
	    	drawFrame(canvas, 500, idlePaint);
	    	drawCenterLine(canvas, grayLinePaint, 1);
	    	drawCenterLine(canvas, yellowLinePaint, 0);
	    }
	}
	
	public Rect getWindowRect() {
		Rect rect = new Rect();
		// Screen coordinates of the visible part, shrunk by 2 px on each side. A span of 0..100
		// becomes 2..98.
		this.getGlobalVisibleRect(rect);
		rect.left += 2;
		rect.right -= 2;
		rect.top += 2;
		rect.bottom -= 2;
		return rect;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				// Restoring the interrupt flag lets the loop condition see it and end the thread.
				Thread.currentThread().interrupt();
			}
			if (flashTicks > 0) {
				--flashTicks;
				if (flashTicks == 0)
					this.flashing = false;
			}
			// postInvalidate is used because this runs off the UI thread. The idle look is not
			// redrawn by this loop.
			if (this.scanning || this.flashing)
				this.postInvalidate();
		}
	}
	
	@Override
	public void setBackgroundColor(int color) {
		// Also called from initPaints, which sets white.
		super.setBackgroundColor(color);
		backgroundPaint.setColor(color);
	}
	
	/**
	 * Can be called from any thread. It restarts the dots at zero and cancels any flash.
	 */
	public void setScanning(boolean scanning) {
		this.scanning = scanning;
		this.dotOffset = 0;
		this.flashing = false;
		this.postInvalidate();
	}
}
