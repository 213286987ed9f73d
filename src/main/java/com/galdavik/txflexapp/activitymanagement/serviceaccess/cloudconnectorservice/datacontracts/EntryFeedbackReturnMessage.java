package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts;

/**
 * Reply to an entry feedback request; carries only the shared success payload.
 */
public class EntryFeedbackReturnMessage extends SuccessReturnMessage
{
}
