package com.telnotix.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The shop introduction's text view; SetText shows the text.
 */
public class CYTextView extends TextView {

    public CYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetText(String text) {
        setText(text);
    }
}
