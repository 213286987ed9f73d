/*
 * Gson adapter for BELocation's latitude and longitude: writing rounds the value to six decimal
 * places, and reading returns the JSON number unchanged.
 */
package com.galdavik.txflexapp.triptracking.communication.domain.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class LatLonTypeAdapter
extends TypeAdapter<Double> {
    // written with six decimals
    @Override
    public void write(JsonWriter jsonWriter, Double d) throws IOException {
        // BigDecimal.valueOf starts from the double's shortest decimal string, so 12.3456785
        // rounds half up to 12.345679.
        jsonWriter.value(BigDecimal.valueOf(d).setScale(6, RoundingMode.HALF_UP).doubleValue());
    }

    @Override
    public Double read(JsonReader jsonReader) throws IOException {
        return jsonReader.nextDouble();
    }
}
