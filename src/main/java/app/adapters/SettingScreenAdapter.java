/*
 * Builds the settings list from title string resources and a matching list of value strings.
 * buildList picks the rows from configuration, and getView matches each row index to the titles
 * list, the categories list and the key array used for tags and content descriptions. reload
 * clears both lists, rebuilds them and applies the current application locales again.
 * setBackground supplies the icon's color layer and the color resource used for titles.
 */
package app.adapters;

import app.util.Utility;

import androidx.core.content.ContextCompat;
import androidx.core.os.LocaleListCompat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import app.flexconfig.GeneralConfig;

import com.galdavik.txflexapp.R;

import java.util.ArrayList;
import java.util.List;

public class SettingScreenAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Integer> titles = new ArrayList<>();
     /**
      * Keys used by row index to build the "image_", "title_" and "value_" tags and content
      * descriptions in getView.
      */
     public String[] strings = { "language", "color", "eventbutton", "picture", "appdataclear", "bluetoothRescue", "Share Logs"};
    public List<String> categories = new ArrayList<>();
     /**
      * Holds a color resource id, not a color value; getView resolves it with
      * ContextCompat.getColor.
      */
     public int textColor;
    /**
     * While this stays null, getView leaves the row icon unchanged.
     */
    public ColorDrawable background = null;

    public SettingScreenAdapter(Context context, List<String> categories) {
        this.context = context;
        Log.d("SettingScreenAdapter", "SettingScreenAdapter: " +categories.size());
        buildList(categories);
    }

    public final void buildList(List<String> categories) {
        this.titles.add(R.string.language);
        this.titles.add(R.string.color);

        // The event button row (its value is the event state) and the picture row appear only when
        // config value 4 in "general" is non-zero.
        if (Utility.getConfigInt("general", 4) != 0) {
            this.titles.add(R.string.pop_eventbutton);
            this.titles.add(R.string.picture);
        }
        // The app data clear row appears only when feature 14 of GeneralConfig is enabled.
        if (GeneralConfig.getInstance().isFeature14Enabled()) {
            this.titles.add(R.string.appDataClear);
        }
        this.titles.add(R.string.bluetooth_change_selection);
        // The log row is always last, so getCount is always at least four.
        this.titles.add(R.string.save_logs);
        Log.d("ScreenActivity", "buildUpList: "+categories.size());
        // Values are copied in order, and row i shows categories.get(i), so the caller's list has
        // to follow the title order built above.
        for (int i = 0; i < categories.size(); i++) {
            this.categories.add(categories.get(i));
        }

    }

    public void setBackground(ColorDrawable background, int textColor) {
        this.background = background;
        this.textColor=textColor;
    }
    /**
     * Both lists are cleared first because buildList only appends, so a rebuild without clearing
     * would duplicate every row.
     */
    public void reload(List<String> categories) {
        this.categories.clear();
        this.titles.clear();
        buildList(categories);
        // Only a non-empty application locale list is set again after the rebuild; an empty one
        // leaves the locales untouched.
        LocaleListCompat info = AppCompatDelegate.getApplicationLocales();
        if (!info.isEmpty())
            AppCompatDelegate.setApplicationLocales(info);
    }

    @Override
    public int getCount() {
        return this.titles.size();
    }

    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int index) {
        return (long) index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_settings_list_item, null);
        }
        ImageView uvc = view.findViewById(R.id.icon);
        if (this.background != null) {
            // The color drawable is the bottom layer and the inset drawable is drawn over it.
            Drawable[] layers = new Drawable[]{this.background,
                    ContextCompat.getDrawable(this.context, R.drawable.default_user_background_inset)};
            uvc.setImageDrawable(new LayerDrawable(layers));
            uvc.setContentDescription("image_" + strings[index]);
        }
        TextView title = view.findViewById(R.id.text1);
        // Titles are stored as resource ids and resolved to text on each bind.
        title.setText(this.context.getResources().getString(this.titles.get(index)));
        title.setTextColor(ContextCompat.getColor(this.context,textColor));
        title.setTag("title_" + strings[index]);
        title.setContentDescription("title_" + strings[index]);
        TextView value = view.findViewById(R.id.text2);
        value.setText(this.categories.get(index));
        value.setTag("value_" + strings[index]);
        value.setContentDescription("value_" + strings[index]);
        return view;
    }

}
