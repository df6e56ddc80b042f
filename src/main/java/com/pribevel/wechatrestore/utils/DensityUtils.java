package com.pribevel.wechatrestore.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * Converts dp to pixels for the screen density of the context, rounded to the nearest pixel.
     * For example, 10dp gives 30px at density 3.0.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
