/*
 * Collects feedback entries for one action under a selection time, serialized by Gson, and exposes
 * the action id and time through the rectify interface accessors. The one-argument constructor
 * delegates to the two-argument one, passing the synced seconds-since-2000 clock read at that
 * moment, and entries start empty and grow only through addEntry.
 */
package com.galdavik.txflexapp.jsonmessages;

import app.util.TimeUtility;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

import java.util.ArrayList;

public final class QuestionPathFeedback
    extends BaseMessage implements IRectifyableMessage
{
  private static final String TAG = "QuestionPathFeedback";

  @SerializedName("actionId")
  public long        actionId;

  @SerializedName("dateTime")
  public long        dateTime;

  @SerializedName("entries")
  private ArrayList<EntryFB> entries;

  public QuestionPathFeedback(final long aId)
  {
    // The time is read once here, so a message built early keeps that moment unless
    // setSelectionTime replaces it.
    this(aId, TimeUtility.getSecondsSince2000Synced());
  }

  public QuestionPathFeedback(final long aId, final long dt)
  {
    actionId = aId;
    dateTime = dt;
    entries  = new ArrayList<>();
  }

  public final void addEntry(final EntryFB entry)
  {
    entries.add(entry);
  }

  @Override
  public final long getActionId()
  {
    return actionId;
  }

  @Override
  public final long getSelectionTime()
  {
    return dateTime;
  }

  @Override
  public final void processMessage()
  {
    Log.d(TAG, "Processing message QuestionPathFeedback");
  }

  @Override
  public final void setSelectionTime(final long selTime)
  {
    // Replaces the construction timestamp; getSelectionTime and the serialized dateTime field both
    // return the new value.
    dateTime = selTime;
  }

  @Override
  public String toString()
  {
    return TAG;
  }
}
