/*
 * Tests EmojiTextViewHelper on a plain TextView after TestEmojiFont has loaded EmojiCompat with
 * the single emoji U+1F600. applyFilters must add exactly one filter and leave a filter array that
 * already has it unchanged. With that filter set, setText yields spanned text, and
 * setEmojiEnabled(false) takes the filter off the view again. setEnabled(true) must install
 * EmojiTransformationMethod, and calling it twice must not wrap it inside itself.
 */
package app.emoji.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.TransformationMethod;
import android.widget.TextView;

import androidx.emoji2.text.EmojiSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * EmojiTextViewHelper: the emoji filter turns emoji in set text into spans, is added once and
 * removed again; the transformation method is wrapped in one layer only.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiTextViewHelperTest {
    private TextView textView;
    private EmojiTextViewHelper helper;

    @Before
    public void setUp() {
        TestEmojiFont.load();
        textView = new TextView(RuntimeEnvironment.getApplication());
        helper = new EmojiTextViewHelper(textView, false);
    }

    @Test
    public void filterAndTransformationMethodAreApplied() {
        // Starting from no filters, applyFilters returns an array holding only the emoji filter.
        InputFilter[] filters = helper.applyFilters(new InputFilter[0]);
        assertEquals(1, filters.length);
        textView.setFilters(filters);
        // The text passes through the filter. Because loading has succeeded, EmojiInputFilter
        // processes it and returns text carrying one EmojiSpan.
        textView.setText("a \uD83D\uDE00");
        Spanned text = (Spanned) textView.getText();
        assertEquals(1, text.getSpans(0, text.length(), EmojiSpan.class).length);

        helper.setEnabled(true);
        assertTrue(textView.getTransformationMethod() instanceof EmojiTransformationMethod);
    }

    @Test
    public void filterIsAddedOnceAndRemoved() {
        InputFilter[] filters = helper.applyFilters(new InputFilter[0]);
        // When the array already holds the emoji filter, the very same array comes back, so the
        // filter is never added twice.
        assertSame(filters, helper.applyFilters(filters));

        textView.setFilters(filters);
        // Disabling removes the emoji filter from the view, and since it was the only filter, none
        // are left.
        helper.setEmojiEnabled(false);
        assertEquals(0, textView.getFilters().length);
    }

    @Test
    public void transformationMethodIsWrappedOnce() {
        helper.setEnabled(true);
        helper.setEnabled(true);
        TransformationMethod method = textView.getTransformationMethod();
        // The wrapper's inner method must not itself be an EmojiTransformationMethod after two
        // setEnabled(true) calls. instanceof is false for null as well, so a null inner method
        // also passes.
        assertFalse(((EmojiTransformationMethod) method).getTransformationMethod()
                instanceof EmojiTransformationMethod);
    }
}
