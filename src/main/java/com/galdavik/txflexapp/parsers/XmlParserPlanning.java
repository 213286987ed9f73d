/*
 * Builds a TripSnapshot from the direct child elements of a planning message, then hands it to the
 * planning sync controller with Bluetooth as the source. Trip, Place, Job and Product elements are
 * each parsed by a matching method. All four first offer every child element to
 * parseBaseProperties and then check their own fields only when it returns false. A CleanDB
 * element sets the snapshot's dirty flag. After syncing, a DelayedAction is posted on the main
 * thread bus.
 */
package com.galdavik.txflexapp.parsers;

import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;

import app.planning.Job;
import app.planning.PlanningItemBase;
import app.planning.Place;
import app.planning.ProductPlanningItem;
import app.planning.Trip;
import app.planning.TripSnapshot;

import app.uievent.DelayedAction;

import app.util.NumberParser;
import app.util.TimeUtility;

import android.text.TextUtils;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.MainThreadBus;

import org.jdom2.IllegalDataException;
import org.w3c.dom.Node;

import util.ChildNodeIterator;

public class XmlParserPlanning extends XmlParserPlanningBase {
    /**
     * Captured once, when the parser is constructed, in synced seconds since 2000. Every item in
     * one message that carries a PlanningTransferId gets this same timestamp, rather than the time
     * of its own element.
     */
    private final long transferTimestamp = TimeUtility.getSecondsSince2000Synced();

    /**
     * Applies the element names common to every planning item. It returns true when the element
     * was consumed, so the caller skips its own checks. It returns false so the caller can try its
     * item-specific names. It can throw IllegalDataException for a Place with a non-positive
     * planning id.
     */
    private boolean parseBaseProperties(Node node, PlanningItemBase item) {
        boolean result = true;

        if (XmlParserBase.nameEquals(node, NAME)) {
            item.setDisplayText(node.getTextContent());
            // the display text is applied, but the node is not reported as handled
            result = false;
        } else if (XmlParserBase.nameEquals(node, PLANNING_ID)) {
            // The id is parsed before the emptiness check. The throw below only applies when the
            // element has text.
            long planningId = NumberParser.parseUnsignedLongToLong(node.getTextContent());
            if(!TextUtils.isEmpty(node.getTextContent())){
                // For an item whose type is PLACE, non-empty text that parses to zero or less
                // throws. For example, PlanningId "0" on a Place throws, and parsePlace then drops
                // that place.
                if(planningId <=0 && item.getItemType() == LocationLevel.PLACE ){
                    throw new IllegalDataException(XmlParserPlanning.class.getSimpleName()+"  parseBaseProperties(), Invalid planning Id = "+node.getTextContent());
                }
            }
            item.setServerPlanningId(planningId);
        } else if (XmlParserBase.nameEquals(node, OBC_PLANNING_ID)) {
            // The same PLACE rule applies to OBCPlanningId.
            long planningId = NumberParser.parseUnsignedLongToLong(node.getTextContent());
            if(!TextUtils.isEmpty(node.getTextContent())){
                if(planningId <=0 && item.getItemType() == LocationLevel.PLACE ){
                    throw new IllegalDataException(XmlParserPlanning.class.getSimpleName()+"  parseBaseProperties(), Invalid obcPlanningId = "+node.getTextContent());
                }
            }
            // The mobile id is stored even when it is zero or negative. Returning false then lets
            // the caller's own checks run, and none of them match this name.
            item.setMobilePlanningId(planningId);
            if(planningId <=0){
                return false;
            }
        } else if (XmlParserBase.nameEquals(node, COMMENT)) {
            item.setComment(node.getTextContent());
        } else if (XmlParserBase.nameEquals(node, ORDER_ID)) {
            item.setOrderId(NumberParser.parseIntOrZero(node.getTextContent()));
        } else if (XmlParserBase.nameEquals(node, PLANNING_CONFIG)) {
            item.setPlanningConfig(node.getTextContent());
        } else if (XmlParserBase.nameEquals(node, FLAGS)) {
            item.setFlags(NumberParser.parseIntOrZero(node.getTextContent()));
        } else if(XmlParserBase.nameEquals(node, STATUS)){
            item.setExternalStatus(StopStatus.fromCode(NumberParser.parseIntOrZero(node.getTextContent())));
            // The status time is the moment of parsing, cut to int, not a value taken from the
            // message.
            item.setExternalStatusTime((int) TimeUtility.getSecondsSince2000Synced());
        } else if (XmlParserBase.nameEquals(node, PLANNING_TRANSFER_ID)) {
            item.setPlanningTransferId(NumberParser.parseUnsignedLongToLong(node.getTextContent()));
            // The timestamp comes from transferTimestamp, which is fixed when the parser was
            // created.
            item.setPlanningTransferIdTimestamp(transferTimestamp);
        }
        else if(XmlParserBase.nameEquals(node, DRIVER_ID)){
            item.setDriverId(NumberParser.parseUnsignedLongToLong(node.getTextContent()));
        } else if(XmlParserBase.nameEquals(node, EXTERNAL_ID_NODE)){
            item.setExternalId(node.getTextContent());
        }else {
            // Any name not listed here is reported as not handled.
            result = false;
        }
        return result;
    }

    /**
     * Fills a Job from its child elements. The empty branch means the element was already consumed
     * by parseBaseProperties. ParentId is the only field specific to Job. Exceptions from
     * parseBaseProperties are not caught here.
     */
    private Job parseJob(Node node) {
        Job job = new Job();

        ChildNodeIterator elements = new ChildNodeIterator(node);
        while (elements.moveToNextElement()) {
            Node elem = elements.getCurrent();
            if (parseBaseProperties(elem, job)) {

            } else if (XmlParserBase.nameEquals(elem, PARENT_ID)) {
                job.setParentId(NumberParser.parseUnsignedLongToLong(elem.getTextContent()));
            }
        }
        return job;
    }

    /**
     * Fills a Place from its child elements. Any exception while parsing, including the invalid
     * planning id check, is logged and makes the method return null, so the whole place is
     * dropped.
     */
    private Place parsePlace(Node node) {
        Place place = new Place();

        ChildNodeIterator elements = new ChildNodeIterator(node);
        try {
            while (elements.moveToNextElement()) {
                Node elem = elements.getCurrent();
                if (parseBaseProperties(elem, place)) {

                } else if (XmlParserBase.nameEquals(elem, PARENT_ID)) {
                    place.setParentId(NumberParser.parseUnsignedLongToLong(elem.getTextContent()));
                } else if (XmlParserBase.nameEquals(elem, START_EXECUTION_DATE)) {
                    place.setStartExDate(NumberParser.parseLongOrZero(elem.getTextContent()));
                } else if (XmlParserBase.nameEquals(elem, END_EXECUTION_DATE)) {
                    place.setEndExDate(NumberParser.parseLongOrZero(elem.getTextContent()));
                } else if (XmlParserBase.nameEquals(elem, PLANNED_ACTION_ID)) {
                    place.setPlannedActionId(NumberParser.parseIntOrZero(elem.getTextContent()));
                } else if (XmlParserBase.nameEquals(elem, LONGITUDE)) {
                    // Longitude and latitude are parsed as int values, using parseIntOrZero.
                    place.setLongitude(NumberParser.parseIntOrZero(elem.getTextContent()));
                } else if (XmlParserBase.nameEquals(elem, LATITUDE)) {
                    place.setLatitude(NumberParser.parseIntOrZero(elem.getTextContent()));
                } else if (XmlParserBase.nameEquals(elem, ROUTE_ID)) {
                    place.setRouteId(NumberParser.parseUnsignedLongToLong(elem.getTextContent()));
                } else if (XmlParserBase.nameEquals(elem, ROUTE_LINK_PARAMETER)) {
                    place.setRouteLinkParameter(NumberParser.parseIntOrZero(elem.getTextContent()));
                } else if (XmlParserBase.nameEquals(elem, PLACE_MAX_DURATION)) {
                    place.setMaxDuration(NumberParser.parseIntOrZero(elem.getTextContent()));
                }
            }
        }
        catch (Exception e){
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,"Exception :- "+e.getMessage());
            place=null;
        }
        return place;
    }

    /**
     * Fills a ProductPlanningItem. The Category element is stored through setSequence.
     */
    private ProductPlanningItem parseProduct(Node node) {
        ProductPlanningItem product = new ProductPlanningItem();

        ChildNodeIterator elements = new ChildNodeIterator(node);
        while (elements.moveToNextElement()) {
            Node elem = elements.getCurrent();
            if (parseBaseProperties(elem, product)) {

            } else if (XmlParserBase.nameEquals(elem, PARENT_ID)) {
                product.setParentId(NumberParser.parseUnsignedLongToLong(elem.getTextContent()));
            } else if (XmlParserBase.nameEquals(elem, CATEGORY)) {
                product.setSequence(NumberParser.parseIntOrZero(elem.getTextContent()));
            }
        }
        return product;
    }

    /**
     * Fills a Trip from its child elements. StartActionId is stored as the sequence and
     * EndActionId as the priority, both parsed as unsigned ints.
     */
    private Trip parseTrip(Node node) {
        Trip trip = new Trip();

        ChildNodeIterator elements = new ChildNodeIterator(node);
        while (elements.moveToNextElement()) {
            Node elem = elements.getCurrent();
            if (parseBaseProperties(elem, trip)) {

            } else if (XmlParserBase.nameEquals(elem, START_EXECUTION_DATE)) {
                trip.setStartDate(NumberParser.parseLongOrZero(elem.getTextContent()));
            } else if (XmlParserBase.nameEquals(elem, END_EXECUTION_DATE)) {
                trip.setEndDate(NumberParser.parseLongOrZero(elem.getTextContent()));
            } else if (XmlParserBase.nameEquals(elem, START_ACTION_ID)) {
                trip.setSequence(NumberParser.parseUnsignedIntOrZero(elem.getTextContent()));
            } else if (XmlParserBase.nameEquals(elem, END_ACTION_ID)) {
                trip.setPriority(NumberParser.parseUnsignedIntOrZero(elem.getTextContent()));
            }
        }
        return trip;
    }

    @Override
    public boolean parseXml(Node pathNode, int n) {
        // Only the direct children of pathNode are examined. Nested items reach this method only
        // through the per-item parsers.
        TripSnapshot schedule = new TripSnapshot();

        ChildNodeIterator elements = new ChildNodeIterator(pathNode);
        while(elements.moveToNextElement()) {
            Node node = elements.getCurrent();
            //jobs are only top level
            if(XmlParserBase.nameEquals(node, TRIP)){
                Trip trip = parseTrip(node);
                schedule.getTrips().add(trip);
            } else if (XmlParserBase.nameEquals(node, PLACE)) {
                Place place = parsePlace(node);
                // A null place comes from a parse failure in parsePlace, and is left out of the
                // snapshot.
                if(place!= null) {
                    schedule.getPlaces().add(place);
                }
            } else if(XmlParserBase.nameEquals(node, JOB)) {
                Job job = parseJob(node);
                schedule.getJobs().add(job);
            } else if (XmlParserBase.nameEquals(node, PRODUCT)) {
                ProductPlanningItem product = parseProduct(node);
                schedule.getProducts().add(product);
            } else if (XmlParserBase.nameEquals(node, CLEAN_DB)) {
                // When CleanDB appears more than once, the last value sets the dirty flag.
                schedule.setDirty(XmlParserBase.getBoolean(node));
            }
        }
        // The snapshot is synced even when it holds no items. planningSyncController is injected
        // by XmlParserPlanningBase's constructor.
        planningSyncController.syncItem(schedule, RouteSource.BLUETOOTH);

        // Posted only after syncItem returns, so listeners of DelayedAction run after the sync
        // call.
        MainThreadBus.getInstance().post(new DelayedAction());

        // Always returns true, unless an exception escapes from parsing a trip, job or product.
        return true;
    }
}
