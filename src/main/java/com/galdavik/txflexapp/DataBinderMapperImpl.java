/*
 * Maps two layout resource ids to their data-binding classes. A static lookup turns a layout id
 * into a local constant. getDataBinder then checks the root view's tag against the one expected
 * tag for that layout and builds ButtonScreenBinding or ListScreenBinding; any unregistered layout
 * yields null. collectDependencies adds the base-adapters mapper so the data-binding framework
 * also consults it.
 */
package com.galdavik.txflexapp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.ButtonScreenBinding;
import app.ui.binding.ListScreenBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * reads 0 as "not registered".
   */
  private static final int LAYOUT_ACTIVITYSHARELOGS = 1;

  private static final int LAYOUT_ACTIVITYTRAILERTEMPERATURE = 2;

  /**
   * Initial capacity 2 matches the two layouts put into it by the static block below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share_logs, LAYOUT_ACTIVITYSHARELOGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_trailer_temperature, LAYOUT_ACTIVITYTRAILERTEMPERATURE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: an id that was never put returns 0, fails the > 0 test, and the method falls
    // through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Without a tag the view cannot be matched to a layout, so this fails fast instead of
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSHARELOGS: {
          // Only this exact tag string is accepted; any other tag on a view of this layout throws
          // below.
          if ("layout/activity_share_logs_0".equals(tag)) {
            return new ButtonScreenBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_logs is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRAILERTEMPERATURE: {
          if ("layout/activity_trailer_temperature_0".equals(tag)) {
            return new ListScreenBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_trailer_temperature is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so even a registered layout with a tagged first view still ends at
      // return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }
}
