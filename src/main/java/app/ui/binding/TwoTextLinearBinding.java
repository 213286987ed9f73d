/*
 * Binds the layout_two_text_linear layout: a LinearLayout root with an inner LinearLayout and two
 * CustomTextViews. inflate inflates the layout detached, adds the root to parent only when asked,
 * and passes it to bind. bind finds the three children in order and throws with the resource name
 * of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class TwoTextLinearBinding {
   public final LinearLayout layoutContainer;

   public final CustomTextView textFirst;

   public final CustomTextView textSecond;

   public final LinearLayout innerLayout;

   /**
    * The inner layout comes before the two texts, matching bind's lookup order. textFirst and
    * textSecond share a type, so swapping them would still compile.
    */
   public TwoTextLinearBinding(LinearLayout rootView, LinearLayout innerLayout,
      CustomTextView textFirst, CustomTextView textSecond) {
    this.layoutContainer = rootView;
    this.innerLayout = innerLayout;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
  }

  public LinearLayout getRoot() {
    return this.layoutContainer;
  }

  public static TwoTextLinearBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true. When it is given, it also sets the
    // root's layout parameters.
    View root = inflater.inflate(R.layout.layout_two_text_linear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TwoTextLinearBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.two_text_inner_layout;
      LinearLayout innerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = R.id.two_text_first;
      CustomTextView textFirst = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.two_text_second;
      CustomTextView textSecond = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw.
      return new TwoTextLinearBinding((LinearLayout) rootView, innerLayout, textFirst, textSecond);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
