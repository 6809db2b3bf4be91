package app.pager;

/**
 * Receives the alignment and word size picked in the page header/footer text style dialog,
 * together with the text the entry is for.
 */
public interface TextStyleCallback {
    void onStyleChosen(int align, int wordSize, String text);
}
