package com.google.android.material.textfield;

/**
 * Password toggle end icon; e_2 watches the field's text.
 */
public final class p_2 {
    public h_2 e_2;
}
