/*
 * A shared concurrent map keyed by Eb.a_2 values, plus a helper that always throws.
 */
package Wc

import java.util.concurrent.ConcurrentHashMap

val a = ConcurrentHashMap<Eb.a_2<*>, Any?>()

fun a(message: String = "should not be called"): Nothing {
   throw IllegalStateException(message.toString())
}
