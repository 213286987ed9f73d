/*
 * Wraps any BaseMessage together with the given action URL, so Gson writes both as one object
 * under the url and message keys.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class TcpIpMessage implements Serializable
{
  private static final long serialVersionUID = 1L;

  @SerializedName("url")
  private String url;

  @SerializedName("message")
  private BaseMessage message;

  public TcpIpMessage(final String actionUrl, final BaseMessage msg)
  {
    url = actionUrl;
    message = msg;
  }
}
