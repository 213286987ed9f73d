/*
 * Keeps Android Context fields out of Gson JSON by checking each field's declared type. Subclasses
 * such as Activity are therefore excluded, while a Context held in a field declared as Object is
 * not.
 */
package serialization;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Gson exclusion strategy of the app's Gson (BaseAppModule.createGson): fields that hold an
 * Android Context are never written to or read from JSON.
 */
public class SerializationExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return Context.class.isAssignableFrom(f.getDeclaredClass());
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
