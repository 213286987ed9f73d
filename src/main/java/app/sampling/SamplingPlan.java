/*
 * Collects an ordered list of sampling entries under an integer id. The typed helpers wrap an
 * integer as a decimal string in a SamplingEntry of the matching mode and append it through
 * addEntry.
 */
package app.sampling;

import java.util.ArrayList;
import java.util.List;

/**
 * Description of how to sample things
 */

public final class SamplingPlan {
  public int id;
  public List<SamplingEntry> entries;

  // ---------------------------------------------------
  // Constructor
  // ---------------------------------------------------
  public SamplingPlan(final int id) {
    this.id = id;
    entries = new ArrayList<>();
  }

  // ---------------------------------------------------
  // Public Methods
  // ---------------------------------------------------
  public void addEntry(final SamplingEntry entry) {
    // The list is a public field and may have been set to null from outside, so it is recreated
    // before the add.
    if (entries == null) {
      entries = new ArrayList<>();
    }
    entries.add(entry);
  }


  public void addTimeInterval(int timeInterval) {
    addEntry(new SamplingEntry(SamplingMode.TIME_INTERVAL, String.valueOf(timeInterval)));
  }

  public void addValueChangeDelta(int valueChangeDelta) {
    addEntry(new SamplingEntry(SamplingMode.VALUE_CHANGE_DELTA, String.valueOf(valueChangeDelta)));
  }

  // ---------------------------------------------------
  // Accessors
  // ---------------------------------------------------
  public List<SamplingEntry> getEntries() {
    // Returns the live list, so changes made by the caller are visible in this plan.
    return entries;
  }

  public int getId() {
    return id;
  }
}
