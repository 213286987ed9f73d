/*
 * Inflates or binds the short form layout with eight required child views. It follows the same
 * path as the detail binding: the root is inflated unattached, optionally added to the parent, and
 * bind either finds every view or throws naming the first missing id. Field names and ids differ,
 * so bind shows which view fills each field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomButton;
import com.galdavik.txflexapp.core.ui.CustomEditText;
import com.galdavik.txflexapp.core.ui.CustomNestedScrollView;
import com.galdavik.txflexapp.core.ui.CustomTextView;

public final class FormLayoutBinding {
  public final ConstraintLayout rootLayout;

  /**
   * Filled from R.id.form_search_input, and its label textViewCompanyCode comes from
   * R.id.form_title_text.
   */
  public final CustomEditText editTextCompanyCode;

  public final CustomTextView textViewCompanyCode;

  public final CustomButton buttonLogin;

  public final ImageView imageViewLogo;

  public final CustomNestedScrollView layoutHeader;

  /**
   * A RelativeLayout from R.id.form_second_layout. DetailLayoutBinding expects that id as a
   * LinearLayout, so each binding fits only its own layout.
   */
  public final RelativeLayout layoutBackground;

  public final ImageView imageViewSettingsButton;

  /**
   * Filled from R.id.screen_top_bar, the same id DetailLayoutBinding stores as summaryLayout.
   */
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

  public static FormLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FormLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // A true attachToParent needs a non-null parent, because the root is then added with addView.
    // The one-argument inflate passes null and false.
    View root = inflater.inflate(R.layout.fragment_form_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FormLayoutBinding bind(View rootView) {
    // Every child view is required; the first missing id is reported.
    int id;
    // Each id is stored before its lookup so that a break leaves id naming the view that was not
    // found. For example, a layout without form_scroll_view stops after four successful lookups
    // and reports that id.
    missingId: {
      id = R.id.form_search_input;
      CustomEditText editTextCompanyCode = ViewBindings.findChildViewById(rootView, R.id.form_search_input);
      if (editTextCompanyCode == null) {
        break missingId;
      }
      id = R.id.form_title_text;
      CustomTextView textViewCompanyCode = ViewBindings.findChildViewById(rootView, R.id.form_title_text);
      if (textViewCompanyCode == null) {
        break missingId;
      }
      id = R.id.buttonLogin;
      CustomButton buttonLogin = ViewBindings.findChildViewById(rootView, R.id.buttonLogin);
      if (buttonLogin == null) {
        break missingId;
      }
      id = R.id.form_icon_image;
      ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, R.id.form_icon_image);
      if (imageViewLogo == null) {
        break missingId;
      }
      id = R.id.form_scroll_view;
      CustomNestedScrollView layoutHeader = ViewBindings.findChildViewById(rootView, R.id.form_scroll_view);
      if (layoutHeader == null) {
        break missingId;
      }
      id = R.id.form_second_layout;
      RelativeLayout layoutBackground = ViewBindings.findChildViewById(rootView, R.id.form_second_layout);
      if (layoutBackground == null) {
        break missingId;
      }
      id = R.id.image_view_settings_button;
      ImageView imageViewSettingsButton = ViewBindings.findChildViewById(rootView, R.id.image_view_settings_button);
      if (imageViewSettingsButton == null) {
        break missingId;
      }
      id = R.id.screen_top_bar;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, R.id.screen_top_bar);
      if (bottomLayout == null) {
        break missingId;
      }
      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new FormLayoutBinding((ConstraintLayout) rootView, editTextCompanyCode, textViewCompanyCode, buttonLogin, imageViewLogo, layoutHeader, layoutBackground, imageViewSettingsButton, bottomLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only reached through a break, so every returned binding has all eight views set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
