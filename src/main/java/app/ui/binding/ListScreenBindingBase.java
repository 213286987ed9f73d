/*
 * Holds the seven view references of the list screen for subclasses, which pass them to the
 * constructor in a fixed parameter order; this class only stores them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.core.ui.CustomTextView;

public abstract class ListScreenBindingBase extends ViewDataBinding {
  public final CustomTextView titleText;

  public final CustomTextView subtitleText;

  public final LinearLayout emptyContainer;

  public final CustomTextView counterText;

  public final RecyclerView itemList;

  public final CustomTextView footerText;

  public final RelativeLayout footerLayout;

  /**
   * localFieldCount is the number of observed fields, and ListScreenBinding passes 0. Nothing here
   * checks the views, so any slot mapBindings left empty arrives as null.
   */
  public ListScreenBindingBase(Object bindingComponent, View root, int localFieldCount,
      CustomTextView titleText, CustomTextView subtitleText, LinearLayout emptyContainer,
      CustomTextView counterText, RecyclerView itemList, CustomTextView footerText,
      RelativeLayout footerLayout) {
    super(bindingComponent, root, localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.emptyContainer = emptyContainer;
    this.counterText = counterText;
    this.itemList = itemList;
    this.footerText = footerText;
    this.footerLayout = footerLayout;
  }
}
