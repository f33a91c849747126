package app.emoji.widget;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/**
 * InputConnection that lets EmojiCompat delete whole emoji when the input method deletes
 * surrounding text, and passes everything else to the wrapped connection.
 */
final class EmojiInputConnection extends InputConnectionWrapper {
    private final EditText editText;

    /**
     * Default constructor.
     *
     * @param editText EditText whose text is edited
     * @param inputConnection connection created by the EditText
     * @param outAttrs editorInfo instance created by the EditText; not changed
     */
    EmojiInputConnection(EditText editText, InputConnection inputConnection,
            EditorInfo outAttrs) {
        super(inputConnection, false);
        this.editText = editText;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return handleDelete(beforeLength, afterLength, false)
                || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return handleDelete(beforeLength, afterLength, true)
                || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }

    private boolean handleDelete(int beforeLength, int afterLength, boolean inCodePoints) {
        return EmojiCompat.isConfigured()
                && EmojiCompat.handleDeleteSurroundingText(this, editText.getEditableText(),
                        beforeLength, afterLength, inCodePoints);
    }
}
