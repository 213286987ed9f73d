/*
 * Adds no members, so implementers take on only the CloudPushListener contract.
 */
package app.base;

import cloud.melvirex.CloudPushListener;

public interface BaseContract extends CloudPushListener {


}
