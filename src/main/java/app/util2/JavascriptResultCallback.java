/*
 * evaluateJavascript callback that PackageChromeClient builds with kind 0; kind is stored but not
 * read when a value arrives.
 */
package app.util2;

import android.webkit.ValueCallback;

public final class JavascriptResultCallback implements ValueCallback<String>
{
	public final int kind;
	
	public JavascriptResultCallback(int kind)
	{
		this.kind = kind;
	}
	
	// the script result is ignored
	@Override
	public final void onReceiveValue(String s)
	{
	}
}
