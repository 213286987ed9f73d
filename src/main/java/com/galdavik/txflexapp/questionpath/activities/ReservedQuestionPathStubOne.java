/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.galdavik.txflexapp.questionpath.activities;

public final class ReservedQuestionPathStubOne {
}
