/*
 * Builds a dialog fragment with a title, either body text or a caller-supplied view, and up to two
 * text buttons, or a loading variant that has none of these. A static factory stores the title,
 * content and loading flag in the argument bundle. The chained setters then keep button text,
 * listeners and the custom view in fields, and mark their presence and colors in that same bundle.
 * onCreateDialog reads both to pick one of three layouts and wire the buttons. The setters write
 * into getArguments(), so they must run on a factory-made instance before the dialog is shown.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welvitor.torvania.R;

public class MaterialDialogFragment extends DialogFragment {
    private View customView;
    private TextView negativeButton;
    private View.OnClickListener negativeListener;
    private String negativeText;
    private TextView positiveButton;
    private View.OnClickListener positiveListener;
    private String positiveText;
    /**
     * Used in place of a button listener passed as null, so that such a button just closes the
     * dialog.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
        }
    };

    public static MaterialDialogFragment createWithTitle(String title) {
        return newInstance(false, title, null);
    }

    public static MaterialDialogFragment createWithTitleAndContent(String title,
                                                                   String content) {
        return newInstance(false, title, content);
    }

    /**
     * onCreateDialog reads back the keys written here. Content may be null; in the standard
     * layout, setText(null) then shows an empty body.
     */
    public static MaterialDialogFragment newInstance(boolean isLoadingDialog,
                                                     String title, String content) {
        MaterialDialogFragment materialDlg = new MaterialDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_LOADING_DIALOG", isLoadingDialog);
        args.putString("EXTRA_TITLE", title);
        args.putString("EXTRA_CONTENT", content);
        materialDlg.setArguments(args);
        return materialDlg;
    }

    /**
     * Null until onCreateDialog has run. It stays null for a loading dialog, because only the
     * button layouts are searched.
     */
    public TextView getPositiveButton() {
        return positiveButton;
    }

    /**
     * A null view is ignored and the standard layout is kept. The view is held only in a field, so
     * it survives rotation through the retained instance, not through the bundle.
     */
    public MaterialDialogFragment setCustomView(View customView) {
        if (customView != null) {
            getArguments().putBoolean("EXTRA_HAVE_CUSTOM_VIEW", true);
            this.customView = customView;
        }
        return this;
    }

    public MaterialDialogFragment setNegativeButton(String btnText,
                                                    View.OnClickListener listener) {

        // Color.TRANSPARENT means no highlight: when onCreateDialog sees it, it keeps the layout's
        // own text color.
        return setNegativeButtonWithColor(btnText, listener,
                Color.TRANSPARENT);
    }

    public MaterialDialogFragment setNegativeButtonWithColor(String btnText,
                                                             View.OnClickListener listener, int highlightedColor) {
        // Throws for loading dialogs, whose layout has no button row. This also needs arguments,
        // so the fragment must come from newInstance or one of the create methods.
        if (getArguments().getBoolean("EXTRA_LOADING_DIALOG"))
            throw new RuntimeException(
                    "Loading dialog does not have negative button");

        negativeText = btnText;
        negativeListener = listener;
        if (listener == null) {
            negativeListener = dismissListener;
        }

        // The flag in the bundle lets onStart notice a button whose listener field was lost.
        getArguments().putBoolean("EXTRA_HAVE_NEG_BTN", true);
        getArguments().putInt("EXTRA_NEG_BTN_COLOR", highlightedColor);
        return this;
    }

    public MaterialDialogFragment setPositiveButton(String btnText,
                                                    View.OnClickListener listener) {

        return setPositiveButtonWithColor(btnText, listener,
                Color.TRANSPARENT);
    }

    public MaterialDialogFragment setPositiveButtonWithColor(String btnText,
                                                             View.OnClickListener listener, int highlightedColor) {
        if (getArguments().getBoolean("EXTRA_LOADING_DIALOG"))
            throw new RuntimeException(
                    "Loading dialog does not have positive button");

        positiveText = btnText;
        positiveListener = listener;
        if (listener == null) {
            positiveListener = dismissListener;
        }

        getArguments().putBoolean("EXTRA_HAVE_POS_BTN", true);
        getArguments().putInt("EXTRA_POS_BTN_COLOR", highlightedColor);
        return this;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, and with it the fields holding texts, listeners and the custom
        // view, across configuration changes. Only the bundle would come back otherwise.
        setRetainInstance(true);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dBuilder = new AlertDialog.Builder(getActivity());
        View dialogLayoutView = null;
        boolean isLoadingDialog = getArguments().getBoolean(
                "EXTRA_LOADING_DIALOG");
        boolean haveCustomView = getArguments().getBoolean(
                "EXTRA_HAVE_CUSTOM_VIEW");

        // A custom view takes priority over the loading flag. For example, loading plus a custom
        // view inflates the custom layout, but the button and title wiring below is still skipped
        // because isLoadingDialog is true.
        int layoutId = haveCustomView ? R.layout.fragment_material_custom_dialog
                : isLoadingDialog ? R.layout.fragment_material_dialog_loading
                : R.layout.fragment_material_dialog;

        dialogLayoutView = getActivity().getLayoutInflater().inflate(layoutId,
                null);
        dBuilder.setView(dialogLayoutView);

        if (!isLoadingDialog) {
            positiveButton = (TextView) dialogLayoutView
                    .findViewById(R.id.material_dialog_positive_text);
            int highlightedColor = getArguments().getInt("EXTRA_POS_BTN_COLOR");
            // A value of exactly 0 leaves the layout color in place. That is TRANSPARENT, and also
            // what getInt returns when no button was set.
            if (highlightedColor != Color.TRANSPARENT) {
                positiveButton.setTextColor(highlightedColor);
            }
            // An empty or null label hides the button, so a dialog built without this setter shows
            // no positive button.
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(this.positiveText);
                positiveButton.setOnClickListener(this.positiveListener);
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            negativeButton = (TextView) dialogLayoutView
                    .findViewById(R.id.material_dialog_negative_text);
            highlightedColor = getArguments().getInt("EXTRA_NEG_BTN_COLOR");
            if (highlightedColor != Color.TRANSPARENT) {
                negativeButton.setTextColor(highlightedColor);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(this.negativeText);
                negativeButton.setOnClickListener(this.negativeListener);
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            ((TextView) dialogLayoutView.findViewById(R.id.material_dialog_title))
                    .setText(getArguments().getString("EXTRA_TITLE"));

            // With a custom view, the content string is never shown; the view goes into the custom
            // layout's container instead.
            if (!haveCustomView) {
                ((TextView) dialogLayoutView
                        .findViewById(R.id.material_dialog_content)).setText(
                        getArguments().getString("EXTRA_CONTENT"));
            } else {
                RelativeLayout customLayout = (RelativeLayout) dialogLayoutView
                        .findViewById(R.id.material_dialog_custom_content_layout);
                // A retained fragment rebuilds its dialog on rotation, so the view is first taken
                // out of the old dialog's layout; addView throws on a view that has a parent.
                if (customView.getParent() != null) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                customLayout.addView(customView);
            }
        }

        return dBuilder.create();
    }

    public void onDestroyView() {
        // For a retained fragment, the dialog's dismiss message is cleared before the view is torn
        // down. That way, destroying the old dialog during a configuration change does not report
        // a dismissal that would remove the fragment.
        if ((getDialog() != null) && (getRetainInstance())) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void onStart() {
        super.onStart();
        // The setters always store a non-null listener. A flagged button with a null listener
        // therefore means this instance was rebuilt from its bundle without the setters running,
        // and the dialog closes rather than show a button with no action.
        if (getArguments() != null) {
            if (getArguments().getBoolean("EXTRA_HAVE_POS_BTN")) {
                if (positiveListener == null) {
                    dismiss();
                }
            }

            if (getArguments().getBoolean("EXTRA_HAVE_NEG_BTN")) {
                if (negativeListener == null) {
                    dismiss();
                }
            }
        }
    }
}
