/*
 * Bundles what a trip list screen is built from: activity, context, trips, data source, long-click
 * listener, presenter and an array of selected positions. Each value is handed back unchanged
 * through a getter.
 */
package app.planning;

import android.app.Activity;
import android.content.Context;
import android.widget.AdapterView;

import app.enums.WorkLocation;
import planning.adapters.PlanningOverviewCallbacks;

import java.util.List;

/**
 * Gathers everything a trip list screen needs; only selectedPositions can be replaced after
 * construction.
 */
public class TripListConfig {

    public final Activity                                   activity;
    public final Context                                    context;
    public final WorkLocation dataSource;
    /**
     * Holds the caller's list itself, not a copy, so later changes to it show through getTrips.
     */
    public final List<Trip>                                 trips;
    public final AdapterView.OnItemLongClickListener        longClickListener;
    public final PlanningOverviewCallbacks presenter;

    /**
     * Public and not final, so it can be reassigned directly; getSelectedPositions returns this
     * same array, so writes to its entries are seen by every holder.
     */
    public int[]                                            selectedPositions;



    /**
     * The argument order differs from PlaceListConfig: trips come before context here.
     */
    public TripListConfig (Activity activity, List<Trip> trips, Context context, int[] selectedPositions,
                    WorkLocation dataSource, AdapterView.OnItemLongClickListener longClickListener,
                    PlanningOverviewCallbacks presenter) {

        // Assignment order has no effect; no argument is checked, so null may be stored for any of
        // them.
        this.context = context;
        this.activity = activity;
        this.trips = trips;
        this.selectedPositions = selectedPositions;
        this.dataSource = dataSource;
        this.longClickListener = longClickListener;
        this.presenter = presenter;
    }



    public Activity getActivity () {

        return activity;
    }

    public PlanningOverviewCallbacks getPresenter () {

        return presenter;
    }

    public int[] getSelectedPositions () {

        return selectedPositions;
    }

    public Context getContext () {

        return context;
    }

    public WorkLocation getDataSource () {

        return dataSource;
    }

    public AdapterView.OnItemLongClickListener getLongClickListener () {

        return longClickListener;
    }

    public List<Trip> getTrips () {

        return trips;
    }
}
