package parser;

/**
 * One element of an order template (jsonTemplate.xml): where it sits in the tree and the
 * attributes that tell the parser how to read and print the value it names.
 */
public final class ParseNode {
    public ParseNode parent;
    public ParseNode sibling;
    public ParseNode child;
    /** "type" attribute. */
    public int depth;
    /** "prefix" attribute: text printed before the value. */
    public String text;
    /** "suffix" attribute: text printed after the value. */
    public String value;
    /** "orderType" attribute. */
    public int level;
    /** "orderId" attribute is 1. */
    public boolean hasText;
    /** "rightAlign" attribute is 1. */
    public boolean hasAttributes;
    /** "keyword" attribute. */
    public String tag;
    /** "ver" attribute. */
    public String prefix;
    /** The "[[...]]" part cut out of the "value" attribute. */
    public String comment;
    /** The "value" attribute without its "[[...]]" part. */
    public String namespace;
    /** "display" attribute. */
    public int lineNumber;
    /** "main" attribute is 1. */
    public boolean closed;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
