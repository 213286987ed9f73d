/*
 * Walks the app's screens by simulated touches under Robolectric. The test finds the launcher
 * activity and opens it through DeviceHost. It then moves on with touchOpens for each step that
 * must reach one named screen, and with walkFrom for each settings row and each home tile. Every
 * screen or dialog it reaches goes through check, which runs visit over the view tree to collect
 * faults and saves a PNG before asserting. The order matters: the settings are walked before the
 * login, and the form must be filled before the login touch.
 */
package com.galdavik.txflexapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens within three touches of the start, on a phone of 360 by 740 dp, walked by touch as a
 * driver walks them: the terms, the login form and its settings, home after a login against the
 * server stand-in, and each home tile's screen (with the popup that a tile brings). Each control
 * that shows (a view with a click, a text or an image) must have a size and lie on the screen, and
 * each touch, given at the middle of its control, must open what it opens. Prints each view's place
 * and size and saves each screen as target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port")
public class ScreenWalkTest {

    @Test
    public void driverReachesEachScreenByTouch() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        DeviceHost.start();
        // The launch intent comes from the package manager, so the walk starts at whatever
        // activity the manifest marks as launcher; its class is then loaded by name from the
        // intent's component.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity terms = DeviceHost.open(launcher, launch);
        Activity login = touchOpens(terms, R.id.btn_idea_understand, "login");
        Activity settings = touchOpens(login, R.id.image_view_settings_button, "settings");
        ListView rows = settings.findViewById(R.id.listView);
        // Only rows the ListView has laid out as children are walked, so rows scrolled out of view
        // are not touched.
        for (int i = 0; i < rows.getChildCount(); i++) {
            CharSequence setting = ((TextView) rows.getChildAt(i).findViewById(R.id.text1)).getText();
            // The Bluetooth mode's change sets up the link to a paired on-board computer, which this walk has not.
            if (!setting.toString().equals(settings.getString(R.string.bluetooth_change_selection))) {
                // The row's own text goes into the name, so each setting gets its own screenshot
                // files and its own failure messages.
                walkFrom(settings, rows.getChildAt(i), "setting-" + setting);
            }
        }
        settings.finish();
        DeviceHost.await(() -> true, 0);
        // Back from the settings, the login screen opens anew.
        Activity again = DeviceHost.awaitNext(login, 1000);
        login = again != null ? again : login;
        try (StandIns server = StandIns.server("0")) {
            String[] form = {"anna", "truck123", "TRUCK1", server.address};
            int[] fields = {R.id.detail_email_input, R.id.detail_name_input, R.id.detail_address_input, R.id.detail_phone_input};
            for (int i = 0; i < fields.length; i++) {
                ((EditText) login.findViewById(fields[i])).setText(form[i]);
            }
            Activity home = touchOpens(login, R.id.buttonLogin, "home");
            GridView tiles = home.findViewById(R.id.grid);
            for (int i = 0; i < tiles.getChildCount(); i++) {
                walkFrom(home, tiles.getChildAt(i), "tile-" + ((TextView) tiles.getChildAt(i).findViewById(R.id.button_text)).getText());
            }
        }
    }

    /**
     * Touches the control and checks what it opens: each screen that follows (with a popup's dialog)
     * or the dialog it shows; then closes them, back to the screen it was on.
     */
    private static void walkFrom(Activity from, View control, String name) throws Exception {
        // Remembering the newest dialog before the touch tells a dialog the touch shows apart from
        // one that was already there.
        Dialog before = ShadowDialog.getLatestDialog();
        touch(control);
        List<Activity> opened = new ArrayList<>();
        // Each screen that opens becomes the base for the next wait, so a chain of screens is
        // followed until none comes within 1.5 s.
        for (Activity front = from; (front = DeviceHost.awaitNext(front, 1500)) != null; ) {
            opened.add(front);
            check(front.getWindow().getDecorView(), name + "-" + front.getClass().getSimpleName());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean shown = dialog != null && dialog != before && dialog.isShowing();
        if (shown) {
            check(dialog.getWindow().getDecorView(), name + "-dialog");
            dialog.dismiss();
        }
        // The assertion comes after the dialog is dismissed, so a failure does not leave the
        // dialog showing for later steps.
        assertTrue("a touch on " + name + " opens a screen or a dialog", shown || !opened.isEmpty());
        // Screens are finished newest first, which unwinds the chain back to the screen the touch
        // started from.
        for (int j = opened.size() - 1; j >= 0; j--) {
            opened.get(j).finish();
            DeviceHost.await(() -> true, 0);
        }
    }

    /** Touches the control on the activity's screen and returns the screen that it opens, checked. */
    private static Activity touchOpens(Activity from, int control, String name) throws Exception {
        check(from.getWindow().getDecorView(), from.getClass().getSimpleName());
        // An id that is not positive yields an empty name, so the message then names no control.
        String touched = name(from.findViewById(control));
        touch(from.findViewById(control));
        // This wait allows 30 s, far longer than walkFrom's 1.5 s, and a missing screen fails the
        // test at once.
        Activity next = DeviceHost.awaitNext(from, 30000);
        assertNotNull("a touch on " + touched + " opens the " + name + " screen", next);
        check(next.getWindow().getDecorView(), name);
        return next;
    }

    /** A finger's tap at the middle of the view, given to its window. */
    private static void touch(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The window position plus half the size gives the centre; for example, a view at 20,100
        // that is 120 by 48 is touched at 80.0,124.0.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        System.out.println("Touch " + name(view) + " at " + x + "," + y);
        long now = SystemClock.uptimeMillis();
        // Both events share the same down time and the up event comes 50 ms later, so the root
        // view receives a full tap rather than a press alone.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        DeviceHost.await(() -> true, 0);
    }

    /** Prints the screen's views and saves its picture; each control that shows has a size and lies on the screen. */
    private static void check(View root, String name) throws Exception {
        DeviceHost.await(() -> true, 0);
        System.out.println("Screen " + name + ":");
        List<String> faults = new ArrayList<>();
        // The walk starts at the content view, so window decoration is not checked. The screen
        // rectangle is the root's size from 0,0, in the same window coordinates that visit reads.
        visit(root.findViewById(android.R.id.content), "  ", new Rect(0, 0, root.getWidth(), root.getHeight()), false, faults);
        new File("target/screens").mkdirs();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture is written before this assertion, so a screen that fails still leaves its
        // PNG behind.
        assertTrue("on " + name + ": " + faults, faults.isEmpty());
    }

    private static void visit(View view, String indent, Rect screen, boolean scrolled, List<String> faults) {
        // A view that is gone or invisible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + name(view) + " " + place.toShortString() + text);
        // An empty container that takes clicks (a frame the code fills later) is no control yet.
        boolean control = view.hasOnClickListeners() && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0)
                || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null;
        // An empty size is always a fault. Inside a scrolling ancestor, lying off screen is
        // allowed. For example, on a screen of 0,0,720,1480, a control at 700,100 that is 40 wide
        // ends at 740 and is a fault only when not scrolled.
        if (control && (place.isEmpty() || !scrolled && !screen.contains(place))) {
            faults.add(view.getClass().getSimpleName() + " " + name(view) + text + " at " + place.toShortString());
        }
        // Once set, the flag is passed to the whole subtree. The scrolling container itself is
        // still checked with its parent's flag.
        boolean scrolls = scrolled || view instanceof ScrollView || view instanceof NestedScrollView
                || view instanceof AbsListView || view instanceof RecyclerView;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            visit(((ViewGroup) view).getChildAt(i), indent + "  ", screen, scrolls, faults);
        }
    }

    private static String name(View view) {
        // Views without an id get an empty name rather than a lookup of their resource entry.
        return view.getId() > 0 ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
    }
}
