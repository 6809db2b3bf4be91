/*
 * Runnable posted by PackageWebViewClient. Mode 0, from the constructor taking a url, calls
 * loadListener.onLoadFinished; mode 1, from the error constructor, does nothing.
 */
package app.util2;

import android.webkit.WebView;

public final class PageLoadTask implements Runnable
{
	public final int mode;
	public final PackageWebViewClient client;
	
	public PageLoadTask(PackageWebViewClient client, WebView webView, String url)
	{
		mode = 0;
		this.client = client;
	}
	
	@Override
	public final void run()
	{
		switch (mode)
		{
			case 0:
				// The listener is checked again because it may be cleared between posting and
				// running.
				if (client.webview.loadListener != null)
					client.webview.loadListener.onLoadFinished();
				return;
			default:
				// nothing is reported for load errors
				return;
		}
	}
	
	public PageLoadTask(PackageWebViewClient client, WebView webView)
	{
		mode = 1;
		this.client = client;
	}
}
