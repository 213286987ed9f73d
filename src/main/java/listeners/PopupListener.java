/*
 * Declares no members of its own and only inherits the CloudPushListener contract.
 */
package listeners;

import cloud.melvirex.CloudPushListener;

public interface PopupListener extends CloudPushListener {

}
