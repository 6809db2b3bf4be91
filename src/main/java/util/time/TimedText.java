/*
 * An immutable pair of a text and its long timestamp.
 */
package util.time;

public final class TimedText {
	public final String text;
	public final long timestamp;

	public TimedText(String text, long timestamp) {
		this.text = text;
		this.timestamp = timestamp;
	}
}
