package util.supplier;

import com.google.android.gms.internal.measurement.g6_2;

import java.util.Objects;

public final class MemoizingSupplier implements Supplier {

	/**
	 * No constructor sets delegate, so it must be assigned before the first get or requireNonNull
	 * throws.
	 */
	public volatile g6_2 delegate;
	public volatile boolean initialized;
	// "value" does not need to be volatile; visibility piggy-backs
	// on volatile read of "initialized".
	public Object value;

	@Override
	public Object get()
	{
		// A 2-field variant of Double Checked Locking.
		if (!initialized)
		{
			synchronized (this)
			{
				if (!initialized)
				{
					Supplier newDelegate = delegate;
					Objects.requireNonNull(newDelegate);
					Object t = newDelegate.get();
					value = t;
					initialized = true;
					// Release the delegate to GC.
					delegate = null;
					return t;
				}
			}
		}
		return value;
	}

	@Override
	public String toString()
	{
		Object delegate = this.delegate;
		StringBuilder rep = new StringBuilder();
		// A null delegate means get has already finished.
		if (delegate == null)
		{
			rep.append("<supplier that returned ");
			Object value = this.value;
			rep.append(String.valueOf(value)).append(">");
		} else
		{
			rep.append(delegate);
		}
		return new StringBuilder(19).append("Suppliers.memoize(").append(rep).append(")").toString();
	}

}
