/*
 * Reply type for closing a question path; it adds nothing to SuccessReturnMessage.
 */
package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts;

public class CloseQuestionpathReturnMessage extends SuccessReturnMessage
{
}
