// Stand-in for MPAndroidChart (not on any registry here): only what the app's chart classes call.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public abstract class Utils {

    /** dp to pixels at the display's density. */
    public static float convertDpToPixel(float dp) {
        // Needs no init, unlike MPAndroidChart, which returns dp unchanged until Utils.init runs.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
