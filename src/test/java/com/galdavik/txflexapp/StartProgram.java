/*
 * Drives the app end to end under Robolectric as one long JUnit method. It launches the manifest's
 * launcher activity, prints each screen's visible view tree and saves PNG snapshots. Depending on
 * system properties it then logs in, handles the company and password-change branches, pairs with
 * an OBC and prints the planning overview. Each step returns early when its property is missing,
 * so the run goes only as far as the properties allow. Screens are followed through
 * DeviceHost.open, openNext and await, while the private helpers type into fields, print view
 * trees and draw the root view into a bitmap.
 */
package com.galdavik.txflexapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdavik.txflexapp.activities.PairingActivity;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.planning.views.activities.PlanningOverview;
import com.galdavik.txflexapp.wrappers.MainThreadBus;

import events.InstructionSetResolvedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program under Robolectric, as a device would: the application named in the manifest,
 * then the manifest's launcher activity, with the host's part that a device does
 * ({@link DeviceHost}: EventBus reaching anonymous subscribers, started services running). Prints
 * what the screen shows and saves it as target/start-screen.png. Not a test (the README's test
 * command leaves it out); run it with
 * mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 * <p>
 * Given -Dserver=URL (what the login form's URL field takes, e.g. the server stand-in's address)
 * it goes on as a driver does: types -Duser, -Dpassword and -Dvehicle into the login form, taps
 * log in and follows to the home screen (with -Dcompany=CODE through the company choice, which comes
 * when several environments take the login; with -DnewPassword=... through a password change that
 * is due). At home it waits (up to 15 seconds) until the instruction set that the server answers
 * at login is stored. Given also -Dobc=127.0.0.1:PORT (the OBC stand-in) it then
 * opens the pairing screen as the request-pairing popup does, types the code into the manual
 * barcode popup, and after -Dwait seconds (default 20) prints the planning overview. -Dlogcat=true
 * prints the app's log as well.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // ShadowLog.stream receives the app's android.util.Log output; it is set first so that
        // startup is logged too.
        if (Boolean.getBoolean("logcat")) {
            ShadowLog.stream = System.out;
        }
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + application.getClass().getName());
        // Runs before the launcher opens, the same order every test in this document keeps: host
        // first, then screens.
        DeviceHost.start();

        // Null here means the manifest names no launcher activity, and the next line then throws
        // NullPointerException.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        System.out.println("Launcher: " + launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = DeviceHost.open(launcher, launch);
        // The condition is true at once, so this call waits on no state; it stands after each
        // screen change, before the screen is read.
        DeviceHost.await(() -> true, 0);
        show(activity);
        save(activity, new File("target/start-screen.png"));
        // The terms screen is recognised by its accept button rather than by activity class, so
        // whatever activity shows that layout takes this branch.
        if (activity.findViewById(R.id.btn_idea_understand) != null) {
            // The terms of service come before the first login: the driver accepts them.
            System.out.println("Tap: accept the terms of service");
            activity.findViewById(R.id.btn_idea_understand).performClick();
            // The activity started by the accept button replaces the current one, and the login
            // form is later read from it.
            activity = DeviceHost.openNext(activity);
            DeviceHost.await(() -> true, 0);
            show(activity);
        }

        String server = System.getProperty("server");
        // Without a server URL the run ends after the first screen.
        if (server == null || server.isEmpty()) {
            return;
        }
        // The driver fills in the login form and taps log in.
        type(activity, R.id.detail_email_input, System.getProperty("user", "anna"));
        type(activity, R.id.detail_name_input, System.getProperty("password", "truck123"));
        type(activity, R.id.detail_address_input, System.getProperty("vehicle", "TRUCK1"));
        type(activity, R.id.detail_phone_input, server);
        // At login the app asks the server for its instruction set; with the planning module on, it
        // announces the one it stored (InstructionSetResolvedEvent).
        boolean[] stored = new boolean[1];
        // Registered before the login tap, so the event is caught even if it is posted while the
        // login is still running.
        MainThreadBus.getInstance().register(new Object() {
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onStored(InstructionSetResolvedEvent event) {
                stored[0] = true;
            }
        });
        System.out.println("Tap: log in");
        activity.findViewById(R.id.buttonLogin).performClick();
        // A final copy, because activity is reassigned below and the lambdas need an effectively
        // final variable.
        final Activity login = activity;
        // await polls next(login) until it yields an activity; home stays null if the login screen
        // starts nothing within 30 seconds, which leads to the branches below.
        Activity home = DeviceHost.await(() -> next(login), 30000);
        String company = System.getProperty("company");
        // Taken only when the login left no screen and the login screen now shows the company
        // search field; the same login screen gets the second tap.
        if (home == null && company != null && activity.findViewById(R.id.form_search_input) != null) {
            // Several environments took the login: the driver enters the company code.
            show(activity);
            type(activity, R.id.form_search_input, company);
            System.out.println("Tap: log in");
            activity.findViewById(R.id.buttonLogin).performClick();
            home = DeviceHost.await(() -> next(login), 30000);
        }
        String newPassword = System.getProperty("newPassword");
        // Tried after the company branch, so a login that needs a company code and then a password
        // change passes through both, in that order.
        if (home == null && newPassword != null && activity.findViewById(R.id.inputField) != null) {
            // The password change is due: the driver types the new one twice.
            show(activity);
            type(activity, R.id.inputField, newPassword);
            type(activity, R.id.secondInputField, newPassword);
            System.out.println("Tap: change password");
            activity.findViewById(R.id.actionButton).performClick();
            home = DeviceHost.await(() -> next(login), 30000);
        }
        // Neither attempt reached a new screen: the latest toast is printed with the screen, and
        // the run ends.
        if (home == null) {
            System.out.println("Still on the login screen; last message: " + ShadowToast.getTextOfLatestToast());
            show(activity);
            return;
        }
        show(home);
        // Prints whether DeviceHost knows a running MainService, as true or false, without failing
        // either way.
        System.out.println("MainService running: " + (DeviceHost.service(MainService.class) != null));
        save(home, new File("target/home-screen.png"));
        // As a driver, at home until the set is stored: with the pairing screen in front, a new set
        // brings the forced "Arrived" popup, which would hold back the manual barcode popup's result.
        System.out.println("Instruction set stored: " + (DeviceHost.await(() -> stored[0], 15000) != null));

        String obc = System.getProperty("obc");
        // Without an OBC address the run ends at home.
        if (obc == null || obc.isEmpty()) {
            return;
        }
        // As the request-pairing popup opens it; the driver types the code in the manual barcode popup.
        Activity pairing = DeviceHost.open(PairingActivity.class,
                new Intent(application, PairingActivity.class).putExtra("task_id", 1001));
        DeviceHost.await(() -> true, 0);
        System.out.println("Tap: manual barcode");
        pairing.findViewById(R.id.button_manual_barcode).performClick();
        // The manual barcode button starts another activity; openNext brings it up so its dialog
        // exists, and the returned activity is not kept because the dialog is read from
        // ShadowDialog.
        DeviceHost.openNext(pairing);
        DeviceHost.await(() -> true, 0);
        // The most recently shown dialog, which at this point is the manual barcode popup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.popup_edit_text)).setText(obc);
        System.out.println("Type: " + obc + ", tap OK");
        dialog.findViewById(R.id.popup_positive_button).performClick();
        // A condition that is never true turns await into a fixed pause: with the default 20 the
        // app gets 20 × 1000 = 20000 ms before the overview opens.
        DeviceHost.await(() -> false, Long.parseLong(System.getProperty("wait", "20")) * 1000);

        // Opened with no intent; what it shows comes from what was stored during the pause.
        Activity overview = DeviceHost.open(PlanningOverview.class, null);
        // A fixed two-second pause before the overview's fields are read.
        DeviceHost.await(() -> false, 2000);
        PlanningOverview planning = (PlanningOverview) overview;
        System.out.println("Trips stored: " + planning.planningController.getTrips().size());
        // Only the first group is expanded, and only when the adapter has one, so an empty
        // overview still prints without throwing.
        if (planning.listView.getExpandableListAdapter() != null && planning.listView.getExpandableListAdapter().getGroupCount() > 0) {
            planning.listView.expandGroup(0);
            DeviceHost.await(() -> true, 0);
        }
        show(overview);
        save(overview, new File("target/planning-screen.png"));
    }

    /**
     * Turns the checked ClassNotFoundException of openNext into an unchecked one, so the await
     * conditions above can call it.
     */
    private static Activity next(Activity from) {
        try {
            return DeviceHost.openNext(from);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The field's resource entry name is printed with the text, e.g. "Type: detail_address_input =
     * TRUCK1"; a view that is not an EditText fails the cast.
     */
    private static void type(Activity activity, int id, String text) {
        System.out.println("Type: " + activity.getResources().getResourceEntryName(id) + " = " + text);
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Prints from the window's root, so the decor and action bar are listed along with the
     * content.
     */
    private static void show(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("Screen: " + activity.getClass().getName() + ", title \"" + activity.getTitle() + "\"");
        print(root, "  ");
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // Width and height are raised to at least 1, because createBitmap rejects a zero size, as
        // a view that was never laid out would give.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the file.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped with their whole subtree, so the printout lists
        // only what can be seen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views with a positive id get a #name part.
        String id = view.getId() != View.NO_ID && view.getId() > 0 ? " #" + idName(view) : "";
        // TextView also covers subclasses such as Button and EditText, so their text is printed
        // too.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Ids that are not in the resources, such as ids set in code, make getResourceEntryName throw
     * NotFoundException, a RuntimeException, and the raw number is printed instead.
     */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
