package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.galdavik.txflexapp.core.ui.CustomButton;
import com.galdavik.txflexapp.core.ui.CustomEditText;
import com.galdavik.txflexapp.core.ui.CustomNestedScrollView;
import com.galdavik.txflexapp.core.ui.CustomTextView;

/**
 * View binding for a detail layout with 23 required child views. The root must be a
 * ConstraintLayout.
 */
public final class DetailLayoutBinding {
  public final ConstraintLayout rootLayout;

  public final Button backButton;

  public final View divider;

  public final LinearLayout headerLayout;

  public final CustomButton saveButton;

  public final ImageView avatarImage;

  public final Button cancelButton;

  public final FrameLayout dialogFrame;

  public final CustomEditText nameInput;

  public final CustomTextView nameLabel;

  public final ImageView statusIcon;

  public final CustomTextView statusText;

  public final LinearLayout detailsLayout;

  public final CustomNestedScrollView detailsScrollView;

  public final LinearLayout actionsLayout;

  public final ImageView actionIcon;

  public final RelativeLayout summaryLayout;

  public final FrameLayout overlayFrame;

  public final CustomEditText phoneInput;

  public final CustomTextView phoneLabel;

  public final CustomEditText emailInput;

  public final CustomTextView emailLabel;

  public final CustomEditText addressInput;

  public final CustomTextView addressLabel;

  public DetailLayoutBinding(ConstraintLayout rootLayout, Button backButton,
      View divider, LinearLayout headerLayout, CustomButton saveButton,
      ImageView avatarImage, Button cancelButton, FrameLayout dialogFrame,
      CustomEditText nameInput, CustomTextView nameLabel, ImageView statusIcon,
      CustomTextView statusText, LinearLayout detailsLayout,
      CustomNestedScrollView detailsScrollView, LinearLayout actionsLayout,
      ImageView actionIcon, RelativeLayout summaryLayout,
      FrameLayout overlayFrame, CustomEditText phoneInput,
      CustomTextView phoneLabel, CustomEditText emailInput,
      CustomTextView emailLabel, CustomEditText addressInput,
      CustomTextView addressLabel) {
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.divider = divider;
    this.headerLayout = headerLayout;
    this.saveButton = saveButton;
    this.avatarImage = avatarImage;
    this.cancelButton = cancelButton;
    this.dialogFrame = dialogFrame;
    this.nameInput = nameInput;
    this.nameLabel = nameLabel;
    this.statusIcon = statusIcon;
    this.statusText = statusText;
    this.detailsLayout = detailsLayout;
    this.detailsScrollView = detailsScrollView;
    this.actionsLayout = actionsLayout;
    this.actionIcon = actionIcon;
    this.summaryLayout = summaryLayout;
    this.overlayFrame = overlayFrame;
    this.phoneInput = phoneInput;
    this.phoneLabel = phoneLabel;
    this.emailInput = emailInput;
    this.emailLabel = emailLabel;
    this.addressInput = addressInput;
    this.addressLabel = addressLabel;
  }

  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates the layout without a parent and without attaching it.
   */
  public static DetailLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DetailLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added by hand afterwards, so that bind() receives
    // the layout's own root. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(2131427439, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DetailLayoutBinding bind(View rootView) {
    // Every child view is required; the first missing id is reported.
    int id;
    // Each lookup first records its id. A null result breaks out of the block, so only the first
    // missing view is reported. Add new views in the same way, setting id before the lookup.
    missingId: {
      id = 2131230945;
      Button backButton = ViewBindings.findChildViewById(rootView, 2131230945);
      if (backButton == null) {
        break missingId;
      }
      id = 2131230951;
      // A plain View lookup, so any view type with this id is accepted.
      View divider = ViewBindings.findChildViewById(rootView, 2131230951);
      if (divider == null) {
        break missingId;
      }
      id = 2131231015;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, 2131231015);
      if (headerLayout == null) {
        break missingId;
      }
      id = 2131231288;
      CustomButton saveButton = ViewBindings.findChildViewById(rootView, 2131231288);
      if (saveButton == null) {
        break missingId;
      }
      id = 2131231289;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, 2131231289);
      if (avatarImage == null) {
        break missingId;
      }
      id = 2131231471;
      Button cancelButton = ViewBindings.findChildViewById(rootView, 2131231471);
      if (cancelButton == null) {
        break missingId;
      }
      id = 2131231472;
      FrameLayout dialogFrame = ViewBindings.findChildViewById(rootView, 2131231472);
      if (dialogFrame == null) {
        break missingId;
      }
      id = 2131231473;
      CustomEditText nameInput = ViewBindings.findChildViewById(rootView, 2131231473);
      if (nameInput == null) {
        break missingId;
      }
      id = 2131231474;
      CustomTextView nameLabel = ViewBindings.findChildViewById(rootView, 2131231474);
      if (nameLabel == null) {
        break missingId;
      }
      id = 2131231591;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, 2131231591);
      if (statusIcon == null) {
        break missingId;
      }
      id = 2131231592;
      CustomTextView statusText = ViewBindings.findChildViewById(rootView, 2131231592);
      if (statusText == null) {
        break missingId;
      }
      id = 2131231593;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, 2131231593);
      if (detailsLayout == null) {
        break missingId;
      }
      id = 2131231658;
      CustomNestedScrollView detailsScrollView = ViewBindings.findChildViewById(rootView, 2131231658);
      if (detailsScrollView == null) {
        break missingId;
      }
      id = 2131231659;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, 2131231659);
      if (actionsLayout == null) {
        break missingId;
      }
      id = 2131231691;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, 2131231691);
      if (actionIcon == null) {
        break missingId;
      }
      id = 2131231841;
      RelativeLayout summaryLayout = ViewBindings.findChildViewById(rootView, 2131231841);
      if (summaryLayout == null) {
        break missingId;
      }
      id = 2131231936;
      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, 2131231936);
      if (overlayFrame == null) {
        break missingId;
      }
      id = 2131231937;
      CustomEditText phoneInput = ViewBindings.findChildViewById(rootView, 2131231937);
      if (phoneInput == null) {
        break missingId;
      }
      id = 2131231938;
      CustomTextView phoneLabel = ViewBindings.findChildViewById(rootView, 2131231938);
      if (phoneLabel == null) {
        break missingId;
      }
      id = 2131231940;
      CustomEditText emailInput = ViewBindings.findChildViewById(rootView, 2131231940);
      if (emailInput == null) {
        break missingId;
      }
      id = 2131231941;
      CustomTextView emailLabel = ViewBindings.findChildViewById(rootView, 2131231941);
      if (emailLabel == null) {
        break missingId;
      }
      id = 2131231943;
      CustomEditText addressInput = ViewBindings.findChildViewById(rootView, 2131231943);
      if (addressInput == null) {
        break missingId;
      }
      id = 2131231944;
      CustomTextView addressLabel = ViewBindings.findChildViewById(rootView, 2131231944);
      if (addressLabel == null) {
        break missingId;
      }
      // Reached only when all 23 views were found. The arguments must follow the constructor's
      // parameter order.
      return new DetailLayoutBinding((ConstraintLayout) rootView, backButton, divider, headerLayout, saveButton, avatarImage, cancelButton, dialogFrame, nameInput, nameLabel, statusIcon, statusText, detailsLayout, detailsScrollView, actionsLayout, actionIcon, summaryLayout, overlayFrame, phoneInput, phoneLabel, emailInput, emailLabel, addressInput, addressLabel);
    }
    // The id is turned into its resource name for the message. The lookup assumes the id exists in
    // the root view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
