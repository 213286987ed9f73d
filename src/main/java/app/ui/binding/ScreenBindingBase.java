/*
 * Holds thirteen references for a screen layout, one of them an included layout's own binding
 * rather than a view, and forwards the binding component, root and field count to ViewDataBinding.
 * Subclasses such as ButtonScreenBinding choose which slot fills each field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.galdavik.txflexapp.core.ui.CustomButton;

public abstract class ScreenBindingBase extends ViewDataBinding {
  public final CustomButton actionButton;

  public final ConstraintLayout contentLayout;

  /**
   * A nested binding rather than a view. ButtonScreenBinding passes null when the included layout
   * is absent, so callers must check it before use.
   */
  public final ImageConstraintBinding includedLayout;

  public final TextView titleText;

  public final TextView subtitleText;

  public final ConstraintLayout headerLayout;

  public final ProgressBar progressBar;

  public final ConstraintLayout bodyLayout;

  public final TextView messageText;

  public final Button confirmButton;

  public final TextView valueText;

  public final ConstraintLayout footerLayout;

  public final TextView footerText;

  public ScreenBindingBase(Object bindingComponent, View root, int localFieldCount,
      CustomButton actionButton, ConstraintLayout contentLayout,
      ImageConstraintBinding includedLayout, TextView titleText, TextView subtitleText,
      ConstraintLayout headerLayout, ProgressBar progressBar, ConstraintLayout bodyLayout,
      TextView messageText, Button confirmButton, TextView valueText,
      ConstraintLayout footerLayout, TextView footerText) {
    // ViewDataBinding keeps the root and the number of observed fields, which ButtonScreenBinding
    // sets to 0.
    super(bindingComponent, root, localFieldCount);
    this.actionButton = actionButton;
    this.contentLayout = contentLayout;
    this.includedLayout = includedLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.headerLayout = headerLayout;
    this.progressBar = progressBar;
    this.bodyLayout = bodyLayout;
    this.messageText = messageText;
    this.confirmButton = confirmButton;
    this.valueText = valueText;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
  }
}
