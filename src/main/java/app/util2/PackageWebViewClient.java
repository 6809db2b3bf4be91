/*
 * Handles navigation, SSL errors and page completion for a PackageWebview. It sets pageFinished
 * and reads progressFinished, the same flags PackageChromeClient uses, so completion is reported
 * by whichever of the two callbacks runs second.
 */
package app.util2;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsavex.base.view.PackageWebview;

public final class PackageWebViewClient extends WebViewClient
{
	public final PackageWebview webview;
	
	public PackageWebViewClient(PackageWebview webview)
	{
		this.webview = webview;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Any URL starting with "http" (which covers "https") is loaded again in this view; other
		// schemes are neither loaded nor passed on, since true is returned in every case.
		if (url.startsWith("http") || url.startsWith("https"))
		{
			view.loadUrl(url);
		}
		return true;
	}
	
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		// Cancelling stops the load of any resource whose certificate check failed.
		handler.cancel();
	}
	
	@Override
	public final void onPageFinished(final WebView view, final String url)
	{
		// progressFinished is read before pageFinished is set: if progress already reached 100,
		// completion is handled here; otherwise PackageChromeClient sees pageFinished on its 100
		// callback and handles it there.
		boolean isLocal = webview.progressFinished;
		webview.pageFinished = true;
		if (isLocal)
		{
			if (!webview.blockImages && webview.lazyLoadImages)
			{
				webview.getSettings().setBlockNetworkImage(false);
				if (!webview.getSettings().getLoadsImagesAutomatically())
					webview.getSettings().setLoadsImagesAutomatically(true);
			}
			if (webview.loadListener != null)
			{
				webview.handler.post(new PageLoadTask(this, view, url));
			}
		}
		// stretch the body to the window height
		view.loadUrl("javascript:(function(){document.getElementsByTagName('body')[0].style.height = window.innerHeight+'px';})()");
	}
	
	@Override
	public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
	{
		super.onReceivedError(view, request, error);
		if (webview.loadListener != null)
		{
			// The two-argument PageLoadTask is posted, whose run reports nothing to the listener.
			webview.handler.post(new PageLoadTask(this, view));
		}
	}
}
