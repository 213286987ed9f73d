/*
 * Application subclass that, on startup, stores the application context and opens the Room trips
 * database into static fields, which the static getters return. Both fields stay null until
 * onCreate has run. It also supplies the intent that targets MainService.
 */
package com.galdavik.txflexapp;

import app.context.FlexApplication;

import app.util.FlipperStubs;

import androidx.room.Room;

import android.content.Context;
import android.content.Intent;

import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.triptracking.db.TripsDatabase;

public class FlexStandaloneApp extends FlexApplication {

    public static Context appContext2;
    public static TripsDatabase tripsDatabase;

    public static Context getAppContext2() {
        return appContext2;
    }

    public static TripsDatabase getTripsDatabase() {
        return tripsDatabase;
    }

    public final synchronized void initAppContext() {
        appContext2 = getApplicationContext();
    }

    /**
     * Must run after initAppContext because the builder uses appContext2. With
     * fallbackToDestructiveMigration, Room recreates the database, dropping its data, when no
     * migration path exists for a schema version change.
     */
    public final synchronized void initDatabase() {
        tripsDatabase = Room.databaseBuilder(appContext2, TripsDatabase.class, "trips_db")
                .fallbackToDestructiveMigration()
                .build();
    }

    @Override
    public Intent createServiceIntent() {
        return new Intent(this, MainService.class);
    }

    @Override
    public void onCreate() {

        // init singleton
        initAppContext();
        initDatabase();
        FlipperStubs.logFlipperUnsupported(this);

        // The parent's onCreate runs last, so the context and database are already set by the time
        // it executes.
        super.onCreate();
    }
}
