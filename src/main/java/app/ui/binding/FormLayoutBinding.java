package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.galdavik.txflexapp.core.ui.CustomButton;
import com.galdavik.txflexapp.core.ui.CustomEditText;
import com.galdavik.txflexapp.core.ui.CustomNestedScrollView;
import com.galdavik.txflexapp.core.ui.CustomTextView;

/**
 * View binding for a form layout. Every child view is required, and the root must be a
 * ConstraintLayout.
 */
public final class FormLayoutBinding {
  public final ConstraintLayout rootLayout;

  public final CustomEditText searchInput;

  public final CustomTextView titleText;

  public final CustomButton submitButton;

  public final ImageView iconImage;

  public final CustomNestedScrollView scrollView;

  public final RelativeLayout toolbarLayout;

  public final ImageView logoImage;

  public final RelativeLayout bottomLayout;

  public FormLayoutBinding(ConstraintLayout rootLayout, CustomEditText searchInput,
      CustomTextView titleText, CustomButton submitButton, ImageView iconImage,
      CustomNestedScrollView scrollView, RelativeLayout toolbarLayout,
      ImageView logoImage, RelativeLayout bottomLayout) {
    this.rootLayout = rootLayout;
    this.searchInput = searchInput;
    this.titleText = titleText;
    this.submitButton = submitButton;
    this.iconImage = iconImage;
    this.scrollView = scrollView;
    this.toolbarLayout = toolbarLayout;
    this.logoImage = logoImage;
    this.bottomLayout = bottomLayout;
  }

  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates the layout without a parent and without attaching it.
   */
  public static FormLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FormLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is always inflated unattached and added by hand afterwards, so that bind() sees the
    // inflated layout's own root. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(2131427438, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FormLayoutBinding bind(View rootView) {
    // Every child view is required; the first missing id is reported.
    int id;
    // Each lookup first records its id. A null result breaks out of the block, and the exception
    // then names that id.
    missingId: {
      id = 2131230971;
      CustomEditText searchInput = ViewBindings.findChildViewById(rootView, 2131230971);
      if (searchInput == null) {
        break missingId;
      }
      id = 2131230972;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, 2131230972);
      if (titleText == null) {
        break missingId;
      }
      id = 2131231288;
      CustomButton submitButton = ViewBindings.findChildViewById(rootView, 2131231288);
      if (submitButton == null) {
        break missingId;
      }
      id = 2131231289;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, 2131231289);
      if (iconImage == null) {
        break missingId;
      }
      id = 2131231658;
      CustomNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, 2131231658);
      if (scrollView == null) {
        break missingId;
      }
      id = 2131231659;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, 2131231659);
      if (toolbarLayout == null) {
        break missingId;
      }
      id = 2131231691;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, 2131231691);
      if (logoImage == null) {
        break missingId;
      }
      id = 2131231841;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, 2131231841);
      if (bottomLayout == null) {
        break missingId;
      }
      // Reached only when all eight views were found.
      return new FormLayoutBinding((ConstraintLayout) rootView, searchInput, titleText, submitButton, iconImage, scrollView, toolbarLayout, logoImage, bottomLayout);
    }
    // The id is turned into its resource name, so the message reads as a name rather than a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
