/*
 * Mutable holder for two related strings, first and second.
 */
package app.bean;

public final class TextPair {

    public String first;
    public String second;

}
