/*
 * Gson body pairing a "query" with an "update", each set by a chainable method that replaces the
 * earlier value. A part that was never set stays null.
 */
package com.galdavik.txflexapp.core.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostUpdateObject implements Serializable {

  @SerializedName("query")
  private Serializable query = null;
  @SerializedName("update")
  private Serializable update = null;

  public PostUpdateObject addQuery(Serializable object) {
    query = object;
    return this;
  }

  public PostUpdateObject addUpdate(Serializable object) {
    update = object;
    return this;
  }
}
