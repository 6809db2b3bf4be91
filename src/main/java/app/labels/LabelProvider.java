package app.labels;

/**
 * Gives the label of an item by index.
 */
public interface LabelProvider {
    String getItemLabel(int index);
}
