package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

/**
 * View whose drawable state follows a pending state object x; clearing x and refreshing the
 * drawable state drops that state.
 */
public class p1_2 extends View {
    public Object x;

    public p1_2(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
