/*
 * Binds an already inflated view that holds two ImageViews and a CustomTextView, which bind looks
 * up in a fixed order. The root is kept as a plain View, so any root type is accepted and no cast
 * on it can fail.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class ImagePairBinding {
   public final View rootView;

   public final ImageView imagePrimary;

   public final ImageView rightIcon;

   public final CustomTextView messageText;

   public ImagePairBinding(View rootView, ImageView imagePrimary, ImageView rightIcon,
      CustomTextView messageText) {
    this.rootView = rootView;
    this.imagePrimary = imagePrimary;
    this.rightIcon = rightIcon;
    this.messageText = messageText;
  }

  public static ImagePairBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar_image_primary;
      ImageView imagePrimary = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imagePrimary == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // The view stored as messageText is the one with id R.id.toolbar_title.
      id = R.id.toolbar_title;
      CustomTextView messageText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new ImagePairBinding(rootView, imagePrimary, rightIcon, messageText);
    }
    // Example: if toolbar_image_primary exists but right_icon does not, the message names
    // right_icon, and toolbar_title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
