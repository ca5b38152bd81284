/*
 * Assorted app helpers: toasts, the device type's online-introduction flag, the user's height and
 * weight from settings, the locale's language, and filtering altitude readings against a running
 * mean.
 */
package com.rennotec.hardsport.utils;

import android.content.Context;
import android.widget.Toast;

import com.rennotec.hardsport.ProductList.HardSdk;
import com.rennotec.hardsport.ui.configpage.main.view.FunctionUiUtils;

import java.util.List;

public class Utils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Whether the device type's function table says it has an introduction page online. */
    public static boolean isHaveNetIntroduce(String deviceType) {
        return FunctionUiUtils.function(HardSdk.getInstance().getContext(), deviceType).netIntroduce;
    }

    /** The user's height in cm, as the user's settings hold it. */
    public static int getCmHeight(Context context) {
        // A stored value that is not a whole number, such as "170.5", makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(AppArgs.getInstance(context).getString("height", "170"));
    }

    /** The user's weight in kg, as the user's settings hold it. */
    public static int getKgWeight(Context context) {
        return Integer.parseInt(AppArgs.getInstance(context).getString("weight", "60"));
    }

    public static String getCurrentLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** An altitude is kept unless it jumps more than 50 m from the mean of the recent kept ones. */
    public static boolean isCheckAltitude(List<Float> recent, float altitude) {
        // Checked before the empty case; otherwise NaN would be accepted whenever there is nothing
        // to compare it with.
        if (Float.isNaN(altitude)) {
            return false;
        }
        if (recent.isEmpty()) {
            return true;
        }
        float sum = 0;
        for (float value : recent) {
            sum += value;
        }
        // Example: recent 100, 110 and 120 give a mean of 110, so 160 is kept and 161 is not.
        return Math.abs(altitude - sum / recent.size()) <= 50;
    }
}
