/*
 * Paints the scan overlay from the view's current size on every draw, so it follows resizes and
 * the invalidate calls made when the preview restarts.
 */
package com.pub.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalvilix.app.CameraConst;

/**
 * Drawn over the camera preview: a dimmed mask around a centred frame of CameraConst's size, the
 * frame's border and a laser line across its middle.
 */
public class ViewfinderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Centres the frame and clamps at 0 when the view is smaller; with a width of 1080 and a
		// frame width of 600, left is 240 and right is 840.
		int left = Math.max(0, (width - CameraConst.previewFrameWidth) / 2);
		int top = Math.max(0, (height - CameraConst.previewFrameHeight) / 2);
		int right = width - left;
		int bottom = height - top;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(CameraConst.maskColor));
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);
		paint.setColor(getResources().getColor(CameraConst.laserColor));
		int middle = (top + bottom) / 2;
		// Draws a line two pixels tall, inset by 2 from the frame's sides.
		canvas.drawRect(left + 2, middle - 1, right - 2, middle + 1, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(CameraConst.frameColor));
		// The -1 keeps the stroked border inside the masked edges.
		canvas.drawRect(left, top, right - 1, bottom - 1, paint);
	}
}
