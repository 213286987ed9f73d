/*
 * Linear layout that can take focus itself, even in touch mode, and, once given an activity,
 * catches the back key before the input method sees it. A tracked, uncanceled release calls the
 * activity's onBackPressed. The activity is held weakly.
 */
package com.galdavik.txflexapp.core.views.layouts;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.galdavik.txflexapp.logging.Log;

import java.lang.ref.WeakReference;

public class ClearFocusLinearLayout extends LinearLayout {
    /**
     * Stays null until setClearFocusActivity is called, which keeps back handling off.
     */
    public WeakReference<Activity> activityRef;

    public ClearFocusLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Making the layout focusable lets it hold focus itself.
        makeFocusable();
    }

    public final void makeFocusable() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    // Handles the back key before the IME so the activity's back action runs
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        Log.d("SearchLayout", "dispatchKeyEventPreIme(" + keyEvent + ")");
        if (this.activityRef != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState keyDispatcherState = getKeyDispatcherState();
            if (keyDispatcherState != null) {
                // Down without repeat starts tracking and is consumed; long-press
                // repeats fall through.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
                    keyDispatcherState.startTracking(keyEvent, this);
                    return true;
                } else if (keyEvent.getAction() == KeyEvent.ACTION_UP && !keyEvent.isCanceled() && keyDispatcherState.isTracking(keyEvent)) {
                    this.activityRef.get().onBackPressed();
                    return true;
                }
            }
        }
        // Other keys, and back events outside the down/up pair above, take the normal pre-IME
        // path.
        return super.dispatchKeyEventPreIme(keyEvent);
    }

    public void setClearFocusActivity(Activity activity) {
        // Each call replaces the reference, so only the latest activity receives back presses.
        this.activityRef = new WeakReference<>(activity);
    }
}
