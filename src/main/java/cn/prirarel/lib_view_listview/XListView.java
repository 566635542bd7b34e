/*
 * Turns a ListView into a pull-to-refresh and pull-to-load list. onTouchEvent tracks each vertical
 * move and grows the header row's height or the footer's bottom margin by the drag divided by
 * OFFSET_RADIO. On release it decides whether to start a refresh or a load. startRefresh and
 * startLoadMore set busy flags and call the IXListViewListener, and those flags block new pulls
 * until stopRefresh or stopLoadMore clears them. setHeaderHeight and setFooterBottom both clamp at
 * 0 and update the hint, arrow and progress views each time they run.
 */
package cn.prirarel.lib_view_listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a load-more footer. Pulling the list down at its
 * top past the header's height and releasing calls onRefresh; pulling it up at its end past
 * PULL_LOAD_MORE_DELTA and releasing, clicking the footer, or (with auto load) scrolling to the
 * last row calls onLoadMore. The screen ends them with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Each callback fires once per start, from startRefresh or startLoadMore, and does not fire
	 * again until the matching stop call clears the busy flag.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	// 拉动阻力
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Footer bottom margin, in pixels, that a pull must exceed for release to start load more; a
	 * 45 px margin springs back without loading, while 60 px loads.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * Raw Y of the previous touch event, -1 between gestures, so the first MOVE after a release
	 * starts from a zero delta.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private View mHeaderContainer;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	/**
	 * A header row taller than this counts as pulled far enough to refresh, and this is also the
	 * height the header holds while refreshing.
	 */
	private int mHeaderContentHeight;

	private View mFooterView;
	private View mFooterLayout;
	private ImageView mFooterArrow;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Keeps setAdapter from adding the footer a second time when the adapter is replaced.
	 */
	private boolean mFooterAdded;

	private boolean mEnablePullRefresh = true;
	/**
	 * While set, moves no longer resize the header and a release leaves its height alone.
	 */
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable(true); it blocks further
	 * footer pulls, clicks and auto loads.
	 */
	private boolean mPullLoading;
	private boolean mEnableAutoLoad;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered on super because the class does not override setOnScrollListener, so a later
		// setOnScrollListener call replaces this listener and auto load stops firing.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		// The header row wraps vw_header; the visible part is vw_header's height, 0 when closed.
		LinearLayout header = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.vw_header, header, false);
		// getHeaderHeight and setHeaderHeight read these params and cast them to
		// LinearLayout.LayoutParams, which holds because the parent is a LinearLayout.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderContainer.findViewById(R.id.header_content);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.header_hint_text);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.header_hint_time);
		mHeaderContentHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
		// Added first and with no data, so it is position 0, and getFirstVisiblePosition() == 0
		// means the list sits at its top.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.vw_footer, null);
		// getFooterBottom and setFooterBottom cast footer_layout's params to
		// LinearLayout.LayoutParams, so its parent in vw_footer must be a LinearLayout.
		mFooterLayout = mFooterView.findViewById(R.id.footer_layout);
		mFooterArrow = (ImageView) mFooterView.findViewById(R.id.footer_arrow);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.footer_hint_text);
		mFooterLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer content starts hidden; callers must turn pull load on.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部加载视图放在最后
		if (!mFooterAdded) {
			mFooterAdded = true;
			// Added as not selectable, so the row takes no list clicks; taps reach footer_layout's
			// own listener.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the content's layout space; pulling is actually blocked by
		// mEnablePullRefresh, not by visibility.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling resets the busy flag, so a later stopLoadMore for a load begun earlier does
			// nothing.
			mPullLoading = false;
			mFooterLayout.setVisibility(View.VISIBLE);
			setFooterState(false);
		} else {
			mFooterLayout.setVisibility(View.GONE);
		}
	}

	/** With auto load, reaching the last row starts load more. */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void stopRefresh() {
		// Acts only while a refresh runs, so extra calls do nothing; the flag is cleared first so
		// setHeaderHeight(0) shows the idle arrow and hint.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.header_hint_refresh_time) + time);
	}

	private int getHeaderHeight() {
		// The header height is the whole pull state: 0 when closed, above mHeaderContentHeight
		// when ready, and exactly mHeaderContentHeight while refreshing.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Clamped so that a drag upward past closed cannot go negative. With a content height of
		// 100, a height of 120 rotates the arrow and shows the ready hint, while 80 shows the
		// normal hint.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
		boolean ready = lp.height > mHeaderContentHeight;
		mHeaderArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(mPullRefreshing ? R.string.header_hint_refresh_loading
				: ready ? R.string.header_hint_refresh_ready : R.string.header_hint_refresh_normal);
	}

	private int getFooterBottom() {
		return ((LinearLayout.LayoutParams) mFooterLayout.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottom(int bottom) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterLayout.getLayoutParams();
		lp.bottomMargin = Math.max(0, bottom);
		mFooterLayout.setLayoutParams(lp);
		// While a load runs, setFooterState has hidden the hint, so its text is left alone.
		if (!mPullLoading) {
			mFooterHint.setText(lp.bottomMargin > PULL_LOAD_MORE_DELTA ? R.string.footer_hint_load_ready
					: R.string.footer_hint_load_normal);
		}
	}

	private void setFooterState(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		mFooterArrow.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		// Always resets the hint to normal, even when loading hides it, so the next pull starts
		// from the normal text.
		mFooterHint.setText(R.string.footer_hint_load_normal);
	}

	private void startRefresh() {
		if (mEnablePullRefresh && !mPullRefreshing) {
			mPullRefreshing = true;
			setHeaderHeight(mHeaderContentHeight);
			if (mListViewListener != null) {
				mListViewListener.onRefresh();
			}
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			setFooterState(true);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no DOWN seen first starts from its own position, which gives a zero
			// delta instead of a jump.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch needs the list at its top and either an open header or a downward
			// move. A 90 px downward move adds (int)(90 / 1.8) = 50 px of height, and an upward
			// move shrinks an open header.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottom() > 0 || deltaY < 0)) {
				// Tried only when the header branch is not taken. The last position is the footer,
				// and deltaY is negative when pulling up, so subtracting it grows the margin: a
				// -90 px move adds 50 px.
				setFooterBottom(getFooterBottom() - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		// Reached by UP, CANCEL and any other action value, so each of these ends the gesture and
		// applies the release rules below.
		default:
			// 松开: a header pulled past its height refreshes, a footer pulled far enough loads
			mLastY = -1;
			// Skipped while refreshing so the held header stays put. Otherwise a header past its
			// content height starts a refresh, and a smaller one closes.
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mHeaderContentHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (getFooterBottom() > 0) {
				// startLoadMore runs before the reset, so setFooterBottom(0) sees mPullLoading and
				// keeps its hands off the hint; the margin returns to 0 either way.
				if (getFooterBottom() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				setFooterBottom(0);
			}
			break;
		}
		// The event always continues to ListView, so the list scrolls and clicks as usual
		// alongside the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the footer as the last visible row; the checks in
		// startLoadMore keep this to one load at a time.
		if (mEnableAutoLoad && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
