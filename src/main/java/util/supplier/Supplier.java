package util.supplier;

/**
 * Yields an object on each get, and implementations choose whether it is cached.
 */
public interface Supplier {

	/**
	 * Returns the supplied object.
	 */
	public abstract Object get();

}
