/*
 * Marker type that only inherits CloudPushListener and adds no members.
 */
package planning.scan.contract;

import cloud.melvirex.CloudPushListener;

public interface PlanningDocumentControllerContract extends CloudPushListener {
}
