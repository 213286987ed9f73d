/*
 * Holds the c_2 name that c_2.b_2 checks functions against.
 */
package Wb

public val a: tc.c_2 = tc.c_2("kotlin.internal.PlatformDependent")
