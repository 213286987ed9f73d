/*
 * Supplies the home-screen grid of menu buttons as an Android list adapter. setItems turns a list
 * of MenuEntry values into three parallel lists (label resource, icon resource, tag) in a fixed
 * order. getView binds row i to entry i of those lists. Counters for messages, pending pictures
 * and scanned documents are injected in the constructor and read on every getView call to show or
 * hide a badge. Until setItems runs, the lists are empty and getCount returns 0.
 */
package app.homescreen;

import com.galdavik.txflexapp.R;

import app.context.FlexApplication;
import app.control.RepositoryContract;
import app.mail.MailService;
import app.model.enums.MenuEntry;
import app.picture.PictureController;
import app.util.ViewUtils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.core.os.LocaleListCompat;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenAdapter extends BaseAdapter implements ListAdapter {

    /**
     * These three counter fields are written through HomeScreenAdapterInjector during the
     * constructor's inject call, and getView reads them.
     */
    public RepositoryContract valvoNoCounter;
    public PictureController pictureCounter;
    public MailService messageCounter;
    public List<MenuEntry> items;
    public Activity activity = null;
    public int tint = R.color.light_grey;


    /**
     * Parallel lists: index i in all three describes the same button, so they are only changed
     * together through addItem and clearItems.
     */
    public ArrayList<Integer> iconResIds = new ArrayList<>();
    public ArrayList<Integer> labelResIds = new ArrayList<>();
    public ArrayList<String> tags = new ArrayList<>();

    public HomeScreenAdapter(Activity activity) {

        // Injection runs before any view is built, so the counter fields are set by the time
        // getView reads them.
        FlexApplication.getInstance().getAppComponent().inject(this);

        this.activity = activity;
    }

    public final void addItem(int labelResId, int iconResId, String tag) {
        labelResIds.add(labelResId);
        iconResIds.add(iconResId);
        tags.add(tag);
    }

    /**
     * The order of these checks, not the order of items, fixes the display order: for items [EXIT,
     * PLANNING], Planning comes first, then Exit. Each entry is tested once with contains, so
     * duplicates in items add no extra buttons.
     */
    public final void buildItems() {
        if (this.items.contains(MenuEntry.PLANNING)) {
            addItem(R.string.home_planning, R.drawable.planning_w, "homescreen_planning");
        }

        if (this.items.contains(MenuEntry.MESSAGES)) {
            addItem(R.string.messages, R.drawable.email_w, "homescreen_message");
        }

        if (this.items.contains(MenuEntry.PICTURES)) {
            addItem(R.string.picture, R.drawable.picture_w, "homescreen_pictures");
        }

        if (this.items.contains(MenuEntry.DOCUMENTS)) {
            addItem(R.string.documents, R.drawable.document_w, "homescreen_documents");
        }

        if (this.items.contains(MenuEntry.DOC_SCANNER)) {
            addItem(R.string.doc_scanning, R.drawable.valvono_w, "homescreen_docscanner");
        }

        if (this.items.contains(MenuEntry.UNPLANNED_ACTIVITIES)) {
            addItem(R.string.activities, R.drawable.flag_w, "homescreen_activities");
        }

        if (this.items.contains(MenuEntry.SERVICE_TIMES)) {
            addItem(R.string.page_title_service_times, R.drawable.service_times_w, "homescreen_servicetimes");
        }

        if (this.items.contains(MenuEntry.ECO_ASSISTANT)) {
            addItem(R.string.eco_assistant_title, R.drawable.eco_assistant_w, "homescreen_ecoassistant");
        }

        if (this.items.contains(MenuEntry.RDD)) {
            addItem(R.string.rdd_title, R.drawable.rdd_w, "homescreen_rdd");
        }

        if (this.items.contains(MenuEntry.TRAILER_TEMPERATURE)) {
            addItem(R.string.trailer_temperatures, R.drawable.trailer_temperature_w, "homescreen_trailertemperature");
        }

        if (this.items.contains(MenuEntry.EXIT)) {
            addItem(R.string.quit, R.drawable.ic_exit_to_app_white_24dp, "homescreen_exit");
        }

        if (this.items.contains(MenuEntry.ALARM)) {
            addItem(R.string.alarm_clock_title, R.drawable.ic_alarm, "homescreen_alarm");
        }

        if (this.items.contains(MenuEntry.DEBUG)) {
            addItem(R.string.debug, R.drawable.baseline_bug_white_24, "homescreen_debug");
            // DEBUG adds two buttons, so getCount can exceed the number of entries in items.
            addItem(R.string.trip, R.drawable.baseline_navigation_white_24, "homescreen_triptracking");
        }

        if (this.items.contains(MenuEntry.CARPAYDIEM)) {
            addItem(R.string.expenses, R.drawable.ic_euro_white_24, "homescreen_carpaydiem");
        }
    }

    public final void clearItems() {
        iconResIds.clear();
        tags.clear();
        labelResIds.clear();
    }

    /**
     * Reads three dimension resources and passes them to ViewUtils.computeColumnWidth. Because
     * getView calls this method for every row, the resources are re-read each time.
     */
    public final int computeIconSize() {

        int marginHoriz = (int) this.activity.getResources().getDimension(R.dimen.masonry_column_margin);
        int marginVert = (int) this.activity.getResources().getDimension(R.dimen.masonry_row_margin);

        int preferredIconSize = (int) this.activity.getResources().getDimension(R.dimen.icon_width);

        return ViewUtils.computeColumnWidth(this.activity, preferredIconSize, marginVert, marginHoriz);

    }

    /**
     * Clears the lists first, so repeated calls replace the buttons rather than append to them. No
     * notifyDataSetChanged is issued here, so an attached view shows the change only when it
     * refreshes.
     */
    public void setItems(List<MenuEntry> items) {
        this.clearItems();
        this.items = items;
        this.buildItems();
    }

    /**
     * Stores a color resource id that getView applies the next time it binds a row. Rows already
     * bound keep their old tint.
     */
    public void setTint(int tintColorResource) {
        this.tint = tintColorResource;
    }

    /**
     * Re-applies the current application locale list, but only when one is set; an empty list is
     * left untouched.
     */
    public void ensureEnabled() {
        LocaleListCompat sess_info = AppCompatDelegate.getApplicationLocales();
        if (!sess_info.isEmpty()) {
            AppCompatDelegate.setApplicationLocales(sess_info);
        }
    }

    @Override
    public int getCount() {
        return (iconResIds.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than a menu entry.
        return (position);
    }

    @Override
    public long getItemId(int position) {
        return (position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View result;

        // Reuses the recycled view when there is one; otherwise inflates a fresh
        // homescreen_layout.
        if (convertView == null) {
            result = View.inflate(this.activity, R.layout.homescreen_layout, null);
        } else {
            result = convertView;
        }

        Button text_button = (Button) result.findViewById(R.id.button_text);

        int icon_size = computeIconSize();

        ViewUtils.setStateBackground(text_button, iconResIds.get(position).intValue(), this.tint, icon_size);

        text_button.setText(labelResIds.get(position).intValue());
        text_button.setTag(tags.get(position));
        text_button.setContentDescription(tags.get(position));

        RelativeLayout counter_button = (RelativeLayout) result.findViewById(R.id.button_count_layout);
        TextView counter_text = (TextView) result.findViewById(R.id.button_count_text);

        // Hides the badge by default, so a recycled view does not keep a count shown for a
        // different row.
        counter_button.setVisibility(View.GONE);

        // message count
        if (iconResIds.contains(R.drawable.email_w) && position == iconResIds.indexOf(R.drawable.email_w)) {
            // The messages row is found as the first index holding the email icon; a total of 0 or
            // less keeps the badge hidden.
            final long count = messageCounter.total();
            if (count > 0) {
                counter_text.setText(String.valueOf(count));
                counter_button.setVisibility(View.VISIBLE);
            } else {
                counter_button.setVisibility(View.GONE);
            }

        // picture count
        } else if (iconResIds.contains(R.drawable.picture_w) && position == iconResIds.indexOf(R.drawable.picture_w)) {
            // The pictures row is matched by the picture icon, and its badge shows the pending
            // picture count.
            final int count = pictureCounter.getPendingPictureCount();
            if (count > 0) {
                counter_text.setText(String.valueOf(count));
                counter_button.setVisibility(View.VISIBLE);
            } else {
                counter_button.setVisibility(View.GONE);
            }

        // document scan count
        } else if (iconResIds.contains(R.drawable.valvono_w) && position == iconResIds.indexOf(R.drawable.valvono_w)) {
            // The document-scanner row is matched by the valvono_w icon that buildItems gives
            // DOC_SCANNER.
            final int count = valvoNoCounter.count();
            if (count > 0) {
                counter_text.setText(String.valueOf(count));
                counter_button.setVisibility(View.VISIBLE);
            } else {
                counter_button.setVisibility(View.GONE);
            }

        } else {
            counter_button.setVisibility(View.GONE);
        }

        // The row view carries the icon resource id as its tag and content description, while the
        // button carries the string tag.
        result.setTag(iconResIds.get(position));
        result.setContentDescription(iconResIds.get(position).toString());

        return result;

    }
}
