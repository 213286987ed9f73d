/*
 * Mutable pair of a data payload and a header, set through the constructor or the setters.
 * MessageWrapperSerializer flattens the data into the top level of the JSON output.
 */
package com.galdavik.txflexapp.core.pojo;

import java.io.Serializable;

public class MessageWrapper implements Serializable {

  private Serializable data;
  private Serializable header;

  public MessageWrapper()
  {
  }

  public Serializable getData() {
    return data;
  }

  public Serializable getHeader() {
    return header;
  }

  public void setData(Serializable data) {
    this.data = data;
  }

  public void setHeader(Serializable header) {
    this.header = header;
  }

  public MessageWrapper(Serializable data, Serializable header) {
    this.data = data;
    this.header = header;
  }
}
