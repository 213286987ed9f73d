/*
 * Compares two lists of push features by name and reports the names found only in the remote list.
 * Both lists sit in public fields that the constructor sets by reference, and they are read only
 * when findRemoteOnlyNames runs.
 */
package app.cloudpush;

import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CloudPushFeatureDiff
{
    public List<CloudConnectorPushFeature> localFeatures;
    public List<CloudConnectorPushFeature> remoteFeatures;

    public CloudPushFeatureDiff(List<CloudConnectorPushFeature> localFeatures, List<CloudConnectorPushFeature> remoteFeatures)
    {
        this.localFeatures = localFeatures;
        this.remoteFeatures = remoteFeatures;
    }

    /**
     * Builds a set of local names first, then walks remoteFeatures in order. Duplicates in the
     * remote list are kept, so remote [a, b, b] against local [a] gives [b, b].
     */
    public List<String> findRemoteOnlyNames()
    {
        Set<String> nameSet = new HashSet<>();

        for (CloudConnectorPushFeature feature : localFeatures)
        {
            nameSet.add(feature.getName());
        }

        List<String> remoteOnlyNames = new ArrayList<>();
        for (CloudConnectorPushFeature feature : remoteFeatures)
        {
            if (!nameSet.contains(feature.getName()))
            {
                remoteOnlyNames.add(feature.getName());
            }
        }
        return remoteOnlyNames;
    }
}
