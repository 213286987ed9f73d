/*
 * Push listener contract that adds clearPendingParts, which PlanningReceiver uses to empty its
 * multi-part buffer.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.receivers;

import cloud.melvirex.CloudPushListener;

public interface PlanningMessageReceiver extends CloudPushListener {
    void clearPendingParts();
}
