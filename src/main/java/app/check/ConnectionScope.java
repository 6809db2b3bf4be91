package app.check;

/**
 * Gives access to the account a signed-in connection uses.
 */
public interface ConnectionScope {
}
