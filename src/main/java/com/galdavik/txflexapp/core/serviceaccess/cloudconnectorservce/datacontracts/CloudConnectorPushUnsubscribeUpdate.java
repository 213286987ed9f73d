/*
 * Unsubscribe payload; it adds nothing to the parent, so it carries just the channel and security
 * token.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

public class CloudConnectorPushUnsubscribeUpdate extends CloudConnectorPushUpdate {
    public CloudConnectorPushUnsubscribeUpdate(String securityToken, String channelName) {
        super(securityToken, channelName);
    }
}
