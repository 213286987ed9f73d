/*
 * Abstract contextual action mode. Subclasses supply menu, title, subtitle and custom view
 * handling, while the base class stores a free tag object and a titleOptional flag.
 * ActionModeCallback is the client's hook for creating a mode, preparing it, handling item clicks
 * and destroying it.
 */
package ui.actionmode;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionMode {

    public boolean titleOptional;
    public Object tag;

    public abstract void invalidate();

    public abstract void finish();

    public abstract Menu getMenu();

    public abstract CharSequence getTitle();

    public abstract void setTitle(CharSequence titleRef);

    public abstract void setTitleResId(int titleResId);

    public abstract CharSequence getSubtitle();

    public abstract void setSubtitle(CharSequence subtitleRef);

    public abstract void setSubtitleResId(int subtitleResId);

    public abstract void setCustomView(View viewRef);

    public abstract View getCustomView();

    public abstract MenuInflater getMenuInflater();

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    // Returns the flag last passed to setTitleOptional, not the view's current state
    public boolean getTitleOptional() {
        return titleOptional;
    }

    public void setTitleOptional(boolean titleOptional) {
        this.titleOptional = titleOptional;
    }

    /**
     * This is abstract, unlike getTitleOptional, so a subclass can answer from the view it drives.
     */
    public abstract boolean isTitleOptional();

    /**
     * StandaloneActionMode calls onPrepareActionMode from invalidate, onActionItemClicked on menu
     * selection and onDestroyActionMode at most once from finish.
     */
    public static interface ActionModeCallback {

        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }
}
