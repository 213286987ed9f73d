/*
 * Gson deserializer for polymorphic values: it reads a fully qualified class name from the JSON
 * object's "type" field, loads that class, and deserializes the object into it through the
 * context. The loaded class must be the declared type or a subtype of it; an unknown class or a
 * class outside that hierarchy is reported as a JsonParseException.
 */
package com.galdavik.txflexapp.core.config.receivers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class JsonDeserializerWithInheritance<T> implements JsonDeserializer<T> {

    @Override
    public T deserialize(JsonElement json, Type typeOfT,
                         JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
        JsonObject jsonObj = json.getAsJsonObject();
        // The concrete class to deserialize into is named by the "type" field
        String typeName = ((JsonPrimitive) jsonObj.get("type")).getAsString();
        Class<?> baseType = TypeToken.get(typeOfT).getRawType();
        Class<?> found;
        try {
            // Passing false loads the class without running its static initializers.
            found = Class.forName(typeName, false,
                    JsonDeserializerWithInheritance.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e.getMessage());
        }
        // Example: with a declared type of Number, a "type" of java.lang.Integer passes and
        // java.lang.String is rejected.
        if (!baseType.isAssignableFrom(found)) {
            throw new JsonParseException("Type " + typeName + " is not a subtype of " + baseType.getName());
        }
        Class<T> cls = (Class<T>) found;
        return context.deserialize(jsonObj, cls);
    }
}
