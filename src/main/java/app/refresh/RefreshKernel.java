/*
 * Gives refresh components access to the layout hosting them.
 */
package app.refresh;

import android.view.ViewGroup;

/**
 * 刷新内核
 */
public interface RefreshKernel {

    ViewGroup getLayout();
}
