/*
 * Callbacks DoubleClick invokes once its interval passes after a tap.
 */
package com.elrero.quotescreater.gesture;

import android.view.View;

public interface DoubleClickListener {
    void onDoubleClick(View view);
    void onSingleClick(View view);
}
