/*
 * Binds the views of a screen layout to typed fields. An id table maps each view id to a slot,
 * ViewDataBinding.mapBindings fills a 14-slot array from the root view, and the constructor hands
 * slots 1 to 13 to ScreenBindingBase while keeping slot 0 as the root layout. A pending flag marks
 * the binding dirty until executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomButton;

public class ButtonScreenBinding extends ScreenBindingBase {
  /**
   * Maps view ids to binding slots, and slot 0 is the root, so it is not listed. For example
   * R.id.screen_title_text goes to slot 5, which the constructor passes on as titleText.
   */
  public static final SparseIntArray sViewsWithIds;

  public final ConstraintLayout rootLayout;

  /**
   * Starts nonzero, so the binding counts as dirty until executeBindings() clears it.
   */
  public long pendingFlags = -1L;

  public ButtonScreenBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
  }

  public ButtonScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 1 holds an included layout, so it is wrapped with ImageConstraintBinding.bind, or left
    // null when the layout lacks it. Slot 12 (ButtonLoggingActivityClose) becomes actionButton and
    // slot 13 (ButtonShareLogs) becomes confirmButton.
    super(bindingComponent, root, 0, (CustomButton) bindings[12], (ConstraintLayout) bindings[3], (bindings[1] != null) ? ImageConstraintBinding.bind((View) bindings[1]) : null, (TextView) bindings[5], (TextView) bindings[10], (ConstraintLayout) bindings[2], (ProgressBar) bindings[7], (ConstraintLayout) bindings[6], (TextView) bindings[8], (Button) bindings[13], (TextView) bindings[4], (ConstraintLayout) bindings[9], (TextView) bindings[11]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Tags the root view so the binding can later be found from it.
    setRootTag(root);
    // invalidate all
    markDirty();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // This only clears the flag: the binding writes nothing to its views.
        pendingFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (pendingFlags != 0) {
          return true;
        }
    }
    return false;
  }

  /**
   * Flags are set under the lock before requestRebind() runs, outside the lock.
   */
  public void markDirty() {
    synchronized(this) {
      pendingFlags = 1;
    }
    requestRebind();
  }

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.screen_included_layout, 1);
    sViewsWithIds.put(R.id.screen_header_layout, 2);
    sViewsWithIds.put(R.id.screen_content_layout, 3);
    sViewsWithIds.put(R.id.screen_value_text, 4);
    sViewsWithIds.put(R.id.screen_title_text, 5);
    sViewsWithIds.put(R.id.screen_body_layout, 6);
    sViewsWithIds.put(R.id.screen_progress_bar, 7);
    sViewsWithIds.put(R.id.screen_message_text, 8);
    sViewsWithIds.put(R.id.screen_footer_layout, 9);
    sViewsWithIds.put(R.id.screen_subtitle_text, 10);
    sViewsWithIds.put(R.id.screen_footer_text, 11);
    sViewsWithIds.put(R.id.ButtonLoggingActivityClose, 12);
    sViewsWithIds.put(R.id.ButtonShareLogs, 13);
  }
}
