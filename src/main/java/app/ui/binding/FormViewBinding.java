/*
 * Holds typed references to the views of the fragment_form_view layout so callers can reach them
 * without repeated lookups. inflateAndAttach inflates the layout detached, optionally adds the
 * root to a parent, and then hands the root to bind. bind looks up twenty-five child views in a
 * fixed order, stops at the first one that is absent and throws with that view's resource name.
 * Only when every lookup succeeds does it build the binding, casting the root to ConstraintLayout.
 * Every field is final and set once in the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomButton;
import com.galdavik.txflexapp.core.ui.CustomEditText;
import com.galdavik.txflexapp.core.ui.CustomNestedScrollView;
import com.galdavik.txflexapp.core.ui.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class FormViewBinding {
   public final RelativeLayout inputFrame;

   /**
    * The root passed to the constructor as rootView; getRoot returns it. bind fills it by casting
    * the very view it was given, so it is the same object the caller passed to bind.
    */
   public final ConstraintLayout layoutContainer;

   public final CustomTextView captionText;

   /**
    * Bound from the view with id R.id.form_button_primary.
    */
   public final Button cancelButton;

   public final CustomNestedScrollView scrollView;

   public final CustomTextView amountText;

   /**
    * Bound from the FrameLayout with id R.id.submitButton; the Button field submitButton comes
    * from R.id.form_submit_button instead.
    */
   public final FrameLayout topLayout;

   public final CustomButton actionButton;

   public final ImageView iconImage;

   public final Button submitButton;

   public final RelativeLayout innerLayout;

   public final RelativeLayout secondLayout;

   public final CustomTextView titleText;

   public final CustomTextView dateText;

   public final CustomTextView detailText;

   public final CustomTextView valueText;

   /**
    * Bound from the FrameLayout with id R.id.cancelButton, not from the id used for the Button
    * field cancelButton.
    */
   public final FrameLayout bottomLayout;

   public final RelativeLayout extraLayout;

   /**
    * Bound from R.id.screen_top_bar, an id that RecyclerListBinding also looks up in its own
    * layout. Each bind searches only under the root it is given, so the two lookups do not
    * interfere.
    */
   public final RelativeLayout contentFrame;

   public final CustomTextView infoText;

   public final CustomEditText secondInputField;

   public final ImageView photoImage;

   public final CustomTextView labelText;

   public final CustomTextView noteText;

   public final CustomTextView nameText;

   public final CustomEditText inputField;

   /**
    * Arguments arrive in a different order from the field declarations, and many share a type.
    * Swapping any two CustomTextView, RelativeLayout, Button or FrameLayout arguments would still
    * compile and silently attach the wrong view to a field. bind is the caller that must pass them
    * in exactly this order.
    */
   public FormViewBinding(ConstraintLayout rootView, RelativeLayout inputFrame,
      RelativeLayout innerLayout, Button submitButton, FrameLayout topLayout,
      CustomEditText inputField, CustomTextView titleText, ImageView iconImage,
      Button cancelButton, FrameLayout bottomLayout, CustomEditText secondInputField,
      CustomTextView labelText, CustomButton actionButton, CustomTextView valueText,
      RelativeLayout secondLayout, CustomTextView captionText, CustomTextView detailText,
      CustomTextView infoText, CustomTextView amountText, CustomTextView dateText,
      CustomTextView nameText, CustomTextView noteText, CustomNestedScrollView scrollView,
      RelativeLayout extraLayout, ImageView photoImage, RelativeLayout contentFrame) {
    this.layoutContainer = rootView;
    this.inputFrame = inputFrame;
    this.innerLayout = innerLayout;
    this.submitButton = submitButton;
    this.topLayout = topLayout;
    this.inputField = inputField;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.cancelButton = cancelButton;
    this.bottomLayout = bottomLayout;
    this.secondInputField = secondInputField;
    this.labelText = labelText;
    this.actionButton = actionButton;
    this.valueText = valueText;
    this.secondLayout = secondLayout;
    this.captionText = captionText;
    this.detailText = detailText;
    this.infoText = infoText;
    this.amountText = amountText;
    this.dateText = dateText;
    this.nameText = nameText;
    this.noteText = noteText;
    this.scrollView = scrollView;
    this.extraLayout = extraLayout;
    this.photoImage = photoImage;
    this.contentFrame = contentFrame;
  }

  public ConstraintLayout getRoot() {
    return this.layoutContainer;
  }

  /**
   * With no parent, the inflated root gets no layout parameters from a container and is not
   * attached anywhere. It stays detached until a caller adds getRoot() to a hierarchy.
   */
  public static FormViewBinding inflate(LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  public static FormViewBinding inflateAndAttach(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation always runs with attachToRoot false, so the returned view is the layout root
    // itself rather than the parent. A non-null parent is still used to generate the root's layout
    // parameters. Attaching is done by hand below, which requires a non-null parent whenever
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.fragment_form_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added, so if a required view is missing, the exception is
    // thrown with the root already attached to parent.
    return bind(root);
  }

  public static FormViewBinding bind(View rootView) {
    int id;
    // Each lookup records its id so the first missing view can be reported by name.
    missingId: {
      id = R.id.form_action_layout;
      // findChildViewById searches the views under rootView and returns null when none has the id.
      // The cast assumes the found view has the declared type and throws ClassCastException
      // otherwise.
      RelativeLayout inputFrame = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputFrame == null) {
        break missingId;
      }

      id = R.id.form_inner_layout;
      RelativeLayout innerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      // Example: if the first two lookups succeed and form_submit_button is absent, id holds
      // R.id.form_submit_button at the break and the exception names that entry. None of the later
      // twenty-two views are looked up.
      id = R.id.form_submit_button;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      FrameLayout topLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.inputField;
      CustomEditText inputField = (CustomEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.form_text_title;
      CustomTextView titleText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.form_icon_image;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.form_button_primary;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      FrameLayout bottomLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.secondInputField;
      CustomEditText secondInputField = (CustomEditText) ViewBindings.findChildViewById(rootView, id);
      if (secondInputField == null) {
        break missingId;
      }

      id = R.id.form_text_optional;
      CustomTextView labelText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.actionButton;
      CustomButton actionButton = (CustomButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.form_text_value;
      CustomTextView valueText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.form_header_section;
      RelativeLayout secondLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.form_text_caption;
      CustomTextView captionText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.form_text_detail;
      CustomTextView detailText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.form_text_info;
      CustomTextView infoText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.form_text_amount;
      CustomTextView amountText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.form_text_date;
      CustomTextView dateText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.form_text_name;
      CustomTextView nameText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.form_text_detail2;
      CustomTextView noteText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.form_scroll_view;
      CustomNestedScrollView scrollView = (CustomNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.form_second_layout;
      RelativeLayout extraLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (extraLayout == null) {
        break missingId;
      }

      id = R.id.image_view_settings_button;
      ImageView photoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.screen_top_bar;
      RelativeLayout contentFrame = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups returned non-null. The cast requires the layout
      // root to be a ConstraintLayout.
      return new FormViewBinding((ConstraintLayout) rootView, inputFrame, innerLayout,
          submitButton, topLayout, inputField, titleText, iconImage, cancelButton, bottomLayout,
          secondInputField, labelText, actionButton, valueText, secondLayout, captionText,
          detailText, infoText, amountText, dateText, nameText, noteText, scrollView,
          extraLayout, photoImage, contentFrame);
    }
    // getResourceName gives the full package:type/entry form of the id, so the message names the
    // layout id rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
