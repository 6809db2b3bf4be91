/*
 * A Supplier that always returns the instance it was built with. Equality, hash code and text all
 * follow that instance, and null is allowed.
 */
package util.supplier;

import java.io.Serializable;
import java.util.Arrays;

public final class InstanceSupplier implements Supplier, Serializable
{
	public final Object instance;

	public InstanceSupplier(Object instance2)
	{
		instance = instance2;
	}

	public Object get()
	{
		return instance;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof InstanceSupplier)
		{
			InstanceSupplier that = (InstanceSupplier) obj;
			// The same reference, including both null, is equal. Otherwise the held instance's
			// equals decides.
			return (this.instance == that.instance) || (this.instance != null && this.instance.equals(that.instance));
		}

		return false;
	}

	public int hashCode()
	{
		return Arrays.hashCode(new Object[]{instance});
	}

	public String toString()
	{
		return new StringBuilder(22 + String.valueOf(instance).length()).append("Suppliers.ofInstance(")
				.append(instance).append(")").toString();
	}

}
