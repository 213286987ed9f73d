/*
 * One handler is built per start button with the row's item and its TripState. A tap passes two
 * gates in order, the blocked state and then the adapter's click flag, before the host opens the
 * action at the button's window position.
 */
package app.tripaction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.planning.PlanningItemBase;
import app.state.TripState;
import app.util.ToastUtility;
import planning.adapters.PlanningOverviewCallbacks;

/**
 * Click handler of the start button of a trip or place row. A blocked state only shows its
 * message; otherwise the action popup of the planning overview opens next to the button. The
 * listener's click flag guards against double taps: it is cleared on an accepted tap and set again
 * 2 seconds later.
 */
public class TripActionHandler implements View.OnClickListener {

    /**
     * The adapter owning the button; it holds the flag that blocks a second tap while an action is
     * being opened.
     */
    public interface ActionListener {
        void setClickEnabled(boolean enabled);

        boolean isClickEnabled();
    }

    private final Context context;
    private final PlanningItemBase item;
    private final TripState state;
    private final View button;
    private final PlanningOverviewCallbacks host;
    private final ActionListener listener;

    public TripActionHandler(Context context, PlanningItemBase item, TripState state, View button,
                             PlanningOverviewCallbacks host, ActionListener listener) {
        this.context = context;
        this.item = item;
        this.state = state;
        this.button = button;
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Checked before the click flag, so blocked taps never clear it.
        if (state.isBlocked()) {
            if (!state.getMessage().isEmpty()) {
                ToastUtility.showToastText(context, state.getMessage());
            }
            return;
        }

        if (!listener.isClickEnabled()) {
            return;
        }
        // Cleared before the action opens, so a quick second tap is dropped at the check above.
        listener.setClickEnabled(false);

        int[] location = new int[2];
        // Window coordinates, x then y, place the action next to the button.
        button.getLocationInWindow(location);
        host.startAction(location[0], location[1], item, false);

        // Runs on the main thread after 2000 ms whether or not the action has finished; until then
        // the handler keeps a reference to the listener.
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.setClickEnabled(true), 2000L);
    }
}
