/*
 * Lets a list item be dragged left to reveal its second child, up to that child's width, and then
 * settle fully open or closed. A down event in onInterceptTouchEvent records the start point,
 * picks the item under the finger, closes any other opened item and sets the slide limit; a fast
 * or clearly horizontal move while the list is idle makes this view take the gesture. onTouchEvent
 * then scrolls that item and, on release, starts a Scroller that computeScroll plays out frame by
 * frame on the opened item.
 */
package com.prisario.weather.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SlideRecyclerView extends RecyclerView {
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int downX;
	private int downY;
	private int lastX;
	/**
	 * Width of the touched item's second child; -1 when no item is under the finger or it lacks
	 * exactly two children, which blocks sliding.
	 */
	private int maxSlideDistance = 0;
	private int touchSlop;
	private boolean isSliding;
	/**
	 * Set to true on every down event, so setSlideEnable(false) holds only until the next touch
	 * starts.
	 */
	private boolean slideEnabled = false;
	/**
	 * currentView is the item under the latest down event; openedView is the item last released
	 * after a slide, which the scroller moves.
	 */
	private ViewGroup currentView;
	private ViewGroup openedView;

	public SlideRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		scroller = new Scroller(getContext());
	}

	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.clear();
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private boolean isViewVisible(View view) {
		boolean visible = true;
		if (getLayoutManager() instanceof LinearLayoutManager) {
			LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
			int firstVisibleItem = llm.findFirstVisibleItemPosition();
			int lastVisibleItem = llm.findLastVisibleItemPosition();
			int position = llm.getPosition(view);
			visible = position >= firstVisibleItem && position <= lastVisibleItem;
		}

		return visible;
	}

	/**
	 * Animates openedView back to scroll 0 over 500 ms; callers here check that openedView is not
	 * null first.
	 */
	public void closeOpenedView() {
		scroller.startScroll(openedView.getScrollX(), 0, -openedView.getScrollX(), 0, 500);
		invalidate();
	}

	/**
	 * Called for each up or cancel that onInterceptTouchEvent sees, so a touch this view does not
	 * take over snaps an opened item shut at once.
	 */
	public void resetScroll() {
		if (openedView != null) {
			if (openedView.getScrollX() != 0) {
				openedView.scrollTo(0, 0);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Once the opened item is no longer among the visible positions, the animation is cut
		// short and the item jumps to its end position.
		if (scroller.computeScrollOffset()) {
			if (isViewVisible(openedView)) {
				openedView.scrollTo(scroller.getCurrX(), 0);
				invalidate();
			} else {
				scroller.abortAnimation();
				openedView.scrollTo(scroller.getFinalX(), 0);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		trackVelocity(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				recycleVelocityTracker();
				resetScroll();
				break;
			case MotionEvent.ACTION_MOVE: {
				// Velocities are in pixels per second; 500 is the fling threshold.
				velocityTracker.computeCurrentVelocity(1000);
				int xVelocity = (int) Math.abs(velocityTracker.getXVelocity());
				int yVelocity = (int) Math.abs(velocityTracker.getYVelocity());
				int dx = Math.abs(x - downX);
				int dy = Math.abs(y - downY);
				boolean condition1 = Math.abs(xVelocity) >= 500 && xVelocity > yVelocity;
				// Example: with a touch slop of 24, moving 30 px sideways and 10 px down counts as
				// horizontal even at low speed.
				boolean condition2 = dx > dy && dx > touchSlop;

				if ((condition1 || condition2) && maxSlideDistance > 0 && getScrollState() == SCROLL_STATE_IDLE) {
					if (slideEnabled) {
						isSliding = true;
						return true;
					}
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				slideEnabled = true;
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				downX = x;
				downY = y;
				lastX = x;
				// Over empty space this is null, which leads to a slide limit of -1.
				currentView = (ViewGroup) findChildViewUnder(x, y);
				if (openedView != null && openedView != currentView) {
					if (openedView.getScrollX() != 0) {
						closeOpenedView();
					}
				}
				maxSlideDistance = currentView != null && currentView.getChildCount() == 2 ?
						currentView.getChildAt(1).getWidth() : -1;
			}
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		trackVelocity(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				if (slideEnabled) {
					if (isSliding) {
						// Moving the finger 20 px left gives +20, scrolling the item's content
						// left to show its second child.
						scrollBy(lastX - x);
						lastX = x;
						return true;
					}
					velocityTracker.computeCurrentVelocity(1000);
					int xVelocity = (int) Math.abs(velocityTracker.getXVelocity());
					int yVelocity = (int) Math.abs(velocityTracker.getYVelocity());
					int dx = Math.abs(x - downX);
					int dy = Math.abs(y - downY);
					boolean condition1 = Math.abs(xVelocity) >= 500 && xVelocity > yVelocity;
					boolean condition2 = dx > dy && dx > touchSlop;

					if ((condition1 || condition2) && maxSlideDistance > 0 && getScrollState() == SCROLL_STATE_IDLE) {
						scrollBy(lastX - x);
						lastX = x;
						isSliding = true;
						return true;
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:{
				if (isSliding) {
					if (!scroller.isFinished()) {
						scroller.abortAnimation();
						openedView.scrollTo(scroller.getFinalX(), 0);
					}
					isSliding = false;
					openedView = currentView;
					velocityTracker.computeCurrentVelocity(1000);
					int scrollX = openedView.getScrollX();
					// A rightward fling of 500 px/s or more closes, a leftward one opens fully,
					// and otherwise the item snaps to the nearer end. Duration is one millisecond
					// per pixel, e.g. released at 120 of 200 it opens over the remaining 80 px in
					// 80 ms.
					if (velocityTracker.getXVelocity() >= 500) {
						scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
					} else if (velocityTracker.getXVelocity() <= -500) {
						scroller.startScroll(scrollX, 0, maxSlideDistance - scrollX, 0, Math.abs(maxSlideDistance - scrollX));
					} else {
						if (scrollX <= maxSlideDistance / 2) {
							scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
						} else {
							scroller.startScroll(scrollX, 0, maxSlideDistance - scrollX, 0, Math.abs(maxSlideDistance - scrollX));
						}
					}
					invalidate();
				} else {
					// A release that was not a slide closes any opened item with animation.
					if (openedView != null) {
						if (openedView.getScrollX() != 0) {
							closeOpenedView();
						}
					}
				}
				recycleVelocityTracker();
			}
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	// Moves the touched item horizontally, kept within [0, maxSlideDistance]
	private void scrollBy(int dx) {
		// A step that would pass either bound is dropped whole rather than clipped: at 190 of 200,
		// a step of 15 is ignored, and the release snap finishes the move.
		if (currentView.getScrollX() + dx >= 0 && currentView.getScrollX() + dx <= maxSlideDistance) {
			currentView.scrollBy(dx, 0);
		}
	}
	public void setSlideEnable(boolean enable) {
		this.slideEnabled = enable;
	}
}
