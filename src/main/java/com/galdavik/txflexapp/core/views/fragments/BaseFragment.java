/*
 * Base fragment that runs Dagger injection on attach, keeps the host activity, applies the
 * registry's language on create and owns a disposable container that is emptied whenever the view
 * is destroyed. It joins two buses for different spans: the default EventBus from onCreate to
 * onDestroy, and MainThreadBus from the first onResume to onDestroy. Each resume also flushes
 * queued UI events and then dispatches the highest-priority popup. Theme colors come from
 * ColorController as a resource id and are resolved against the application context, and the text,
 * button and bar helpers all paint with that one id.
 */
package com.galdavik.txflexapp.core.views.fragments;

import app.util.Utility;
import app.util.ViewUtils;
import app.context.FlexApplication;
import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.disposables.CompositeDisposable;
import androidx.core.os.LocaleListCompat;
import app.uievent.ItemList;
import app.control.ColorController;
import app.control.LanguageRegistry;
import androidx.appcompat.app.AppCompatDelegate;
import app.ui.KeyboardHost;
import app.ui.ResourceContext;
import app.ui.ThemeColorProvider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdavik.txflexapp.core.views.activities.FragmentBaseActivity;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.wrappers.MainThreadBus;
import com.galdavik.txflexapp.wrappers.PopupEventQueue;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import dagger.android.support.AndroidSupportInjection;
import dagger.android.support.DaggerFragment;

import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends DaggerFragment implements ThemeColorProvider, ResourceContext, KeyboardHost {
    private static final String TAG = "BaseFragment";
    protected Activity activity;
    /**
     * Created in onCreate and swapped for a fresh one after each disposal in onDestroyView,
     * because a disposed CompositeDisposable immediately disposes anything added to it later.
     */
    protected CompositeDisposable compositeDisposable;
    protected ILoginInteractor loginInteractor;

    public abstract void initView(View view);

    @Override
    public int getColor() {
        // Returns a color resource id, not a color value; getThemeColorCompat turns it into an
        // ARGB int.
        return ColorController.getInstance().getThemeResId();
    }

    @Override
    public int getThemeColorCompat() {
        return ContextCompat.getColor(getCurrentContext(), getColor());
    }

    public Drawable getDrawableCompat(int drawableRes) {
        return ContextCompat.getDrawable(getCurrentContext(), drawableRes);
    }

    @Override
    public Context getCurrentContext() {
        // The color and drawable helpers all resolve against this context rather than the host
        // activity.
        return FlexApplication.getAppContext();
    }

    @Override
    public void onAttach(Activity activity) {
        // Injection runs before super.onAttach so injected members are in place before the rest of
        // attach and onCreate use them.
        AndroidSupportInjection.inject(this);
        super.onAttach(activity);
        this.activity = activity;
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.UI, "Opening fragment " + getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The locale is set before any view is built; the returned Configuration is ignored here.
        setLocale(LanguageRegistry.getInstance().getLanguageCode());
        this.compositeDisposable = new CompositeDisposable();
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The check covers a fragment destroyed without ever resuming, when this bus was never
        // joined.
        if (MainThreadBus.getInstance().isRegistered(this)) {
            MainThreadBus.getInstance().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        // When the container is null or already disposed nothing is done and no replacement is
        // made; otherwise the old subscriptions are cancelled and the next view gets an empty
        // container.
        CompositeDisposable compositeDisposable2 = this.compositeDisposable;
        if (!(compositeDisposable2 == null || compositeDisposable2.isDisposed())) {
            this.compositeDisposable.dispose();
            this.compositeDisposable = new CompositeDisposable();
        }
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread so the popups can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewDocumentReceived(ItemList itemList) {
        Utility.showNewDocumentPopups(this.activity, itemList);
        // The document is handled here, so it is not delivered again
        EventBus.getDefault().removeStickyEvent(itemList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This bus is registered on resume and unregistered only in onDestroy, so the check keeps
        // repeated resumes from registering twice.
        if (!MainThreadBus.getInstance().isRegistered(this)) {
            MainThreadBus.getInstance().register(this);
        }
        // Queued UI events are flushed first, then one popup, the highest-priority one, is
        // dispatched.
        UiEventQueue.getInstance().flushQueuedEvents();
        PopupEventQueue.getInstance().dispatchHighestPriority();
    }

    public void runOnUiThread(Runnable runnable) {
        // getActivity is null while detached, and the runnable is then dropped without running.
        Activity activity2 = getActivity();
        if (activity2 != null) {
            activity2.runOnUiThread(runnable);
        }
    }

    public boolean isHostActivityValid() {
        // True only while attached to an activity that is neither finishing nor destroyed.
        return (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) ? false : true;
    }

    public Configuration setLocale(String lang) {
        // Builds a language-only locale and makes it the process-wide default; applying the
        // returned Configuration to resources is left to the caller.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        // Re-applies the application locales if any are set
        LocaleListCompat locales = AppCompatDelegate.getApplicationLocales();
        // An empty list leaves the application locales untouched.
        if (!locales.isEmpty()) {
            AppCompatDelegate.setApplicationLocales(locales);
        }
        return configuration;
    }

    public void startup(FragmentBaseActivity.PaneSide paneSide) {
        Log.d(TAG, ": entered Fragment startup " + paneSide);
    }

    public void setLocalizedText(TextView textView, int resId) {
        if (textView != null) {
            // A null view is ignored, so callers may pass views that an optional layout lacks.
            textView.setText(getText(resId));
        }
    }

    public void setTextColor(TextView textView) {
        if (textView != null) {
            textView.setTextColor(getThemeColorCompat());
        }
    }

    public void setTopBarColor(View view) {
        ViewUtils.setThemedBackground(view, getColor());
    }

    public void setButtonState(ImageButton imageButton, boolean isEnabled) {
        ViewUtils.setImageButtonState(imageButton, getColor(), isEnabled);
    }

    public void setButtonColor(ImageButton imageButton) {
        ViewUtils.setImageButtonBackground(imageButton, getColor());
    }

    public void setButtonState(Button button, boolean isEnabled) {
        ViewUtils.setButtonState(button, getColor(), isEnabled);
    }

    public void setButtonColor(Button button) {
        ViewUtils.setButtonBackground(button, getColor());
    }

    /**
     * The marquee only scrolls while the view is selected and single-line; a repeat limit of -1
     * makes it scroll forever.
     */
    public void setMarqueeText(String str, TextView textView) {
        textView.setText(str);
        textView.setSelected(true);
        textView.setHorizontalFadingEdgeEnabled(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
    }

    public void layerView(View view, int foregroundDrawableRes) {
        // Passes this fragment as the color and resource source for the layered background.
        ViewUtils.applyLayeredBackgroundFromColor(view, foregroundDrawableRes, this);
    }

    public void goToHomeActivity() {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "BaseFragment home_logo pressed");
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        Bundle bundle = new Bundle();
        // Both the vehicle and the user must already be available, since a null from either getter
        // throws here.
        bundle.putString("vehiclename", this.loginInteractor.getVehicle().getLicensePlate());
        bundle.putString("driverName", this.loginInteractor.getUser().getName());
        intent.putExtras(bundle);
        // Activities above an existing HomeActivity are closed instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
