/*
 * Mutable settings for one menu button: width and height start as WRAP_CONTENT, background and
 * icon stay null until set, and the context is fixed at construction.
 */
package app.ui.dispatch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

/**
 * 针对单独一个btn进行制作布局和图标等属性设定
 */
public final class MenuItemBuilder {

    public int width;
    public int height;
    public Drawable background;
    public Drawable icon;

    public final Context context;

    /**
     * 依赖 上下文进行获取
     *
     * @param context 上下文
     */
    public MenuItemBuilder(Context context) {
        this.context = context;
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

}
