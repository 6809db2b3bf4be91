/*
 * Immutable holder exposing one t1_2 value through a public final field.
 */
package app.holder;

import app.measurement.t1_2;

public final class ValueHolder
{
	public final t1_2 wrapped;


	public ValueHolder(t1_2 wrapped)
	{
		this.wrapped = wrapped;
	}
}
