/*
 * Shows or hides a progress bar and, with it, blocks or restores touch input on the whole activity
 * window through FLAG_NOT_TOUCHABLE. Each show needs a matching hide before the window responds to
 * touches again.
 */
package com.evralio.evralio.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class ProgressBarUtils {

    public static void show(Activity context, ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        context.getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE );
    }

    public static void hide(Activity context, ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
        context.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE );
    }
}
