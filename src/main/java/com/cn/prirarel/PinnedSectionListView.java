/*
 * Draws a separate copy of the current section row over the top of the list. On each scroll, the
 * internal listener finds the nearest pinned-type row at or above the first visible position. It
 * builds and measures a view for that row when the section or width changes, and shifts it up when
 * the next section row comes near. dispatchDraw paints that view after the children, and
 * dispatchTouchEvent diverts any gesture that starts on it. setOnScrollListener only stores the
 * user's listener, which the internal one calls first on each callback.
 */
package com.cn.prirarel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (the item view types the adapter reports as pinned) stay at the top
 * while their section scrolls; the next section row pushes the pinned one up. A tap on the pinned
 * row clicks that row.
 */
public class PinnedSectionListView extends ListView {

	/** Adapter that tells which item view types are section rows. */
	public static interface PinnedSectionListAdapter extends ListAdapter {
		/**
		 * Receives getItemViewType(position); return true for the types used by section rows.
		 */
		boolean isItemViewTypePinned(int viewType);
	}

	// 顶部悬停的分组视图及其位置
	private View pinnedView;
	/**
	 * Adapter position of the pinned section, or -1 for none; resetting it to -1 forces a fresh
	 * view on the next scroll.
	 */
	private int pinnedPosition = -1;
	/**
	 * 0 normally, and negative while the next section row pushes the pinned view up.
	 */
	private int pinnedTop;
	/**
	 * Set on DOWN when the touch starts inside the pinned view; it keeps the whole gesture away
	 * from the list until UP or CANCEL.
	 */
	private boolean touchingPinned;
	/**
	 * Kept so that setAdapter can unregister the observer from the same adapter it was registered
	 * on.
	 */
	private ListAdapter observed;
	private OnScrollListener userScrollListener;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Clearing the position makes the next scroll rebuild the pinned view from the changed
			// data.
			pinnedPosition = -1;
		}

		@Override
		public void onInvalidated() {
			pinnedPosition = -1;
		}
	};

	private OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (userScrollListener != null) {
				userScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (userScrollListener != null) {
				userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			// Runs after the user listener on every scroll callback; this is what keeps the pinned
			// view current.
			updatePinned(firstVisibleItem, visibleItemCount);
		}
	};

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Installed on super because the overridden setOnScrollListener would only store it.
		super.setOnScrollListener(scrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		userScrollListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observed != null) {
			observed.unregisterDataSetObserver(observer);
		}
		observed = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Dropping the cached view and position makes the first scroll with the new adapter build
		// a fresh pinned view.
		pinnedView = null;
		pinnedPosition = -1;
		super.setAdapter(adapter);
	}

	private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
		return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}

	private void updatePinned(int first, int visible) {
		ListAdapter a = getAdapter();
		// Nothing is pinned without the pinned-adapter interface, without visible rows, or when
		// first lies past the data.
		if (!(a instanceof PinnedSectionListAdapter) || visible == 0 || first >= a.getCount()) {
			pinnedView = null;
			pinnedPosition = -1;
			return;
		}
		PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) a;
		int section = -1;
		// Walks back from the first visible row to the nearest section row; with first at 7 and
		// sections at 2 and 5, position 5 is pinned.
		for (int i = first; i >= 0; i--) {
			if (isPinned(adapter, i)) {
				section = i;
				break;
			}
		}
		// Rows above the first section leave nothing pinned.
		if (section < 0) {
			pinnedView = null;
			pinnedPosition = -1;
			return;
		}
		int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
		// Rebuilt only when the section changes, the cache was cleared or the list width changed;
		// otherwise the cached view is reused.
		if (section != pinnedPosition || pinnedView == null || pinnedView.getWidth() != width) {
			pinnedView = adapter.getView(section, null, this);
			ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
			// A positive fixed height in the row's params is used exactly; otherwise the row
			// measures at its natural height.
			int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
			pinnedPosition = section;
		}
		// 下一个分组顶上来时把当前分组推上去
		pinnedTop = 0;
		// Only the first later section row among the visible ones matters. With a pinned height of
		// 40 and that row 25 px below the list top, pinnedTop = 25 - 40 = -15, so 15 px slide off
		// the top; at 40 px or more it stays 0.
		for (int i = first + 1; i < first + visible && i < a.getCount(); i++) {
			if (isPinned(adapter, i)) {
				int top = getChildAt(i - first).getTop() - getListPaddingTop();
				if (top < pinnedView.getHeight()) {
					pinnedTop = top - pinnedView.getHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so it covers the real row beneath it.
		super.dispatchDraw(canvas);
		if (pinnedView != null) {
			canvas.save();
			// Offset by the list padding and pinnedTop so it lines up with where the rows start.
			canvas.translate(getListPaddingLeft(), getListPaddingTop() + pinnedTop);
			pinnedView.draw(canvas);
			canvas.restore();
		}
	}

	private boolean onPinned(MotionEvent ev) {
		// Converts the touch to the pinned view's own coordinates, including the push-up shift,
		// before testing against its height.
		float y = ev.getY() - getListPaddingTop() - pinnedTop;
		return pinnedView != null && y >= 0 && y < pinnedView.getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Decided only on DOWN, so a gesture that starts on the pinned row stays with it even
			// if the finger moves away.
			touchingPinned = onPinned(ev);
		}
		if (!touchingPinned) {
			return super.dispatchTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchingPinned = false;
			// The click fires only if the finger lifts still inside the pinned view; CANCEL just
			// ends the capture.
			if (action == MotionEvent.ACTION_UP && onPinned(ev)) {
				performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
			}
		}
		// Each event of a captured gesture is consumed, so the list neither scrolls nor clicks the
		// row beneath.
		return true;
	}
}
