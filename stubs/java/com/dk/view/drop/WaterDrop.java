// Stand-in for the drop-badge library's WaterDrop (com.dk.view.drop): a red round text badge.
package com.dk.view.drop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows its text (android:text in the layout, or setText) in white on a filled red circle.
 */
public class WaterDrop extends TextView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WaterDrop(Context context) {
		this(context, null);
	}

	public WaterDrop(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A circle: as wide as tall, big enough for the text.
		int side = Math.max(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
		super.onDraw(canvas);
	}
}
