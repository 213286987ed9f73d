/*
 * Binds the layout_linear_pair layout: a LinearLayout root containing a title text, an image and
 * an inner LinearLayout. inflate inflates the layout detached, optionally adds the root to the
 * given parent, and then passes it to bind. bind looks up the three children in order and throws,
 * naming the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class LinearPairBinding {
   public final LinearLayout layoutContainer;

   public final LinearLayout innerLayout;

   public final ImageView imageMain;

   public final CustomTextView textTitle;

   /**
    * The parameter order here (title, image, inner layout) differs from the field order, and
    * bind's call relies on it.
    */
   public LinearPairBinding(LinearLayout rootView, CustomTextView textTitle, ImageView imageMain,
      LinearLayout innerLayout) {
    this.layoutContainer = rootView;
    this.textTitle = textTitle;
    this.imageMain = imageMain;
    this.innerLayout = innerLayout;
  }

  public LinearLayout getRoot() {
    return this.layoutContainer;
  }

  public static LinearPairBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters even when the root is not attached. It must be non-null
    // when attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.layout_linear_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LinearPairBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.linear_pair_title;
      CustomTextView textTitle = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.linear_pair_image;
      ImageView imageMain = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageMain == null) {
        break missingId;
      }

      id = R.id.linear_pair_inner_layout;
      LinearLayout innerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new LinearPairBinding((LinearLayout) rootView, textTitle, imageMain, innerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
