/*
 * The present case of Optional. isPresent always returns true and get returns the held value,
 * while equality, hash code and text all delegate to that value.
 */
package util.supplier;

public final class Present extends Optional
{

	public final Object value;

	public Present(Object o)
	{
		value = o;
	}

	@Override
	public Object get()
	{
		return value;
	}

	@Override
	public boolean isPresent()
	{
		return true;
	}

	@Override
	public boolean equals(Object nu)
	{
		if (nu instanceof Present)
		{
			Present two = (Present) nu;
			return value.equals(two.value);
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return 1502476572 + value.hashCode();
	}

	@Override
	public String toString() {
		return new StringBuilder(13 + String.valueOf(value).length()).append("Optional.of(").append(value)
				.append(")").toString();
	}
}
