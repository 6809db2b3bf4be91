/*
 * Gesture listener whose only decision is made in onScroll; every other callback consumes nothing.
 */
package app.util2;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeGestureListener implements GestureDetector.OnGestureListener
{
	@Override
	public final boolean onDown(MotionEvent motionEvent)
	{
		return false;
	}
	
	@Override
	public final void onShowPress(MotionEvent motionEvent)
	{
	}
	
	@Override
	public final boolean onSingleTapUp(MotionEvent motionEvent)
	{
		return false;
	}
	
	@Override
	public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1)
	{
		// Returns false only when |v| exceeds 30 and |v1| is below |v| or below 30: v = 50, v1 =
		// 10 gives false, while v = 20 gives true whatever v1 is.
		return !(Math.abs(v1) < Math.abs(v)) && !(Math.abs(v1) < 30) || !(Math.abs(v) > 30);
	}
	
	@Override
	public final void onLongPress(MotionEvent motionEvent)
	{
	}
	
	@Override
	public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1)
	{
		return false;
	}
}
