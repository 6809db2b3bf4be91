package refreshcontent;

import android.view.View;

/**
 * Wraps the scrolling content of a GcRefreshLayout and moves it with the spinner.
 */
public final class RefreshContentWrapper {
    public final View contentView;

    public RefreshContentWrapper(View contentView) {
        this.contentView = contentView;
    }

    public View getView() {
        return contentView;
    }

    // true when the content can still scroll up, so a downward drag belongs to it
    public boolean canScrollUp() {
        return contentView.canScrollVertically(-1);
    }

    public boolean canScrollDown() {
        return contentView.canScrollVertically(1);
    }

    /**
     * Moves the content by spinner pixels. A positive id names a child that is moved instead of
     * the whole content: headerViewId while pulling down, footerViewId while pulling up.
     */
    public void moveSpinner(int spinner, int headerViewId, int footerViewId) {
        boolean translated = false;
        if (headerViewId > 0) {
            View view = contentView.findViewById(headerViewId);
            if (view != null) {
                if (spinner > 0) {
                    translated = true;
                    view.setTranslationY(spinner);
                } else if (view.getTranslationY() > 0) {
                    view.setTranslationY(0);
                }
            }
        }
        if (footerViewId > 0) {
            View view = contentView.findViewById(footerViewId);
            if (view != null) {
                if (spinner < 0) {
                    translated = true;
                    view.setTranslationY(spinner);
                } else if (view.getTranslationY() < 0) {
                    view.setTranslationY(0);
                }
            }
        }
        contentView.setTranslationY(translated ? 0 : spinner);
    }
}
