package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galdavik.txflexapp.core.ui.CustomButton;
import com.galdavik.txflexapp.core.ui.CustomEditText;
import com.galdavik.txflexapp.core.ui.CustomNestedScrollView;
import com.galdavik.txflexapp.core.ui.CustomTextView;

import views.ViewFinder;

/**
 * Holds the views of one inflated form layout. Every field is non-null once built through bind,
 * because bind throws before construction if any view is absent.
 */
public final class FormViewBinding {
   public final RelativeLayout actionButton;

   public final ConstraintLayout layoutContainer;

   public final CustomTextView textCaption;

   public final Button buttonPrimary;

   public final CustomNestedScrollView scrollContainer;

   public final CustomTextView textAmount;

   public final FrameLayout inputFrame;

   public final CustomButton buttonSecondary;

   public final ImageView iconMain;

   public final Button submitButton;

   public final RelativeLayout innerLayout;

   public final RelativeLayout headerSection;

   public final CustomTextView textTitle;

   public final CustomTextView textDate;

   public final CustomTextView textDetail;

   public final CustomTextView textValue;

   public final FrameLayout contentFrame;

   public final RelativeLayout secondLayout;

   public final RelativeLayout footerSection;

   public final CustomTextView textInfo;

   public final CustomEditText inputSecondary;

   public final ImageView iconPhoto;

   public final CustomTextView textOptional;

   public final CustomTextView textDetail2;

   public final CustomTextView textName;

   public final CustomEditText editPrimary;

   public FormViewBinding(ConstraintLayout rootView, RelativeLayout actionButton,
      RelativeLayout innerLayout, Button submitButton, FrameLayout inputFrame,
      CustomEditText editPrimary, CustomTextView textTitle, ImageView iconMain,
      Button buttonPrimary, FrameLayout contentFrame, CustomEditText inputSecondary,
      CustomTextView textOptional, CustomButton buttonSecondary, CustomTextView textValue,
      RelativeLayout headerSection, CustomTextView textCaption, CustomTextView textDetail,
      CustomTextView textInfo, CustomTextView textAmount, CustomTextView textDate,
      CustomTextView textName, CustomTextView textDetail2, CustomNestedScrollView scrollContainer,
      RelativeLayout secondLayout, ImageView iconPhoto, RelativeLayout footerSection) {
    this.layoutContainer = rootView;
    this.actionButton = actionButton;
    this.innerLayout = innerLayout;
    this.submitButton = submitButton;
    this.inputFrame = inputFrame;
    this.editPrimary = editPrimary;
    this.textTitle = textTitle;
    this.iconMain = iconMain;
    this.buttonPrimary = buttonPrimary;
    this.contentFrame = contentFrame;
    this.inputSecondary = inputSecondary;
    this.textOptional = textOptional;
    this.buttonSecondary = buttonSecondary;
    this.textValue = textValue;
    this.headerSection = headerSection;
    this.textCaption = textCaption;
    this.textDetail = textDetail;
    this.textInfo = textInfo;
    this.textAmount = textAmount;
    this.textDate = textDate;
    this.textName = textName;
    this.textDetail2 = textDetail2;
    this.scrollContainer = scrollContainer;
    this.secondLayout = secondLayout;
    this.iconPhoto = iconPhoto;
    this.footerSection = footerSection;
  }

  /**
   * Returns the same view passed as rootView to the constructor.
   */
  public ConstraintLayout getRoot() {
    return this.layoutContainer;
  }

  /**
   * Inflates without a parent, so layout params from the root element are not applied until the
   * view is added somewhere.
   */
  public static FormViewBinding inflate(LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false and adds the view afterward, so bind always receives the
   * inflated root itself rather than the parent.
   */
  public static FormViewBinding inflateAndAttach(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131427440, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent then throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child in a fixed order and fails on the first one missing, so only that view's
   * id is reported even if several are absent.
   */
  public static FormViewBinding bind(View rootView) {
    int id;
    // Each lookup records its id so the first missing view can be reported by name.
    missingId: {
      id = 2131230949;
      RelativeLayout actionButton = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131230950;
      RelativeLayout innerLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = 2131230975;
      Button submitButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = 2131230976;
      FrameLayout inputFrame = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (inputFrame == null) {
        break missingId;
      }

      id = 2131230977;
      CustomEditText editPrimary = (CustomEditText) ViewFinder.findChildViewById(rootView, id);
      if (editPrimary == null) {
        break missingId;
      }

      id = 2131230978;
      CustomTextView textTitle = (CustomTextView) ViewFinder.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = 2131231289;
      ImageView iconMain = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (iconMain == null) {
        break missingId;
      }

      id = 2131231378;
      Button buttonPrimary = (Button) ViewFinder.findChildViewById(rootView, id);
      if (buttonPrimary == null) {
        break missingId;
      }

      id = 2131231379;
      FrameLayout contentFrame = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = 2131231380;
      CustomEditText inputSecondary = (CustomEditText) ViewFinder.findChildViewById(rootView, id);
      if (inputSecondary == null) {
        break missingId;
      }

      id = 2131231381;
      CustomTextView textOptional = (CustomTextView) ViewFinder.findChildViewById(rootView, id);
      if (textOptional == null) {
        break missingId;
      }

      id = 2131231484;
      CustomButton buttonSecondary = (CustomButton) ViewFinder.findChildViewById(rootView, id);
      if (buttonSecondary == null) {
        break missingId;
      }

      id = 2131231475;
      CustomTextView textValue = (CustomTextView) ViewFinder.findChildViewById(rootView, id);
      if (textValue == null) {
        break missingId;
      }

      id = 2131231476;
      RelativeLayout headerSection = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (headerSection == null) {
        break missingId;
      }

      id = 2131231477;
      CustomTextView textCaption = (CustomTextView) ViewFinder.findChildViewById(rootView, id);
      if (textCaption == null) {
        break missingId;
      }

      id = 2131231478;
      CustomTextView textDetail = (CustomTextView) ViewFinder.findChildViewById(rootView, id);
      if (textDetail == null) {
        break missingId;
      }

      id = 2131231479;
      CustomTextView textInfo = (CustomTextView) ViewFinder.findChildViewById(rootView, id);
      if (textInfo == null) {
        break missingId;
      }

      id = 2131231480;
      CustomTextView textAmount = (CustomTextView) ViewFinder.findChildViewById(rootView, id);
      if (textAmount == null) {
        break missingId;
      }

      id = 2131231481;
      CustomTextView textDate = (CustomTextView) ViewFinder.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = 2131231482;
      CustomTextView textName = (CustomTextView) ViewFinder.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = 2131231483;
      CustomTextView textDetail2 = (CustomTextView) ViewFinder.findChildViewById(rootView, id);
      if (textDetail2 == null) {
        break missingId;
      }

      id = 2131231658;
      CustomNestedScrollView scrollContainer = (CustomNestedScrollView) ViewFinder.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = 2131231659;
      RelativeLayout secondLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = 2131231691;
      ImageView iconPhoto = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (iconPhoto == null) {
        break missingId;
      }

      id = 2131231841;
      RelativeLayout footerSection = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (footerSection == null) {
        break missingId;
      }

      // The root is cast unchecked, so a layout whose root is not a ConstraintLayout fails here
      // with ClassCastException after all child lookups succeed.
      return new FormViewBinding((ConstraintLayout) rootView, actionButton, innerLayout,
          submitButton, inputFrame, editPrimary, textTitle, iconMain, buttonPrimary, contentFrame,
          inputSecondary, textOptional, buttonSecondary, textValue, headerSection, textCaption,
          textDetail, textInfo, textAmount, textDate, textName, textDetail2, scrollContainer,
          secondLayout, iconPhoto, footerSection);
    }
    // Turns the numeric id into its resource name so the message names the view from the layout
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException; callers catching a different exception type will not see
    // this failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
