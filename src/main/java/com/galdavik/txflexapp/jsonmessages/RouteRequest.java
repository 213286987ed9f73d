/*
 * Carries only a route id, given to the constructor and serialized as routeId.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

public final class RouteRequest extends BaseMessage
{
  @SerializedName("routeId")
  private long routeId;

  public RouteRequest(final long rtId)
  {
    routeId = rtId;
  }
}
