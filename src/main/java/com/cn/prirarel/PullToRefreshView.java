/*
 * Turns a vertical drag at either end of a scrollable child into a refresh or load request by
 * moving one value, the header's top margin. onInterceptTouchEvent decides whether a move belongs
 * to the layout and sets mPull; onTouchEvent then shifts the margin and, on release, calls
 * headerRefreshing or footerRefreshing or snaps the margin back. While mRefreshing is set, every
 * drag is ignored until onHeaderRefreshComplete or onFooterRefreshComplete clears it and puts the
 * margin back at minus the header height.
 */
package com.cn.prirarel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.zalvavel.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Vertical LinearLayout around one scrollable child (e.g. a GridView) with a refresh header above
 * it and a load footer below it. Pulling down at the child's top (or up at its bottom) past the
 * header's (footer's) height and releasing starts a refresh (load); the listener then works and
 * calls onHeaderRefreshComplete (onFooterRefreshComplete). The header is hidden by a negative top
 * margin; the footer comes into view by making that margin more negative.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * mPull holds one of these three values; PULL_NONE means the layout has not claimed the
	 * current gesture.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private View mHeaderView, mFooterView, mContentView;
	private ImageView mHeaderImage, mFooterImage;
	private ProgressBar mHeaderProgress, mFooterProgress;
	private TextView mHeaderText, mFooterText, mHeaderUpdated;
	private int mHeaderHeight, mFooterHeight;
	/**
	 * Raw screen Y of the last handled event; raw coordinates are used because the layout itself
	 * moves under the finger as the margin changes.
	 */
	private int mLastY;
	private int mPull = PULL_NONE;
	private boolean mRefreshing;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The header is inflated against this layout but not attached, then added as child 0 here,
		// before any XML children; a margin of minus its own height lays it out fully above the
		// visible area.
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdated = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// XML children are added after the constructor, so the one child declared in XML sits at
		// index 1; with no XML child this is null and onInterceptTouchEvent claims no drag.
		mContentView = getChildAt(1);
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImage = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterHeight = measureHeight(mFooterView);
		// The footer is appended last, below the content, and comes into view only when the header
		// margin drops below minus the header height.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
	}

	private int measureHeight(View view) {
		// UNSPECIFIED lets the row report its natural height; heights are taken once, so later
		// changes to a row's content do not change the pull thresholds.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && mContentView != null) {
			int dy = y - mLastY;
			if (dy > mTouchSlop && mOnHeaderRefreshListener != null && !mContentView.canScrollVertically(-1)) {
				mPull = PULL_DOWN;
			} else if (dy < -mTouchSlop && mOnFooterRefreshListener != null && !mContentView.canScrollVertically(1)) {
				mPull = PULL_UP;
			} else {
				return false;
			}
			// Resetting mLastY here makes the first margin change start from this point, so the
			// slop distance is not added to the pull.
			mLastY = y;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false when no pull was claimed leaves such touches to the views below.
		if (mRefreshing || mPull == PULL_NONE) {
			return false;
		}
		int y = (int) e.getRawY();
		// top is the margin before this event; on release it is the value the last move left, and
		// it decides the outcome.
		int top = getHeaderTopMargin();
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 拉动阻力: the margin moves a third of the finger's way
			int newTop = top + (y - mLastY) / 3;
			mLastY = y;
			if (mPull == PULL_DOWN) {
				// Pulling down can reveal the header but not lift it above its hidden place; with
				// a 60 px header the margin runs from -60 upward, and reaching 0 (180 px of finger
				// travel) flips the arrow and text to release-to-refresh.
				newTop = Math.max(newTop, -mHeaderHeight);
				mHeaderText.setText(newTop >= 0 ? "松开后刷新" : "下拉刷新");
				mHeaderImage.setRotation(newTop >= 0 ? 180 : 0);
			} else {
				// Pulling up keeps the margin at or below its hidden value; with a 60 px header
				// and a 50 px footer, ready means a margin of -110 or less, which takes 150 px of
				// finger travel.
				newTop = Math.min(newTop, -mHeaderHeight);
				boolean ready = newTop <= -mHeaderHeight - mFooterHeight;
				mFooterText.setText(ready ? "松开后加载" : "上拉加载更多");
				mFooterImage.setRotation(ready ? 180 : 0);
			}
			setHeaderTopMargin(newTop);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pull = mPull;
			// mPull is cleared before any callback so no later event of this gesture moves the
			// margin again.
			mPull = PULL_NONE;
			if (pull == PULL_DOWN && top >= 0) {
				headerRefreshing();
			} else if (pull == PULL_UP && top <= -mHeaderHeight - mFooterHeight) {
				footerRefreshing();
			} else {
				setHeaderTopMargin(-mHeaderHeight);
				mHeaderImage.setRotation(0);
				mFooterImage.setRotation(0);
			}
			break;
		}
		return true;
	}

	/** Shows the header as refreshing and calls onHeaderRefresh, as a released pull does. */
	public void headerRefreshing() {
		// The flag is set first so drags are ignored while the listener runs and until a complete
		// method clears it; with no listener the header stays in this state until
		// onHeaderRefreshComplete is called.
		mRefreshing = true;
		setHeaderTopMargin(0);
		mHeaderImage.setVisibility(View.GONE);
		mHeaderImage.setRotation(0);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/** Shows the footer as loading and calls onFooterRefresh, as a released pull does. */
	public void footerRefreshing() {
		mRefreshing = true;
		// This margin shifts everything up by the footer's height, holding the footer fully in
		// view while loading.
		setHeaderTopMargin(-mHeaderHeight - mFooterHeight);
		mFooterImage.setVisibility(View.GONE);
		mFooterImage.setRotation(0);
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Ends a refresh started by headerRefreshing: clears the flag, hides the header, restores
	 * arrow and text, and stamps the updated-at line with the current month, day, hour and minute.
	 */
	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText("下拉刷新");
		mHeaderUpdated.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}

	/**
	 * Ends a load started by footerRefreshing; the footer arrow's rotation needs no reset because
	 * footerRefreshing already set it to 0.
	 */
	public void onFooterRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mFooterImage.setVisibility(View.VISIBLE);
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText("上拉加载更多");
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}
}
