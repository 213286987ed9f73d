package app.receivers;

import com.galdavik.txflexapp.receivers.OBLABEXInspectionResultReceiver;

import inspection.EventReporter;

import inject.MembersInjector;

public final class OblabexResultReceiverMembersInjector implements MembersInjector<OBLABEXInspectionResultReceiver> {

    /**
     * Writes the field directly; a later call replaces the earlier handler.
     */
    public static void injectInspectionHandler(OBLABEXInspectionResultReceiver instance, EventReporter inspectionHandler) {
        instance.inspectionHandler = inspectionHandler;
    }
}
