/*
 * Final class with no members or constants in its body.
 */
package com.galdavik.txflexapp.questionpath.logic;

public final class QuestionPathConstants {
}
