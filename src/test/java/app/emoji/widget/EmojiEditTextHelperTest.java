/*
 * Tests EmojiEditTextHelper on a plain EditText after TestEmojiFont has loaded EmojiCompat from a
 * font that knows one emoji, U+1F600. setUp builds a new EditText and helper for each test. The
 * tests check the wrapper types returned for key listener and input connection, a span for
 * appended emoji, and that an already wrapped listener is returned as is.
 */
package app.emoji.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.emoji2.text.EmojiSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * EmojiEditTextHelper: an EditText gets emoji key handling, input connection and spans for
 * typed emoji; key listeners are never wrapped twice.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiEditTextHelperTest {
    private EditText editText;
    private EmojiEditTextHelper helper;

    @Before
    public void setUp() {
        // The font is loaded first, so EmojiCompat has already succeeded by the time text is
        // appended, and spans appear at once instead of after an init callback.
        TestEmojiFont.load();
        editText = new EditText(RuntimeEnvironment.getApplication());
        helper = new EmojiEditTextHelper(editText, false);
    }

    @Test
    public void editTextHandlesEmoji() {
        assertTrue(helper.wrapKeyListener(editText.getKeyListener()) instanceof EmojiKeyListener);
        assertTrue(helper.createInputConnection(new BaseInputConnection(editText, true),
                new EditorInfo()) instanceof EmojiInputConnection);

        // "a " takes indices 0 and 1, and U+1F600 is a surrogate pair, so the span must run from 2
        // to 4.
        editText.getText().append("a \uD83D\uDE00");

        Editable text = editText.getText();
        EmojiSpan[] spans = text.getSpans(0, text.length(), EmojiSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(4, text.getSpanEnd(spans[0]));
    }

    @Test
    public void wrappedKeyListenerIsNotWrappedAgain() {
        KeyListener wrapped = helper.wrapKeyListener(editText.getKeyListener());
        // Passing the wrapper back in must return the same object, not an EmojiKeyListener inside
        // another.
        assertSame(wrapped, helper.wrapKeyListener(wrapped));
    }
}
