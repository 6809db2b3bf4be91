package com.google.android.material.textfield;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher of an end icon delegate n; kind tells which delegate. It only keeps the latest
 * text.
 */
public class h_2 implements TextWatcher {
    public final Object n;
    public final int kind;
    public CharSequence lastText;

    public h_2(Object n, int kind) {
        this.n = n;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        lastText = s;
    }
}
