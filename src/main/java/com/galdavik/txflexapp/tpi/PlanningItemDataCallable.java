/*
 * Holds a context, an optional planning id, a string value and a controller interface, exposed
 * through getters and set only through its two constructors.
 */
package com.galdavik.txflexapp.tpi;

import android.content.Context;

import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;

public class PlanningItemDataCallable {
        private final Context  appContext;
        private String             planningId;
        private final String       string;
        private final IControllerInterface controllerInterface;
         public Context getAppContext() {
         return this.appContext;
    }

    public IControllerInterface getControllerInterface() {
        return this.controllerInterface;
    }

    public String getPlanningId() {
            return this.planningId;
    }

    public String getString() {
            return this.string;
    }

    /**
     * Leaves planningId null, so getPlanningId returns null for objects built this way.
     */
    public PlanningItemDataCallable(final Context appContext, final String string, final IControllerInterface controllerInterface) {
        this.appContext = appContext;
        this.string = string;
        this.controllerInterface = controllerInterface;
    }

    /**
     * Same as the three-argument form, but also stores a planning id; the stream argument fills
     * the string field.
     */
    public PlanningItemDataCallable(final Context appContext, String planningId, final String stream, final IControllerInterface controllerInterface) {
        this.appContext = appContext;
        this.planningId = planningId;
        this.string = stream;
        this.controllerInterface = controllerInterface;
    }

}
