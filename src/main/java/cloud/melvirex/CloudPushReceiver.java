/*
 * Subtype of CloudPushListener that adds no members of its own.
 */
package cloud.melvirex;

public interface CloudPushReceiver extends CloudPushListener {

}
