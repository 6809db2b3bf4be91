/*
 * Text transformation that applies an optional delegate first, then runs the result through
 * EmojiCompat once EmojiCompat has loaded successfully.
 */
package ui.emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Wraps a delegate TransformationMethod and replaces characters with Emojis.
 */
public final class EmojiTransformationMethod implements TransformationMethod {

    /**
     * May be null, in which case the raw text goes straight to emoji processing.
     */
    public final TransformationMethod delegate;

    public EmojiTransformationMethod(TransformationMethod delegate) {
        this.delegate = delegate;
    }

    @Override
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        // In editor previews the text comes back untouched, skipping both the delegate and
        // EmojiCompat.
        if (view.isInEditMode()) {
            return charSequence;
        }
        TransformationMethod transformationMethod = this.delegate;
        CharSequence transformation = transformationMethod != null ? transformationMethod.getTransformation(charSequence, view) : charSequence;
        // While loading is pending or has failed, the delegate's output is returned unprocessed; a
        // null result is never processed.
        if (transformation != null && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            transformation = EmojiCompat.get().process(transformation, 0, transformation.length());
        }
        return transformation;
    }

    /**
     * Focus changes are only forwarded to the delegate, with no emoji handling.
     */
    @Override
    public final void onFocusChanged(View view, CharSequence charSequence, boolean focused, int direction, Rect previouslyFocusedRect) {
        TransformationMethod transformationMethod = this.delegate;
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, charSequence, focused, direction, previouslyFocusedRect);
        }
    }
}
