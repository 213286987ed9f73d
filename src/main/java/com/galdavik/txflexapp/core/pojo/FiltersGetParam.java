/*
 * Gson-serialized pair of a field name and a value that forms one entry in the "filters" list, set
 * only in the constructor.
 */
package com.galdavik.txflexapp.core.pojo;

import com.google.gson.annotations.SerializedName;

public class FiltersGetParam {

  @SerializedName("field")
  private String field;
  @SerializedName("value")
  private String value;

  public FiltersGetParam(String field, String value) {
    this.field = field;
    this.value = value;
  }
}
