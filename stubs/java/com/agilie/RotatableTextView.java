// Stand-in for the agilie rotatable text view library: a plain TextView; callers rotate it
// through the ordinary View members.
package com.agilie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotatableTextView extends TextView {

    public RotatableTextView(Context context) {
        super(context);
    }

    public RotatableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
