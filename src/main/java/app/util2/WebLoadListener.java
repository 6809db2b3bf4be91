/*
 * Page load callbacks; ProgressTask and PageLoadTask call its start and finish methods.
 */
package app.util2;

public interface WebLoadListener
{
	void onProgress(int progress);
	
	void onLoadStarted();
	
	void onLoadFinished();
}
