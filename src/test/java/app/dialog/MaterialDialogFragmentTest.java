/*
 * Robolectric tests that show a MaterialDialogFragment in a set-up FragmentActivity and check the
 * dialog's views by id. The show helper adds the fragment under the tag "dialog" and runs the main
 * looper, so the dialog exists before any assertion reads it. Each test builds a fragment through
 * its chained setters, shows it, then checks text, colours, visibility and the effect of clicks.
 * One test recreates the activity to check that the same fragment instance and custom view come
 * back.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvitor.torvania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MaterialDialogFragment's title, content, custom view and buttons (colour, hiding, dismissing, loading). */
@RunWith(RobolectricTestRunner.class)
public class MaterialDialogFragmentTest {
    /**
     * setup() takes the activity through create, start and resume, so its fragment manager can
     * show a dialog. JUnit makes a new test instance for each test, so every test gets a fresh
     * activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private Dialog show(MaterialDialogFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        // DialogFragment.show commits its transaction asynchronously, so without idling the looper
        // getDialog would still be null here.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    private static TextView text(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void showsTitleContentAndColouredButtons() {
        // A one-element array lets the lambdas change the count. Positive adds 1 and negative adds
        // 10, so one click on each gives 11.
        int[] clicks = new int[1];
        Dialog dialog = show(MaterialDialogFragment.createWithTitleAndContent("Title", "Content")
                .setPositiveButtonWithColor("Go", v -> clicks[0]++, Color.RED)
                .setNegativeButton("Back", v -> clicks[0] += 10));
        assertTrue(dialog.isShowing());
        assertEquals("Title", text(dialog, R.id.material_dialog_title).getText().toString());
        assertEquals("Content", text(dialog, R.id.material_dialog_content).getText().toString());
        TextView positive = text(dialog, R.id.material_dialog_positive_text);
        TextView negative = text(dialog, R.id.material_dialog_negative_text);
        assertEquals("Go", positive.getText().toString());
        assertEquals(Color.RED, positive.getCurrentTextColor());
        assertEquals("Back", negative.getText().toString());
        // No colour was given for the negative button, so the test expects the grey_600 default.
        assertEquals(activity.getResources().getColor(R.color.material_grey_600), negative.getCurrentTextColor());
        positive.performClick();
        negative.performClick();
        assertEquals(11, clicks[0]);
    }

    @Test
    public void customViewEmptyTextHidesButtonAndNullListenerDismisses() {
        View custom = new View(activity);
        // An empty positive text should hide that button, and a null negative listener should
        // still close the dialog when clicked.
        MaterialDialogFragment fragment = MaterialDialogFragment.createWithTitle("Title")
                .setCustomView(custom)
                .setPositiveButton("", v -> { })
                .setNegativeButton("Close", null);
        Dialog dialog = show(fragment);
        // The custom view's parent must be the custom content container itself, so it was placed
        // directly inside it.
        assertSame(dialog.findViewById(R.id.material_dialog_custom_content_layout), custom.getParent());
        assertEquals(View.GONE, text(dialog, R.id.material_dialog_positive_text).getVisibility());
        TextView negative = text(dialog, R.id.material_dialog_negative_text);
        assertEquals(View.VISIBLE, negative.getVisibility());
        negative.performClick();
        // Dismissing removes the fragment in a transaction, so the looper must run before checking
        // that the tag no longer finds it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void rotationRebuildsRetainedDialogAroundSameCustomView() {
        // This test builds its own controller because recreate() is called on the controller,
        // which the shared activity field does not keep.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        View custom = new View(controller.get());
        MaterialDialogFragment fragment = MaterialDialogFragment.createWithTitle("Title").setCustomView(custom);
        fragment.show(controller.get().getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The same fragment instance survives recreate, and its rebuilt dialog holds the very same
        // custom view object.
        assertSame(fragment, controller.get().getSupportFragmentManager().findFragmentByTag("dialog"));
        assertSame(fragment.getDialog().findViewById(R.id.material_dialog_custom_content_layout), custom.getParent());
    }

    @Test
    public void loadingDialogRejectsButtons() {
        // These setters throw for a loading dialog even before it is shown, yet the dialog still
        // shows without a view under the title id.
        MaterialDialogFragment loading = MaterialDialogFragment.newInstance(true, "Title", "Content");
        assertThrows(RuntimeException.class, () -> loading.setPositiveButton("OK", null));
        assertThrows(RuntimeException.class, () -> loading.setNegativeButton("Cancel", null));
        Dialog dialog = show(loading);
        assertTrue(dialog.isShowing());
        assertEquals(null, dialog.findViewById(R.id.material_dialog_title));
    }
}
