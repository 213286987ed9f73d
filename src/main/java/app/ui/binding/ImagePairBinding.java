package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import com.galdavik.txflexapp.core.ui.CustomTextView;

import views.ViewFinder;

/**
 * Holds three child views under a root of any View type. There is no inflate method, so bind must
 * be given a view inflated elsewhere.
 */
public final class ImagePairBinding {
   public final View rootView;

   public final ImageView imagePrimary;

   public final ImageView imageSecondary;

   public final CustomTextView textMessage;

   public ImagePairBinding(View rootView, ImageView imagePrimary, ImageView imageSecondary,
      CustomTextView textMessage) {
    this.rootView = rootView;
    this.imagePrimary = imagePrimary;
    this.imageSecondary = imageSecondary;
    this.textMessage = textMessage;
  }

  /**
   * Throws NullPointerException naming the first of the three ids not found.
   */
  public static ImagePairBinding bind(View rootView) {
    int id;
    missingId: {
      id = 2131230848;
      ImageView imagePrimary = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imagePrimary == null) {
        break missingId;
      }

      id = 2131231172;
      ImageView imageSecondary = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageSecondary == null) {
        break missingId;
      }

      id = 2131231833;
      CustomTextView textMessage = (CustomTextView) ViewFinder.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      return new ImagePairBinding(rootView, imagePrimary, imageSecondary, textMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
