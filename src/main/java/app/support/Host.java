package app.support;

/**
 * Something that hosts a handler.
 */
public interface Host {
}
