/*
 * Gson adapter that stores a LogLevel by its name string rather than its number, and converts the
 * string back with LogLevel.convert on read.
 */
package com.galdavik.txflexapp.logging.domainObjects.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.galdavik.txflexapp.logging.LogLevel;

import java.io.IOException;

/**
 * Usage: <code> final Type TYPE = new TypeToken&lt;LogLevel&gt;() {}.getType();</code>
 *
 * <br />
 *
 *
 */
public class LogProfileTypeAdapter extends TypeAdapter<LogLevel> {
    @Override
    public LogLevel read(JsonReader reader) throws IOException {
        String logProfileString = reader.nextString();
        return LogLevel.convert(logProfileString);
    }

    @Override
    public void write(JsonWriter writer, LogLevel logLevel) throws IOException {
        // A null level, or a level with no name, is written as JSON null; the early return keeps
        // the name path from also writing that null.
        if (logLevel != null && logLevel.getName() != null) {
            writer.value(logLevel.getName());
            return;
        }
        writer.nullValue();
    }
}
