/*
 * Routes incoming push messages to listeners registered per message type and gathers the push
 * features those listeners ask for. registerReceiver fills both the flat receivers list and the
 * receiversByMessageType index. onFeatureUpdate reads the index, while updatePushFeatures walks
 * the flat list into the shared pushFeatures list. A listener that throws is logged and skipped,
 * so the remaining listeners still run.
 */
package app.connection;

import app.cloudpush.PushEndpoint;

import cloud.melvirex.CloudPushListener;

import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ResponseController implements PushFeatureSource {

    public final List<CloudConnectorPushFeature> pushFeatures = new ArrayList<>();
    public final HashMap<String, List<CloudPushListener>> receiversByMessageType = new HashMap<>();
    public final List<CloudPushListener> receivers = new ArrayList<>();

    public ResponseController() {
    }


    /**
     * Dispatch is keyed by the endpoint's own label, not by the label argument. A type with no
     * registered listeners is logged and then dropped.
     */
    @Override
    public void  onFeatureUpdate(PushEndpoint feature, String label, String data) {

        LogUtility.log("ResponseController", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,String.format("***Processing message from %s, type: %s, message: %s",
                feature.getOwner().name(),
                feature.getLabel(),
                label));

        // Handle the message
        List<CloudPushListener> receivers = receiversByMessageType.get(feature.getLabel());

        if (receivers != null) {
            for (CloudPushListener receiver : receivers) {
                // Each listener runs in its own try block, so an exception in one still lets later
                // listeners receive the message.
                try {
                    receiver.parseMessage(feature, label, data);
                } catch (Exception ex) {
                    LogUtility.logException("ResponseController", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Error processing message from " + feature.getOwner().name(), ex);
                }
            }
        }

    }

    public void registerReceiver(final CloudPushListener base) {
        if(base != null) {
            // ArrayList.add always returns true, so this branch runs on every call. A repeated
            // registration adds the listener to receivers again, while the contains check below
            // keeps each per-type list free of repeats.
            if (receivers.add(base))
            {
                final Set<String> messageTypes = base.getMessageTypes();
                // A listener with no message types is still kept in receivers, so it still
                // contributes push features.
                if (messageTypes != null) {
                    for(final String s: messageTypes)
                    {
                        List<CloudPushListener> receivers1 = receiversByMessageType.get(s);
                        if (receivers1 == null)
                        {
                            receivers1 = new ArrayList<>();
                            receiversByMessageType.put(s, receivers1);
                            receivers1.add(base);
                        }
                        else
                        {
                            if (!receivers1.contains(base)) {
                                receivers1.add(base);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void updatePushFeatures() {
        // The list is rebuilt from scratch each time, so features of listeners that threw or
        // returned null are simply absent.
        pushFeatures.clear();
        for (CloudPushListener base : receivers) {
            List<CloudConnectorPushFeature> receiverFeatures = null;
            try {
                LogUtility.log("ResponseController", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, String.format("Getting pushfeatures for receiver: %s", base.getClass().getSimpleName()));
                receiverFeatures = base.getPushFeatures();
            } catch (Exception ex) {
                LogUtility.logException("ResponseController", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,"Update feature list failed for receiver: " + base.getClass().getSimpleName(), ex);
            }

            if (receiverFeatures != null) {
                pushFeatures.addAll(receiverFeatures);
            }
        }
    }

    @Override
    public List<CloudConnectorPushFeature> getPushFeatures() {
        // Returns the shared field, not a copy; the next call clears and refills the same list the
        // caller holds.
        updatePushFeatures();
        return pushFeatures;
    }

}
