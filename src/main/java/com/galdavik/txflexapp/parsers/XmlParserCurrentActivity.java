/*
 * Handles a current-activity packet. parseXml reads the PlanningPlaceId, ActionID and
 * SelectionTime children, matching names ignoring case, and logs them. It then either forwards
 * them to the injected AnalyticsService or removes the stored ActionId preference. The ActionId
 * key it clears is the same one the activity-history parser reads and seeds.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.control.AnalyticsService;

import app.planning.PlanningChangeListener;

import app.util.NumberParser;
import app.util.SharedPreferencesUtility;

import android.text.TextUtils;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.w3c.dom.Node;

import util.ChildNodeIterator;

public class XmlParserCurrentActivity extends XmlParserBase implements XmlParser {

    private static final String TAG = "XmlParserCurrentActivity";

    AnalyticsService registrationController;

    PlanningChangeListener planningScanDocumentController;

    public XmlParserCurrentActivity () {
        FlexApplication.getInstance()
                .getAppComponent()
                .inject(this);
    }

    @Override
    public boolean parseXml(Node xmlNodePacket, int command) {
        ChildNodeIterator iterChildren = new ChildNodeIterator(xmlNodePacket);

        long placeId = 0;
        String actionId = null;
        String actionTime = null;

        while (iterChildren.moveToNextElement()) {
            Node node = iterChildren.getCurrent();
            if (node.getNodeName().equalsIgnoreCase("PlanningPlaceId")) {
                placeId = NumberParser.parseUnsignedLongToLong(node.getTextContent());
            } else if (node.getNodeName().equalsIgnoreCase("ActionID")) {
                actionId = node.getTextContent();
            } else if (node.getNodeName().equalsIgnoreCase("SelectionTime")) {
                actionTime = node.getTextContent();
            }
        }

        Log.d(TAG, "Current Activity, placeId=" + placeId + ", actionId=" + actionId + ", selectionTime=" + actionTime);

        // Forwarding needs a positive place id, a non-empty action id and a passing device-group
        // preference check; e.g. place 0 with action "5" falls to the else branch.
        if(placeId > 0 && !TextUtils.isEmpty(actionId)){
            if (SharedPreferencesUtility.isSkyDevice5Or24Default(true)) {
                registrationController.setCurrentActivity(actionId, actionTime, placeId);
            }
        } else {
            // No active activity: forget the stored action id
            SharedPreferencesWrapper preferencesWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            // With the key gone, the activity-history parser reads the default "0" and seeds
            // ActionId again from its current entry on its next run.
            preferencesWrapper.removeKey("ActionId");
        }
        return true;
    }
}
