/*
 * Lists six investigation ids in a fixed order, with NO6 placed before NO5.
 */
package app.route.investigation

import investigation.InvestigationId

val investigations = listOf(
   InvestigationId.INVESTIGATION_NO1,
   InvestigationId.INVESTIGATION_NO2,
   InvestigationId.INVESTIGATION_NO3,
   InvestigationId.INVESTIGATION_NO4,
   InvestigationId.INVESTIGATION_NO6,
   InvestigationId.INVESTIGATION_NO5
)
