/*
 * Callback interface with start, stop and float value-change notifications.
 */
package app.listeners2;

public interface SliderListener {
	public void onStop();

	public void onValueChanged(float value);

    public void onStart();
}
