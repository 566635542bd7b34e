/*
 * Clips the normal ImageView drawing to a rounded rectangle the size of the view, rebuilt on every
 * draw so it follows size changes.
 */
package com.cn.prirarel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cn.zalvavel.R;

/**
 * ImageView with rounded corners; roundWidth and roundHeight are the corner radii (5dp by
 * default).
 */
public class RoundAngleImageView extends ImageView {

	private float roundWidth;
	private float roundHeight;
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float def = 5 * getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		// roundWidth and roundHeight become the x and y radius of each corner in addRoundRect;
		// both default to 5dp.
		roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, def);
		roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, def);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		rect.set(0, 0, getWidth(), getHeight());
		path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		// save and restore keep the clip from reaching whatever the canvas draws after this view's
		// image.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
