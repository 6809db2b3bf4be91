package util.supplier;

import com.google.android.gms.internal.measurement.g6_2;

import java.io.Serializable;

public final class LazySupplier implements Supplier, Serializable
{
	public final g6_2 delegate;
	/**
	 * Both fields are transient, so a deserialized copy starts uninitialized and calls the
	 * delegate again.
	 */
	public transient volatile boolean initialized;
	// "value" does not need to be volatile; visibility piggy-backs
	// on volatile read of "initialized".
	public transient Object value;

	public LazySupplier(g6_2 delegate)
	{
		this.delegate = delegate;
	}

	public final Object get()
	{
		// A 2-field variant of Double Checked Locking.
		if (!initialized)
		{
			synchronized (this)
			{
				if (!initialized)
				{
					Object t = delegate.get();
					value = t;
					// Set after value, so readers that see true through the volatile read also see
					// value.
					initialized = true;
					return t;
				}
			}
		}
		return value;
	}

	public final String toString()
	{
		Object proxy = initialized
				? new StringBuilder(25 + String.valueOf(value).length()).append("<supplier that returned ")
						.append(value).append(">").toString()
				: delegate;
		return new StringBuilder(19 + String.valueOf(proxy).length()).append("Suppliers.memoize(").append(proxy)
				.append(")").toString();
	}
}
