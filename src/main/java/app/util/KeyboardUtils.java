/*
 * Shows and hides the soft keyboard through InputMethodManager and estimates whether it is
 * visible. Every entry point returns false on a null view instead of throwing.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

public final class KeyboardUtils {
  public static boolean hideKeyboard(Activity activity) {
    return hideKeyboardClearingFocus(activity, false);
  }

  /**
   * If the activity has no focused view, this returns false without hiding anything.
   */
  public static boolean hideKeyboardClearingFocus(Activity activity, boolean clearFocus) {
    return hideKeyboardFromView(activity.getCurrentFocus(), clearFocus);
  }

  /**
   * Needs a view attached to a window, because a detached view has no window token.
   */
  public static boolean hideSoftInput(View target) {
    if (target == null) return false;

    final InputMethodManager imm =
        (InputMethodManager) target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    final IBinder token = target.getWindowToken();

    //noinspection RedundantIfStatement Readability
    if (imm == null || token == null) return false;

    return imm.hideSoftInputFromWindow(token, 0);
  }

  /**
   * Before the fragment's view exists, getView gives null, so this returns false.
   */
  public static boolean hideKeyboardFromFragment(Fragment fragment) {
    return hideSoftInput(fragment.getView());
  }

  public static boolean hideKeyboardFromView(View target, boolean clearFocus) {
    if (target != null) {
      if (clearFocus) target.clearFocus();
      return hideSoftInput(target);
    }
    return false;
  }

  /**
   * The keyboard counts as visible when the root view's bottom lies more than 128 dp below the
   * visible frame's bottom; at density 2.0 the gap must exceed 256 px.
   */
  public static boolean isKeyboardVisible(View target) {
    if (target == null) return false;

    Rect r = new Rect();
    target.getWindowVisibleDisplayFrame(r);
    DisplayMetrics dm = target.getResources().getDisplayMetrics();
    View rv = target.getRootView();
    return rv.getBottom() - r.bottom > 128 * dm.density;
  }

  public static void showKeyboard(View target) {
    showSoftInput(target);
  }

  /**
   * Showing only goes ahead after the view accepts focus.
   */
  public static boolean showSoftInput(View target) {
    if (target == null) return false;

    final InputMethodManager imm =
        (InputMethodManager) target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    // noinspection RedundantIfStatement Readability
    if (imm == null || !target.requestFocus()) return false;

    return imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
  }

  /**
   * Returns whether the task was queued; the result of the later showKeyboard call is discarded.
   */
  public static boolean showKeyboardDelayed(final View target, long delayMillis) {
    if (target == null) return false;

    return target.postDelayed(() -> showKeyboard(target), delayMillis);
  }
}
