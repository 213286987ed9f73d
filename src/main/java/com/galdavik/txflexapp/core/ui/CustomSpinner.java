/*
 * Spinner that re-fires its item-selected listener even when the same position is selected again,
 * can show a toast naming the selected trip or place, and can restyle its dropdown. Styling
 * reaches the private mPopup field of Spinner by reflection: performClick sets a custom scrollbar
 * thumb once scrollbarDrawable is set, and setDropdownMaxHeight caps the popup at half the screen
 * height. The toast is triggered only from setSelection(int), and only when GeneralConfig enables
 * it for the item's type.
 */
package com.galdavik.txflexapp.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.context.FlexApplication;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;

import app.flexconfig.GeneralConfig;
import app.enums.LocationLevel;
import app.planning.PlanningItemBase;
import app.util.ViewUtils;

import java.lang.reflect.Field;

public final class CustomSpinner extends Spinner {
    /**
     * A value of -1 means no custom thumb; performClick skips the styling until
     * setScrollbarDrawable stores a resource id.
     */
    public int scrollbarDrawable = -1;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void applyScrollbarStyle(ListView listView) {
        listView.setVerticalScrollBarEnabled(true);
        listView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_INSET);

        // The thumb drawable setter exists only from API 29 (Q), so older versions change only the
        // scrollbar visibility and inset style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            listView.setVerticalScrollbarThumbDrawable(ContextCompat.getDrawable(getContext(), scrollbarDrawable));
        }
    }

    public final void showSelectionToast() {
        try {
            if (this.getSelectedItem() instanceof PlanningItemBase) {
                PlanningItemBase selectedItem = (PlanningItemBase) this.getSelectedItem();
                // Position 1 never gets a toast. A TRIP item gives the trip string, its display
                // text and a comma before the has_been_selected string, PLACE does the same with
                // the place string, and any other type shows has_been_selected alone.
                if (this.getSelectedItemPosition() != 1) {
                    StringBuilder text = new StringBuilder();

                    if (selectedItem.getItemType() == LocationLevel.TRIP) {
                        text.append(FlexApplication.getAppContext().getString(R.string.trip));
                        text.append(" ");
                        text.append(selectedItem.getDisplayText());
                        text.append(",");
                        text.append(" ");
                    } else if (selectedItem.getItemType() == LocationLevel.PLACE) {
                        text.append(FlexApplication.getAppContext().getString(R.string.place));
                        text.append(" ");
                        text.append(selectedItem.getDisplayText());
                        text.append(",");
                        text.append(" ");
                    }

                    text.append(FlexApplication.getAppContext().getString(R.string.has_been_selected));

                    Toast.makeText(FlexApplication.getAppContext(), text.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            // Any failure is logged with the exception message only, and no toast is shown.
            Log.e("CustomSpinner", ex.getMessage());
        }
    }

    public void setDropdownMaxHeight() {
        try {
            Field spinnerPopupField = Spinner.class.getDeclaredField("mPopup");
            spinnerPopupField.setAccessible(true);
            ListPopupWindow spinnerPopupWindow = (ListPopupWindow) spinnerPopupField.get(this);
            // The context is cast to Activity, so the spinner must live in an Activity. If
            // ViewUtils returns 1920, integer division gives a popup height of 960.
            spinnerPopupWindow.setHeight(ViewUtils.getScreenHeight(((Activity) getContext()))/2);
        } catch (NoSuchFieldException e) {
            Log.e("CustomSpinner", "NoSuchFieldException while setting the dropdown max height.", e);
        } catch (IllegalAccessException e) {
            Log.e("CustomSpinner", "IllegalAccessException while setting the dropdown max height.", e);
        }
    }

    @Override
    public boolean performClick() {
        // super.performClick() opens the popup first, so the field read below can find a popup and
        // its list view; styling is skipped if either is null. Any exception from the reflection
        // or the cast is logged, and the click result is still returned.
        boolean result = super.performClick();
        if (scrollbarDrawable != -1) {
            try {
                final Field spinnerPopupField = Spinner.class.getDeclaredField("mPopup");
                spinnerPopupField.setAccessible(true);

                final ListPopupWindow popup = (ListPopupWindow) spinnerPopupField.get(this);

                if (popup != null) {
                    final ListView dropdownListView = popup.getListView();

                    if (dropdownListView != null) {
                        applyScrollbarStyle(dropdownListView);
                    }
                }
            } catch (Exception e) {
                Log.e("CustomSpinner", "Exception while setting the scrollbar color.", e);
            }
        }

        return result;
    }

    public void setScrollbarDrawable(int resourceId) {
        this.scrollbarDrawable = resourceId;
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // The comparison is made before super.setSelection, because afterwards the current
        // position always equals position and the check would always be true.
        final boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            // We need to trigger the listener to also be fired when the selection has not changed.
            final AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) {
                listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }

    @Override
    public void setSelection(int position) {
        final boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);

        // Only PlanningItemBase items can trigger the toast, and it is shown before the listener
        // is re-fired below.
        PlanningItemBase selectedItem = null;
        if (this.getSelectedItem() instanceof PlanningItemBase) {
            selectedItem = (PlanningItemBase) this.getSelectedItem();
        }

        if (selectedItem != null && GeneralConfig.getInstance().isEnabledFor(selectedItem.getItemType())) {
            showSelectionToast();
        }

        if (sameSelected) {
            // We need to trigger the listener to also be fired when the selection has not changed.
            final AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) {
                listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }

    }
}
