/*
 * Changes the system bar look of one Window by editing its decor view's system UI visibility bits
 * and window flags. Each override of the StorageUtils methods goes through addSystemUiFlags or
 * clearSystemUiFlags. These read the current bits and write them back with only the given flags
 * changed, so successive calls add up rather than overwrite each other.
 */
package app.ui.window;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.internal.measurement.StorageUtils;

public class WindowUiController extends StorageUtils
{
	public final Window	window;
	
	public WindowUiController(Window window)
	{
		this.window = window;
	}
	
	// only the navigation bar type (2) is requested; 1 is the status bar, 8 the input method
	@Override
	public final void hideNavigationBar()
	{
		int items = 2;
		// state takes the single bits 1, 2, 4 … 256; with items = 2 only state 2 passes the mask
		// test, so only SYSTEM_UI_FLAG_HIDE_NAVIGATION is added.
		for (int state = 1; state <= 256; state <<= 1)
		{
			if ((items & state) != 0)
			{
				switch (state)
				{
					case 1:
						addSystemUiFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
						break;
					case 2:
						addSystemUiFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
						break;
					case 8:
						InputMethodManager manager = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
						break;
				}
			}
		}
	}
	
	//对状态栏设置图标为深色 确保状态栏图标可见
	@Override
	public final void setLightStatusBar(boolean isLight)
	{
		// The light icon flag needs the window to draw its own bar background, so translucency is
		// cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added first; the false branch removes only
		// the icon flag and leaves the window flags as they are.
		if (isLight)
		{
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			addSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		else
		{
			clearSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
	
	@Override
	public final void setImmersiveSticky()
	{
		// IMMERSIVE is cleared first so that only the sticky variant stays set.
		clearSystemUiFlags(View.SYSTEM_UI_FLAG_IMMERSIVE);
		addSystemUiFlags(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
	
	/**
	 * 添加系统UI标志
	 *
	 * @param flags 需要添加的系统UI标志。
	 */
	public final void addSystemUiFlags(int flags)
	{
		View decorView = window.getDecorView();
		int sysUiVisibility = decorView.getSystemUiVisibility();
		// With visibility 0x0002 and flags 0x2000 this writes 0x2002; clearSystemUiFlags(0x2000)
		// on that gives back 0x0002.
		decorView.setSystemUiVisibility(sysUiVisibility | flags);
	}
	
	public final void clearSystemUiFlags(int flags)
	{
		View decorView = window.getDecorView();
		int sysUiVisibility = decorView.getSystemUiVisibility();
		decorView.setSystemUiVisibility(sysUiVisibility & ~flags);
	}
}
