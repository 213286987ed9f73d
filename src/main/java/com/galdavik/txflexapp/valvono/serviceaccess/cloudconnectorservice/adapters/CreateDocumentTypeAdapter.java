/*
 * Gson serializer that builds the CreateDocument JSON by hand instead of by reflection. It writes
 * vehicleId, docType only when set, uid, comment, and an images array of format, data and
 * lastModified objects. The images array is always written, empty when the document has no list,
 * so the receiver always finds the member.
 */
package com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.adapters;

import com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.datacontracts.CreateDocument;
import com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.datacontracts.Image;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a {@link CreateDocument} field by field; the document type is left out when unset.
 */
public class CreateDocumentTypeAdapter implements JsonSerializer<CreateDocument> {

    @Override
    public JsonElement serialize(CreateDocument document, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("vehicleId", document.getVehicleId());
        // Null means no document type was set, so the member is left out. A set value of 0 is
        // still written.
        if (document.getDocType() != null) {
            json.addProperty("docType", document.getDocType());
        }
        // A null uid or comment is added as a JSON null member. Whether it appears in the output
        // depends on the Gson configuration.
        json.addProperty("uid", document.getUid());
        json.addProperty("comment", document.getComment());
        JsonArray images = new JsonArray();
        if (document.getImages() != null) {
            for (Image image : document.getImages()) {
                JsonObject item = new JsonObject();
                // The byte format is written as a plain JSON number.
                item.addProperty("format", image.getFormat());
                item.addProperty("data", image.getData());
                item.addProperty("lastModified", image.getLastModified());
                images.add(item);
            }
        }
        json.add("images", images);
        return json;
    }
}
