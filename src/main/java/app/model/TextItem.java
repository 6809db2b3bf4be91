/*
 * View item carrying one text string; copyFrom adds it to the base fields when the source is a
 * TextItem.
 */
package app.model;

public final class TextItem
extends ViewItem {

    public String text;

    @Override
    public void copyFrom(ViewItem item) {
        super.copyFrom(item);
        if (!(item instanceof TextItem)) {
            return;
        }
        TextItem otherText = (TextItem) item;
        this.text = otherText.text;
    }
}
