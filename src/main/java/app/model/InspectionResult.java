/*
 * Immutable pair of an inspection identifier and status, printed by toString for logging.
 */
package app.model;

public class InspectionResult {

    public final String inspectionStatus;

    public final String inspectionId;

    /**
     * Takes the identifier first and the status second, the reverse of field declaration order.
     */
    public InspectionResult(final String inspectionId, final String inspectionStatus) {
        this.inspectionId = inspectionId;
        this.inspectionStatus = inspectionStatus;
    }

    @Override
    public String toString() {
        return "InspectionResult{" +
                "inspectionStatus='" + inspectionStatus + '\'' +
                ", inspectionId='" + inspectionId + '\'' +
                '}';
    }
}
