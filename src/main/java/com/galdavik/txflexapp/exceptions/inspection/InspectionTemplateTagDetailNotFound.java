/*
 * Checked exception with no fields of its own, built with or without a message string.
 */
package com.galdavik.txflexapp.exceptions.inspection;

public class InspectionTemplateTagDetailNotFound extends Exception {
    public InspectionTemplateTagDetailNotFound() {
    }

    public InspectionTemplateTagDetailNotFound(String errMsg) {
        super(errMsg);
    }
}
