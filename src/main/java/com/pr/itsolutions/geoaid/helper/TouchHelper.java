package com.pr.itsolutions.geoaid.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Called first from dispatchTouchEvent: a tap outside the focused EditText clears its focus and
 * hides the keyboard. The touch is never consumed.
 */
public abstract class TouchHelper {

    public static void handleTouch(Activity activity, MotionEvent event) {
        // Only a finger-down is checked; moves and releases pass through untouched.
        if (event.getAction() != MotionEvent.ACTION_DOWN) return;
        View focused = activity.getCurrentFocus();
        // Any other focused view, or no focus at all, is left alone.
        if (!(focused instanceof EditText)) return;
        Rect outRect = new Rect();
        focused.getGlobalVisibleRect(outRect);
        // getRawX and getRawY are screen coordinates, the same space as the global visible rect.
        if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
            focused.clearFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
