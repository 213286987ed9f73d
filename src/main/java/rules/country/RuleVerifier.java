/*
 * Contract the country rules implement to test an inspection rule.
 */
package rules.country;

import app.inspection.InspectionRule;

public interface RuleVerifier {
    boolean matches(InspectionRule inspectionRule);
}
