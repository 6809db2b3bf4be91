package com.evsavex.gcswipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.dispatch.ActionDispatcher;
import app.ui.dispatch.MenuItemBuilder;
import app.ui.dispatch.MenuTarget;

import com.google.android.material.internal.MultiRoleCallback;

import java.util.ArrayList;

/**
 * One side of a row's swipe menu: a button per menu item; a click reports the item index and the
 * row's adapter position to the listener.
 */
public class MenuView extends LinearLayout implements View.OnClickListener {
    public RecyclerView.ViewHolder holder;
    public MenuLayout menuLayout;
    public ActionDispatcher listener;
    // 1 for the left menu, -1 for the right one
    public int direction;

    public MenuView(Context context) {
        super(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the buttons with the menu's items, in order; each button's tag is its index.
     */
    public void bindMenu(RecyclerView.ViewHolder holder, MultiRoleCallback menu, MenuLayout menuLayout, int direction, ActionDispatcher listener) {
        this.holder = holder;
        this.menuLayout = menuLayout;
        this.direction = direction;
        this.listener = listener;
        removeAllViews();
        ArrayList items = (ArrayList) menu.n;
        for (int i = 0; i < items.size(); i++) {
            MenuItemBuilder item = (MenuItemBuilder) items.get(i);
            LinearLayout button = new LinearLayout(getContext());
            button.setGravity(Gravity.CENTER);
            button.setOrientation(LinearLayout.VERTICAL);
            button.setLayoutParams(new LinearLayout.LayoutParams(item.width, item.height));
            button.setBackground(item.background);
            button.setTag(i);
            button.setOnClickListener(this);
            if (item.icon != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.icon);
                button.addView(icon);
            }
            addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onSwipeState(new MenuTarget(menuLayout, (Integer) v.getTag()), holder.getAdapterPosition());
        }
    }
}
