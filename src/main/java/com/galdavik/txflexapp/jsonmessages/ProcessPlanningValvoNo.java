/*
 * Builds a message with a UID, a comment, a document type id and a growing list of picture files,
 * each written by Gson under its annotated key. The file list starts empty and only grows through
 * addFile, and docTypeId stays 0 until setDocTypeId is called.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

import java.util.ArrayList;

public final class ProcessPlanningValvoNo extends BaseMessage
{
  private static final String TAG = "pictures";

  @SerializedName("docTypeId")
  private long docTypeId;

  @SerializedName("UID")
  private long uID;

  @SerializedName("comment")
  private String comment;

  @SerializedName("files")
  private ArrayList<PictureFiles> files;

  public ProcessPlanningValvoNo(final long uuid, final String com)
  {
    uID = uuid;
    comment = com;

    files = new ArrayList<>();
  }

  public final void addFile(final PictureFiles file)
  {
    // Files are appended in call order, with duplicates and nulls kept as given.
    files.add(file);
  }

  @Override
  public final void processMessage()
  {
    Log.d(TAG, "Processing message ProcessPlanningValvoNo");
  }

  public final void setDocTypeId(final long docTypeId)
  {
    this.docTypeId = docTypeId;
  }

  @Override
  public String toString()
  {
    return TAG;
  }
}
