/*
 * Room database declaration whose only exposed access point is the request DAO.
 */
package com.galdavik.txflexapp.core.communication.rest.db;

import app.request.RequestDao;

import androidx.room.RoomDatabase;

public abstract class RestDatabase extends RoomDatabase {
    public abstract RequestDao getRequestDao();
}
