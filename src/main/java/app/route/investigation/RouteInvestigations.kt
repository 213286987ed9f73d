/*
 * Builds Investigation records for two precomputed-route failures: the file was present but
 * unreadable, or the file was absent. Each method creates a Builder with a fixed id and case, adds
 * the route id and name, then two description strings, and builds it.
 */
package app.route.investigation

import investigation.DetailKey
import investigation.Investigation
import investigation.InvestigationFactory
import investigation.InvestigationId
import app.routedata.Route

object RouteInvestigations {

   fun precomputedFileFallback(route: Route?): Investigation {
      val builder = InvestigationFactory.Builder(
         id = InvestigationId.INVESTIGATION_NO3,
         investigationCase = InvestigationCase.BRILABEX_CASE_ONE
      )
      // A null route still yields a record, because route?. passes null for both the id and the
      // name.
      builder.addLong(DetailKey.ROUTE_ID, route?.id)
      builder.addString(DetailKey.ROUTE_NAME, route?.name)
      builder.addString(DetailKey.INFORMATIVE_DESCRIPTION1, "Route is a precomputed file")
      builder.addString(
         DetailKey.INFORMATIVE_DESCRIPTION2,
         "but precomputed file could not be read in correctly in Brilabex so defaulting to backup solution"
      )
      return builder.build()
   }

   /**
    * Differs from precomputedFileFallback only in id NO4, case BRILABEX_CASE_TWO and the
    * description text.
    */
   fun precomputedFileMissing(route: Route?): Investigation {
      val builder = InvestigationFactory.Builder(
         id = InvestigationId.INVESTIGATION_NO4,
         investigationCase = InvestigationCase.BRILABEX_CASE_TWO
      )
      builder.addLong(DetailKey.ROUTE_ID, route?.id)
      builder.addString(DetailKey.ROUTE_NAME, route?.name)
      builder.addString(DetailKey.INFORMATIVE_DESCRIPTION1, "Route is a precomputed route")
      builder.addString(
         DetailKey.INFORMATIVE_DESCRIPTION2,
         "but file was not present! Indicates a potential issue in downloading the file"
      )
      return builder.build()
   }

}
