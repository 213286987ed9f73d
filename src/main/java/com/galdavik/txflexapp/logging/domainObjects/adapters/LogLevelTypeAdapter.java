/*
 * Gson adapter that stores a LogLevel as its bare integer value and turns that integer back into a
 * level through LogLevel.convert.
 */
package com.galdavik.txflexapp.logging.domainObjects.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.galdavik.txflexapp.logging.LogLevel;

import java.io.IOException;

/**
 * Usage: <code> private static final Type TYPE_LOGLEVEL = new TypeToken&lt;LogLevel&gt;() {}.getType();</code>
 * <br />
 *
 *
 */
public class LogLevelTypeAdapter extends TypeAdapter<LogLevel> {
    @Override
    public LogLevel read(JsonReader reader) throws IOException {
        int value = reader.nextInt();
        return LogLevel.convert(value);
    }

    @Override
    public void write(JsonWriter writer, LogLevel logLevel) throws IOException {
        // jsonValue writes the digits unquoted, so a level whose getValue() is 3 appears as 3
        // rather than "3".
        writer.jsonValue(Integer.toString(logLevel.getValue()));
    }
}
