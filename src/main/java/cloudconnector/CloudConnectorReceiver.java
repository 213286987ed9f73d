package cloudconnector;

import cloud.melvirex.CloudPushListener;

/**
 * Receiver of the text message pushes of the cloud connector.
 */
public interface CloudConnectorReceiver extends CloudPushListener {
}
