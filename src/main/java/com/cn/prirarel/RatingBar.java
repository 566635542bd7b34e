/*
 * Builds its stars once from XML attributes, then keeps them in step with one float, rating. Star
 * clicks and outside callers both go through setStar, which repaints every star and calls the
 * listener; setStarEmptyDrawable repaints only the stars the current rating leaves empty.
 */
package com.cn.prirarel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.zalvavel.R;

/**
 * Row of star ImageViews. A click on the n-th star (when clickable) sets n stars and tells the
 * listener with fromUser true. With stepSize Half a fraction of .5 or more shows a half star,
 * with Full it counts as a whole star.
 */
public class RatingBar extends LinearLayout {

	public interface OnRatingChangeListener {
		void onRatingChange(float ratingCount, boolean fromUser);
	}

	private boolean mClickable;
	private boolean halfStep;
	private int starCount;
	private Drawable starEmptyDrawable;
	private Drawable starFillDrawable;
	private Drawable starHalfDrawable;
	private float rating;
	private OnRatingChangeListener onRatingChangeListener;

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
		// Without these attributes the stars are 20dp, the gaps 4dp and the count five.
		float size = a.getDimension(R.styleable.RatingBar_starImageSize, 20 * getResources().getDisplayMetrics().density);
		float padding = a.getDimension(R.styleable.RatingBar_starPadding, 4 * getResources().getDisplayMetrics().density);
		starCount = a.getInteger(R.styleable.RatingBar_starCount, 5);
		starEmptyDrawable = getStarDrawable(a, R.styleable.RatingBar_starEmpty, R.drawable.rb_empty);
		starFillDrawable = getStarDrawable(a, R.styleable.RatingBar_starFill, R.drawable.rb_full);
		starHalfDrawable = getStarDrawable(a, R.styleable.RatingBar_starHalf, R.drawable.rb_half);
		mClickable = a.getBoolean(R.styleable.RatingBar_clickable, true);
		// starStep is the starting rating; a stepSize value of 0, the default, turns half stars
		// on.
		float step = a.getFloat(R.styleable.RatingBar_starStep, 0);
		halfStep = a.getInt(R.styleable.RatingBar_stepSize, 0) == 0;
		a.recycle();

		for (int i = 0; i < starCount; i++) {
			ImageView star = new ImageView(context);
			LayoutParams params = new LayoutParams(Math.round(size), Math.round(size));
			// Only stars before the last get a right margin, so the row ends flush with the last
			// star.
			if (i < starCount - 1) {
				params.rightMargin = Math.round(padding);
			}
			star.setScaleType(ImageView.ScaleType.FIT_CENTER);
			star.setLayoutParams(params);
			// count is fixed per star, so a click on the star at index 2 always sets a rating of
			// 3.
			final int count = i + 1;
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickable) {
						setStar(count, true);
					}
				}
			});
			addView(star);
		}
		// The listener is still null here, so the starting rating is shown without a callback.
		setStar(step, false);
	}

	private Drawable getStarDrawable(TypedArray a, int index, int def) {
		Drawable d = a.getDrawable(index);
		return d != null ? d : getResources().getDrawable(def);
	}

	/**
	 * Shows rating stars and tells the listener, passing fromUser on.
	 */
	public void setStar(float rating, boolean fromUser) {
		this.rating = rating;
		int full = (int) rating;
		// Trace for 3.6: full is 3 and half is true, so with half steps stars 0 to 2 fill, star 3
		// is half and star 4 is empty; without half steps full becomes 4 and four stars fill. 3.4
		// fills three in both modes, and a rating above starCount fills every star.
		boolean half = rating - full >= 0.5f;
		if (half && !halfStep) {
			full++;
			half = false;
		}
		for (int i = 0; i < getChildCount(); i++) {
			Drawable d = i < full ? starFillDrawable : (i == full && half ? starHalfDrawable : starEmptyDrawable);
			((ImageView) getChildAt(i)).setImageDrawable(d);
		}
		// The listener is called on every call, even when the rating is unchanged.
		if (onRatingChangeListener != null) {
			onRatingChangeListener.onRatingChange(rating, fromUser);
		}
	}

	public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
		this.starEmptyDrawable = starEmptyDrawable;
		int full = (int) rating;
		// The loop starts past every star the rating fills or half-fills: 3.6 starts at index 4,
		// 3.4 at index 3.
		for (int i = (rating - full >= 0.5f) ? full + 1 : full; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageDrawable(starEmptyDrawable);
		}
	}

	public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
		this.onRatingChangeListener = onRatingChangeListener;
	}
}
