/*
 * Abstract subclass of AbstractRecord that adds only a no-argument constructor.
 */
package app.model2;

public abstract class Record extends AbstractRecord {

    public Record() {
    }
}
