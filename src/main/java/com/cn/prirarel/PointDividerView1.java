package com.cn.prirarel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 虚线分割线. The dots run along the longer side of the view, through its middle.
 */
public class PointDividerView1 extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public PointDividerView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		paint.setColor(0xFFCCCCCC);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(d);
		paint.setPathEffect(new DashPathEffect(new float[] { 3 * d, 3 * d }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// A path, since dashed drawLine is not drawn with hardware acceleration.
		path.reset();
		if (w >= h) {
			path.moveTo(0, h / 2f);
			path.lineTo(w, h / 2f);
		} else {
			path.moveTo(w / 2f, 0);
			path.lineTo(w / 2f, h);
		}
		canvas.drawPath(path, paint);
	}
}
