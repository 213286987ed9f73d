/*
 * Creates builders for two timestamp investigations and adds detail strings to them. The create
 * methods return unbuilt builders, so callers add details through the helpers here and call build
 * themselves.
 */
package app.route.investigation

import investigation.DetailKey
import investigation.InvestigationFactory
import investigation.InvestigationId

object TimestampInvestigations {

   fun createNullActivityCase(): InvestigationFactory.Builder {
      return InvestigationFactory.Builder(
         id = InvestigationId.INVESTIGATION_NO1,
         investigationCase = InvestigationCase.SWAPNIL_NULL_ACTIVITY_CASE
      )
   }

   fun createTimestampsCase(): InvestigationFactory.Builder {
      return InvestigationFactory.Builder(
         id = InvestigationId.INVESTIGATION_NO2,
         investigationCase = InvestigationCase.SWAPNIL_TIMESTAMPS_CASE
      )
   }

   fun addTimestampDetails(
      builder: InvestigationFactory.Builder,
      localTimestamp: Long?,
      classTimeStamp: Long?
   ) {
      // Compares with ==, so two nulls count as equal. For example, 5 and null give "loc:5
      // ,field:null, equal?:false".
      val areEqual = localTimestamp == classTimeStamp
      val stringDescription = "loc:$localTimestamp ,field:$classTimeStamp, equal?:$areEqual"
      builder.addString(DetailKey.INFORMATIVE_DESCRIPTION2, stringDescription)
   }

   fun addMissingTimestampError(
      builder: InvestigationFactory.Builder,
      planningId: Long?,
      actionId: Long?
   ) {
      // Writes INFORMATIVE_DESCRIPTION1, while addTimestampDetails writes
      // INFORMATIVE_DESCRIPTION2, so the two helpers fill different keys.
      builder.addString(
         DetailKey.INFORMATIVE_DESCRIPTION1,
         "getTimeStampForId($planningId, $actionId) has exception"
      )
   }

}
