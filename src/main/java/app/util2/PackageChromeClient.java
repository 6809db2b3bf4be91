/*
 * Turns WebView progress callbacks into load events on a PackageWebview. It shares
 * progressFinished and pageFinished with PackageWebViewClient, so whichever callback sees both set
 * releases lazily blocked images and reports completion.
 */
package app.util2;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evsavex.base.view.PackageWebview;

public final class PackageChromeClient extends WebChromeClient
{
	public final PackageWebview webview;
	
	public PackageChromeClient(PackageWebview webview)
	{
		this.webview = webview;
	}
	
	@Override
	public final void onProgressChanged(final WebView view, int progress)
	{
		if (progress >= 100)
		{
			// With injection on, the first 100 only sets progressFinished and runs injectScript; a
			// later 100 then takes the else branch, so the completion work waits for a repeated
			// 100.
			if (!webview.progressFinished && webview.injectEnabled)
			{
				webview.progressFinished = true;
				webview.evaluateJavascript("javascript:" + webview.injectScript, new JavascriptResultCallback(0));
			}
			else
			{
				webview.progressFinished = true;
				if (webview.loadListener != null)
				{
					webview.handler.post(new ProgressTask(this, view, 0));
				}
				if (webview.pageFinished)
				{
					if (!webview.blockImages && webview.lazyLoadImages)
					{
						webview.getSettings().setBlockNetworkImage(false);
						if (!webview.getSettings().getLoadsImagesAutomatically())
							webview.getSettings().setLoadsImagesAutomatically(true);
					}
					if (webview.loadListener != null)
					{
						webview.handler.post(new ProgressTask(this, view, 1));
					}
				}
			}
		}
		else
		{
			// Progress below 100 is posted to the handler together with its value.
			if (webview.loadListener != null)
				webview.handler.post(new androidx.emoji2.text.WidgetUpdateRunnable(this, view, progress));
		}
	}
}
