package app.emoji.widget;

import android.os.Build;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;

/**
 * Helper class that adds an {@link EmojiInputFilter} and an
 * {@link EmojiTransformationMethod} to a TextView.
 */
public final class EmojiTextViewHelper {

    private final EmojiTextViewHelper.EmojiTextViewBase delegate;

    /**
     * Default constructor.
     *
     * @param textView TextView instance, cannot be {@code null}
     * @param expectInitializedEmoji when {@code false}, calls are only forwarded while
     * EmojiCompat is configured
     */
    public EmojiTextViewHelper(TextView textView, boolean expectInitializedEmoji) {
        Preconditions.checkNotNull(textView, "textView cannot be null");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            delegate = new EmojiTextViewHelper.EmojiTextViewBase();
        } else {
            // With expectInitializedEmoji false, every call first checks
            // EmojiCompat.isConfigured(). That lets the helper be built before EmojiCompat is
            // configured.
            delegate = expectInitializedEmoji
                    ? new EmojiTextViewHelper.EmojiTextViewApi19(textView)
                    : new EmojiTextViewHelper.EmojiCompatTextViewHelper(textView);
        }
    }

    /**
     * Returns an array of input filters with or without the EmojiInputFilter, depending on
     * whether emoji processing is enabled.
     *
     * @param inputFilters input filters set to the TextView instance.
     *
     * @return inputFilters array including or without {@link EmojiInputFilter}
     */
    public InputFilter[] applyFilters(InputFilter[] inputFilters) {
        return delegate.applyFilters(inputFilters);
    }

    /**
     * When {@code enabled} is {@code true}, updates the transformation method of the TextView.
     *
     * @param enabled whether to update the transformation method
     */
    public void setEnabled(boolean enabled) {
        delegate.setEnabled(enabled);
    }

    /**
     * Turns emoji processing of the associated TextView on or off.
     *
     * @param enabled when false, emoji filters and transformation methods are removed
     */
    public void setEmojiEnabled(boolean enabled) {
        delegate.setEmojiEnabled(enabled);
    }


    /**
     * Noop class for EmojiTextViewHelper
     */
    static class EmojiTextViewBase {

        InputFilter[] applyFilters(InputFilter[] filter) {
            return filter;
        }

        void setEnabled(boolean enabled) {
            // do nothing
        }

        void setEmojiEnabled(boolean enabled) {
            // do nothing
        }
    }

    /**
     * Default implementation of {@link EmojiTextViewHelper} to work on Api 19.
     */
    private static class EmojiTextViewApi19 extends EmojiTextViewBase {
        private final TextView textView;

        /**
         * Indicates whether emoji processing is enabled or not.
         */
        private boolean enabled;

        private final EmojiInputFilter emojiFilter;

        EmojiTextViewApi19(TextView textView) {
            this.textView = textView;
            // Starts enabled, so the first applyFilters call appends the emoji filter.
            enabled = true;
            emojiFilter = new EmojiInputFilter(textView);
        }

        private InputFilter[] addEmojiFilter(InputFilter[] filters) {
            final int length = filters.length;

            // This is an identity test against this helper's own filter, so calling applyFilters
            // again does not grow the array. For example, [A, B] becomes [A, B, emoji], and
            // applying that again returns the same array. An EmojiInputFilter from another
            // instance does not count.
            for (int i = 0; i < length; i++) {
                if (filters[i] == emojiFilter) {
                    return filters;
                }
            }

            final InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, length);

            newFilters[length] = emojiFilter;
            return newFilters;
        }

        /**
         * Finds all EmojiInputFilter filters and returns a SparseArray so that they can be removed
         * through {@link #removeEmojiFilters(InputFilter[])}.
         *
         * @param filters InputFilter array to search for EmojiInputFilter instances
         *
         * @return a sparse array containing all EmojiInputFilter indices or a sparse array with
         * size of 0.
         */
        private SparseArray<InputFilter> findEmojiFilters(InputFilter[] filters) {
            final SparseArray<InputFilter> emojiFilters = new SparseArray<>(1);

            for (int i = 0; i < filters.length; i++) {
                // This uses instanceof rather than identity, so removal drops every
                // EmojiInputFilter, including ones this helper did not add.
                if (filters[i] instanceof EmojiInputFilter) {
                    emojiFilters.put(i, filters[i]);
                }
            }

            return emojiFilters;
        }

        private InputFilter[] removeEmojiFilters(InputFilter[] filters) {
            final SparseArray<InputFilter> indices = findEmojiFilters(filters);

            // With nothing to remove, the same array instance is returned. The input array is
            // never modified.
            if (indices.size() == 0) {
                return filters;
            }

            final int originalLength = filters.length;

            // Example: [A, E, B, E] gives indices {1, 3} and a new length of 4 - 2 = 2, which
            // yields [A, B] with order kept.
            final InputFilter[] newFilters = new InputFilter[filters.length - indices.size()];
            int newIndex = 0;
            for (int i = 0; i < originalLength; i++) {
                if (indices.indexOfKey(i) < 0) {
                    newFilters[newIndex++] = filters[i];
                }
            }

            return newFilters;
        }

        private TransformationMethod unwrapTransformationMethod(TransformationMethod
                transformationMethod) {
            // Only one layer of EmojiTransformationMethod is removed. Any other method, including
            // null, comes back unchanged.
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod)
                        .getTransformationMethod();
            } else {
                return transformationMethod;
            }
        }

        /**
         * Re-applies the filters of the TextView through {@link #applyFilters(InputFilter[])}.
         */
        private void updateFilters() {
            final InputFilter[] filters = textView.getFilters();
            textView.setFilters(applyFilters(filters));
        }

        private TransformationMethod wrapTransformationMethod(TransformationMethod
                transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            } else if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            } else {
                // A null method fails both instanceof tests and is wrapped as well.
                return new EmojiTransformationMethod(transformationMethod);
            }
        }

        /**
         * If {@link #enabled} is set, appends the emoji filter to the list of filters. Otherwise
         * removes all emoji filters from the list.
         */
        @Override
        InputFilter[] applyFilters(InputFilter[] filter) {
            if (!enabled) {
                return removeEmojiFilters(filter);
            }

            return addEmojiFilter(filter);
        }

        /**
         * Updates the transformation method when {@code enabled} is {@code true}.
         */
        @Override
        void setEnabled(boolean enabled) {
            // Passing false does nothing here. Only setEmojiEnabled(false) unwraps the method and
            // removes the filters.
            if (enabled) {
                updateTransformationMethod();
            }
        }

        @Override
        void setEmojiEnabled(boolean enabled) {
            // The flag must be set before both updates, because selectTransformationMethod and
            // applyFilters read it.
            this.enabled = enabled;
            updateTransformationMethod();
            updateFilters();
        }



        /**
         * Sets {@link #enabled} flag to {@code enabled} without updating the TextView.
         *
         * Used by {@link EmojiCompatTextViewHelper#setEmojiEnabled(boolean)} when EmojiCompat
         * is not configured.
         *
         * @param enabled {@code enabled} flag
         *
         * @see EmojiCompatTextViewHelper#setEmojiEnabled(boolean)
         */
        void setEnabledFlag(final boolean enabled) {
            // The TextView is left as it is. The flag takes effect on the next applyFilters,
            // setEnabled or setEmojiEnabled call that reaches this object.
            this.enabled = enabled;
        }

        void updateTransformationMethod() {
            final TransformationMethod transformationMethod = textView
                    .getTransformationMethod();
            final TransformationMethod newTransformationMethod = selectTransformationMethod(
                    transformationMethod);
            textView.setTransformationMethod(newTransformationMethod);
        }

        /**
         * Wraps or unwraps the transformation method based on the value of {@link #enabled}.
         * Does not wrap twice.
         *
         * @param transformationMethod to wrap.
         */
        TransformationMethod selectTransformationMethod(TransformationMethod
                transformationMethod) {
            if (enabled) {
                return wrapTransformationMethod(transformationMethod);
            } else {
                return unwrapTransformationMethod(transformationMethod);
            }
        }
    }

    /**
     * Forwards to {@link EmojiTextViewApi19} only while EmojiCompat is configured. Otherwise
     * {@link #applyFilters(InputFilter[])} and {@link #setEnabled(boolean)} are no-ops and
     * {@link #setEmojiEnabled(boolean)} only records the flag.
     */
    private static class EmojiCompatTextViewHelper extends EmojiTextViewHelper.EmojiTextViewBase {
        private final EmojiTextViewHelper.EmojiTextViewApi19 delegate;

        EmojiCompatTextViewHelper(TextView textView) {
            delegate = new EmojiTextViewHelper.EmojiTextViewApi19(textView);
        }

        private boolean isEmojiCompatUnavailable() {
            // Checked on every call, not cached, so the helper starts forwarding once EmojiCompat
            // becomes configured.
            return !EmojiCompat.isConfigured();
        }

        @Override
        InputFilter[] applyFilters(InputFilter[] filter) {
            if (isEmojiCompatUnavailable()) {
                return filter;
            }

            return delegate.applyFilters(filter);
        }

        @Override
        void setEnabled(boolean enabled) {
            if (isEmojiCompatUnavailable()) {
                return;
            }
            delegate.setEnabled(enabled);
        }

        @Override
        void setEmojiEnabled(boolean enabled) {
            if (isEmojiCompatUnavailable()) {
                // Only the flag is recorded. Filters and transformation method stay unchanged
                // until a later forwarded call.
                delegate.setEnabledFlag(enabled);
            } else {
                delegate.setEmojiEnabled(enabled);
            }
        }
    }

}
