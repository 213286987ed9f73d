/*
 * Converts pushed messages between a JSON envelope and BaseMessagePush objects. deserialize reads
 * the envelope's Type, loads the matching class by reflection and hands the Message object, or the
 * first entry of an Errors array, back to Gson for that class. serialize writes the same envelope
 * from an object's class name and fields. Both sides share one naming rule, so a class round-trips
 * only when it sits in the com.galdavik.txflexapp.parsers package and its simple name starts with
 * JsonParser.
 */
package com.galdavik.txflexapp.parsers.pushin;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.parsers.JsonParserErrors;

import java.lang.reflect.Type;

public class MessageAdapterPush implements JsonSerializer<BaseMessagePush>,
        JsonDeserializer<BaseMessagePush> {
    private static final String TAG = "MessageAdapterPush";

    private final static String CLASSNAME = "Type";

    @Override
    public BaseMessagePush deserialize(JsonElement json, Type typeOfT,
                                       JsonDeserializationContext context) throws JsonParseException {
        JsonObject asJsonObject = json.getAsJsonObject();
        // the "Type" field names the parser class the message is deserialized into
        String className = "com.galdavik.txflexapp.parsers.JsonParser"
                + ((JsonPrimitive) asJsonObject.get(CLASSNAME))
                .getAsString();
        // If the lookup fails the error is only logged and type stays null, and that null reaches
        // context.deserialize unless the Errors branch replaces it. For example, a Type of Foo
        // looks up com.galdavik.txflexapp.parsers.JsonParserFoo.
        Class<?> type = null;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Class not found for class name: " + className, e);
        }
        JsonElement message = asJsonObject.get("Message");
        // A Message key wins; only when it is absent is an Errors array consulted. Only its first
        // element is parsed, as JsonParserErrors, whatever Type said.
        if (message == null) {
            message = asJsonObject.get("Errors");
            if (message != null) {
                message = asJsonObject.getAsJsonArray("Errors").get(0);
                type = JsonParserErrors.class;
            }
        }
        return context.deserialize(message, type);
    }

    @Override
    public JsonElement serialize(BaseMessagePush java, Type typeOfJava,
                                 JsonSerializationContext context) {
        JsonObject jsonObj = new JsonObject();

        // Writes the form {"Type": ..., "Message": ...} that deserialize expects: the class name
        // without its JsonParser prefix, and the message's fields.
        jsonObj.addProperty(CLASSNAME, java.getClass().getSimpleName().replaceFirst("^JsonParser", ""));
        // Passing the runtime class makes Gson write the concrete subclass's fields rather than
        // only those declared on BaseMessagePush.
        jsonObj.add("Message", context.serialize(java, java.getClass()));

        return jsonObj;
    }

}
