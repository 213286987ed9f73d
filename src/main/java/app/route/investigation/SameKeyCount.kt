/*
 * Counts how many InvestigationCase entries share this case's key, itself included.
 */
package app.route.investigation

fun InvestigationCase.countSameKey(): Int {
   var count = 0
   InvestigationCase.entries.forEach { investigationCase ->
      if (investigationCase.key == key) {
         count++
      }
   }
   return count
}
