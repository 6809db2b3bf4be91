package ui.swipe;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import app.font.PendingRunnable;
import androidx.customview.widget.ViewDragHelper;
import androidx.core.view.ViewCompat;

/**
 * The default callback for {@link SwipeDismissBehavior} to handle dragging,
 * flinging, and settling of a {@link View}.
 */
public final class SwipeDismissCallback extends ViewDragHelper.Callback
{

	/**
	 * Left edge when the drag began; the fade, the half-width rule, the settle targets and the
	 * clamping are all measured from it.
	 */
	public int startLeft;
	public final SwipeDismissBehavior swipeBehavior;
	/**
	 * Pointer currently dragging the view, or -1 when none, in which case any pointer may capture
	 * it.
	 */
	public int activePointerId;

	// The behavior keeps its drag helper, swipe direction and alpha distances package-private.
	private static Object fieldOf(Object owner, String name)
	{
		try
		{
			java.lang.reflect.Field field = SwipeDismissBehavior.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException | RuntimeException e)
		{
			return null;
		}
	}

	public SwipeDismissCallback(SwipeDismissBehavior sdb)
	{
		swipeBehavior = sdb;
		activePointerId = -1;
	}

	@Override
	public int getViewHorizontalDragRange(View child)
	{
		return child.getWidth();
	}

	@Override
	public void onViewCaptured(View capturedChild2, int activePointerId2)
	{
		controlActivePointerId(capturedChild2, activePointerId2);
	}

	private void controlActivePointerId(View capturedChild, int activePointerId2)
	{
		activePointerId = activePointerId2;
		startLeft = capturedChild.getLeft();
		ViewParent parent = capturedChild.getParent();
		if (parent != null)
		{
			// Stops the parent from intercepting later moves, so it cannot take over the drag once
			// the view is captured.
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public final void onViewDragStateChanged(int state)
	{
		swipeBehavior.getClass();
	}

	@Override
	public void onViewPositionChanged(View child, int s1, int s2, int dx, int dy)
	{
		// Fade thresholds are offsets from startLeft. Example: width 200, alpha start 0.1, end 0.6 and
		// startLeft 0 give 20 and 120, so left 70 yields alpha 0.5. When start equals end the first two
		// branches cover every position, so the division is never reached.
		float startAlphaSwipeDistance = startLeft + child.getWidth() * (Float) fieldOf(swipeBehavior, "alphaStartSwipeDistance");
		float endAlphaSwipeDistance = startLeft + child.getWidth() * (Float) fieldOf(swipeBehavior, "alphaEndSwipeDistance");
		if (s1 <= startAlphaSwipeDistance)
		{
			child.setAlpha(1f);
		} else if (s1 >= endAlphaSwipeDistance)
		{
			child.setAlpha(0f);
		} else
		{
			// Fade out linearly between the start and end distances
			float alpha = 1f - (s1 - startAlphaSwipeDistance) / (endAlphaSwipeDistance - startAlphaSwipeDistance);

			child.setAlpha(Math.min(Math.max(0f, alpha), 1f));
		}
	}

	@Override
	public final void onViewReleased(View child, float xv, float yv)
	{
		boolean flinging = false;
		// Cleared first so tryCaptureView accepts a new pointer while the view settles.
		activePointerId = -1;
		int childWidth = child.getWidth();
		if (xv != 0f)
		{
			// Determine the dismiss direction based on LayoutDirection
			boolean isRtl = ViewCompat.getLayoutDirection(child) == View.LAYOUT_DIRECTION_RTL;
			int dir = (Integer) fieldOf(swipeBehavior, "swipeDirection");

			if (dir == 2)
			{
				// We don't care about the direction so just deem the fling
				// required
				flinging = true;
			} else if (dir == 0)
			{
				// The fling has to head from start to end
				flinging = isRtl ? xv < 0f : xv > 0f;
			} else if (dir == 1)
			{
				// The fling has to head from end to start
				flinging = isRtl ? xv > 0f : xv < 0f;
			} else
			{
				// Any other direction setting never dismisses
				flinging = false;
			}
		} else
		{
			// Example: a view 301 px wide needs a drag of round(150.5) = 151 px.
			int distance = Math.abs(child.getLeft() - startLeft);
			// The view should be dismissed if it was not flung and it has been
			// dragged at least half its width
			flinging = distance >= Math.round(childWidth * 0.5F);
		}

		// Now figure out where the child should attempt to settle to
		int targetLeft;
		if (flinging)
		{
			// Move the view out to the side it was dragged or flung to
			targetLeft = child.getLeft() < startLeft ? startLeft - childWidth : startLeft + childWidth;
		} else
		{
			// Else the view was not flung, so we should just settle back to
			// the original position
			targetLeft = startLeft;
		}

		// A PendingRunnable carrying the flinging flag is posted when settleCapturedViewAt returns true,
		// or when the view is dismissed while already resting at the target.
		if (((ViewDragHelper) fieldOf(swipeBehavior, "viewDragHelper")).settleCapturedViewAt(targetLeft, child.getTop()))
		{
			// Settle to the original/reset position
			ViewCompat.postOnAnimation(child, new PendingRunnable(swipeBehavior, child, flinging));
		} else if (flinging)
		{
			// Already at the dismiss target, so let the runnable report the dismiss
			ViewCompat.postOnAnimation(child, new PendingRunnable(swipeBehavior, child, true));
		}
	}

	@Override
	public boolean tryCaptureView(View child, int pi)
	{
		// We only capture the child if we don't already have an active pointer
		// OR the active pointer is the same as the requested pointer
		return (activePointerId == -1 || activePointerId == pi) && swipeBehavior.canSwipeDismissView(child);
	}

	@Override
	public int clampViewPositionHorizontal(View child, int nl, int dx)
	{
		boolean isRtl = ViewCompat.getLayoutDirection(child) == View.LAYOUT_DIRECTION_RTL;
		// Only allow the user to dismiss depending on the swipe direction
		int min;
		int max;

		// Swipe directions 0 and 1 limit travel to one width on one side, mirrored in RTL. Other values
		// allow a width either way.
		if ((Integer) fieldOf(swipeBehavior, "swipeDirection") == 0)
		{
			if (isRtl)
			{
				min = startLeft - child.getWidth();
				max = startLeft;
			} else
			{
				min = startLeft;
				max = startLeft + child.getWidth();
			}
		} else if ((Integer) fieldOf(swipeBehavior, "swipeDirection") == 1)
		{
			if (isRtl)
			{
				min = startLeft;
				max = startLeft + child.getWidth();
			} else
			{
				min = startLeft - child.getWidth();
				max = startLeft;
			}
		} else
		{
			// Any other direction setting allows both ways
			min = startLeft - child.getWidth();
			max = startLeft + child.getWidth();
		}

		// Constrain the given value to our min/max bounds
		return Math.min(Math.max(min, nl), max);
	}

	@Override
	public int clampViewPositionVertical(View child, int nt, int dy)
	{
		// Vertical movement is always blocked.
		return child.getTop();
	}
}
