/*
 * Package-private Gson model of one sort entry with "field" and "order" keys.
 */
package com.galdavik.txflexapp.core.pojo;

import com.google.gson.annotations.SerializedName;

class SortGetParam {

  @SerializedName("field")
  private String field;
  @SerializedName("order")
  private String order;

  public SortGetParam() {
  }
}
