package com.google.android.material.textfield;

import androidx.appcompat.widget.AppTextWatcher;

/**
 * Clear-text end icon; e_2 watches the field's text to show or hide the icon.
 */
public final class e {
    public AppTextWatcher e_2;
}
