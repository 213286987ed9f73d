/*
 * Bundles the activity, context, places, data source, long-click listener and presenter that a
 * place list screen is built from, and hands each one back unchanged through a getter.
 */
package app.planning;

import android.app.Activity;
import android.content.Context;
import android.widget.AdapterView;

import app.enums.WorkLocation;
import planning.adapters.PlanningOverviewCallbacks;

import java.util.List;

/**
 * Gathers everything a place list screen needs; all fields are fixed at construction.
 */
public class PlaceListConfig {

    public final Activity                                   activity;
    public final Context                                    context;
    public final WorkLocation dataSource;
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show through
     * getPlaces.
     */
    public final List<Place>                                places;
    public final AdapterView.OnItemLongClickListener        longClickListener;
    public final PlanningOverviewCallbacks presenter;



    /**
     * No argument is checked, so any of them may be stored as null.
     */
    public PlaceListConfig (Activity activity, Context context, List<Place> places, WorkLocation dataSource,
                     AdapterView.OnItemLongClickListener longClickListener, PlanningOverviewCallbacks presenter) {

        this.activity = activity;
        this.context = context;
        this.places = places;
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

    public Context getContext () {

        return context;
    }

    public WorkLocation getDataSource () {

        return dataSource;
    }

    public AdapterView.OnItemLongClickListener getLongClickListener () {

        return longClickListener;
    }

    public List<Place> getPlaces () {

        return places;
    }
}
