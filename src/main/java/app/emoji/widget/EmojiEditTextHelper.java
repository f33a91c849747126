package app.emoji.widget;

import android.os.Build;
import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.core.util.Preconditions;

/**
 * Helper class that lets an {@link EditText} handle emoji.
 * Most of the work is done through {@link #wrapKeyListener(KeyListener)},
 * {@link #createInputConnection(InputConnection, EditorInfo)} and
 * {@link #setEnabled(boolean)}.
 */
public final class EmojiEditTextHelper {
    private int maxLength = Integer.MAX_VALUE;
    private int length = 0;

    private final EmojiEditTextHelper.EmojiEditTextBase delegate;


    /**
     * Default constructor.
     *
     * @param editText EditText instance, cannot be {@code null}
     * @param expectInitializedEmoji passed on to the {@link EmojiTextWatcher}
     */
    public EmojiEditTextHelper(EditText editText, boolean expectInitializedEmoji) {
        Preconditions.checkNotNull(editText, "editText cannot be null");
        // Below API 19 the no-op base is used: wrapKeyListener and createInputConnection return
        // their input unchanged, setEnabled does nothing, and no watcher or editable factory is
        // installed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            delegate = new EmojiEditTextHelper.EmojiEditTextBase();
        } else {
            delegate = new EmojiEditTextHelper.EmojiEditTextApi19(editText, expectInitializedEmoji);
        }
    }

    /**
     * Lets the delegate wrap the given key listener.
     *
     * @param keyListener keylistener instance
     *
     * @return the result of wrapping {@code keyListener}
     */
    public KeyListener wrapKeyListener(KeyListener keyListener) {
        return delegate.wrapKeyListener(keyListener);
    }

    /**
     * Returns {@code null} for a {@code null} input connection, otherwise the connection as
     * returned by the delegate.
     *
     * @param inputConnection inputConnection instance created by the EditText instance
     * @param outAttrs editorInfo instance created by the EditText instance
     * @return a wrapped or delegate InputConnection instance
     */
    public InputConnection createInputConnection(InputConnection inputConnection,
            EditorInfo outAttrs) {
        // The null check is done here, so neither delegate receives a null connection. The API 19
        // delegate would otherwise wrap null in an EmojiInputConnection.
        if (inputConnection == null) {
            return null;
        }
        return delegate.createInputConnection(inputConnection, outAttrs);
    }


    /**
     * Enables or disables emoji handling of the text watcher.
     *
     * @param enabled whether emoji handling is enabled
     */
    public void setEnabled(boolean enabled) {
        delegate.setEnabled(enabled);
    }

    /**
     * No-op implementation, used below API 19.
     */
    static class EmojiEditTextBase {
        /**
         * No-op for wrapping a keylistener
         *
         * @param keyListener keylistener to wrap
         * @return the exact same {@code keyListener} instance
         */
        KeyListener wrapKeyListener(KeyListener keyListener) {
            return keyListener;
        }

        /**
         * Returns the {@code inputConnection} unchanged.
         *
         * @param inputConnection InputConnection instance
         * @param editorInfo EditorInfo instance
         *
         * @return the same {@code inputConnection}
         */
        InputConnection createInputConnection(InputConnection inputConnection,
                EditorInfo editorInfo) {
            return inputConnection;
        }

        void setEnabled(boolean enabled) {
            // do nothing
        }
    }

    /**
     * Implementation used on API 19 and above.
     */
    private static class EmojiEditTextApi19 extends EmojiEditTextHelper.EmojiEditTextBase {
        private final EditText editText;
        private final EmojiTextWatcher watcher;

        EmojiEditTextApi19(EditText editText, boolean expectInitializedEmoji) {
            this.editText = editText;
            watcher = new EmojiTextWatcher(editText, expectInitializedEmoji);

            // The watcher and editable factory are installed on the EditText here. A second helper
            // on the same EditText would register a second watcher.
            editText.addTextChangedListener(watcher);
            editText.setEditableFactory(EmojiEditableFactory.getInstance());
        }

        /**
         * When not already an instance of {@link EmojiKeyListener}, wraps the listener param in an
         * instance of {@link EmojiKeyListener}.
         *
         * @param keyListener an instance of key listener to be wrapped
         * @return null when {@code keyListener} is {@code null}, otherwise an
         * {@link EmojiKeyListener}
         */
        @Override
        KeyListener wrapKeyListener(KeyListener keyListener) {
            // Returning an existing EmojiKeyListener as is means repeated wrapping never nests
            // listeners. Passing the result back in returns the same instance.
            if (keyListener instanceof EmojiKeyListener) {
                return keyListener;
            } else if (keyListener == null) {
                return null;
            } else {
                return new EmojiKeyListener(keyListener);
            }
        }

        /**
         * Returns an EmojiInputConnection instance wrapping the {@code inputConnection}
         * param.
         *
         * @param inputConnection InputConnection instance
         * @param outAttrs EditorInfo instance
         *
         * @return when {@code inputConnection} is an instance of {@link EmojiInputConnection}
         * returns {@code inputConnection} param otw returns an instance of
         * {@link EmojiInputConnection}
         */
        @Override
        InputConnection createInputConnection(InputConnection inputConnection,
                EditorInfo outAttrs) {
            // An EmojiInputConnection passed back in is returned unchanged rather than nested
            // inside another one.
            if (inputConnection instanceof EmojiInputConnection) {
                return inputConnection;
            } else {
                return new EmojiInputConnection(editText, inputConnection, outAttrs);
            }

        }

        @Override
        void setEnabled(boolean enabled) {
            // Only the watcher is switched. Key listeners and input connections already returned
            // are not touched by this call.
            watcher.setEnabled(enabled);
        }

    }
}
