package com.galdavik.txflexapp.core.communication.rest.db;

import app.request2.RequestDao;

import N0.q_2;

/**
 * Database holding the persisted request queue; the DAO comes from the generated subclass.
 */
public abstract class RestDatabase extends q_2 {
    public abstract RequestDao getRequestDao();
}
