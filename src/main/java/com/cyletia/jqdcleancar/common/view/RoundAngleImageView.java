/*
 * Clips the ImageView's drawing to a rounded rectangle the size of the view, rebuilt on every
 * draw, so the corners follow size changes.
 */
package com.cyletia.jqdcleancar.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalritia.cloud.jiequandao.R;

/**
 * ImageView clipped to round corners; roundWidth and roundHeight are the corner radii.
 */
public class RoundAngleImageView extends ImageView {
	/**
	 * Defaults of 5 px, used when the layout sets no attribute; they are also passed as the
	 * fallbacks below.
	 */
	private float roundWidth = 5;
	private float roundHeight = 5;
	private Path mPath = new Path();
	private RectF mRect = new RectF();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			// getDimensionPixelSize rounds to whole pixels. For example, 4dp at density 1.5 gives
			// 6.
			roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth,
					(int) roundWidth);
			roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight,
					(int) roundHeight);
			// The TypedArray must be recycled after use; leaving this out leaks the pooled array.
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		// The path is reset before each draw; without the reset, old rectangles from earlier sizes
		// would add up.
		mPath.reset();
		mPath.addRoundRect(mRect, roundWidth, roundHeight, Path.Direction.CW);
		// save and restore limit the clip to this view's own drawing, so the rest of the canvas is
		// not clipped.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
