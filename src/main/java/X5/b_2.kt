/*
 * Reports a Boolean and an a_2 category, and receives SessionDetails that carry a session id.
 */
package X5

interface b_2 {

   data class SessionDetails(
      val sessionId: String
   )

   enum class a_2 {
      CRASHLYTICS, PERFORMANCE, MATT_SAYS_HI
   }

   fun a(): Boolean
   fun b(): a_2
   fun c(sessionDetails: SessionDetails)
}
