// Small stand-in for the SlidingMenu library (not served by any registry), written from the app's
// calls in Activity_Main, Activity_Footprint, Activity_Campus and ViewPager_Main. It takes over the
// activity's content, keeps the menu layout behind it, and slides the content aside to show the
// menu (by button or by a horizontal swipe where the touch mode allows one).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;
	private static final int DURATION_MS = 250;
	private static final int MARGIN_DP = 48;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private int behindOffset;
	private float fadeDegree;
	private boolean menuShowing;
	private float downX, downY;
	private boolean swipeAllowed;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		above.animate().setUpdateListener(a -> invalidate());
	}

	/** The menu is always on the LEFT. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getDrawable(resId);
		invalidate();
	}

	/** The width of content left showing beside the open menu; the menu takes the rest. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
		behind.requestLayout();
	}

	/** How far the menu is dimmed (0..1) at the start of its slide in. */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/** The content is not dimmed. */
	public void setOffsetFadeDegree(float offsetFadeDegree) {
	}

	/** Moves the activity's content (SLIDING_CONTENT) above the menu, in this view. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			above.addView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		if (behind.getVisibility() != View.VISIBLE) {
			behind.setAlpha(1f - fadeDegree);
			behind.setVisibility(View.VISIBLE);
		}
		behind.animate().alpha(1f).setDuration(DURATION_MS);
		above.animate().translationX(Math.max(0, getWidth() - behindOffset)).setDuration(DURATION_MS);
	}

	public void showContent() {
		menuShowing = false;
		behind.animate().alpha(1f - fadeDegree).setDuration(DURATION_MS).withEndAction(() -> {
			if (!menuShowing) {
				behind.setVisibility(View.INVISIBLE);
			}
		});
		above.animate().translationX(0).setDuration(DURATION_MS);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (menuShowing) {
			above.animate().cancel();
			above.setTranslationX(Math.max(0, w - behindOffset));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Closed: a swipe may start anywhere (FULLSCREEN) or only at the left edge (MARGIN).
			// Open: a touch on the content still showing beside the menu closes it.
			swipeAllowed = menuShowing ? downX >= above.getTranslationX()
					: touchModeAbove == TOUCHMODE_FULLSCREEN
							|| downX < MARGIN_DP * getResources().getDisplayMetrics().density;
			return menuShowing && swipeAllowed;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (swipeAllowed && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY) && (dx > 0) != menuShowing) {
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			return swipeAllowed;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && swipeAllowed) {
			// Open: a tap or swipe on the content closes; closed: only a swipe to the right opens.
			if (menuShowing) {
				showContent();
			} else if (ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				showMenu();
			}
			swipeAllowed = false;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && behind.getVisibility() == View.VISIBLE) {
			int edge = (int) above.getTranslationX();
			shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadowDrawable.draw(canvas);
		}
	}
}
