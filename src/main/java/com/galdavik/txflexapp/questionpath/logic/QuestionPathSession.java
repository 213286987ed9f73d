/*
 * Holds the traversal state of one question path: the node list, the current node and its index,
 * the location it started from, and for each node the set of ids chosen there. current and index
 * change through setters, while nodes, location and the visit map are fixed at construction.
 */
package com.galdavik.txflexapp.questionpath.logic;

import android.util.LongSparseArray;

import app.planning.PlanItem;
import app.protocol.model.TimedEntry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Information about the currently-traversed QuestionPath
 */
public final class QuestionPathSession {

  public TimedEntry current;
  public int index;

  public final List<TimedEntry> nodes;
  public final LongSparseArray<Set<Long>> visitedIds;
  public final PlanItem location;

  public QuestionPathSession(TimedEntry current, int index, List<TimedEntry> nodes, PlanItem location) {
    this.current = current;
    this.index = index;
    this.nodes = nodes;
    this.location = location;
    this.visitedIds = new LongSparseArray<>();
  }

  /**
   * Visits are keyed by the entry's start time; a repeated timestamp for the same entry is stored
   * once because the set ignores duplicates.
   */
  public void recordVisit(TimedEntry item, long timestamp) {
    final long id = item.getStartTime();
    Set<Long> entries = visitedIds.get(id);
    if (entries == null) {
      entries = new HashSet<>();
      entries.add(timestamp);
      visitedIds.put(id, entries);
    } else {
      entries.add(timestamp);
    }
  }

  public List<TimedEntry> getNodes() {
    return nodes;
  }

  public PlanItem getLocation() {
    return location;
  }

  /**
   * Returns null, not an empty set, for an entry with no recorded visit.
   */
  public Set<Long> getVisitedIdsFor(long id) {
    return visitedIds.get(id);
  }

  public TimedEntry getCurrent() {
    return current;
  }

  public int getIndex() {
    return index;
  }

  public void setCurrent(TimedEntry current) {
    this.current = current;
  }

  public void setIndex(int index) {
    this.index = index;
  }
}
