/*
 * Reads a service-times message and passes the result to a ServiceTimesController, optionally
 * clearing stored times first. parseXml prepares 23 placeholder rows and then walks the element
 * children: UserType, Synced and SyncedTimestamp fill a ServiceTimesData, and Clean sets a flag.
 * Each ServiceTime element is parsed by parseServiceTime and placed in the row whose index equals
 * its id. After the loop, getUserType clears stored times if the flag is set, and then the rows
 * are sent with updateServiceTimes. The controller is created lazily and shared by all of these
 * steps.
 */
package com.galdavik.txflexapp.parsers;

import app.model.ServiceTime;
import app.model.ServiceTimesData;

import app.util.NumberParser;

import app.control.ServiceTimesController;
import app.control.ComplianceRulesController;

import java.util.ArrayList;

import org.w3c.dom.Node;

import util.ChildNodeIterator;

public class XmlParserServiceTimes extends XmlParserBase implements XmlParser{

    private ServiceTimesController serviceTimesController;

    /**
     * Creates a ComplianceRulesController on first use and then reuses it, so every step within
     * one parser instance talks to the same controller.
     */
    private ServiceTimesController getServiceTimesController()
    {
        if(null == serviceTimesController)
        {
            serviceTimesController = new ComplianceRulesController();
        }
        return serviceTimesController;
    }

    /**
     * Clears stored service times only when clean is true: user type 1 clears types 1 and 2, user
     * type 2 clears only type 2, and user type 0 clears nothing.
     */
    private void getUserType(int userType, boolean clean)
    {
        // only make sense to clean if we know what the user is and clean is requested
        if(clean) {
            if (1 == userType) {
                getServiceTimesController().clearServiceTimes(1);
                getServiceTimesController().clearServiceTimes(2);
            } else if (2 == userType) {
                getServiceTimesController().clearServiceTimes(2);
            }
        }
    }

    /**
     * When their elements are missing, id stays 0 and value and boundary stay 0, so Value 90
     * without a Boundary gives ServiceTime(id, 90, 0). If isSupportedServiceTime rejects the id,
     * the method returns null, setMserviceTimes ignores it, and that row keeps its placeholder.
     */
    private ServiceTime parseServiceTime(Node node)
    {
        ChildNodeIterator iter = new ChildNodeIterator(node);
        // store values from node
        int id = 0; // set to default if ID is not send
        int value = 0;
        int boundaryValue = 0;
        while(iter.moveToNextElement()){
            Node currentNode = iter.getCurrent();
            if (currentNode.getNodeName().equalsIgnoreCase("ID")) {
                id = getServiceTimesController().parseServiceTimeId(currentNode.getTextContent());
            } else if (currentNode.getNodeName().equalsIgnoreCase("Value")) {
                value = NumberParser.parseIntOrZero(currentNode.getTextContent());
            } else if (currentNode.getNodeName().equalsIgnoreCase("Boundary")) {
                boundaryValue = NumberParser.parseIntOrZero(currentNode.getTextContent());
            }
        }
        if(getServiceTimesController().isSupportedServiceTime(id)) {
            return new ServiceTime(id, value, boundaryValue);
        }

        return null;
    }

    /**
     * Overwrites the placeholder at the index equal to the id, so for ArrayList.set to accept it
     * the id has to fall within 0 to 22. A later ServiceTime with the same id replaces an earlier
     * one.
     */
    private void setMserviceTimes(ArrayList<ServiceTime> serviceTimesList, ServiceTime serviceTime)
    {
        if(null != serviceTime) {
            serviceTimesList.set(serviceTime.getId(), serviceTime);
        }
    }

    @Override
    public boolean parseXml(Node node, int command) {
        // create new list of compliance rules
        ServiceTimesData serviceTimesData = new ServiceTimesData();
        ArrayList<ServiceTime> serviceTimesList = new ArrayList<>(23);
        serviceTimesList.ensureCapacity(23);

        // Prefills ids 0 to 22 with value -1 and boundary 0, so every row exists even when the
        // message leaves it out, and set can replace rows by index.
        for(int i=0; i < 23; i++)
        {
            serviceTimesList.add(new ServiceTime(i,-1, 0));
        }

        ChildNodeIterator iter = new ChildNodeIterator(node);
        // Stays 0 unless UserType is Driver (1) or Codriver (2); any other text keeps the earlier
        // value, which is still stored in serviceTimesData.
        int userType = 0;
        boolean clean = false;
        while(iter.moveToNextElement()){
            Node currentNode = iter.getCurrent();
            if (currentNode.getNodeName().equalsIgnoreCase("UserType")) {
                if("Driver".equalsIgnoreCase(currentNode.getTextContent())) {
                    userType = 1;
                } else if("Codriver".equalsIgnoreCase(currentNode.getTextContent())) {
                    userType = 2;
                }
                serviceTimesData.setUserType(userType);
            } else if (currentNode.getNodeName().equalsIgnoreCase("Synced")) {
                serviceTimesData.setInSync(currentNode.getTextContent());
            } else if (currentNode.getNodeName().equalsIgnoreCase("SyncedTimestamp")) {
                serviceTimesData.setLastSyncTime(currentNode.getTextContent());
            } else if (currentNode.getNodeName().equalsIgnoreCase("ServiceTime")) {
                setMserviceTimes(serviceTimesList,parseServiceTime(currentNode));
            } else if (currentNode.getNodeName().equalsIgnoreCase("Clean")) {
                // Only the text true, in any case, sets the flag, and nothing resets it within one
                // message.
                if("true".equalsIgnoreCase(currentNode.getTextContent())) {
                    clean = true;
                }
            }
        }
        // clean the stored service times of the user type if requested
        getUserType(userType, clean);
        serviceTimesData.setDataRows(serviceTimesList);
        // Clearing runs only after the whole message has been read, because UserType and Clean can
        // arrive in any order. The update receives all 23 rows, including untouched placeholders
        // with value -1.
        getServiceTimesController().updateServiceTimes(serviceTimesData);

        return true;
    }
}
