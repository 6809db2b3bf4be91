/*
 * Adds light navigation bar control, mirroring setLightStatusBar. Turning it on clears navigation
 * translucency and lets the window draw bar backgrounds before setting the light icon flag.
 * Turning it off clears only that flag.
 */
package app.ui.window;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class WindowUiControllerV30 extends WindowUiController
{
	public WindowUiControllerV30(Window window)
	{
		super(window);
	}
	
	@Override
	public final void setLightNavigationBar(boolean isLight)
	{
		if (isLight)
		{
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			addSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		}
		else
		{
			clearSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		}
	}
}
