package app.emoji.widget;

import android.text.Editable;
import android.text.SpannableStringBuilder;

/**
 * Editable.Factory shared by every EditText given an {@link EmojiEditTextHelper}.
 */
final class EmojiEditableFactory extends Editable.Factory {
    private static final EmojiEditableFactory INSTANCE = new EmojiEditableFactory();

    private EmojiEditableFactory() {
    }

    /**
     * Returns the shared instance.
     *
     * @return the one EmojiEditableFactory
     */
    public static Editable.Factory getInstance() {
        return INSTANCE;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        return new SpannableStringBuilder(source);
    }
}
