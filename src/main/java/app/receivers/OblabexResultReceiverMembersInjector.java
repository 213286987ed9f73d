/*
 * Sets the inspectionHandler field of an OBLABEXInspectionResultReceiver instance to the given
 * EventReporter by direct assignment.
 */
package app.receivers;

import com.galdavik.txflexapp.receivers.OBLABEXInspectionResultReceiver;

import inspection.EventReporter;

public final class OblabexResultReceiverMembersInjector {

    public static void injectInspectionHandler(OBLABEXInspectionResultReceiver instance, EventReporter inspectionHandler) {
        instance.inspectionHandler = inspectionHandler;
    }
}
