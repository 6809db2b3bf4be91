package com.google.android.material.textfield;

/**
 * Drop-down end icon: checked while the popup shows; j marks that the popup state changed.
 */
public final class l_2 {
    public h_2 e_2;
    public boolean j;
    public boolean checked;

    // sets the icon's checked state
    public void g(boolean checked) {
        this.checked = checked;
    }
}
