/*
 * Inflates or binds the detail form layout and holds one typed reference to each required child
 * view. inflate always inflates without attaching, so the parent only supplies layout parameters;
 * it attaches the root itself when asked and then calls bind. bind looks up every view by id in a
 * fixed order, and it either returns a full binding or throws naming the first id it could not
 * find. Several fields are filled from ids whose names differ from the field names, so the id used
 * in bind is what decides which view a field holds.
 */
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

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomButton;
import com.galdavik.txflexapp.core.ui.CustomEditText;
import com.galdavik.txflexapp.core.ui.CustomNestedScrollView;
import com.galdavik.txflexapp.core.ui.CustomTextView;

public final class DetailLayoutBinding {
  public final ConstraintLayout rootLayout;

  /**
   * Filled from R.id.detail_back_button.
   */
  public final Button buttonDevMode;

  public final View divider;

  public final LinearLayout headerLayout;

  public final CustomButton buttonLogin;

  public final ImageView imageViewLogo;

  /**
   * Typed as a Button and filled from R.id.detail_cancel_button.
   */
  public final Button imageViewPasswordVisibility;

  /**
   * Filled from R.id.detail_dialog_frame.
   */
  public final FrameLayout layoutPasswordVisibility;

  /**
   * Filled from R.id.detail_name_input, and its label textViewPassword comes from
   * R.id.detail_name_label.
   */
  public final CustomEditText editTextPassword;

  public final CustomTextView textViewPassword;

  /**
   * Filled from R.id.detail_status_icon, and textViewRememberMe comes from
   * R.id.detail_status_text.
   */
  public final ImageView imageViewRememberMeCheckbox;

  public final CustomTextView textViewRememberMe;

  /**
   * A LinearLayout filled from R.id.imageView_rememberme_checkbox_detail.
   */
  public final LinearLayout layoutRememberMe;

  /**
   * Filled from R.id.form_scroll_view, an id that FormLayoutBinding also reads.
   */
  public final CustomNestedScrollView layoutHeader;

  /**
   * A LinearLayout here, while FormLayoutBinding reads the same id R.id.form_second_layout as a
   * RelativeLayout, so each binding fits only its own layout.
   */
  public final LinearLayout layoutBackground;

  public final ImageView imageViewSettingsButton;

  /**
   * Filled from R.id.screen_top_bar.
   */
  public final RelativeLayout summaryLayout;

  public final FrameLayout overlayFrame;

  /**
   * Filled from R.id.detail_phone_input. The user-code and vehicle-code input and label pairs
   * likewise come from the email and address ids.
   */
  public final CustomEditText editTextUrl;

  public final CustomTextView textViewUrl;

  public final CustomEditText editTextUserCode;

  public final CustomTextView textViewUserCode;

  public final CustomEditText editTextVehicleCode;

  public final CustomTextView textViewVehicleCode;

  /**
   * Only stores the references; bind has already checked that none of them is null.
   */
  public DetailLayoutBinding(ConstraintLayout rootLayout, Button buttonDevMode,
      View divider, LinearLayout headerLayout, CustomButton buttonLogin,
      ImageView imageViewLogo, Button imageViewPasswordVisibility, FrameLayout layoutPasswordVisibility,
      CustomEditText editTextPassword, CustomTextView textViewPassword, ImageView imageViewRememberMeCheckbox,
      CustomTextView textViewRememberMe, LinearLayout layoutRememberMe,
      CustomNestedScrollView layoutHeader, LinearLayout layoutBackground,
      ImageView imageViewSettingsButton, RelativeLayout summaryLayout,
      FrameLayout overlayFrame, CustomEditText editTextUrl,
      CustomTextView textViewUrl, CustomEditText editTextUserCode,
      CustomTextView textViewUserCode, CustomEditText editTextVehicleCode,
      CustomTextView textViewVehicleCode) {
    this.rootLayout = rootLayout;
    this.buttonDevMode = buttonDevMode;
    this.divider = divider;
    this.headerLayout = headerLayout;
    this.buttonLogin = buttonLogin;
    this.imageViewLogo = imageViewLogo;
    this.imageViewPasswordVisibility = imageViewPasswordVisibility;
    this.layoutPasswordVisibility = layoutPasswordVisibility;
    this.editTextPassword = editTextPassword;
    this.textViewPassword = textViewPassword;
    this.imageViewRememberMeCheckbox = imageViewRememberMeCheckbox;
    this.textViewRememberMe = textViewRememberMe;
    this.layoutRememberMe = layoutRememberMe;
    this.layoutHeader = layoutHeader;
    this.layoutBackground = layoutBackground;
    this.imageViewSettingsButton = imageViewSettingsButton;
    this.summaryLayout = summaryLayout;
    this.overlayFrame = overlayFrame;
    this.editTextUrl = editTextUrl;
    this.textViewUrl = textViewUrl;
    this.editTextUserCode = editTextUserCode;
    this.textViewUserCode = textViewUserCode;
    this.editTextVehicleCode = editTextVehicleCode;
    this.textViewVehicleCode = textViewVehicleCode;
  }

  /**
   * Returns the same view that was passed to bind.
   */
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Same as inflate with no parent and attachToParent false, so the caller must add the returned
   * root to a hierarchy itself.
   */
  public static DetailLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DetailLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A true attachToParent needs a non-null parent,
    // because the root is then added with addView.
    View root = inflater.inflate(R.layout.fragment_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view throws while the root is already in the
    // parent.
    return bind(root);
  }

  public static DetailLayoutBinding bind(View rootView) {
    // Every child view is required; the first missing id is reported.
    int id;
    // id is assigned before each lookup so that a break leaves it naming the lookup that failed.
    // Views are checked in constructor-parameter order.
    missingId: {
      id = R.id.detail_back_button;
      // findChildViewById searches below the root. If the view at an id has a type incompatible
      // with the local variable, the assignment throws ClassCastException instead of reporting a
      // missing id.
      Button buttonDevMode = ViewBindings.findChildViewById(rootView, R.id.detail_back_button);
      if (buttonDevMode == null) {
        break missingId;
      }
      id = R.id.detail_divider;
      View divider = ViewBindings.findChildViewById(rootView, R.id.detail_divider);
      if (divider == null) {
        break missingId;
      }
      id = R.id.detail_header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, R.id.detail_header_layout);
      if (headerLayout == null) {
        break missingId;
      }
      id = R.id.buttonLogin;
      // R.id.buttonLogin and R.id.form_icon_image are looked up the same way in FormLayoutBinding.
      CustomButton buttonLogin = ViewBindings.findChildViewById(rootView, R.id.buttonLogin);
      if (buttonLogin == null) {
        break missingId;
      }
      id = R.id.form_icon_image;
      ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, R.id.form_icon_image);
      if (imageViewLogo == null) {
        break missingId;
      }
      id = R.id.detail_cancel_button;
      Button imageViewPasswordVisibility = ViewBindings.findChildViewById(rootView, R.id.detail_cancel_button);
      if (imageViewPasswordVisibility == null) {
        break missingId;
      }
      id = R.id.detail_dialog_frame;
      FrameLayout layoutPasswordVisibility = ViewBindings.findChildViewById(rootView, R.id.detail_dialog_frame);
      if (layoutPasswordVisibility == null) {
        break missingId;
      }
      id = R.id.detail_name_input;
      CustomEditText editTextPassword = ViewBindings.findChildViewById(rootView, R.id.detail_name_input);
      if (editTextPassword == null) {
        break missingId;
      }
      id = R.id.detail_name_label;
      CustomTextView textViewPassword = ViewBindings.findChildViewById(rootView, R.id.detail_name_label);
      if (textViewPassword == null) {
        break missingId;
      }
      id = R.id.detail_status_icon;
      ImageView imageViewRememberMeCheckbox = ViewBindings.findChildViewById(rootView, R.id.detail_status_icon);
      if (imageViewRememberMeCheckbox == null) {
        break missingId;
      }
      id = R.id.detail_status_text;
      CustomTextView textViewRememberMe = ViewBindings.findChildViewById(rootView, R.id.detail_status_text);
      if (textViewRememberMe == null) {
        break missingId;
      }
      id = R.id.imageView_rememberme_checkbox_detail;
      LinearLayout layoutRememberMe = ViewBindings.findChildViewById(rootView, R.id.imageView_rememberme_checkbox_detail);
      if (layoutRememberMe == null) {
        break missingId;
      }
      id = R.id.form_scroll_view;
      CustomNestedScrollView layoutHeader = ViewBindings.findChildViewById(rootView, R.id.form_scroll_view);
      if (layoutHeader == null) {
        break missingId;
      }
      id = R.id.form_second_layout;
      LinearLayout layoutBackground = ViewBindings.findChildViewById(rootView, R.id.form_second_layout);
      if (layoutBackground == null) {
        break missingId;
      }
      id = R.id.image_view_settings_button;
      ImageView imageViewSettingsButton = ViewBindings.findChildViewById(rootView, R.id.image_view_settings_button);
      if (imageViewSettingsButton == null) {
        break missingId;
      }
      id = R.id.screen_top_bar;
      RelativeLayout summaryLayout = ViewBindings.findChildViewById(rootView, R.id.screen_top_bar);
      if (summaryLayout == null) {
        break missingId;
      }
      id = R.id.detail_overlay_frame;
      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, R.id.detail_overlay_frame);
      if (overlayFrame == null) {
        break missingId;
      }
      id = R.id.detail_phone_input;
      CustomEditText editTextUrl = ViewBindings.findChildViewById(rootView, R.id.detail_phone_input);
      if (editTextUrl == null) {
        break missingId;
      }
      id = R.id.detail_phone_label;
      CustomTextView textViewUrl = ViewBindings.findChildViewById(rootView, R.id.detail_phone_label);
      if (textViewUrl == null) {
        break missingId;
      }
      id = R.id.detail_email_input;
      CustomEditText editTextUserCode = ViewBindings.findChildViewById(rootView, R.id.detail_email_input);
      if (editTextUserCode == null) {
        break missingId;
      }
      id = R.id.detail_email_label;
      CustomTextView textViewUserCode = ViewBindings.findChildViewById(rootView, R.id.detail_email_label);
      if (textViewUserCode == null) {
        break missingId;
      }
      id = R.id.detail_address_input;
      CustomEditText editTextVehicleCode = ViewBindings.findChildViewById(rootView, R.id.detail_address_input);
      if (editTextVehicleCode == null) {
        break missingId;
      }
      id = R.id.detail_address_label;
      CustomTextView textViewVehicleCode = ViewBindings.findChildViewById(rootView, R.id.detail_address_label);
      if (textViewVehicleCode == null) {
        break missingId;
      }
      // Reached only when all 23 lookups succeeded. The root is cast to ConstraintLayout, so
      // binding a root of another type throws ClassCastException.
      return new DetailLayoutBinding((ConstraintLayout) rootView, buttonDevMode, divider, headerLayout, buttonLogin, imageViewLogo, imageViewPasswordVisibility, layoutPasswordVisibility, editTextPassword, textViewPassword, imageViewRememberMeCheckbox, textViewRememberMe, layoutRememberMe, layoutHeader, layoutBackground, imageViewSettingsButton, summaryLayout, overlayFrame, editTextUrl, textViewUrl, editTextUserCode, textViewUserCode, editTextVehicleCode, textViewVehicleCode);
    }
    // getResourceName returns the qualified package:type/entry form, so the message names the
    // exact id entry that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Reaching this line means the labelled block was left by a break, so no binding is ever
    // returned with a null view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
