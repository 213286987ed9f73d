/*
 * Binds a layout whose root is a ConstraintLayout holding one required ImageView, and exposes that
 * root under two fields. Callers pass an already inflated root to bind, which throws with the
 * resource name if the image is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import com.galdavik.txflexapp.R;

public final class ImageConstraintBinding {
   public final ConstraintLayout layoutContainer;

   public final ImageView imageMain;

   public final ConstraintLayout rootLayout;

   public ImageConstraintBinding(ConstraintLayout rootView, ImageView imageMain,
      ConstraintLayout rootLayout) {
    this.layoutContainer = rootView;
    this.imageMain = imageMain;
    this.rootLayout = rootLayout;
  }

  public static ImageConstraintBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.image_constraint_main;
      // Only this lookup can fail with the missing-view message. A root that is not a
      // ConstraintLayout fails afterwards with a ClassCastException instead.
      ImageView imageMain = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageMain == null) {
        break missingId;
      }

      // The root view is also exposed as the second layout.
      ConstraintLayout layout = (ConstraintLayout) rootView;
      return new ImageConstraintBinding(layout, imageMain, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
