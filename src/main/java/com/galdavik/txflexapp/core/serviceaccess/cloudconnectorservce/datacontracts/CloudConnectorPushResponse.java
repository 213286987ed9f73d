/*
 * Base for push responses. Subclasses override both getters to expose their typed returns, and
 * isSuccessfull then also requires an absent or empty error list.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.galdavik.txflexapp.core.serviceaccess.ServiceBaseResponse;

import java.util.List;

public class CloudConnectorPushResponse extends ServiceBaseResponse {

    public CloudConnectorPushReturns getReturns() {
        return null;
    }

    public List<CloudConnectorPushError> getPushErrors() {
        return null;
    }

    @Override
    public boolean isSuccessfull() {
        // Errors are checked only after the base response counts as successful; a base success
        // with one error entry gives false.
        boolean result = super.isSuccessfull();
        if (result) {
            List<CloudConnectorPushError> errorList = getPushErrors();
            result = errorList == null || errorList.isEmpty();
        }
        return result;
    }
}
