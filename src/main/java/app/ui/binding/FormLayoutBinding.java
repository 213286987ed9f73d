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

  public final CustomEditText editTextCompanyCode;

  public final CustomTextView textViewCompanyCode;

  public final CustomButton buttonLogin;

  public final ImageView imageViewLogo;

  public final CustomNestedScrollView layoutHeader;

  public final RelativeLayout layoutBackground;

  public final ImageView imageViewSettingsButton;

  public final RelativeLayout bottomLayout;

  public FormLayoutBinding(ConstraintLayout rootLayout, CustomEditText editTextCompanyCode,
      CustomTextView textViewCompanyCode, CustomButton buttonLogin, ImageView imageViewLogo,
      CustomNestedScrollView layoutHeader, RelativeLayout layoutBackground,
      ImageView imageViewSettingsButton, RelativeLayout bottomLayout) {
    this.rootLayout = rootLayout;
    this.editTextCompanyCode = editTextCompanyCode;
    this.textViewCompanyCode = textViewCompanyCode;
    this.buttonLogin = buttonLogin;
    this.imageViewLogo = imageViewLogo;
    this.layoutHeader = layoutHeader;
    this.layoutBackground = layoutBackground;
    this.imageViewSettingsButton = imageViewSettingsButton;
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
      CustomEditText editTextCompanyCode = ViewBindings.findChildViewById(rootView, 2131230971);
      if (editTextCompanyCode == null) {
        break missingId;
      }
      id = 2131230972;
      CustomTextView textViewCompanyCode = ViewBindings.findChildViewById(rootView, 2131230972);
      if (textViewCompanyCode == null) {
        break missingId;
      }
      id = 2131231288;
      CustomButton buttonLogin = ViewBindings.findChildViewById(rootView, 2131231288);
      if (buttonLogin == null) {
        break missingId;
      }
      id = 2131231289;
      ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, 2131231289);
      if (imageViewLogo == null) {
        break missingId;
      }
      id = 2131231658;
      CustomNestedScrollView layoutHeader = ViewBindings.findChildViewById(rootView, 2131231658);
      if (layoutHeader == null) {
        break missingId;
      }
      id = 2131231659;
      RelativeLayout layoutBackground = ViewBindings.findChildViewById(rootView, 2131231659);
      if (layoutBackground == null) {
        break missingId;
      }
      id = 2131231691;
      ImageView imageViewSettingsButton = ViewBindings.findChildViewById(rootView, 2131231691);
      if (imageViewSettingsButton == null) {
        break missingId;
      }
      id = 2131231841;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, 2131231841);
      if (bottomLayout == null) {
        break missingId;
      }
      // Reached only when all eight views were found.
      return new FormLayoutBinding((ConstraintLayout) rootView, editTextCompanyCode, textViewCompanyCode, buttonLogin, imageViewLogo, layoutHeader, layoutBackground, imageViewSettingsButton, bottomLayout);
    }
    // The id is turned into its resource name, so the message reads as a name rather than a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
