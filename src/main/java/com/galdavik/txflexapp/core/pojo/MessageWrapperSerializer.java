/*
 * Gson serializer that turns a MessageWrapper into one flat JSON object. The data's own properties
 * become top-level keys, and the header, when present, is added under "header".
 */
package com.galdavik.txflexapp.core.pojo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdavik.txflexapp.logging.Log;

import java.lang.reflect.Type;
import java.util.Map;

public class MessageWrapperSerializer implements JsonSerializer<MessageWrapper> {

  private static final String TAG = "MessageWrapperSerializer";

  @Override public JsonElement serialize(MessageWrapper messageWrapper, Type typeOfSrc,
      JsonSerializationContext context) {

    JsonObject jsonObject = new JsonObject();

    JsonElement jsonElement = context.serialize(messageWrapper.getData());

    // If data serializes to an object, for example {"a":1}, its keys are copied up, giving
    // {"a":1,"header":...}. A list, primitive or null instead becomes {"data":...}.
    if (jsonElement.isJsonObject()) {
      for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
        jsonObject.add(entry.getKey(), entry.getValue());
      }
    } else {
      jsonObject.add("data", jsonElement);
    }
    // A header key coming from data is replaced here, because JsonObject.add overwrites an
    // existing key.
    if (messageWrapper.getHeader() != null) {
      try {
        jsonObject.add("header", context.serialize(messageWrapper.getHeader()));
      } catch (Exception e) {
        Log.e(TAG, "Serialize header failed.", e);
      }
    }

    return jsonObject;
  }
}
