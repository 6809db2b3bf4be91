/*
 * Plain mutable pair of public String fields, with no methods or validation.
 */
package app.data;

public final class Credential {
    public String user;
    public String secret;
}
