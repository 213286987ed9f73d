/*
 * Binds the fragment_recycler_list layout, giving typed access to its list, search field and
 * header views. inflate delegates to inflateAndAttach with no parent. inflateAndAttach inflates
 * the layout detached, optionally adds the root to the parent, and then calls bind. bind looks up
 * nine children in a fixed order, stops at the first absent one and throws with its resource name,
 * so a returned binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomEditText;
import com.galdavik.txflexapp.core.ui.CustomRecyclerView;
import com.galdavik.txflexapp.core.ui.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class RecyclerListBinding {
   public final ImageView iconMain;

   public final ImageView imageMain;

   public final CustomRecyclerView listContainer;

   public final CustomEditText searchInput;

   /**
    * Bound from R.id.list_screen_counter_text.
    */
   public final CustomTextView textTitle;

   public final ImageView iconClear;

   public final CustomTextView textSubtitle;

   public final FrameLayout searchFrame;

   /**
    * Bound from R.id.screen_top_bar, the same id FormViewBinding stores as contentFrame. Each
    * lookup stays within its own binding's root.
    */
   public final RelativeLayout bottomBar;

   public final ConstraintLayout layoutContainer;

   /**
    * Parameters are ordered differently from the fields, and several share the ImageView or
    * CustomTextView type. Reordering them would still compile and silently swap views.
    */
   public RecyclerListBinding(ConstraintLayout rootView, ImageView iconMain, CustomTextView textTitle,
      CustomTextView textSubtitle, CustomRecyclerView listContainer, ImageView imageMain,
      FrameLayout searchFrame, CustomEditText searchInput, ImageView iconClear,
      RelativeLayout bottomBar) {
    this.layoutContainer = rootView;
    this.iconMain = iconMain;
    this.textTitle = textTitle;
    this.textSubtitle = textSubtitle;
    this.listContainer = listContainer;
    this.imageMain = imageMain;
    this.searchFrame = searchFrame;
    this.searchInput = searchInput;
    this.iconClear = iconClear;
    this.bottomBar = bottomBar;
  }

  public ConstraintLayout getRoot() {
    return this.layoutContainer;
  }

  /**
   * No parent is passed, so the root is neither attached nor given layout parameters from a
   * container.
   */
  public static RecyclerListBinding inflate(LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  public static RecyclerListBinding inflateAndAttach(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_recycler_list, parent, false);
    // If attachToParent is true, parent must be non-null. The root is added before bind runs, so a
    // failing bind leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_list_icon;
      ImageView iconMain = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconMain == null) {
        break missingId;
      }

      id = R.id.list_screen_counter_text;
      CustomTextView textTitle = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.recycler_list_subtitle;
      CustomTextView textSubtitle = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      // The list is found by R.id.picture_list and must be a CustomRecyclerView, or the cast
      // throws.
      id = R.id.picture_list;
      CustomRecyclerView listContainer = (CustomRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView imageMain = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageMain == null) {
        break missingId;
      }

      id = R.id.recycler_list_search_frame;
      FrameLayout searchFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchFrame == null) {
        break missingId;
      }

      id = R.id.recycler_list_search_input;
      CustomEditText searchInput = (CustomEditText) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.clear_image;
      ImageView iconClear = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconClear == null) {
        break missingId;
      }

      id = R.id.screen_top_bar;
      RelativeLayout bottomBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout for this cast to succeed.
      return new RecyclerListBinding((ConstraintLayout) rootView, iconMain, textTitle, textSubtitle,
          listContainer, imageMain, searchFrame, searchInput, iconClear, bottomBar);
    }
    // Example: if clear_image is absent, the first seven lookups succeed, id holds
    // R.id.clear_image, and screen_top_bar is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
