package app.ui.window;

/**
 * One decoration step: receives a payload and returns the result.
 */
public interface ListenerDecorator
{
	ContentPayload decorate(ContentPayload payload);
}
