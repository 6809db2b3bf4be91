package callbacks;

import android.view.View;

/**
 * A click on a list row: the row's view, the item it shows and its position.
 */
public interface ClickListener {
    void onClick(View v, Object obj, int pos);
}
