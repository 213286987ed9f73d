/*
 * Expandable list that measures itself tall enough to lay out every row instead of scrolling
 * within a limited height. The constructor records the window height in displayMetrics and keeps
 * the given fixedHeight.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;

public final class FixedHeightExpandableListView extends ExpandableListView {

    public final DisplayMetrics displayMetrics = new DisplayMetrics();
    public final int fixedHeight;

    public FixedHeightExpandableListView(Activity activity, Context context, int fixedHeight) {
        super(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and later only heightPixels is filled, from the current window bounds;
            // earlier releases fill all metrics of the default display.
            displayMetrics.heightPixels = wm.getCurrentWindowMetrics().getBounds().height();
        } else {
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(displayMetrics);
            }
        }
        this.fixedHeight = fixedHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large height limit so all rows are laid out
        int expandSpec = View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, whose top two bits
        // hold the mode, so AT_MOST with it is effectively unbounded.
        int heightExpandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        super.onMeasure(expandSpec, heightExpandSpec);
    }
}
