// Stand-in for AlexStatusBarUtils: paints the status bar in a colour, darkened by an alpha (0 = as given, 255 = black).
package com.statusbar_alexleo.alexstatusbarutilslib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class AlexStatusBarUtils {

    public static void setStatusColor(Activity activity, int color) {
        setStatusColor(activity, color, 0);
    }

    public static void setStatusColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        float keep = 1 - alpha / 255f;
        window.setStatusBarColor(Color.argb(255, (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep)));
    }
}
