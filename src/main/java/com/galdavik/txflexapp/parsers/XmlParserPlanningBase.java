/*
 * Base class for planning parsers. It holds the element names that XmlParserPlanning matches
 * against and the SyncClock that receives the parsed snapshot. The constructor injects that
 * SyncClock through the application component. Because subclass field initializers run after it,
 * the controller is set before any subclass code or parseXml can use it.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.planning.SyncClock;

public abstract class XmlParserPlanningBase extends XmlParserBase implements XmlParser {
    /**
     * These are matched against element names through XmlParserBase.nameEquals. Changing a value
     * changes what is accepted on the wire.
     */
    protected static final String NAME = "Name";
    /**
     * PlanningId and OBCPlanningId are both parsed as unsigned longs. For a Place, each must be
     * positive whenever it has text.
     */
    protected static final String PLANNING_ID = "PlanningId";
    protected static final String OBC_PLANNING_ID = "OBCPlanningId";
    protected static final String EXTERNAL_ID_NODE = "ExternalId";
    protected static final String COMMENT = "Comment";
    protected static final String PARENT_ID = "ParentId";
    protected static final String ORDER_ID = "OrderId";
    protected static final String TRIP = "Trip";
    protected static final String START_EXECUTION_DATE = "StartExecutionDate";
    protected static final String END_EXECUTION_DATE = "EndExecutionDate";
    protected static final String START_ACTION_ID = "StartActionId";
    protected static final String END_ACTION_ID = "EndActionId";
    protected static final String PLACE = "Place";
    /**
     * The ID suffix here is upper case, unlike the Id in the other names.
     */
    protected static final String PLANNED_ACTION_ID = "PlannedActionID";
    protected static final String LONGITUDE = "Longitude";
    protected static final String LATITUDE = "Latitude";
    protected static final String ROUTE_ID = "RouteId";
    protected static final String ROUTE_LINK_PARAMETER = "RouteLinkParameter";
	protected static final String PLACE_MAX_DURATION = "MaxDuration";
    protected static final String PRODUCT = "Product";
    /**
     * In XmlParserPlanning this element is stored as the product's sequence, not as a separate
     * category.
     */
    protected static final String CATEGORY = "Category";
    protected static final String JOB = "Job";
    protected static final String CLEAN_DB = "CleanDB";
    protected static final String PLANNING_CONFIG = "PlanningConfig";
    protected static final String FLAGS = "Flags";
    protected static final String STATUS = "Status";
    protected static final String PLANNING_TRANSFER_ID = "PlanningTransferId";
    protected static final String DRIVER_ID = "DriverId";

    /**
     * Injected by the constructor. XmlParserPlanning.parseXml calls syncItem on it with the built
     * snapshot.
     */
    SyncClock planningSyncController;

    public XmlParserPlanningBase() {
        // Runs for every subclass instance, so each parser gets its controller at construction
        // time.
        FlexApplication.getInstance().getAppComponent().inject(this);
    }
}
