/*
 * Checked exception that only carries an optional message passed to the Exception superclass.
 */
package com.galdavik.txflexapp.exceptions.inspection;

public class InspectionRuleVerificationFailedException extends Exception {

    public InspectionRuleVerificationFailedException() {
    }

    public InspectionRuleVerificationFailedException(String errMsg) {
        super(errMsg);
    }
}
