/*
 * Checked exception whose only data is the optional message handed to Exception.
 */
package com.galdavik.txflexapp.exceptions.inspection;

public class NoInspectionRuleFoundException extends Exception {

    public NoInspectionRuleFoundException() {
    }

    public NoInspectionRuleFoundException(String errMsg) {
        super(errMsg);
    }
}
