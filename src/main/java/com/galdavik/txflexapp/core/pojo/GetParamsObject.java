/*
 * Builds request parameters through chained add methods that each return this. The list fields
 * start out null and are created on their first add, so a section that was never used stays null
 * and Gson, by default, leaves it out of the JSON.
 */
package com.galdavik.txflexapp.core.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetParamsObject implements Serializable {

  @SerializedName("constraints")
  private Serializable constraint;
  @SerializedName("fields")
  private List<String> fields = null;
  @SerializedName("sort")
  private List<SortGetParam> sort = null;
  @SerializedName("filters")
  private List<FiltersGetParam> filters = null;

  /**
   * Replaces any earlier constraint rather than adding to it; the value is written under the JSON
   * key "constraints".
   */
  public GetParamsObject addConstraint(Serializable object) {
    constraint = object;
    return this;
  }

  /**
   * For example, addField("a").addField("b") yields "fields":["a","b"]; order and duplicates are
   * kept.
   */
  public GetParamsObject addField(String field) {
    if (fields == null) {
      fields = new ArrayList<String>();
    }
    fields.add(field);
    return this;
  }

  public GetParamsObject addFilter(FiltersGetParam filtersGetParam) {
    if (filters == null) {
      filters = new ArrayList<FiltersGetParam>();
    }

    filters.add(filtersGetParam);
    return this;
  }

  public GetParamsObject addSortParam(SortGetParam sortGetParam) {
    if (sort == null) {
      sort = new ArrayList<SortGetParam>();
    }
    sort.add(sortGetParam);
    return this;
  }

  public List<String> getFields() {
    return fields;
  }

  /**
   * Replaces the whole list, including with null, which drops the "fields" key again.
   */
  public void setFields(List<String> fields) {
    this.fields = fields;
  }
}
