/*
 * Mutable holder for one inspection template: its id, a required-parameters number and a list of
 * trigger ids, with plain accessors and a toString that prints all three.
 */
package app.oblabex.inspection;

import java.util.List;

public class InspectionConfigTemplate {
  public long id;

  /**
   * OblabexInspectionLauncher.collectTemplateIds reads 1 as a truck template and 2 as a trailer
   * template; 0 and any other value are skipped.
   */
  public int requiredParameters;

  public List<Long> triggerIds;

  public long getId() {
    return id;
  }

  public int getRequiredParameters() {
    return requiredParameters;
  }

  public List<Long> getTriggerIds() {
    return triggerIds;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setRequiredParameters(int requiredParameters) {
    this.requiredParameters = requiredParameters;
  }

  public void setTriggerIds(List<Long> triggerIds) {
    this.triggerIds = triggerIds;
  }

  @Override
  public String toString() {
    return "InspectionConfigTemplate{" +
            "id=" + id +
            ", requiredParameters=" + requiredParameters +
            ", triggerIds=" + triggerIds +
            '}';
  }
}
