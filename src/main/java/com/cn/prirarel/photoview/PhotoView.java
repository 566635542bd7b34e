/*
 * Zoom is kept in two matrices: a base one that fits the drawable into the view, and a
 * supplementary one that the gesture listeners scale and translate. Each change ends in
 * updateMatrix, which composes them, shifts the supplementary one so the image stays placed, and
 * sets the product as the image matrix. enable() switches the ImageView to MATRIX scaling; until
 * then, touches and scale types go to the plain ImageView.
 */
package com.cn.prirarel.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that, once enable() is called, zooms by pinch (1x to 3x) and double tap, and pans
 * when zoomed. The unzoomed image is fitted centred (FIT_XY: stretched); a single tap is a click.
 */
public class PhotoView extends ImageView {

	/**
	 * Upper zoom bound relative to the fitted image; the lower bound of 1 is enforced in onScale.
	 */
	private static final float MAX_SCALE = 3f;

	private boolean mZoomEnabled;
	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	// 基础矩阵 places the image by scale type, mSuppMatrix holds the user's zoom and pan
	private Matrix mBaseMatrix = new Matrix();
	private Matrix mSuppMatrix = new Matrix();
	private Matrix mDrawMatrix = new Matrix();
	private float[] mValues = new float[9];
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamps each step so the total zoom stays in 1..3: at scale 2.5 a detector factor
				// of 1.5 becomes 3/2.5 = 1.2, giving 3.0; at scale 1.2 a factor of 0.5 becomes
				// 1/1.2 ≈ 0.83, giving 1.0.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				updateMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are the previous finger position minus the current one, so they
				// are negated; updateMatrix then pulls the image back if the drag left it out of
				// place.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				updateMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles: any zoom above 1 returns to the fitted image, otherwise it zooms 2x
				// around the tap.
				if (getScale() > 1f) {
					mSuppMatrix.reset();
				} else {
					mSuppMatrix.postScale(2f, 2f, e.getX(), e.getY());
				}
				updateMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	/** 开启缩放 */
	public void enable() {
		mZoomEnabled = true;
		super.setScaleType(ScaleType.MATRIX);
		updateBaseMatrix();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (mZoomEnabled) {
			mScaleType = scaleType;
			updateBaseMatrix();
		} else {
			super.setScaleType(scaleType);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mZoomEnabled) {
			mSuppMatrix.reset();
			updateBaseMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mZoomEnabled) {
			updateBaseMatrix();
		}
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		// There is nothing to fit until a drawable with a positive intrinsic width is set and the
		// view has been laid out; onSizeChanged and setImageDrawable call again later.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, getWidth(), getHeight());
		mBaseMatrix.setRectToRect(src, dst, mScaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
		updateMatrix();
	}

	/** Keeps the image on screen: centred where smaller than the view, edge to edge where larger. */
	private void updateMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(rect);
		// The correction goes into mSuppMatrix, not only into the drawn matrix, so the next
		// gesture starts from the corrected position.
		mSuppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	private float offset(float start, float end, int size) {
		// With a 1080 px view, an image spanning 100..700 fits, so it moves by (1080 - 600) / 2 -
		// 100 = 140 to 240..840. One spanning 50..1750 moves by -50, one spanning -800..900 moves
		// by 180, and one spanning -200..1500 stays.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mZoomEnabled) {
			return super.onTouchEvent(event);
		}
		// 放大后自己拖动，不让ViewPager翻页
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Decided once per gesture, at ACTION_DOWN: when zoomed, the parent may not intercept,
			// so drags pan the image instead of moving the parent.
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}
}
