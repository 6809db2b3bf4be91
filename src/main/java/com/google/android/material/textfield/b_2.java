package com.google.android.material.textfield;

/**
 * End icon area of a text field; b is the delegate of the icon shown now.
 */
public final class b_2 {
    public Object b;
}
