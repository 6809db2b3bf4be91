/*
 * Builds threads through the platform's default factory, wraps each task in a PriorityRunnable
 * with value 1, and gives every thread the same name.
 */
package app.util.concurrent;

import com.google.android.gms.common.internal.Preconditions;
import tasks.PriorityRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
	public final String name;

	public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

	public NamedThreadFactory(String name) {
		// A null name is rejected when the factory is built, not when the first thread is made.
		Preconditions.checkNotNull(name, "Name must not be null");
		this.name = name;
	}

	@Override
	public final Thread newThread(Runnable r) {
		PriorityRunnable wrapped = new PriorityRunnable(r, 1);
		Thread result = this.defaultFactory.newThread(wrapped);
		// Names are not numbered, so all threads from one factory share the same name.
		result.setName(this.name);
		return result;
	}
}
