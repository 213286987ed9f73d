/*
 * Action mode that is shown in an ActionBarContextView and forwards its lifecycle to an
 * ActionModeCallback. The title, subtitle, custom view and title-optional state are written to the
 * view and read back from it. Menu events from its MenuBuilder arrive through the
 * MenuBuilder.Callback methods and are passed on to the callback.
 */
package ui.actionmode;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class StandaloneActionMode extends ActionMode implements MenuBuilder.Callback {

    public Context context;
    public ActionBarContextView contextView;
    public MenuBuilder menu;

    public ActionMode.ActionModeCallback callback;
    public WeakReference<View> customViewRef;

    public boolean finished;
    /**
     * Keeps only the constructor's value; later setTitleOptional calls do not update it.
     */
    public boolean titleOptionalFlag;

    public StandaloneActionMode(Context context, ActionBarContextView view, ActionMode.ActionModeCallback callback, boolean titleOptional) {

        this.context = context;
        this.contextView = view;
        this.callback = callback;
        // The menu is built on the view's context rather than the context field, and it gets this
        // instance as its callback on the next line so that selections reach onMenuItemSelected.
        this.menu = new MenuBuilder(view.getContext()).setDefaultShowAsAction(1);
        this.menu.setCallback(this);
        this.titleOptionalFlag = titleOptional;
        // Calls the override, so the flag is both stored in the base class and pushed to the view.
        setTitleOptional(titleOptional);
    }

    public void invalidate() {
        this.callback.onPrepareActionMode(this, this.menu);
    }

    public void finish() {
        // The finished flag turns repeat calls into no-ops, so onDestroyActionMode runs at most
        // once per mode.
        if (!this.finished) {
            this.finished = true;
            this.callback.onDestroyActionMode(this);
        }
    }

    public Menu getMenu() {
        return this.menu;
    }

    public MenuInflater getMenuInflater() {
        // A new inflater is created on every call.
        return new SupportMenuInflater(this.contextView.getContext());
    }

    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    public View getCustomView() {
        return this.customViewRef != null ? this.customViewRef.get() : null;
    }

    public void setTitle(CharSequence title) {
        contextView.setTitle(title);
    }

    public void setTitleResId(int resId) {
        // The string is resolved through the constructor's context, not the view's.
        setTitle(this.context.getString(resId));
    }

    public void setSubtitle(CharSequence subtitle) {
        contextView.setSubtitle(subtitle);
    }

    public void setSubtitleResId(int resId) {
        setSubtitle(this.context.getString(resId));
    }

    public void setCustomView(View view) {
        contextView.setCustomView(view);
        // The view is held weakly, so getCustomView returns null once it is set to null or garbage
        // collected.
        customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    public boolean isTitleOptional() {
        return contextView.isTitleOptional();
    }

    public void setTitleOptional(boolean titleOptional) {
        super.setTitleOptional(titleOptional);
        contextView.setTitleOptional(titleOptional);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
        // The menu is prepared again through the callback before the overflow menu is shown.
        this.invalidate();
        this.contextView.showOverflowMenu();
    }
}
