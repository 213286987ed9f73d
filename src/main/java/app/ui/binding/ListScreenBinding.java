/*
 * Same pattern for a list screen: mapBindings fills 8 slots from the root, slot 0 stays here as
 * the root layout, and slots 1 to 7 go to ListScreenBindingBase. The pending flag marks the
 * binding dirty until executeBindings clears it, and nothing is written to the views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomTextView;

public class ListScreenBinding extends ListScreenBindingBase {
  /**
   * Slot order differs from field order. Slot 1 (screen_top_bar) becomes footerLayout, slot 2
   * (popup_title) becomes footerText, and slot 5 (list_screen_title) becomes titleText.
   */
  public static final SparseIntArray sViewsWithIds;

  public final ConstraintLayout rootLayout;

  /**
   * Starts nonzero, so the binding counts as dirty until executeBindings() clears it.
   */
  public long pendingFlags = -1L;

  public ListScreenBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  public ListScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each slot is cast to the matching base field's type, so a layout whose view at that id has
    // another type fails here with ClassCastException.
    super(bindingComponent, root, 0, (CustomTextView) bindings[5], (CustomTextView) bindings[6], (LinearLayout) bindings[3], (CustomTextView) bindings[4], (RecyclerView) bindings[7], (CustomTextView) bindings[2], (RelativeLayout) bindings[1]);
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
    sViewsWithIds.put(R.id.screen_top_bar, 1);
    sViewsWithIds.put(R.id.popup_title, 2);
    sViewsWithIds.put(R.id.list_screen_empty_container, 3);
    sViewsWithIds.put(R.id.list_screen_counter_text, 4);
    sViewsWithIds.put(R.id.list_screen_title, 5);
    sViewsWithIds.put(R.id.list_screen_subtitle, 6);
    sViewsWithIds.put(R.id.list_screen_item_list, 7);
  }
}
