package com.yunos.view;

import android.content.Context;
import android.widget.TextView;

/**
 * A single text line that scrolls (marquee) whenever its ellipsize is MARQUEE, without needing focus.
 */
public class AliScrollTextView extends TextView {

    public AliScrollTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        // A marquee only runs on a focused or selected view
        return true;
    }
}
