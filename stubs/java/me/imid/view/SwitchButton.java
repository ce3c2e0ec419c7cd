// Stand-in for the SwitchButton widget library (me.imid.view): a CheckBox drawn as a switch.
package me.imid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Checked: green track, thumb on the right; unchecked: grey track, thumb on the left; faded
 * when disabled.
 */
public class SwitchButton extends CheckBox {

	private static final int WIDTH_DP = 52;
	private static final int HEIGHT_DP = 30;
	private static final int ON_COLOR = 0xFF4CAF50;
	private static final int OFF_COLOR = 0xFFBDBDBD;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(null);
		setBackground(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (WIDTH_DP * density), widthMeasureSpec),
				resolveSize((int) (HEIGHT_DP * density), heightMeasureSpec));
	}

	/**
	 * Drawn straight from isChecked, so the thumb jumps between ends; the library's SwitchButton
	 * slides its thumb with an animation and can be dragged.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2;
		paint.setAlpha(255);
		paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
		if (!isEnabled()) {
			paint.setAlpha(110);
		}
		track.set(0, 0, w, h);
		canvas.drawRoundRect(track, radius, radius, paint);
		float inset = h / 10;
		float cx = isChecked() ? w - radius : radius;
		paint.setColor(isEnabled() ? Color.WHITE : 0xFFEEEEEE);
		canvas.drawCircle(cx, radius, radius - inset, paint);
	}
}
