package app.emoji.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/**
 * TextWatcher that turns emoji in newly typed text of an {@link EditText} into EmojiCompat spans.
 */
final class EmojiTextWatcher implements TextWatcher {
    private final EditText editText;
    private final boolean expectInitializedEmoji;
    private EmojiCompat.InitCallback initCallback;

    /**
     * Whether emoji processing is enabled. Starts enabled.
     */
    private boolean enabled = true;

    /**
     * Default constructor.
     *
     * @param editText EditText whose text is processed
     * @param expectInitializedEmoji when {@code true}, no init callback is registered while
     * EmojiCompat is still loading
     */
    EmojiTextWatcher(EditText editText, boolean expectInitializedEmoji) {
        this.editText = editText;
        this.expectInitializedEmoji = expectInitializedEmoji;
    }

    /**
     * Enables or disables emoji processing of text typed from now on.
     *
     * @param enabled whether emoji processing is enabled
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!enabled || !EmojiCompat.isConfigured() || count == 0) {
            return;
        }
        final EmojiCompat emojiCompat = EmojiCompat.get();
        final int loadState = emojiCompat.getLoadState();
        if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            // Only the changed range is processed, in place on the EditText's Editable.
            emojiCompat.process(editText.getEditableText(), start, start + count);
        } else if (loadState != EmojiCompat.LOAD_STATE_FAILED && !expectInitializedEmoji) {
            emojiCompat.registerInitCallback(getInitCallback());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // do nothing
    }

    /**
     * Returns the callback that processes the whole text once EmojiCompat has loaded. The same
     * instance is registered each time, so it runs once per load.
     */
    private EmojiCompat.InitCallback getInitCallback() {
        if (initCallback == null) {
            initCallback = new EmojiCompat.InitCallback() {
                @Override
                public void onInitialized() {
                    if (enabled) {
                        EmojiCompat.get().process(editText.getEditableText());
                    }
                }
            };
        }
        return initCallback;
    }
}
