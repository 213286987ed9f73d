/*
 * Gson deserializer that rebuilds a CachedRoute from a JSON object holding routeId and timestamp
 * numbers and a visitedViaPoints map keyed by point id. The map goes through the context with a
 * TypeToken, so its Long keys and Coordinate values keep their generic types.
 */
package com.galdavik.txflexapp.route.controllers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CacheItemDeserializer implements JsonDeserializer<CachedRoute> {

    @Override
    public CachedRoute deserialize(final JsonElement jsonObject, final Type type,
                                   final JsonDeserializationContext context) throws JsonParseException {
        JsonObject cacheItem = jsonObject.getAsJsonObject();

        // A missing routeId or timestamp makes get return null, so this line throws a
        // NullPointerException.
        long id = cacheItem.get("routeId").getAsLong();
        long timestamp = cacheItem.get("timestamp").getAsLong();

        JsonElement visitedPoints = cacheItem.get("visitedViaPoints");
        Type founds = new TypeToken<HashMap<Long, RouteControllerImpl.Coordinate>>(){}.getType();
        HashMap<Long, RouteControllerImpl.Coordinate> visitedViaPoints = context.deserialize(visitedPoints, founds);

        return new CachedRoute(id, timestamp, visitedViaPoints);
    }
}
