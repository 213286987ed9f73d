/*
 * Room database declaration that exposes the trip and location DAOs.
 */
package com.galdavik.txflexapp.triptracking.db;

import app.tracking.LocationDao;
import app.tracking.TripDao;

import androidx.room.RoomDatabase;

public abstract class TripsDatabase extends RoomDatabase {
    public abstract LocationDao locationDao();

    public abstract TripDao tripDao();
}
