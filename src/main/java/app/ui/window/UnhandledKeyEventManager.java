/*
 * Holds state for handling key events that no view consumed, and searches a view tree for a view
 * registered in listenerViews. The search in findUnhandledView is depth-first and tries a group's
 * children before the group itself. It reads each view's listener list from its
 * ViewId.tag_unhandled_key_listeners tag.
 */
package app.ui.window;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import res.ids.ViewId;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class UnhandledKeyEventManager
{
	public static final ArrayList unhandledListeners = new ArrayList<>();
	public WeakReference lastEvent;
	public SparseArray capturedKeys;
	public WeakHashMap listenerViews;
	
	public final View findUnhandledView(View view)
	{
		// Only views recorded in listenerViews are searched; a null map finds nothing.
		if (listenerViews == null || !listenerViews.containsKey(view))
			return null;
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			// Children are tried from the highest index down, and the first non-null result from
			// any subtree is returned at once.
			for (int i = group.getChildCount() - 1; i >= 0; i--)
			{
				View found = findUnhandledView(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		ArrayList listeners = (ArrayList) view.getTag(ViewId.tag_unhandled_key_listeners);
		if (listeners == null)
			return null;
		int last = listeners.size() - 1;
		if (last >= 0)
		{
			// the stored entries cannot be used as key listeners here
			listeners.get(last).getClass();
			throw new ClassCastException();
		}
		return null;
	}
}
