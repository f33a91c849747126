package app.emoji.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * TransformationMethod that turns emoji in the displayed text into EmojiCompat spans after the
 * wrapped method has transformed it.
 */
final class EmojiTransformationMethod implements TransformationMethod {
    private final TransformationMethod transformationMethod;

    /**
     * Default constructor.
     *
     * @param transformationMethod method to wrap, may be {@code null}
     */
    EmojiTransformationMethod(TransformationMethod transformationMethod) {
        this.transformationMethod = transformationMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        final CharSequence text = transformationMethod == null
                ? source : transformationMethod.getTransformation(source, view);
        if (text != null && EmojiCompat.isConfigured()
                && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return EmojiCompat.get().process(text);
        }
        return text;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
            int direction, Rect previouslyFocusedRect) {
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, sourceText, focused, direction,
                    previouslyFocusedRect);
        }
    }

    /**
     * Returns the wrapped transformation method.
     *
     * @return the method passed to the constructor, may be {@code null}
     */
    TransformationMethod getTransformationMethod() {
        return transformationMethod;
    }
}
