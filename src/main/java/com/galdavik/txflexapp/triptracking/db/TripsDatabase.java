package com.galdavik.txflexapp.triptracking.db;

import tracking.JobsAdapter;
import app.tracking.LocationDao;

import androidx.room.RoomDatabase;

public abstract class TripsDatabase extends RoomDatabase {
    /**
     * The names are crossed: locationDao returns the jobs adapter and tripDao returns the location
     * DAO.
     */
    public abstract JobsAdapter locationDao();

    public abstract LocationDao tripDao();
}
