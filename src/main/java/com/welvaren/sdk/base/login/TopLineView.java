package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Coloured strip along the top of a dialog frame. Its top corners are rounded with the frame's
 * corner radius so that the strip follows the frame's outline.
 */
public class TopLineView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private float mConner = 0;

	public TopLineView(Context context) {
		super(context);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xFFFF7800);
	}

	public void setColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	/** Radius of the top corners in px. */
	public void setConner(int conner) {
		mConner = conner;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, new float[]{mConner, mConner, mConner, mConner, 0, 0, 0, 0}, Path.Direction.CW);
		canvas.drawPath(mPath, mPaint);
	}
}
