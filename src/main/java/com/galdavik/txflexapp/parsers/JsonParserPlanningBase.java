/*
 * Common base for planning push parsers. The constructor injects the sync controller and the
 * planning repository, so subclasses can use both fields once their own constructors run; each
 * subclass fills a TripSnapshot in populatePlanningChanges.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.PlanningRepository;
import app.planning.SyncClock;

import app.context.FlexApplication;

import app.planning.TripSnapshot;

import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;

abstract public class JsonParserPlanningBase extends BaseMessagePush {
    SyncClock planningSyncController;
    PlanningRepository planningController;

    public JsonParserPlanningBase(){
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    abstract public void populatePlanningChanges(TripSnapshot snapshot);
}
