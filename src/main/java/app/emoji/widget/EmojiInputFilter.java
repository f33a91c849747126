package app.emoji.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * InputFilter that turns emoji in text set on a {@link TextView} into EmojiCompat spans. Text set
 * before EmojiCompat has loaded is set again once it has.
 */
final class EmojiInputFilter implements InputFilter {
    private final TextView textView;
    private EmojiCompat.InitCallback initCallback;

    /**
     * Default constructor.
     *
     * @param textView TextView whose text is filtered
     */
    EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {
        final EmojiCompat emojiCompat = EmojiCompat.get();
        switch (emojiCompat.getLoadState()) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                // Only source[start, end) replaces the destination range.
                final CharSequence text = start == 0 && end == source.length()
                        ? source : source.subSequence(start, end);
                return emojiCompat.process(text, 0, text.length());
            case EmojiCompat.LOAD_STATE_FAILED:
                return null;
            default:
                emojiCompat.registerInitCallback(getInitCallback());
                return null;
        }
    }

    /**
     * Returns the callback that sets the view's text again once EmojiCompat has loaded, so that
     * this filter processes it. The same instance is registered each time.
     */
    private EmojiCompat.InitCallback getInitCallback() {
        if (initCallback == null) {
            initCallback = new EmojiCompat.InitCallback() {
                @Override
                public void onInitialized() {
                    textView.setText(textView.getText());
                }
            };
        }
        return initCallback;
    }
}
