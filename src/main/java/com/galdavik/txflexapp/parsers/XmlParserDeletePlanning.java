/*
 * Handles a request to delete one planning entry: it reads the id, level and transfer id from the
 * request's child elements and drops the request when the level is NONE. Otherwise it hands a sync
 * call for that entry to a shared five-thread pool, so the parse returns without waiting for it.
 * The constructor must inject the sync controller before any parse.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.planning.SyncClock;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.w3c.dom.Node;

import util.ChildNodeIterator;

/**
 * Parse XML request to delete a planning entry
 *
 */
public class XmlParserDeletePlanning extends XmlParserBase implements XmlParser {

    // region Fields

    SyncClock planningSyncController;

    // endregion Fields

    // region Methods

    public XmlParserDeletePlanning() {
        // Fills planningSyncController through the app's Dagger component; deletePlanning
        // dereferences it later on a pool thread.
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    private void deletePlanning(long planningId, LocationLevel planningLevel, long planningTransferId) {
        // A request without a usable PlanningLevel element keeps the NONE default, so nothing is
        // queued.
        if (planningLevel == LocationLevel.NONE) {
            return;
        }

        // The lambda captures the parsed values and runs later; with five threads, several queued
        // deletions can run at once and finish in any order.
        PlanningDeleteExecutor.exec(() -> planningSyncController.queueSync(planningId, planningLevel, planningTransferId, RouteSource.BLUETOOTH));
    }

    // Runs the planning deletions on a fixed pool of background threads
    public static class PlanningDeleteExecutor {
        private static Executor executor = Executors.newFixedThreadPool(5);
        private PlanningDeleteExecutor() {}
        public static void exec(Runnable planningDeleteRunnable) {
            executor.execute(planningDeleteRunnable);
        }
    }

    // endregion Methods

    // region XmlParser Members

    @Override
    public boolean parseXml (Node node, int iData) {
        ChildNodeIterator iter = new ChildNodeIterator(node);
        // Defaults when an element is missing: id -1, transfer id 0, level NONE.
        long planningId = -1;
                Integer planningOffsetCode = 0;
                long planningTransferId = 0;
        LocationLevel planningLevel = LocationLevel.NONE;

                Node current;
        String localName;

        while (iter.moveToNextElement()) {
            current = iter.getCurrent();
            localName = current.getNodeName();

            if (localName.equalsIgnoreCase("PlanningId")) {
                planningId = XmlParserBase.getLongFromUnsignedLong(current);
            } else if (localName.equalsIgnoreCase("PlanningLevel")) {
                        planningOffsetCode = XmlParserBase.getInteger(current);
                        planningLevel = LocationLevel.fromOffsetCode(planningOffsetCode);
            } else if (localName.equalsIgnoreCase("PlanningTransferId")) {
                planningTransferId = XmlParserBase.getLongFromUnsignedLong(current);
            }
        }

        deletePlanning(planningId, planningLevel, planningTransferId);

        return true;
    }

    // endregion XmlParser Members
}
