/*
 * Single-method hook that takes a ContentPayload and returns a ContentPayload.
 */
package app.ui.window;

import viewsupport.ContentPayload;

public interface ListenerDecorator
{
	ContentPayload decorate(ContentPayload payload);
}
