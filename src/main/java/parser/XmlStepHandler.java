package parser;

import app.measurement.EventBuffer;

import org.xmlpull.v1.XmlPullParser;

/**
 * One step of the order template parser. Kinds 1 and 2 (start of Element/Elements) build a node;
 * kinds 3 and 4 (end tags) close the current one; kind 0 marks the template root.
 */
public final class XmlStepHandler {
    public final EventBuffer buffer;
    public final int kind;

    public XmlStepHandler(EventBuffer buffer, int kind) {
        this.buffer = buffer;
        this.kind = kind;
    }

    public void handleEvent(String text, XmlPullParser parser) {
        switch (this.kind) {
            case 0:
                // Parsing of elements starts once the template's root tag is seen.
                this.buffer.flushScheduled = true;
                return;
            case 1:
            case 2:
                EventBuffer.parseElement(this.buffer, parser);
                return;
            default: {
                // Closing an open node makes it the last one, so the next one follows it as a
                // sibling. Closing again steps up to its parent.
                ParseNode current = (ParseNode) this.buffer.currentNode;
                if (current != null) {
                    this.buffer.lastNode = current;
                    this.buffer.currentNode = null;
                } else {
                    ParseNode last = (ParseNode) this.buffer.lastNode;
                    if (last != null) {
                        this.buffer.lastNode = last.parent;
                    }
                }
                return;
            }
        }
    }
}
