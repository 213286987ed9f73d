package app.request;

import app.util.SharedPreferencesUtility;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.galdavik.txflexapp.core.communication.rest.ServerSendData;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;

/**
 * Maps a RestRequest plus its ServerSendData to an OkHttp request.
 */
public class RestRequestMapper {


    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * Helper to create JSON request body.
     *
     * @param jsonString The JSON data as a string.
     * @return A request body holding the JSON data.
     */
    public static RequestBody createJsonBody(String jsonString) {
        return RequestBody.create(jsonString, JSON_MEDIA_TYPE);
    }

    /**
     * Converts a custom RestRequest object into an OkHttp request.
     *
     * @param request The RestRequest object to convert.
     * @return An equivalent OkHttp request.
     */
    public static Request toOkHttpRequest(RestRequest request) {
        Request.Builder requestBuilder = new Request.Builder();
        // sendData must have been set on the request; it is dereferenced without a null check.
        ServerSendData sendData = request.getSendData();
        Uri.Builder uri;

        // Add headers from the send data to the request
        Map<String, String> headers = sendData.getHeaders();
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                requestBuilder.addHeader(key, headers.get(key));
            }
        }

        // Build the URL, handling the disabled feature logic
        if (SharedPreferencesUtility.isDisabledFeature()) {
            // With the feature flag set, every ".svc" in the URL becomes ".svcc", which matches
            // the "c" suffix added in addRequest.
            String newUrl = request.getUrl().replace(".svc", ".svcc");
            uri = Uri.parse(newUrl).buildUpon();
        } else {
            //keep as original url
            uri = Uri.parse(request.getUrl()).buildUpon();
        }
        if (!TextUtils.isEmpty(sendData.getName())) {
            // The name is appended as one encoded path segment after the base URL.
            uri.appendPath(sendData.getName());
        }
        requestBuilder.url(uri.build().toString());

        // serializeNulls keeps null fields as explicit JSON nulls. A null message serializes to
        // the string "null", so the body is never null in practice.
        String jsonString = new GsonBuilder().serializeNulls().create().toJson(sendData.getMessage());
        RequestBody requestBody = (jsonString != null && !jsonString.isEmpty()) ? createJsonBody(jsonString) : null;

        // Set the HTTP method (POST, PUT, DELETE, otherwise GET)
        switch (sendData.getRestType()) {
            case POST:
                requestBuilder.post(requestBody);
                break;
            case PUT:
                requestBuilder.put(requestBody);
                break;
            case DELETE:
                requestBuilder.delete(requestBody);
                break;
            // Any other rest type becomes GET, and the body is discarded.
            default:
                requestBuilder.get();
                break;
        }

        return requestBuilder.build();
    }
}
