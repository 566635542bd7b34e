/*
 * setImagesData replaces all children with one ImageView per item from the adapter and fixes the
 * column and row counts; onMeasure turns the available width into a square cell size and the
 * view's height; onLayout places each child in row-major order from those values. With no items or
 * no adapter the view hides itself.
 */
package com.cn.prirarel.nineiv;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.zalvavel.R;

import java.util.List;

/**
 * Grid of up to maxSize (9) square image cells. The grid shape comes from a layout count: one
 * cell alone (singleImgSize wide when set), three columns, or with showStyle fill two columns for
 * two and four. setImagesData(list, 4) thus lays three images out as a 2x2 grid.
 */
public class NineGridImageView<T> extends ViewGroup {

	public static final int STYLE_FILL = 1;

	private int mSingleImgSize;
	private int mGap;
	private int mMaxSize;
	private int mShowStyle;
	private int mColumnCount;
	private int mRowCount;
	private int mGridSize;
	private int mLayoutCount;
	private NineGridImageViewAdapter<T> mAdapter;

	public NineGridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NineGridImageView);
		// Defaults are no gap, no single-image size (-1), at most nine cells, and the fill style.
		mGap = (int) a.getDimension(R.styleable.NineGridImageView_imgGap, 0);
		mSingleImgSize = a.getDimensionPixelSize(R.styleable.NineGridImageView_singleImgSize, -1);
		mMaxSize = a.getInt(R.styleable.NineGridImageView_maxSize, 9);
		mShowStyle = a.getInt(R.styleable.NineGridImageView_showStyle, STYLE_FILL);
		a.recycle();
	}

	public void setAdapter(NineGridImageViewAdapter<T> adapter) {
		mAdapter = adapter;
	}

	public void setImagesData(List<T> lists) {
		// Using the list's own size as the layout count makes the grid shape follow the number of
		// images; a null list passes 0 and hides the view.
		setImagesData(lists, lists == null ? 0 : lists.size());
	}

	/**
	 * Shows the images in the grid shape that layoutCount images would take.
	 */
	public void setImagesData(List<T> lists, int layoutCount) {
		removeAllViews();
		if (lists == null || lists.isEmpty() || mAdapter == null) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		int count = Math.min(lists.size(), mMaxSize);
		// The layout count is kept between count and mMaxSize, so it can widen the shape but not
		// shrink it below the images shown. Trace: 3 images with layoutCount 4 in fill style give
		// 2 columns and (3 + 1) / 2 = 2 rows; 5 images give 3 columns and 2 rows.
		mLayoutCount = Math.max(Math.min(layoutCount, mMaxSize), count);
		if (mLayoutCount == 1) {
			mColumnCount = 1;
		} else if (mShowStyle == STYLE_FILL && (mLayoutCount == 2 || mLayoutCount == 4)) {
			mColumnCount = 2;
		} else {
			mColumnCount = 3;
		}
		// Ceiling division: 7 images in 3 columns need 3 rows.
		mRowCount = (count + mColumnCount - 1) / mColumnCount;
		for (int i = 0; i < count; i++) {
			ImageView imageView = mAdapter.generateImageView(getContext());
			addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mAdapter.onDisplayImage(getContext(), imageView, lists.get(i));
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is taken from the spec whatever its mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		int totalWidth = width - getPaddingLeft() - getPaddingRight();
		// With no children or no room inside the padding the height stays 0.
		if (getChildCount() > 0 && totalWidth > 0) {
			if (mLayoutCount == 1 && mSingleImgSize > 0) {
				// A lone image uses singleImgSize when set, but no wider than the space inside the
				// padding.
				mGridSize = Math.min(mSingleImgSize, totalWidth);
			} else {
				// Example: 300 px wide, no padding, 6 px gap, 3 columns gives (300 - 12) / 3 = 96
				// px cells; with 2 rows the height is 96 * 2 + 6 = 198.
				mGridSize = (totalWidth - mGap * (mColumnCount - 1)) / mColumnCount;
			}
			height = mGridSize * mRowCount + mGap * (mRowCount - 1) + getPaddingTop() + getPaddingBottom();
			int spec = MeasureSpec.makeMeasureSpec(mGridSize, MeasureSpec.EXACTLY);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(spec, spec);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i sits in column i % mColumnCount and row i / mColumnCount, sized by the cell
			// from the last measure; child 4 of a 3-column grid lands in column 1, row 1.
			int left = getPaddingLeft() + (mGridSize + mGap) * (i % mColumnCount);
			int top = getPaddingTop() + (mGridSize + mGap) * (i / mColumnCount);
			child.layout(left, top, left + mGridSize, top + mGridSize);
		}
	}
}
