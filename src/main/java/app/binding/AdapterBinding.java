/*
 * Declares an empty interface that only inherits the members of CloudPushListener.
 */
package app.binding;

import cloud.melvirex.CloudPushListener;

public interface AdapterBinding extends CloudPushListener {



}
