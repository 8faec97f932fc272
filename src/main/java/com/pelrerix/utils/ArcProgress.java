/*
 * Custom view that draws a clockwise arc from the top, proportional to a 0 to 100 progress value.
 */
package com.pelrerix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度条，画出 progress/100 的圆周
 */
public class ArcProgress extends View {
	private int progress = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
		paint.setStyle(Paint.Style.STROKE);
		// Stroke width is 8dp converted to pixels by the screen density.
		paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = paint.getStrokeWidth() / 2;
		// The oval is inset by half the stroke so the stroke is not clipped at the view's edges.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		// Starting at -90 degrees is twelve o'clock; progress 25 sweeps 90 degrees, and values
		// outside 0 to 100 are not clamped.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
	}
}
