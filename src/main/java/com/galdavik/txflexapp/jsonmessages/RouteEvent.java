/*
 * Holds a route id and an event code that start at 0; nothing here assigns them.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

public final class RouteEvent extends BaseMessage
{

  @SerializedName("routeId")
  private long routeId = 0;

  @SerializedName("event")
  private long event = 0;
}
