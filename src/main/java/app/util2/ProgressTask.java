/*
 * Runnable posted by PackageChromeClient that calls onLoadStarted for mode 0 and onLoadFinished
 * for any other mode; loadListener is read only when it runs, so a listener removed after posting
 * is skipped.
 */
package app.util2;

import android.webkit.WebView;

public final class ProgressTask implements Runnable
{
	public final int mode;
	public final PackageChromeClient chromeClient;
	
	public ProgressTask(PackageChromeClient chromeClient, WebView view, int mode)
	{
		this.mode = mode;
		this.chromeClient = chromeClient;
	}
	
	@Override
	public final void run()
	{
		WebLoadListener listener = chromeClient.webview.loadListener;
		if (listener != null)
		{
			if (mode == 0)
				listener.onLoadStarted();
			else
				listener.onLoadFinished();
		}
	}
}
