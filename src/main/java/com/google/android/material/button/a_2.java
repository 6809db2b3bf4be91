package com.google.android.material.button;

/**
 * Listener of an int value: a reports a change, c a commit.
 */
public interface a_2 {
    void a(int value);

    void c(int value);
}
