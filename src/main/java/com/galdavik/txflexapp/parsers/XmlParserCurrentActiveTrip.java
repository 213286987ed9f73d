/*
 * Reads the PlanningId child of an active-trip packet, parsed as an unsigned value into a long,
 * and asks the injected SyncClock to schedule a sync for it. Without that child, the id passed is
 * 0.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.planning.SyncClock;

import app.util.NumberParser;

import org.w3c.dom.Node;

import util.ChildNodeIterator;

public class XmlParserCurrentActiveTrip extends XmlParserBase implements XmlParser {

    SyncClock planningSyncController;

    public XmlParserCurrentActiveTrip () {
        FlexApplication.getInstance()
                .getAppComponent()
                .inject(this);
    }

    @Override
    public boolean parseXml(Node node, int command) {

        ChildNodeIterator iterChildren = new ChildNodeIterator(node);
        long planningId = 0;

        while(iterChildren.moveToNextElement()) {

            Node catNode = iterChildren.getCurrent();

            if(nameEquals(catNode, "PlanningId")) {
                planningId = NumberParser.parseUnsignedLongToLong(catNode.getTextContent());
            }
        }

        planningSyncController.scheduleSync(planningId);

        return true;
    }
}
