/*
 * Turns a planning XML element into a TripSnapshot and hands it to the SyncClock for syncing.
 * parseXml walks the top-level children in order and sends each Trip, Place, Job and Product
 * element to its own parser. Each of those parsers builds one new object from that element's
 * children and appends it to the matching snapshot list, and a CleanDB element sets the snapshot's
 * dirty flag. The small extract helpers turn text into numbers for those parsers. The
 * planningSyncController field, filled by the members injector, must be set before parseXml runs.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NumberParser;
import app.util.TimeUtility;

import app.planning.Trip;
import app.planning.Job;
import app.planning.Place;
import app.planning.TripSnapshot;
import app.planning.ProductPlanningItem;

import app.enums.RouteSource;

import android.util.Log;

import java.util.Date;
import java.util.List;

import org.w3c.dom.Node;

public class XmlParserPlanningV1 extends XmlParserPlanningBase
{

  /**
   * Parses the text as a decimal int; text that is empty or not a valid int (for example "abc" or
   * "4.5") is logged when the exception has a message, and it yields 0 instead of failing the
   * parse.
   */
  private int extractId(String strId) {
    int id = 0;
    try {
      id = Integer.valueOf(strId);
    } catch (NumberFormatException e) {
      if (e.getMessage() != null) {
        Log.d("XmlParserPlanning_V1", "extractId: " + e.getMessage() + " - taking 0 as id");
      }
    }

    return id;
  }

  /**
   * Same fallback as extractId: "42" gives 42, while an empty or non-numeric order id gives 0, so
   * an item without an order is still added.
   */
  private int extractOrderId(String strOrderId) {
    int OrderId = 0;
    try {
      OrderId = Integer.valueOf(strOrderId);
    } catch (NumberFormatException e) {
      // is possible that orderid is empty, do not report error, take 0 as orderid
      if (e.getMessage() != null) {
        Log.d("XmlParserPlanning_V1", "extractOrderId: " + e.getMessage() + " - taking 0 as orderid");
      }
    }

    return OrderId;
  }

  private long extractSecondsSince(Node startNode) {
    long result = 0;

    // Empty text yields 0; text that is non-empty but not a valid long makes Long.parseLong throw
    // NumberFormatException, which is not caught here and ends the whole parseXml call.
    if(startNode.getTextContent().length() > 0) {
      long seconds = Long.parseLong(startNode.getTextContent());
      if (!Long.valueOf(seconds).equals(0L)) {
        // Treats the value as seconds since the Java epoch, so 1500 becomes a Date 1,500,000 ms
        // after it; the result is TimeUtility's millisecond figure for that Date divided by 1000,
        // truncated toward zero.
        long millis = 1000 * seconds;
        Date theDate = new Date(millis);
        long millisSince2000 = TimeUtility.getMillisSince2000Of(theDate);
        result = millisSince2000 / 1000;
      } // else zero seconds => result = 0
    }

    return result;
  }

  private void parseJob(Node startNode, List<Job> jobList) {

    // Walks the children by index. The element-type check reads the same node as childItem, so
    // text and comment nodes between elements are skipped, and the loop ends when item returns
    // null past the last child. A repeated field overwrites the earlier value, and tag names match
    // without regard to case.
    Node childItem = startNode.getChildNodes().item(0);
    int tripIndex = 0;

    Job job = new Job();

    while (childItem != null) {

      if (Node.ELEMENT_NODE == startNode.getChildNodes().item(tripIndex).getNodeType()) {

        if (childItem.getNodeName().equalsIgnoreCase("PlanningId")) {
          job.setServerPlanningId(NumberParser.parseUnsignedLongToLong(childItem.getTextContent()));
        } else if (childItem.getNodeName().equalsIgnoreCase("Name")) {
          job.setDisplayText(childItem.getTextContent());
        } else if (childItem.getNodeName().equalsIgnoreCase("Comment")) {
          job.setComment(childItem.getTextContent());
        } else if (childItem.getNodeName().equalsIgnoreCase("ParentId")) {
          job.setParentId(NumberParser.parseUnsignedLongToLong(childItem.getTextContent()));
        } else if (childItem.getNodeName().equalsIgnoreCase("OrderId")) {
          job.setOrderId(extractOrderId(childItem.getTextContent()));
        }
      }

      tripIndex++;
      childItem = startNode.getChildNodes().item(tripIndex);
    }

    // Every Job element adds exactly one Job, even when none of its fields were present.
    jobList.add(job);
  }

  private void parsePlace(Node startNode, List<Place> placeList) {

    Node childItem = startNode.getChildNodes().item(0);
    int tripIndex = 0;

    Place place = new Place();

    while (childItem != null) {

      if (Node.ELEMENT_NODE == startNode.getChildNodes().item(tripIndex).getNodeType()) {

        if (childItem.getNodeName().equalsIgnoreCase("PlanningId")) {
          place.setServerPlanningId(NumberParser.parseUnsignedLongToLong(childItem.getTextContent()));
        } else if (childItem.getNodeName().equalsIgnoreCase("Name")) {
          place.setDisplayText(childItem.getTextContent());
        } else if (childItem.getNodeName().equalsIgnoreCase("Comment")) {
          place.setComment(childItem.getTextContent());
        } else if (childItem.getNodeName().equalsIgnoreCase("ParentId")) {
          place.setParentId(NumberParser.parseUnsignedLongToLong(childItem.getTextContent()));
        } else if (childItem.getNodeName().equalsIgnoreCase("OrderId")) {
          place.setOrderId(extractOrderId(childItem.getTextContent()));
        } else if (childItem.getNodeName().equalsIgnoreCase("StartExecutionDate")) {
          // Place dates go through extractSecondsSince, unlike the raw values that parseTrip
          // stores.
          place.setStartExDate(extractSecondsSince(childItem));
        } else if (childItem.getNodeName().equalsIgnoreCase("EndExecutionDate")) {
          place.setEndExDate(extractSecondsSince(childItem));
        } else if (childItem.getNodeName().equalsIgnoreCase("PlannedActionID")) {
          place.setPlannedActionId(extractId(childItem.getTextContent()));
        }
      }

      tripIndex++;
      childItem = startNode.getChildNodes().item(tripIndex);
    }

    placeList.add(place);
  }

  private void parseProduct(Node startNode, List<ProductPlanningItem> productList) {

    Node childItem = startNode.getChildNodes().item(0);
    int tripIndex = 0;

    ProductPlanningItem product = new ProductPlanningItem();

    while (childItem != null) {

      if (Node.ELEMENT_NODE == startNode.getChildNodes().item(tripIndex).getNodeType()) {

        if (childItem.getNodeName().equalsIgnoreCase("PlanningId")) {
          product.setServerPlanningId(NumberParser.parseUnsignedLongToLong(childItem.getTextContent()));
        } else if (childItem.getNodeName().equalsIgnoreCase("Name")) {
          product.setDisplayText(childItem.getTextContent());
        } else if (childItem.getNodeName().equalsIgnoreCase("Comment")) {
          product.setComment(childItem.getTextContent());
        } else if (childItem.getNodeName().equalsIgnoreCase("ParentId")) {
          product.setParentId(NumberParser.parseUnsignedLongToLong(childItem.getTextContent()));
        } else if (childItem.getNodeName().equalsIgnoreCase("OrderId")) {
          product.setOrderId(extractOrderId(childItem.getTextContent()));
        }
      }

      tripIndex++;
      childItem = startNode.getChildNodes().item(tripIndex);
    }

    productList.add(product);
  }

  private void parseTrip(Node startNode, List<Trip> tripList) {

    Node childItem = startNode.getChildNodes().item(0);
    int tripIndex = 0;

    Trip trip = new Trip();

    while (childItem != null) {

      if (Node.ELEMENT_NODE == startNode.getChildNodes().item(tripIndex).getNodeType()) {

        if (childItem.getNodeName().equalsIgnoreCase("PlanningId")) {
          trip.setServerPlanningId(NumberParser.parseUnsignedLongToLong(childItem.getTextContent()));
        } else if (childItem.getNodeName().equalsIgnoreCase("Name")) {
          trip.setDisplayText(childItem.getTextContent());
        } else if (childItem.getNodeName().equalsIgnoreCase("Comment")) {
          trip.setComment(childItem.getTextContent());
        } else if (childItem.getNodeName().equalsIgnoreCase("OrderId")) {
          trip.setOrderId(extractOrderId(childItem.getTextContent()));
        } else if (childItem.getNodeName().equalsIgnoreCase("StartExecutionDate")) {
          // Trip dates are stored as the raw parsed number with no conversion; empty or
          // non-numeric text throws NumberFormatException out of parseXml.
          trip.setStartDate(Long.valueOf(childItem.getTextContent()));
        } else if (childItem.getNodeName().equalsIgnoreCase("EndExecutionDate")) {
          trip.setEndDate(Long.valueOf(childItem.getTextContent()));
        }
      }

      tripIndex++;
      childItem = startNode.getChildNodes().item(tripIndex);
    }

    tripList.add(trip);
  }

  @Override
  public boolean parseXml(Node xmlNode, int dataVersion) {

    TripSnapshot snapshot = new TripSnapshot();

    Node childItem = xmlNode.getChildNodes().item(0);
    int tripIndex = 0;
    while (childItem != null) {

      if (Node.ELEMENT_NODE == xmlNode.getChildNodes().item(tripIndex).getNodeType()) {
        if (childItem.getNodeName().equalsIgnoreCase("Trip")) {
          parseTrip(childItem, snapshot.getTrips());
        } else if (childItem.getNodeName().equalsIgnoreCase("Place")) {
          parsePlace(childItem, snapshot.getPlaces());
        } else if (childItem.getNodeName().equalsIgnoreCase("Job")) {
          parseJob(childItem, snapshot.getJobs());
        } else if (childItem.getNodeName().equalsIgnoreCase("Product")) {
          parseProduct(childItem, snapshot.getProducts());
        } else if (childItem.getNodeName().equalsIgnoreCase("CleanDB")) {
          // Only text equal to "true", in any case, sets the flag; any other text, including "1",
          // sets it false, and a later CleanDB element overrides an earlier one.
          snapshot.setDirty(childItem.getTextContent() != null && childItem.getTextContent().equalsIgnoreCase("true"));
        }
      }

      tripIndex++;
      childItem = xmlNode.getChildNodes().item(tripIndex);
    }

    // Runs once, after all children are parsed, and tags the snapshot with the Bluetooth route
    // source; an exception from any field parser skips this call, so nothing from that element is
    // synced.
    planningSyncController.syncItem(snapshot, RouteSource.BLUETOOTH);

    return true;
  }
}
