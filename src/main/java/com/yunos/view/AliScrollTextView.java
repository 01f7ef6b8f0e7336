package com.yunos.view;

import android.content.Context;
import android.widget.TextView;

/**
 * A single text line of AliViewDoubleTitle's titles.
 */
public class AliScrollTextView extends TextView {

    /**
     * Only the code constructor exists, so layout XML cannot inflate this view.
     */
    public AliScrollTextView(Context context) {
        super(context);
    }
}
