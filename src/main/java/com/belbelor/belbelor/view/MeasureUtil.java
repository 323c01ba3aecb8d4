/*
 * Rounds dp times the screen density to the nearest pixel, so 10 dp at density 1.5 gives 15.
 */
package com.belbelor.belbelor.view;

import android.content.Context;

/**
 * Converts sizes between dp and pixels.
 */
public class MeasureUtil {

    public static int dipToPix(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
