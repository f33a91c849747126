package com.welvitor.torvania.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The main screen's round map button: a clickable image view whose round look comes from its
 * background.
 */
public class FabView extends AppCompatImageView {
    public FabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
