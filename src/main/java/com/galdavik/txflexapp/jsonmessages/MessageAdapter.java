package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdavik.txflexapp.logging.Log;

import java.lang.reflect.Type;

/**
 * This class defines an adapter for serializing and deserializing base messages.
 */
final class MessageAdapter implements JsonSerializer<BaseMessage>, JsonDeserializer<BaseMessage> {

    private static final String TAG = MessageAdapter.class.getSimpleName();
    private static final String CLASSNAME = "type";

    public MessageAdapter() {}

    /**
     * Deserializes an object from Json.
     * @param json the Json element
     * @param type the type of the Json element
     * @param context the context of the deserializing
     * @return the deserialized object
     * @throws JsonParseException this error is throw whenever the deserialization fails
     */

    @Override public BaseMessage deserialize(JsonElement json, Type type,
                                             JsonDeserializationContext context) throws JsonParseException {

        final JsonObject jobBaseMessage = json.getAsJsonObject();
        // Expects the form {"FlexMessage": {"type": ..., "message": ...}}; a missing key throws a
        // NullPointerException and a non-primitive type throws a ClassCastException.
        final String sBaseMessageType = ((JsonPrimitive) jobBaseMessage.getAsJsonObject("FlexMessage").get(CLASSNAME)).getAsString();
        // The type name is looked up in the communication package, not in this package.
        final String className = "com.galdavik.txflexapp.core.communication." + sBaseMessageType;

        Class cClass;

        try {
            cClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Class not found: " + className, e);
            throw new JsonParseException(e.getMessage());
        }

        // Only the inner "message" object is handed to Gson, deserialized as the class that was
        // resolved.
        return context.deserialize(jobBaseMessage.getAsJsonObject("FlexMessage").get("message"), cClass);
    }

    /**
     * Serializes an object to Json.
     * @param message the base message you want to serialize
     * @param type the type of the base message
     * @param context the context of the serialization
     * @return the serialized object
     */
    @Override public JsonElement serialize(BaseMessage message, Type type,
                                           JsonSerializationContext context) {

        final JsonObject obBaseMessage;

        obBaseMessage = new JsonObject();
        // Writes the form {"FlexMessage": {"type": ..., "message": ...}} expected by deserialize.
        final JsonObject jobFlexMessage = new JsonObject();
        jobFlexMessage.addProperty(CLASSNAME, message.getClass().getSimpleName());
        jobFlexMessage.add("message", context.serialize(message, message.getClass()));
        obBaseMessage.add("FlexMessage", jobFlexMessage);

        return obBaseMessage;
    }
}
