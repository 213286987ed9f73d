/*
 * Supplies the push features in use and receives each feature update with its endpoint, feature
 * name and payload.
 */
package app.connection;

import java.util.List;

import app.cloudpush.PushEndpoint;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;

public interface PushFeatureSource {
    void onFeatureUpdate(PushEndpoint endpoint, String feature, String payload);

    List<CloudConnectorPushFeature> getPushFeatures();
}
